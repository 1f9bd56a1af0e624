/*
 * Bottom popup that offers rename, delete and cancel for a sheet and forwards the choice to an
 * OnSheetListener. Its text views are only bound in initPopupContent, so setXlsxName keeps
 * retrying until that has run, and clicks depend on the listener set through setOnSheetListener.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnSheetListener;
import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.BottomPopupView;
import com.telririx.bklib.utils.StringUtils;

/**
 * sheet更多操作页面
 */
public class SheetMoreView extends BottomPopupView implements View.OnClickListener {

    private OnSheetListener onSheetListener;
    private TextView tvRename, tvDelete, tvCancel, tvXlsxName;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the popup.
     */
    private Handler handler = new Handler();

    public SheetMoreView(Context context) {
        super(context);
    }

    public void setOnSheetListener(OnSheetListener onSheetListener) {
        this.onSheetListener = onSheetListener;
    }

    private void assignViews() {
        tvRename = findViewById(R.id.tvRename);
        tvDelete = findViewById(R.id.tvDelete);
        tvCancel = findViewById(R.id.tvCancel);
        tvXlsxName = findViewById(R.id.tvDocName);
    }

    /**
     * An empty or null name is ignored; while tvXlsxName is still unbound, the call reposts itself
     * every 100 ms until binding has happened and the text can be set.
     */
    public void setXlsxName(String xlsxName) {
        if (!StringUtils.isEmpty(xlsxName)) {
            if (tvXlsxName != null) {
                tvXlsxName.setText(xlsxName);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setXlsxName(xlsxName);
                    }
                }, 100);
            }
        }
    }

    private void setListener() {
        tvRename.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * The superclass sets up the content first, and views must be bound before setListener
     * attaches click handlers to them.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        assignViews();
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup even when no listener is set.
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
        // Without a listener, rename and delete clicks do nothing and the popup stays open.
        if (onSheetListener == null) {
            return;
        }
        // The popup is dismissed before the listener callback runs.
        dismiss();
        int res = v.getId();
        if (res == R.id.tvRename) {
            onSheetListener.onSheetRename();
        } else if (res == R.id.tvDelete) {
            onSheetListener.onSheetDelete();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.sheetmoreview;
    }

}
