/*
 * A search header bar: the two-argument constructor inflates the search_header layout, finds the
 * text field and back button, wires their listeners and adds the layout as this view's child.
 * Every text change is forwarded to the OnSearchListener through onInput, the keyboard search
 * action or Enter submits the current text through onSearch, and the back button calls onBack.
 * Each callback reads the listener field when it fires and skips the call while that field is
 * null, so the listener can be set or replaced at any time.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnSearchListener;
import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.view.ClearEditText;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    private View view;
    private RelativeLayout.LayoutParams layoutParams;
    private ImageButton ibtnBack;
    private ClearEditText etSearch;
    private OnSearchListener onSearchListener;

    /**
     * Clearing also fires onTextChanged, so a set listener receives onInput with an empty string.
     * The null check covers the one-argument constructor, which inflates nothing and leaves
     * etSearch null.
     */
    public void clearSearch (){
        if (etSearch!=null){
            etSearch.setText("");
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public SearchView(Context context) {
        super(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the layout root's own layout parameters are ignored; the
        // MATCH_PARENT params set next make it fill this view.
        view = LayoutInflater.from(context).inflate(R.layout.search_header, null);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // initView must run before setListener, which dereferences etSearch and ibtnBack.
        initView();
        setDatas();
        setListener();
        this.addView(view);
    }

    private void setDatas() {
    }

    private void initView() {
        etSearch = view.findViewById(R.id.etSearch);
        ibtnBack = view.findViewById(R.id.ibtnBack);
    }

    private void setListener(){
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onSearchListener!=null){
                    onSearchListener.onInput(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty text never reaches onSearch; instead a toast tells the user the search
                    // keyword can't be empty.
                    if (!StringUtils.isEmpty(etSearch.getText().toString())){
                        if (onSearchListener!=null){
                            onSearchListener.onSearch(etSearch.getText().toString());
                        }
                    }else{
                        ToastUtils.show(getContext(),"搜索关键字不能为空！");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after this check.
                return false;
            }
        });
        ibtnBack.setOnClickListener(this);
    }

    public void setRequestFocus(){
        if (etSearch!=null){
            etSearch.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.ibtnBack:
            if (onSearchListener!=null){
                onSearchListener.onBack();
            }
            break;
        }
    }
}
