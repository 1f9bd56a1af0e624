/*
 * Shows a pick-list of spreadsheet formulas read from a JSON asset and hands the chosen one back
 * to the caller as an activity result. initViews must run before initDatas, which uses navTitle
 * and lvFormulas and loads the list through getFormulas. A tapped row puts its FormulaBean into
 * the result intent under the key "formula", sets RESULT_OK and finishes; the back button finishes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package cc.norsavio.mobile.excel.app.Editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Adapter.FormulaAdapter;
import cc.norsavio.mobile.excel.app.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.FormulaBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.AssetsUtils;

import java.util.List;

public class XlsxFormulaActivity extends BaseActivity {
    private ListView lvFormulas;
    private List<FormulaBean> listFormulas;
    private ImageButton backBtn;
    private TextView navTitle;

    /**
     * Path inside the app's assets folder; the file is expected to hold a JSON array of
     * FormulaBean objects.
     */
    private final String formolaPath = "json/xlsx-formula.json";

    private FormulaAdapter formulaAdapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xlsx_formula);
    }

    @Override
    public void initViews() {
        lvFormulas = findViewById(R.id.lvFormulas);
        backBtn = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("使用公式");
        getFormulas();
    }

    @Override
    public void setDatas() {

    }

    private void getFormulas(){
        String json = AssetsUtils.read(this, formolaPath);
        if (!StringUtils.isEmpty(json)){
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<FormulaBean> element type, which
            // plain List.class would lose to erasure, so Gson builds FormulaBean items rather than
            // maps.
            listFormulas = gson.fromJson(json, new TypeToken<List<FormulaBean>>(){}.getType());
            // A null or empty result leaves the list without an adapter, so the screen stays
            // blank.
            if (listFormulas != null && listFormulas.size() > 0){
                formulaAdapter = new FormulaAdapter(listFormulas);
                lvFormulas.setAdapter(formulaAdapter);
            }
        }
    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        lvFormulas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Checks the tapped position against the loaded list's bounds before reading from
                // it.
                if (position >= 0 && position < listFormulas.size()) {
                    intent = new Intent();
                    intent.putExtra("formula", listFormulas.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtnBack) {
            finish();
        }
    }
}
