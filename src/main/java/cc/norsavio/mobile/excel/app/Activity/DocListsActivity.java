/*
 * Shows a picker of stored folders and documents and returns the path of the chosen document file
 * to the calling activity. A single list of DocSelectBean rows backs the adapter: setFolderLists
 * clears it and adds folder rows, then setDocLists appends the current folder's documents and
 * notifies the adapter, so every rebuild calls them in that order. Tapping a folder switches
 * folderId and rebuilds the rows; the back key returns to the default folder before it closes the
 * screen. Tapping a document whose file exists ends the activity with RESULT_OK and the path under
 * "filePath".
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.norsavio.mobile.excel.app.Adapter.DocSelectAdapter;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Sqlite.Folder;
import cc.norsavio.mobile.excel.app.Untils.CommonUtils;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.View.DocSelectBean;
import cc.norsavio.mobile.excel.app.View.EmptyView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件
 */
public class DocListsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener {

    /**
     * Row type tags stored on each DocSelectBean; OnItemClick treats any row not tagged
     * SELECT_FOLDER as a document row.
     */
    public static final int SELECT_DOC = 1;

    public static final int SELECT_FOLDER = 2;

    private SwipeRefreshLayout swipeRefresh;
    private EmptyView emptyView;

    private RecyclerView recyclerDocs;
    private DocSelectAdapter docSelectAdapter;


    private TextView navTitle;

    private ImageButton ibtnBack;

    private Folder folder;
    private List<Folder> listFolders;

    /**
     * Handed to DocSelectAdapter in initDatas and afterwards only cleared and appended to, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<DocSelectBean> listDocSelects;

    private List<Docs> listDocs;

    /**
     * Folder whose contents are listed; the default folder is the top level and the only place
     * where folder rows appear.
     */
    private long folderId = DaoManager.DEFALUTFOLDER;

    private DaoManager daoManager;

    private Handler handler = new Handler();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtnBack) {
            finish();
        }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_doc_lists);
    }

    @Override
    public void initViews() {

        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        recyclerDocs = findViewById(R.id.recyclerDocs);

    }

    @Override
    public void initDatas() {

        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("选择文件");
        folderId = DaoManager.DEFALUTFOLDER;
        daoManager = DaoManager.getInstance(this);

        listDocSelects = new ArrayList<DocSelectBean>();
        listFolders = new ArrayList<Folder>();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerDocs.setLayoutManager(linearLayoutManager);
        recyclerDocs.setItemAnimator(new DefaultItemAnimator());
        docSelectAdapter = new DocSelectAdapter(listDocSelects, this, this);
        recyclerDocs.setAdapter(docSelectAdapter);

    }

    @Override
    public void setDatas() {

        // Restores a saved login first; if there is still no user, the lists are not loaded and
        // Jump leaves for CommonUtils.lcls instead.
        setLoginUser();
        if (UserContact.userBean == null) {
            Jump(CommonUtils.lcls);
        } else {
            setFolderLists();
            setDocLists();
        }
    }

    @Override
    public void ResumeDatas() {

    }

    private void setFolderLists() {
        folder = daoManager.getFolder(folderId);
        if (folder != null) {
            setTitle(folder.getName());
        }
        // Folder rows are loaded only at the default folder; inside any other folder the folder
        // list is emptied, so browsing goes one level deep.
        if (folderId == DaoManager.DEFALUTFOLDER) {
            listFolders = daoManager.getFolders(false);
        } else {
            if (listFolders != null) {
                listFolders.clear();
            }
        }
        // Clearing here drops both the folder and the document rows of the previous folder, which
        // is why this method must run before setDocLists.
        listDocSelects.clear();
        for (int i = 0, size = listFolders.size(); i < size; i++) {
            // The default and recycle folders are not offered as rows; for example, folders with
            // the default ID, the recycle ID and 12 yield one row, for 12.
            if (listFolders.get(i).getID() != DaoManager.DEFALUTFOLDER && listFolders.get(i).getID() != DaoManager.RECYCLEFOLDER) {
                DocSelectBean docSelectBean = new DocSelectBean();
                docSelectBean.setType(SELECT_FOLDER);
                docSelectBean.setFolder(listFolders.get(i));
                listDocSelects.add(docSelectBean);
            }
        }

    }

    /**
     * Documents of the chosen folder, appended after its folder rows.
     */
    private void setDocLists() {
        listDocs = daoManager.getDocLists(folderId);
        // A null result is treated as an empty folder, so the loop below adds no rows.
        if (listDocs == null) {
            listDocs = new ArrayList<>();
        }
        for (int i = 0, size = listDocs.size(); i < size; i++) {
            DocSelectBean docSelectBean = new DocSelectBean();
            docSelectBean.setType(SELECT_DOC);
            docSelectBean.setDoc(listDocs.get(i));
            listDocSelects.add(docSelectBean);
        }
        // One full-refresh notification after both methods have rebuilt the list.
        docSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 判断用户是否登录
     */
    private void setLoginUser() {
        // Only when no user is in memory is the JSON saved through SharedUtils parsed with Gson
        // into a UserBean; an empty saved string leaves the user null.
        if (UserContact.userBean == null) {
            if (!StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
                //加入本地数据库
                DaoManager.getInstance(this).addUser();
            }
        }
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }


    @Override
    public void onRefresh() {
        // Rebuilds the rows after a half-second delay on the handler, then stops the refresh
        // spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                setFolderLists();
                setDocLists();
                swipeRefresh.setRefreshing(false);
            }
        }, 500);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Ignores positions outside the current rows, such as a click that arrives after a rebuild
        // has shrunk the list.
        if (position >= 0 && position < listDocSelects.size()) {
            if (listDocSelects.get(position).getType() == SELECT_FOLDER) {
                if (listDocSelects.get(position).getFolder() != null) {
                    // Entering a folder: the new folderId makes setFolderLists empty the folder
                    // rows and makes setDocLists load that folder's documents.
                    folderId = listDocSelects.get(position).getFolder().getID();
                    setFolderLists();
                    setDocLists();
                }
            } else {
                Docs docs = listDocSelects.get(position).getDoc();
                if (docs != null) {
                    String fileSuffix = KeyUtils.getDocSuffix(docs.getType());
                    // The path is the root base path, then a per-user directory, then the title
                    // plus the type's suffix; for example base /base, user 7, title Budget and
                    // suffix .xlsx give /base/user_7/Budget.xlsx.
                    String file = docs.getFile().getRootFile().getBasePath() + "/user_" + DaoManager.userId + "/" + docs.getTitle() + fileSuffix;
                    // If the document's file is absent, the screen stays open with a toast instead
                    // of returning a result.
                    if (FileUtils.isFileExist(file)) {
                        intent = new Intent();
                        intent.putExtra("filePath", file);
                        setResult(android.app.Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(this, "当前文档未保存或不存在！");
                    }

                }
            }
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is consumed; repeat events while the key is held go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            back();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // At the top level, back closes the picker; inside a folder, it returns to the top level
        // and rebuilds the rows.
        if (folderId == DaoManager.DEFALUTFOLDER) {
            finish();
        } else {
            folderId = DaoManager.DEFALUTFOLDER;
            setFolderLists();
            setDocLists();
        }
    }
}
