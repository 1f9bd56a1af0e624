/*
 * A bottom popup that collects a cell range for a named spreadsheet function. Two inputs hold the
 * start and end cells. Each edit stores the upper-cased text in startCell or endCell and refreshes
 * a preview of the form name(range). OK sends a non-empty range to onCalcula, Cancel calls
 * onFormulaCancel, and either way the inputs and fields are cleared and the popup is dismissed.
 * Without a listener, taps do nothing.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.BottomPopupView;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.view.ClearEditText;

import java.util.Locale;

public class XlsxFormula extends BottomPopupView implements View.OnClickListener {

    private ClearEditText etNumber1;
    private ClearEditText etNumber2;
    private TextView tvCancel;
    private TextView tvOk;
    private OnFormulaListener onFormulaListener;
    private String startCell = "";
    private String endCell = "";
    private TextView tvName;
    /**
     * The function name shown in the title and the preview. It may be set before the views exist,
     * in which case initPopupContent applies it.
     */
    private String name = "";
    private TextView tvExample;
    /**
     * Default hints, also used in the preview while both inputs are empty.
     */
    private final static String hint1 = "A2";
    private final static String hint2 = "E5";

    public void setOnFormulaListener(OnFormulaListener onFormulaListener) {
        this.onFormulaListener = onFormulaListener;
    }

    /**
     * An empty name is stored but leaves the title text unchanged.
     */
    public void setName(String name) {
        this.name = name;
        if (tvName != null) {
            if (!StringUtils.isEmpty(name)) {
                tvName.setText(name);
            }
        }
    }

    public XlsxFormula(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        assignViews();
        etNumber1.setTransformationMethod(new TransInformation());
        etNumber2.setTransformationMethod(new TransInformation());
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        if (!StringUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        etNumber1.setHint(hint1);
        etNumber2.setHint(hint2);
        setExample();
        etNumber1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    // For example, typing "b3" stores "B3". Locale.ROOT keeps the upper-casing
                    // independent of the device language.
                    startCell = s.toString().toUpperCase(Locale.ROOT);
                } else {
                    startCell = "";
                }
                setExample();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNumber2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    endCell = s.toString().toUpperCase(Locale.ROOT);
                } else {
                    endCell = "";
                }
                setExample();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setExample() {
        // Posted to the current thread's looper, so the preview updates after the running text
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(startCell) && StringUtils.isEmpty(endCell)) {
                    tvExample.setText("取值区域:" + name + "(" + hint1 + ":" + hint2 + ")");
                    return;
                }
                // The local range is the range text; the function name is the field name.
                String range = "";
                // Both parts give "A2:E5", while one part alone gives just that cell, e.g. only
                // the end gives "E5".
                if (!StringUtils.isEmpty(startCell)) {
                    range = startCell;
                }
                if (!StringUtils.isEmpty(endCell)) {
                    if (!StringUtils.isEmpty(range)) {
                        range = range + ":" + endCell;
                    } else {
                        range = endCell;
                    }
                }
                tvExample.setText("取值区域:" + XlsxFormula.this.name + "(" + range + ")");
            }
        });
    }


    private void assignViews() {
        etNumber1 = findViewById(R.id.etNumber1);
        etNumber2 = findViewById(R.id.etNumber2);
        tvName = findViewById(R.id.tvName);
        tvExample = findViewById(R.id.tvExample);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
    }

    @Override
    public void onClick(View view) {
        if (onFormulaListener == null)
            return;
        if (view.getId() == R.id.tvOk) {
            // Uses the same join as the preview. If both inputs are empty, it shows a toast and
            // the popup stays open.
            if (StringUtils.isEmpty(startCell) && StringUtils.isEmpty(endCell)) {
                ToastUtils.show(getContext(), "请输入取值区域");
                return;
            }
            String range = "";
            if (!StringUtils.isEmpty(startCell)) {
                range = startCell;
            }
            if (!StringUtils.isEmpty(endCell)) {
                if (!StringUtils.isEmpty(range)) {
                    range = range + ":" + endCell;
                } else {
                    range = endCell;
                }
            }
            onFormulaListener.onCalcula(range);
        } else if (view.getId() == R.id.tvCancel) {
            onFormulaListener.onFormulaCancel();
        }
        // Reached after OK with a range or after Cancel. Clearing the text fires the watchers,
        // which also reset the fields, and the fields are reset directly as well.
        etNumber1.setText("");
        etNumber2.setText("");
        startCell = "";
        endCell = "";
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xlsx_formula;
    }

    public interface OnFormulaListener {
        //计算公式
        void onCalcula(String range);

        //取消公式操作
        void onFormulaCancel();
    }
}
