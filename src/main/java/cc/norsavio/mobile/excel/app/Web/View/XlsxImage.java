/*
 * A panel that inflates its three action labels and turns taps on them into listener calls.
 * Gallery sends onSelectPhoto(1), camera onSelectPhoto(2) and delete onDelPhoto. Taps before
 * setOnXlsxListener do nothing.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;
import cc.norsavio.mobile.excel.app.Web.data.StylesData;

/**
 * 插图页面: insert a picture from the gallery (1) or the camera (2), or delete the selection's
 * picture.
 */
public class XlsxImage extends LinearLayout implements View.OnClickListener {

    private View view;
    private TextView tvGallery, tvCamera, tvDelImage;
    private OnXlsxListener onXlsxListener;
    private StylesData stylesData;

    public XlsxImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // next line sets them to fill this view.
        view = LayoutInflater.from(context).inflate(R.layout.xlsx_image, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvGallery = view.findViewById(R.id.tvGallery);
        tvCamera = view.findViewById(R.id.tvCamera);
        tvDelImage = view.findViewById(R.id.tvDelImage);
        tvGallery.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvDelImage.setOnClickListener(this);
        addView(view);
    }

    public void setOnXlsxListener(OnXlsxListener onXlsxListener) {
        this.onXlsxListener = onXlsxListener;
    }

    public void setStyles(StylesData stylesData) {
        this.stylesData = stylesData;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap is dropped, not queued.
        if (onXlsxListener == null) {
            return;
        }
        // Dispatches on the tapped view's id; an id not among the three is ignored.
        int res = v.getId();
        if (res == R.id.tvGallery) {
            onXlsxListener.onSelectPhoto(1);
        } else if (res == R.id.tvCamera) {
            onXlsxListener.onSelectPhoto(2);
        } else if (res == R.id.tvDelImage) {
            onXlsxListener.onDelPhoto();
        }
    }
}
