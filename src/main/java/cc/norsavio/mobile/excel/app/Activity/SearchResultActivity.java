/*
 * Shows the documents that match a keyword within one folder, searched in the local database, and
 * handles the actions opened from each row's more menu: share, rename, history, delete, plus
 * opening a row in the spreadsheet editor. Tapping a row's more button stores its index in
 * selectPos, and the later menu callbacks and the shared dialog confirm all read that index, so
 * they act on the row chosen last. Deletes and the double-tap guard finish through the handler: a
 * DEL message updates the adapter after a removal, and a delayed GOEDIT message lets item clicks
 * through again. initDatas uses the views found in initViews, and setDatas needs the DAO and
 * layout manager set in initDatas, so the setup methods must run in that order.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Adapter.SearchDocAdapter;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnMoreViewListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.FileDocUtils;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.View.EmptyView;
import cc.norsavio.mobile.excel.app.View.MoreMenuView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SendUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultActivity extends BaseActivity implements OnMoreViewListener,OnRecyclerViewItemClickListener,FileItemMoreListener {
    /**
     * Handler message codes: DEL carries the removed row's index in arg1, and GOEDIT clears the
     * double-tap guard.
     */
    private static final int DEL = 10003;
    private static final int GOEDIT = 10005;

    private ImageButton ibtnBack;
    private TextView navTitle;
    private EmptyView emptyView;

    private DaoManager daoManager;
    private String keyWord;
    private long folderId;
    private List<SearchResultBean> listDocs;
    private MoreMenuView docMoreView;
    private SearchDocAdapter searchDocAdapter;
    private RecyclerView recyclerDocs;
    /**
     * Index into listDocs of the row whose more menu was opened last; the menu actions check it
     * against the list bounds before use.
     */
    private int selectPos;
    public BasePopupView inputPopupView;
    private Message msg;

    //防止双击跳页面
    private boolean isGoEdit = false;
    /**
     * Created without an explicit looper, so it binds to the thread that builds the activity, and
     * its messages run there where views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DEL:
                    // The row is already gone from listDocs, so the removal is announced first and
                    // then every remaining row is rebound to its new index; deleting row 2 of 5
                    // leaves 4 rows rebound as positions 0 to 3.
                    searchDocAdapter.notifyItemRemoved(msg.arg1);
                    searchDocAdapter.notifyItemRangeChanged(0, listDocs.size());
                    if(listDocs.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case GOEDIT:
                    // Lets item clicks through again 500 ms after one started opening the editor.
                    isGoEdit = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibtnBack:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);

        emptyView = findViewById(R.id.emptyView);
        navTitle = findViewById(R.id.tvTitle);
        recyclerDocs = findViewById(R.id.recyclerDocs);
        ibtnBack = findViewById(R.id.ibtnBack);
        docMoreView = new MoreMenuView(this);
    }

    @Override
    public void initDatas() {
        // Both search inputs come from the launching intent; a missing folderId becomes 0.
        keyWord = getIntent().getStringExtra("keyWord");
        navTitle.setText(keyWord);
        folderId = getIntent().getLongExtra("folderId", 0);
        daoManager = DaoManager.getInstance(this);
        // Hidden until setDocLists knows whether the search found anything.
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("未查到文档");
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerDocs.setLayoutManager(linearLayoutManager);
        recyclerDocs.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setDatas() {
        setDocLists();
    }

    /**
     * Runs the search and builds a new adapter over the result list; later removals and title
     * edits change that same list, so they show after the adapter is notified.
     */
    private void setDocLists(){
        //文档搜索
        listDocs = daoManager.searchDocs(folderId,keyWord);

        // A null result is treated as empty, so the size checks here and in the menu actions never
        // meet null.
        if(listDocs == null){
            listDocs = new ArrayList<>();
        }

        if(listDocs.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        // The activity itself is passed three times, once for each listener type the adapter
        // takes, along with the keyword.
        searchDocAdapter = new SearchDocAdapter(listDocs,this,this,this,keyWord);
        recyclerDocs.setAdapter(searchDocAdapter);
    }

    @Override
    public void setListener() {
        docMoreView.setOnDocMoreListener(this);
        ibtnBack.setOnClickListener(this);
    }

    /**
     * Shares the selected document's saved file: it needs a logged-in user with an unexpired VIP,
     * then copies the file into a fresh timestamped folder under the share directory and passes
     * that copy to the share sheet. Any exception during lookup or copying ends in a failure
     * toast.
     */
    @Override
    public void onDocShare() {
        // Restores the user from stored preferences if none is in memory; if there is still none,
        // the user is sent to login.
        setLoginUser();
        if (UserContact.userBean == null) {
            Jump(LoginWQActivity.class);
            return;
        }

        // The VIP end time is in seconds, so the current milliseconds are divided by 1000; a
        // missing VIP record, or an end time at or before now, counts as not VIP, e.g. end 1000
        // with now 1000 is expired.
        if (UserContact.userBean.getUser_vip() == null || UserContact.userBean.getUser_vip().getVipEndTime()<=System.currentTimeMillis()/1000) {
            new XPopup.Builder(this).asConfirm("会员提醒", "此功能VIP用户独享", "取消", "升级VIP", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    intent = new Intent(SearchResultActivity.this, VipActivity.class);
                    intent.putExtra("source", "TP");
                    Jump(intent);
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            }, false).show();
            return;
        }

        if(selectPos>-1&&selectPos<listDocs.size()){
            try {
                Docs doc = daoManager.getDoc(listDocs.get(selectPos).getID());
                if(null==doc){
                    return;
                }
                String suffix = KeyUtils.getDocSuffix(doc.getType());
                String docType= KeyUtils.getDocPrefix(doc.getType());
                // The saved file path is the root base path, then a user_ folder for the
                // document's owner, then the title plus the type's suffix.
                String docFrom=doc.getFile().getRootFile().getBasePath() + "/user_" + doc.getUserId() + "/" + doc.getTitle() + suffix;
                // Status 0 or no file on disk means unsaved; dialogType 2 makes the dialog's
                // confirm open the document in the editor rather than delete it.
                if(doc.getStatus()==0||!FileUtils.isFileExist(docFrom)){
                    dialogType = 2;
                    showDialog("操作提醒", "当前"+docType+"未保存，请先保存！", null, "查看", 0);
                    return;
                }
                setLoginUser();
                //分享Type
                String shareType = KeyUtils.getShareType(doc.getType());
                String shareRootPath = getExternalFilesDir(null) + "/share/doc/";//分享文件目录
                if (!FileUtils.isFolderExist(shareRootPath)) {//不存在分享目录则创建
                    FileUtils.makeDirs(shareRootPath);
                }
                // Clears earlier share copies; the existence check below makes the folders again
                // before this share's copy is written.
                FileDocUtils.deleteFile(new File(shareRootPath));
                // A millisecond timestamp gives each share its own folder, such as
                // share/doc/<millis>/.
                shareRootPath += System.currentTimeMillis() + "/";
                if(!FileUtils.isFolderExist(shareRootPath)){
                    FileUtils.makeDirs(shareRootPath);
                }

                String docTo = shareRootPath + doc.getTitle() + suffix;
                if(FileUtils.isFileExist(docFrom)){
                    FileUtils.copyFile(docFrom, docTo);
                    SendUtils.shareMultiSingle(new File(docTo),this);
                    StringUtils.isEmpty(shareType);
                }
            }catch (Exception e){
                ToastUtils.show(this, "分享失败");
            }

        }
    }

    /**
     * Parses the user from the JSON kept in shared preferences, but only when no user is in memory
     * and the stored text is not empty, then registers that user with the DAO.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }

    @Override
    public void onDocRecovery() {

    }

    @Override
    public void onDocRename() {
        if(selectPos>-1&&selectPos<listDocs.size()){
            if(listDocs.get(selectPos)==null){
                return;
            }
            addEditDialog();
        }
    }

    /**
     * Opens an input popup prefilled with the current title; the popup does not close on its own,
     * so it stays open after each rejected input and is dismissed only once a valid name is saved.
     */
    public void addEditDialog() {
        Docs doc = daoManager.getDoc(listDocs.get(selectPos).getID());
        if(null==doc){
            return;
        }

        String docType = KeyUtils.getDocPrefix(doc.getType());
        inputPopupView = new XPopup.Builder(this)
                .hasStatusBarShadow(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true) //自动弹出输入框
                .asInputConfirm(docType + "名称", null, doc.getTitle(), docType + "名称", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // Looks the name up among documents of the same type group: a match
                            // with a different ID is a duplicate, a match with this ID means the
                            // title did not change, and in both cases nothing is saved.
                            Docs oldDoc=daoManager.getDocByTitle(text, KeyUtils.getDocTypes(doc.getType()));
                            if(oldDoc!=null){
                                if(oldDoc.getID()!=doc.getID()){
                                    ToastUtils.show(SearchResultActivity.this, docType + "名称已存在");
                                }else{
                                    ToastUtils.show(SearchResultActivity.this, docType + "名称未改变");
                                }
                                return;
                            }

                            // A slash is refused because the title becomes the file name in the
                            // saved document's path.
                            if(text.indexOf("/")!=-1){
                                ToastUtils.show(SearchResultActivity.this, "名称中不能包含特殊字符");
                                return;
                            }
                            if(inputPopupView!=null){
                                inputPopupView.dismiss();
                            }
                            // Saves to the database, updates the in-memory row so the list shows
                            // the new title without searching again, and posts UPDATEUI with the
                            // ID so other subscribers refresh that document.
                            daoManager.saveDocTitle(doc.getID(), text);
                            listDocs.get(selectPos).setTitle(text);
                            searchDocAdapter.notifyDataSetChanged();

                            DocEventMsg eventMsg = new DocEventMsg();
                            eventMsg.setType(EventType.UPDATEUI);
                            eventMsg.setDocId(listDocs.get(selectPos).getID());
                            EventBus.getDefault().post(eventMsg);
                            ToastUtils.show(SearchResultActivity.this, "保存成功");
                        } else {
                            ToastUtils.show(SearchResultActivity.this, "请输入" + docType + "名称");
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, 0);
        inputPopupView.show();
    }

    @Override
    public void onDocMove() {

    }

    @Override
    public void onDocHistory() {
        // Viewing history also needs a logged-in user; the selected document's ID is passed as
        // docId.
        setLoginUser();
        if (UserContact.userBean == null) {
            Jump(LoginWQActivity.class);
            return;
        }
        if(selectPos>-1&&selectPos<listDocs.size()){
            if(listDocs.get(selectPos)==null){
                return;
            }
            intent = new Intent(this, HistoryDocsActivity.class);
            intent.putExtra("docId",listDocs.get(selectPos).getID());
            Jump(intent);
        }
    }

    @Override
    public void onDocDelete() {
        if(selectPos>-1&&selectPos<listDocs.size()){
            if(listDocs.get(selectPos)==null){
                return;
            }
            // Set before the lookups so onDialogConfirm treats the confirm as a delete.
            dialogType = 1;
            Docs doc = daoManager.getDoc(listDocs.get(selectPos).getID());
            if(null==doc){
                return;
            }
            showDialog("删除提醒", "确定要删除此"+ KeyUtils.getDocPrefix(doc.getType()), null, "删除",R.color.themeRed);
        }
    }

    @Override
    public void onFileItemBannerItem(int position) {

    }

    /**
     * dialogType picks the action: 1 deletes the selected document, 2 opens it in the editor after
     * the unsaved warning, and other values do nothing.
     */
    @Override
    protected void onDialogConfirm() {
        if(dialogType == 1){
            // Marks the document recycled and posts DELETEUI before the row is removed, since both
            // read the ID from listDocs at selectPos.
            daoManager.recycleDoc(listDocs.get(selectPos).getID());
            DocEventMsg eventMsg = new DocEventMsg();
            eventMsg.setType(EventType.DELETEUI);
            eventMsg.setDocId(listDocs.get(selectPos).getID());
            EventBus.getDefault().post(eventMsg);
            listDocs.remove(selectPos);

            // The adapter is told about the removal through the handler, with the removed index in
            // arg1.
            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);

            ToastUtils.show(this, "删除成功");
        }else if(dialogType == 2){//未保存则直接点击跳转编辑页面
            OnItemClick(null, selectPos);
        }

    }

    @Override
    public void OnItemClick(View v, int pos) {
        // Ignores clicks while the guard is set, so a quick double tap opens only one editor.
        if(isGoEdit){
            return;
        }else {
             if(pos>=0&&pos<listDocs.size()){
                 Docs doc = daoManager.getDoc(listDocs.get(pos).getID());
                 if(null != doc){
                     isGoEdit = true;
                     // The guard is cleared 500 ms later by a GOEDIT message.
                     handler.sendEmptyMessageDelayed(GOEDIT,500);
                     daoManager.saveHistoryDoc(doc);
                     // Only type 1 documents open an editor, with fixed theme color extras; other
                     // types are recorded in history, but nothing opens.
                     if (doc.getType() == 1) {
                         intent = new Intent(this, XlsxEditorActivity.class);
                         intent.putExtra("themeR",31);
                         intent.putExtra("themeG",187);
                         intent.putExtra("themeB",125);
                         intent.putExtra("themeA",0.15f);
                         intent.putExtra("docId", listDocs.get(pos).getID());
                         Jump(intent);
                     }
                 }
            }
        }
    }

    @Override
    public void OnItemLongClick(View v, int pos) {

    }

    @Override
    public void onFileItemClickMore(View view, int pos) {
        if(pos>=0&&pos<listDocs.size()){
            // Stored so the menu's callbacks act on this row.
            selectPos = pos;
            SearchResultBean searchResultBean = listDocs.get(pos);
            Log.d("TAG", "onFileItemClickMore: "+searchResultBean.getTitle());
            new XPopup.Builder(this).asCustom(docMoreView).show();
            docMoreView.setDocName(searchResultBean.getTitle());
        }
    }
}
