/*
 * Shows a bottom popup for choosing between taking a photo and picking one from the gallery, built
 * from the openfileview layout. initPopupContent finds the two rows and the cancel text and sends
 * all three to onClick. onClick passes a PictureConfig request code to the OnOPenFileListener and
 * then closes the popup.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnOPenFileListener;
import cc.norsavio.mobile.excel.app.R;

import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.core.BottomPopupView;

public class OpenFileView extends BottomPopupView implements View.OnClickListener {

    private OnOPenFileListener onOPenFileListener;
    private RelativeLayout rlTakePhoto;
    private RelativeLayout rlSelectPhoto;
    private TextView tvCancel;
    private Handler handler = new Handler();

    public OpenFileView(Context context) {
        super(context);
    }

    public void setOnOPenFileListener(OnOPenFileListener onOPenFileListener) {
        this.onOPenFileListener = onOPenFileListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup even with no listener set. Without a listener, the photo rows
        // are ignored and the popup stays open.
        if(v.getId()==R.id.tvCancel){dismiss();}
        if(onOPenFileListener == null) return;
        if(v.getId() == R.id.rlTakePhoto){
            // PictureConfig.REQUEST_CAMERA (909) and PictureConfig.CHOOSE_REQUEST (188) are the codes
            // passed back to the listener for camera and gallery; the caller must recognise these
            // exact values.
            onOPenFileListener.onTakePhoto(PictureConfig.REQUEST_CAMERA);
        }else if(v.getId() == R.id.rlSelectPhoto){
            onOPenFileListener.onSelectPhoto(PictureConfig.CHOOSE_REQUEST);
        }
        // Once a listener exists, every click reaches this line, including Cancel, so each click
        // ends with the popup closed after the callback.
        dismiss();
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
        // loadViews must run before setListener, which uses the fields it fills.
        setListener();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.openfileview;
    }
}
