/*
 * Shows a modal dialog with a download's progress as a bar and a percentage label. The caller sets
 * the maximum with setMax and pushes values through setProgress. Reaching the maximum schedules a
 * message to the inner handler, which sets the bar and label back to zero half a second later. The
 * close icon is hidden by default; when shown, it displays a background-download toast and closes
 * the dialog.
 */
package cc.norsavio.mobile.excel.app.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.ToastUtils;

public class DownProgressDialog extends Dialog implements View.OnClickListener {

    private View view;
    private ProgressBar pbDown;
    private TextView tvProgress;
    private ImageView ivClose;
    private Context context;

    public DownProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.download_progress, null);
        setContentView(view);
        pbDown = view.findViewById(R.id.pbDown);
        tvProgress = view.findViewById(R.id.tvProgress);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivClose.setVisibility(View.GONE);
        // With the close icon hidden, the back key and outside touches cannot close the dialog, so
        // it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public DownProgressDialog(Context context) {
        // The default theme is the loadingDialog style.
        this(context, R.style.loadingDialog);
    }

    public void setMax(int max){
        if(pbDown!=null)
            pbDown.setMax(max);
    }

    public int getMax(){
        return pbDown.getMax();
    }

    public void setProgress(int current){
        if(pbDown!=null){
            pbDown.setProgress(current);
            // The percentage uses long arithmetic so that progress times 100 cannot overflow an
            // int. For example, 37 of 200 gives 3700 / 200 = 18%, with the remainder dropped. A
            // max of zero shows 0% instead of dividing by zero.
            tvProgress.setText((getMax() > 0 ? getProgress() * 100L / getMax() : 0) + "%");

            // Only when progress equals max is the reset scheduled; any lower value leaves the bar
            // as set.
            if(getMax() == getProgress()){
                // reset the bar shortly after the download completes
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    public int getProgress(){
        if(pbDown != null){
            return pbDown.getProgress();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                ToastUtils.show(context, "后台下载...");
                dismiss();
                break;
            default:break;
        }
    }

    /**
     * The handler is created at field initialization on the thread that builds the dialog. Only
     * setProgress sends it what 1, on completion, and any other what value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                tvProgress.setText("0%");
                pbDown.setProgress(0);
            }
        }
    };
}
