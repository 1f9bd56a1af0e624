/*
 * Manages the keyword search screen: stored search history is loaded through DaoManager into
 * listAllSearchRecords, and listSearchRecords holds the subset the adapter shows, filtered by
 * substring as the user types. Submitting a keyword, through the keyboard's search action or
 * onSearch, saves it, refreshes the lists, and opens SearchResultActivity with the keyword and the
 * folderId this screen was started with. Removing one record or clearing them all updates the
 * database and both lists together so the view matches storage. The empty-state layout is shown
 * whenever the visible list ends up empty.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Adapter.SearchRecordAdapter;
import cc.norsavio.mobile.excel.app.Listener.OnSearchClearListener;
import cc.norsavio.mobile.excel.app.Listener.OnSearchListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.SearchRecord;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

//搜索界面
public class SearchActivity extends BaseActivity implements OnSearchClearListener, OnSearchListener, AdapterView.OnItemClickListener {
    private ClearEditText clearEditText;
    private TextView tvEmpty;
    private ListView lvSearchs;
    private LinearLayout llEmpty;
    private ImageButton ibtnBack;
    private DaoManager daoManager;
    private View footerView;
    /**
     * Records shown in the list; the list is created once and afterwards only cleared and
     * refilled, each change followed by notifyDataSetChanged.
     */
    private List<SearchRecord> listSearchRecords;
    /**
     * Full history that filtering draws from; it is reassigned from a fresh database read after
     * each save, and initDatas makes sure it is never null.
     */
    private List<SearchRecord> listAllSearchRecords;
    private SearchRecordAdapter searchRecordAdapter;
    private RelativeLayout rlClear;
    /**
     * Passed unchanged to every SearchResultActivity launch; stays 0 when the starting intent
     * carries no folderId extra.
     */
    private long folderId = 0;//目录ID

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack:
                finish();
                break;
            // The footer's "清空搜索历史": the user's records go, and the list shows its empty state.
            case R.id.rlClear:
                daoManager.delAllSearchRecord(0);
                listAllSearchRecords.clear();
                onInput("");
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);

        tvEmpty = findViewById(R.id.tvEmpty);
        lvSearchs = findViewById(R.id.lvSearchs);
        llEmpty = findViewById(R.id.llEmpty);
        ibtnBack = findViewById(R.id.ibtnBack);
        clearEditText = findViewById(R.id.etSearch);
        // Inflated with no parent and added as a footer, so the clear button sits after the last
        // record and takes the list position right after them in item clicks.
        footerView = LayoutInflater.from(this).inflate(R.layout.search_clear_btn, null);
        rlClear = footerView.findViewById(R.id.rlClear);
        lvSearchs.addFooterView(footerView);
    }

    @Override
    public void initDatas() {
        folderId = getIntent().getLongExtra("folderId", 0);
        daoManager = DaoManager.getInstance(this);
        listAllSearchRecords = daoManager.getSearchRecord(0);
        listSearchRecords = new ArrayList<SearchRecord>();
        // A null or empty database result is replaced with a new list, so later clear, add and
        // remove calls never meet null.
        if((null != listAllSearchRecords) && (listAllSearchRecords.size() > 0)){
            listSearchRecords.addAll(listAllSearchRecords);
            llEmpty.setVisibility(View.GONE);
        }else{
            listAllSearchRecords = new ArrayList<SearchRecord>();
            llEmpty.setVisibility(View.VISIBLE);
        }
        searchRecordAdapter = new SearchRecordAdapter(listSearchRecords, this);
        lvSearchs.setAdapter(searchRecordAdapter);
    }

    @Override
    public void setListener() {
        clearEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the empty layout first and shows it again only if the filter leaves
                // nothing, the same steps onInput takes. With history "apple" and "grape", typing
                // "ap" keeps both, while "pl" keeps only "apple".
                llEmpty.setVisibility(View.GONE);
                if(!StringUtils.isEmpty(s.toString())){
                    setSearchRecords(s.toString());
                }else{
                    listSearchRecords.clear();
                    listSearchRecords.addAll(listAllSearchRecords);
                }
                if(listSearchRecords.size() == 0){
                    llEmpty.setVisibility(View.VISIBLE);
                }
                searchRecordAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware key is accepted as well as the search action; the callback
                // returns false in every branch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if(!StringUtils.isEmpty(clearEditText.getText().toString())){
                        // A non-null return means the keyword was stored; the history is then
                        // reread so the new record appears, and onInput re-filters to the typed
                        // text. The results screen opens whether or not the save succeeded.
                        if(daoManager.addSearckKeyWord(v.getText().toString(),0) != null){
                            listAllSearchRecords = daoManager.getSearchRecord(0);
                            listSearchRecords.clear();
                            if((null != listAllSearchRecords) && (listAllSearchRecords.size() > 0)){
                                listSearchRecords.addAll(listAllSearchRecords);
                            }
                            onInput(v.getText().toString());
                        }
                        intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("keyWord", v.getText().toString());
                        intent.putExtra("folderId", folderId);
                        Jump(intent);
                        return false;
                    }else{
                        ToastUtils.show(SearchActivity.this, "搜索关键字不能为空！");
                        return false;
                    }

                }
                return false;
            }
        });
        ibtnBack.setOnClickListener(this);
        lvSearchs.setOnItemClickListener(this);
        rlClear.setOnClickListener(this);
    }

    @Override
    public void setDatas() {

    }

    //移除一条搜索关键字
    @Override
    public void onClear(int position) {
        // The record is deleted from storage, then matched by ID in the full list; that match
        // reads listSearchRecords at position, so it must come before the entry is removed from
        // the visible list.
        daoManager.delSearchRecord(listSearchRecords.get(position).getID());
        int count = listAllSearchRecords.size();
        for(int i = 0; i < count; i++){
            if(listAllSearchRecords.get(i).getID() == listSearchRecords.get(position).getID()){
                listAllSearchRecords.remove(i);
                break;
            }
        }
        listSearchRecords.remove(position);
        searchRecordAdapter.notifyDataSetChanged();
        if(listSearchRecords.size() == 0){
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    //输入关键字符
    @Override
    public void onInput(String keyWord) {
        // An empty keyword restores the whole history; otherwise setSearchRecords narrows it, and
        // the empty layout is shown only if no record survives.
        llEmpty.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(keyWord)){
            setSearchRecords(keyWord);
        }else{
            listSearchRecords.clear();
            listSearchRecords.addAll(listAllSearchRecords);
        }
        if(listSearchRecords.size() == 0){
            llEmpty.setVisibility(View.VISIBLE);
        }
        searchRecordAdapter.notifyDataSetChanged();
    }

    //查找搜索关键字记录
    private void setSearchRecords(String keyWord){
        int count = listAllSearchRecords.size();
        listSearchRecords.clear();
        for(int i = 0; i < count; i++){
            // Case-sensitive substring match through indexOf; callers only pass non-empty
            // keywords, and matches keep the order of the stored history.
            if(listAllSearchRecords.get(i).getKeyWord().indexOf(keyWord) > -1){
                listSearchRecords.add(listAllSearchRecords.get(i));
            }
        }
    }

    //点击添加一条搜索记录
    @Override
    public void onSearch(String value) {
        // After a successful save the reread history is appended to the visible list, and onInput
        // then rebuilds that list from the history with value as the filter.
        if(daoManager.addSearckKeyWord(value,0) != null){
            listAllSearchRecords = daoManager.getSearchRecord(0);
            if((null != listAllSearchRecords) && (listAllSearchRecords.size() > 0)){
                listSearchRecords.addAll(listAllSearchRecords);
                searchRecordAdapter.notifyDataSetChanged();
            }
            onInput(value);
        }
        intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("keyWord", value);
        intent.putExtra("folderId", folderId);
        Jump(intent);
    }

    //返回上一界面
    @Override
    public void onBack() {
        // Ends the screen the same way the back button does in onClick.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is also a list row, at the position just past the last record: with three
        // records it is position 3, which this check ignores so only real records open results.
        if(position < listSearchRecords.size()){
            intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("keyWord", listSearchRecords.get(position).getKeyWord());
            intent.putExtra("folderId", folderId);
            Jump(intent);
        }
    }
}
