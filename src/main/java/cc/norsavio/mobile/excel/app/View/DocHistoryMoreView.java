/*
 * Shows a bottom popup with restore and delete actions for a document history entry, titled with
 * the document name. initPopupContent looks up the views from history_more_view and wires the
 * three buttons to onClick, which closes the popup and forwards restore or delete to an
 * OnMoreViewListener. setFileName may be called before the views exist; in that case it keeps
 * retrying through a Handler bound to the thread that created the popup.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnMoreViewListener;
import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class DocHistoryMoreView extends BottomPopupView implements View.OnClickListener {

    private OnMoreViewListener onMoreViewListener;
    private TextView tvRecovery;
    private TextView tvDelete;
    private TextView tvCancel;
    private TextView tvDocName;
    private Handler handler = new Handler();

    public DocHistoryMoreView(Context context) {
        super(context);
    }

    public void setOnMoreViewListener(OnMoreViewListener onMoreViewListener) {
        this.onMoreViewListener = onMoreViewListener;
    }

    private void initViews(){
        tvRecovery = findViewById(R.id.tvRecovery);
        tvDelete = findViewById(R.id.tvDelete);
        tvCancel = findViewById(R.id.tvCancel);
        tvDocName = findViewById(R.id.tvDocName);
    }

    /**
     * Null or empty names are ignored. While tvDocName is still null, the call posts itself again
     * every 100 ms with no limit on attempts, and it takes effect once initPopupContent has run.
     */
    public void setFileName(String name){
        if(!StringUtils.isEmpty(name)){
            if(tvDocName!=null){
                tvDocName.setText(name);
            }else
                // views are not inflated yet, retry shortly
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFileName(name);
                    }
                }, 100);
        }
    }

    private void setListener(){
        tvRecovery.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        initViews();
        setListener();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.history_more_view;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup even without a listener. Restore and delete do nothing without
        // one and leave the popup open.
        if(v.getId()==R.id.tvCancel) dismiss();
        if(onMoreViewListener==null) return;
        int vId = v.getId();
        // Dismiss is requested before the callback runs, so the listener is called while the popup
        // is already closing.
        dismiss();
        switch (vId){
            case R.id.tvRecovery:
                onMoreViewListener.onDocRecovery();
                break;
            case R.id.tvDelete:
                onMoreViewListener.onDocDelete();
                break;
            default:break;
        }
    }
}
