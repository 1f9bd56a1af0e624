/*
 * Shows a bottom popup with the same shape as OpenFileView, built from the openvideofileview
 * layout: two option rows and a cancel text, wired in initPopupContent to onClick. onClick reports
 * the chosen row to the OnOPenFileListener with a fixed request code and then closes the popup.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnOPenFileListener;
import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.BottomPopupView;

public class OpenVideoFileView extends BottomPopupView implements View.OnClickListener {


    private OnOPenFileListener onOPenFileListener;
    private RelativeLayout rlTakePhoto;
    private RelativeLayout rlSelectPhoto;
    private TextView tvCancel;
    private Handler handler = new Handler();

    public OpenVideoFileView(Context context) {
        super(context);
    }

    public void setOnOPenFileListener(OnOPenFileListener onOPenFileListener) {
        this.onOPenFileListener = onOPenFileListener;
    }

    private void loadViews(){
        rlTakePhoto = findViewById(R.id.rlTakePhoto);
        rlSelectPhoto = findViewById(R.id.rlSelectPhoto);
        tvCancel = findViewById(R.id.tvCancel);
    }

    private void setListener(){
        rlTakePhoto.setOnClickListener(this);
        rlSelectPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        loadViews();
        setListener();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.openvideofileview;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup even without a listener; the two option rows need one.
        if(v.getId()==R.id.tvCancel) dismiss();
        if(onOPenFileListener==null) return;
        if(v.getId() == R.id.rlTakePhoto){
            // The request codes here are literals, not PictureConfig constants. A result handler
            // shared with OpenFileView must match 1088 for the first row and 1008 for the second.
            onOPenFileListener.onTakePhoto(1088);
        }else if(v.getId() == R.id.rlSelectPhoto){
            onOPenFileListener.onSelectPhoto(1008);
        }
        // Every click that passes the listener check closes the popup after its callback has run.
        dismiss();
    }
}
