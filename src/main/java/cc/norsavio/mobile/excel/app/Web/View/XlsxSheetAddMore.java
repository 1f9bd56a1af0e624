/*
 * A bottom popup offering Add sheet and Cancel. Its views are looked up in initPopupContent from
 * the layout named by getImplLayoutId.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnItemSheetListener;
import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * Sheet menu of the editor; its item 0 adds a sheet (XlsxEditorActivity.onItemSheet).
 */
public class XlsxSheetAddMore extends BottomPopupView implements View.OnClickListener {

    private OnItemSheetListener onItemSheetListener;
    private TextView tvAddSheet, tvCancel;

    public XlsxSheetAddMore(Context context) {
        super(context);
    }

    /**
     * Set this before showing the popup, or a tap on Add sheet only closes it.
     */
    public void setOnItemSheetListener(OnItemSheetListener onItemSheetListener) {
        this.onItemSheetListener = onItemSheetListener;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvAddSheet = findViewById(R.id.tvAddSheet);
        tvCancel = findViewById(R.id.tvCancel);
        tvAddSheet.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the popup first. Only Add sheet then reports item 0, and only if a
        // listener was set.
        dismiss();
        if (v.getId() == R.id.tvAddSheet && onItemSheetListener != null) {
            onItemSheetListener.onItemSheet(0);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xlsx_sheet_add_more;
    }
}
