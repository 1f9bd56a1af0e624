/*
 * Shows a bottom popup menu of document actions (share, rename, history and delete), titled with
 * the document name. initPopupContent finds the views in more_view and wires the five rows to
 * onClick, which closes the popup and calls the matching OnMoreViewListener method. setDocName can
 * be called right after the popup is created, because it retries through a Handler until tvDocName
 * has been found.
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

public class MoreMenuView extends BottomPopupView implements View.OnClickListener {

    /**
     * This is set through setOnDocMoreListener. Without it, only Cancel does anything.
     */
    private OnMoreViewListener onDocMoreListener;

    public void setOnDocMoreListener(OnMoreViewListener onDocMoreListener) {
        this.onDocMoreListener = onDocMoreListener;
    }

    private TextView tvDelete;
    private TextView tvRename;
    private TextView tvShare;
    private TextView tvCancel;
    private TextView tvHistory;
    private TextView tvMove;
    private TextView tvDocName;
    private Handler handler = new Handler();

    public MoreMenuView(Context context) {
        super(context);
    }

    /**
     * Null or empty names are skipped. Before initPopupContent runs, tvDocName is null, so the
     * call posts itself again every 100 ms until the view exists, with no limit on attempts.
     */
    public void setDocName(String docName){
        if(!StringUtils.isEmpty(docName)){
            if(tvDocName!=null){
                tvDocName.setText(docName);
            }else{
                // views are not inflated yet, retry shortly
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDocName(docName);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // initViews must come first, because setListener dereferences the fields it fills.
        initViews();
        setListener();
    }

    private void initViews(){
        tvShare = findViewById(R.id.tvShare);
        tvRename = findViewById(R.id.tvRename);
        tvHistory = findViewById(R.id.tvHistory);
        tvDelete = findViewById(R.id.tvDelete);
        tvCancel = findViewById(R.id.tvCancel);
        tvDocName = findViewById(R.id.tvDocName);
    }

    private void setListener(){
        tvShare.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.more_view;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup whether or not a listener is set. The other rows need the
        // listener; without one they leave the popup open.
        if(v.getId()==R.id.tvCancel) dismiss();
        if(onDocMoreListener==null) return;
        int vId = v.getId();
        // Any click that passes the listener check closes the popup before its callback runs.
        dismiss();
        switch (vId){
            case R.id.tvShare:
                onDocMoreListener.onDocShare();
                break;
            case R.id.tvRename:
                onDocMoreListener.onDocRename();
                break;
            case R.id.tvHistory:
                onDocMoreListener.onDocHistory();
                break;
            case R.id.tvDelete:
                onDocMoreListener.onDocDelete();
                break;
            default:break;
        }
    }
}
