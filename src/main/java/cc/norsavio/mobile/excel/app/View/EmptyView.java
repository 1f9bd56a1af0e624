/*
 * Builds an empty-list placeholder in code: a vertical, centred column with an image on top and
 * grey 14sp text below. Both are filled in later through the two setters.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of an empty list: an icon above a line of text.
 */
public class EmptyView extends LinearLayout {

    private ImageView ivEmpty;
    private TextView tvEmpty;

    public EmptyView(Context context) {
        // Delegates with null attributes, so both constructors build the same children.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ivEmpty = new ImageView(context);
        addView(ivEmpty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvEmpty = new TextView(context);
        tvEmpty.setTextColor(Color.parseColor("#AAAAAA"));
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmpty.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp becomes pixels for the screen's density, e.g. 36 px at density 3.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        addView(tvEmpty, params);
    }

    /**
     * Until this is called the image has no drawable, and until setEmptyTxt the text is empty.
     */
    public void setEmptyIcon(int resId) {
        ivEmpty.setImageResource(resId);
    }

    public void setEmptyTxt(String txt) {
        tvEmpty.setText(txt);
    }
}
