/*
 * Shows the details of one formula passed in the starting intent under the key "formula": its
 * desc, example and explain texts, with the tag as the title. ButterKnife fills the annotated view
 * fields when initViews binds, so initDatas, setDatas and setListener need initViews to have run
 * first. A missing bean or an empty field leaves the matching view with its layout text.
 */
package cc.norsavio.mobile.excel.app.Editor;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.FormulaBean;
import com.telririx.bklib.flyn.StatusBarUtil;

public class XlsxFormulaInfoActivity extends BaseActivity {
    /**
     * Bound fields stay package-private because the binding class assigns them directly from the
     * same package.
     */
    @BindView(R.id.tvExampleTitle)
    TextView tvExampleTitle;
    @BindView(R.id.tvExplainTitle)
    TextView tvExplainTitle;
    @BindView(R.id.tvDescTitle)
    TextView tvDescTitle;
    @BindView(R.id.tvExample)
    TextView tvExample;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.ibtnBack)
    ImageButton ibtnBack;
    @BindView(R.id.tvTitle)
    TextView navTitle;

    private FormulaBean formula;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xlsx_formula_info);
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("示例详情");
        // The extra must be a FormulaBean; anything else under that key fails the cast, and a
        // missing extra gives null, which skips all the filling below.
        formula = (FormulaBean) getIntent().getSerializableExtra("formula");
        if (formula != null){
            if (!StringUtils.isEmpty(formula.getTag())) {
                // The base activity shows the title in the custom title bar.
                setTitle(formula.getTag());
            }
            if (!StringUtils.isEmpty(formula.getDesc())){
                tvDesc.setText(formula.getDesc());
            }

            if (!StringUtils.isEmpty(formula.getExample())){
                tvExample.setText(formula.getExample());
            }

            if (!StringUtils.isEmpty(formula.getExplain())){
                tvExplain.setText(formula.getExplain());
            }
        }
    }

    @Override
    public void setDatas() {
        // Applies setFakeBoldText to just the three heading views, not to the body texts.
        setFakeBoldText(tvDescTitle);
        setFakeBoldText(tvExampleTitle);
        setFakeBoldText(tvExplainTitle);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtnBack) {
            finish();
        }
    }
}
