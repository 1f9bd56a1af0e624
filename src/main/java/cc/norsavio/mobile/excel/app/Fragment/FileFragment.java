/*
 * Shows the documents of the default folder in a RecyclerView. Rows are grouped by the update-date
 * bucket from FormatUtils.getDateJudge, with collected documents first inside each bucket.
 * getFileDatas rebuilds the whole list on setup, resume, collect toggles and logout.
 * updateDocLists, delDocLists and the delete dialog edit docsLists in place and then post a
 * message to the handler, which sends the matching adapter notifications. The per-row "more" menu
 * records its row in selectPos, and share, rename, history, delete and recovery all read docsLists
 * at that index later. Sharing first checks login and VIP expiry, then copies the saved file into
 * a fresh share folder.
 */
package cc.norsavio.mobile.excel.app.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Activity.HistoryDocsActivity;
import cc.norsavio.mobile.excel.app.Activity.LoginWQActivity;
import cc.norsavio.mobile.excel.app.Activity.SearchActivity;
import cc.norsavio.mobile.excel.app.Activity.VipActivity;
import cc.norsavio.mobile.excel.app.Adapter.FileItemAdapter;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Listener.FileItemCollectListener;
import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnMoreViewListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.FileDocUtils;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;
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
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.fragment.BaseFragment;
import com.telririx.bklib.utils.SendUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFragment extends BaseFragment implements OnRecyclerViewItemClickListener, FileItemMoreListener, FileItemCollectListener, OnMoreViewListener {

    /**
     * searchV opens the search screen. shaixuan and shijian are hidden in initViews, and their
     * onClick cases only log.
     */
    private TextView searchV , shaixuan , shijian;

    private TextView navTitle;
    private ImageButton backBtn;

    private RecyclerView fileRecy;
    private FileItemAdapter fileItemAdapter;
    /**
     * This is the adapter's backing list, passed by reference in initDatas. It is only cleared,
     * refilled or edited in place, so every change must be followed by an adapter notify call.
     */
    private List<Docs> docsLists;
    private DaoManager daoManager;
    /**
     * This is the insertion row chosen by the ADD case of the handler.
     */
    private int topIndex = 0;
    /**
     * This is the row whose "more" menu was opened last. Menu actions re-check it against the list
     * size before using it.
     */
    private int selectPos = 0;
    private MoreMenuView moreMenuView;
    /**
     * This is a click lock. It is set when a row opens the editor and cleared 500 ms later by the
     * GOEDIT message.
     */
    private Boolean isEdit = false;
    public BasePopupView inputPopupView;
    /**
     * This is a scratch document shared by onFileItemClickCollect and updateDocLists.
     */
    private Docs docs;
    private EmptyView emptyView;

    /**
     * These are the message codes for the handler below. Its switch handles ADD, UPDATE, DEL and
     * GOEDIT.
     */
    private static final int ADD = 10001;
    private static final int UPDATE = 10002;
    private static final int DEL = 10003;
    private static final int NEWDOCTEST = 10004;
    private static final int GOEDIT = 10005;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. For
     * UPDATE and DEL, the callers have already changed docsLists, and the handler only notifies
     * the adapter. ADD inserts the document itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD:
                    {
                        Docs doc = (Docs) msg.obj;
                        if (doc == null) return;
                        // This finds the first uncollected row in the new document's date bucket.
                        // If the loop finishes without a match, topIndex ends at 0. Example: with
                        // [A collected today, B uncollected today, C uncollected yesterday], a new
                        // doc from today gets index 1 and goes in before B. A new doc from
                        // yesterday gets index 2 and goes in before C.
                        for (int i = 0; i < docsLists.size(); i++) {
                            Docs tdoc = docsLists.get(i);
                            if (tdoc.getIsCollect() == 0) {  //如果是没收藏
                                if (FormatUtils.getDateJudge(doc.getUpdateTime())==FormatUtils.getDateJudge(tdoc.getUpdateTime())) {// 如果更新日期属于同一分组
                                    topIndex = i;
                                    break;
                                }
                            }
                            topIndex = 0;
                        }
                        docsLists.add(topIndex, doc);
                        // The list now holds at least one row, so the empty placeholder is hidden.
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                        }
                        fileItemAdapter.notifyItemInserted(topIndex);
                        fileRecy.scrollToPosition(topIndex);
                        // This rebinds the inserted row and every row that the insertion pushed
                        // down.
                        fileItemAdapter.notifyItemRangeChanged(topIndex, docsLists.size());
                    }
                    break;
                case UPDATE:
                    {
                        // arg1 is the document's old index and arg2 the index updateDocLists
                        // moved it to.
                        int pos = msg.arg1;
                        int tpos = msg.arg2;
                        // A move is only signalled when the row was below tpos; otherwise only
                        // the range refresh is needed.
                        if (pos > tpos) {
                            fileItemAdapter.notifyItemMoved(pos, tpos);
                        }
                        fileRecy.scrollToPosition(tpos);
                        // This rebinds the moved row and every row shifted by the move.
                        fileItemAdapter.notifyItemRangeChanged(tpos, docsLists.size());
                    }
                    break;
                case DEL:
                    {
                        // The caller has already removed this row from docsLists, so the removal
                        // notification matches the list size.
                        int dpos = msg.arg1;
                        fileItemAdapter.notifyItemRemoved(dpos);
                        fileItemAdapter.notifyItemRangeChanged(dpos, docsLists.size());
                        // The last row is gone, so the placeholder is shown again.
                        if (docsLists.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case GOEDIT:
                    // This ends the 500 ms lock started in OnItemClick.
                    isEdit = false;
                    break;
            }

        }
    };
    private Message msg;


    @Override
    public void setContentView() {
        layout = R.layout.file_fragment;
    }

    @Override
    public void initViews() {
        backBtn = view.findViewById(R.id.ibtnBack);
        backBtn.setVisibility(View.GONE);
        navTitle = view.findViewById(R.id.tvTitle);
        searchV = view.findViewById(R.id.SearchBar);
        shaixuan = view.findViewById(R.id.shuaixuan);
        shijian = view.findViewById(R.id.time);
        shaixuan.setVisibility(View.GONE);
        shijian.setVisibility(View.GONE);
        fileRecy = view.findViewById(R.id.fileRecy);
        emptyView = view.findViewById(R.id.emptyView);
        // One menu view is built once and reused for every row's popup. setListener registers this
        // fragment as its action listener.
        moreMenuView = new MoreMenuView(getActivity());
    }

    @Override
    public void initDatas() {

        daoManager = DaoManager.getInstance(getActivity());
        // The list is created before the adapter, so the adapter holds this exact instance.
        docsLists = new ArrayList<>();

        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("没有文档");

        linearLayoutManager = new LinearLayoutManager(getActivity());
        fileRecy.setLayoutManager(linearLayoutManager);
        fileRecy.setItemAnimator(new DefaultItemAnimator());

        // The fragment is passed in for its item-click, more and collect listener roles, which
        // match the interfaces it implements.
        fileItemAdapter = new FileItemAdapter(docsLists, getActivity(), this, this, this, null, false);
        fileRecy.setAdapter(fileItemAdapter);
    }


    @Override
    public void ResumeDatas() {
        // Each resume reloads from the database, so edits made in other screens show up here.
        getFileDatas();
    }

    @Override
    public void setDatas() {
        navTitle.setText("首页");
        getFileDatas();

    }

    /**
     * This rebuilds docsLists from the default folder. Each bucket list adds collected docs at its
     * running count and appends uncollected ones. Both keep database order inside their part.
     * Example: today's docs from the database as [A uncollected, B collected, C collected] become
     * [B, C, A].
     */
    private void  getFileDatas() {
        docsLists.clear();
        List<Docs> todaydocs = new ArrayList<>();
        List<Docs> weeksdocs = new ArrayList<>();
        List<Docs> yesdocs = new ArrayList<>();//昨天文档
        List<Docs> monthdocs = new ArrayList<>();//本月前文档
        List<Docs> earliestdocs = new ArrayList<>();//更早文档
        List<Docs> alldocs = daoManager.getDocLists(DaoManager.DEFALUTFOLDER);
        // The placeholder follows the raw database result before grouping.
        if (alldocs.size() == 0) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
        int todaycount = 0;
        int yescount = 0;
        int weekcount = 0;
        int monthcount = 0;
        int earliestcount = 0;
        // 按日期分组，每组内收藏的文档排在前面
        for (int i = 0; i < alldocs.size(); i++) {
            Docs doc = alldocs.get(i);
            if (FormatUtils.getDateJudge(doc.getUpdateTime()) == 1) { //今天
                if (doc.getIsCollect() == 1) {
                    todaydocs.add(todaycount, doc);
                    todaycount++;
                } else {
                    todaydocs.add(doc);
                }
            } else if (FormatUtils.getDateJudge(doc.getUpdateTime()) == 2){  //昨天
                if (doc.getIsCollect() == 1) {
                    yesdocs.add(yescount, doc);
                    yescount++;
                } else {
                    yesdocs.add(doc);
                }
            } else if (FormatUtils.getDateJudge(doc.getUpdateTime()) == 3) {  //本周前
                if (doc.getIsCollect() == 1) {  //收藏
                    weeksdocs.add(weekcount, doc);
                    weekcount++;
                } else {
                    weeksdocs.add(doc);
                    Log.d("TAG", "weakadd: "+weeksdocs);
                }
            } else if (FormatUtils.getDateJudge(doc.getUpdateTime()) == 4) { //本月前文档
                if (doc.getIsCollect() == 1) {
                    monthdocs.add(monthcount, doc);
                    monthcount++;
                } else {
                    monthdocs.add(doc);
                }

            }else { //更早文档
                if (doc.getIsCollect() == 1) { //收藏
                    earliestdocs.add(earliestcount, doc);
                    earliestcount++;
                } else {
                    earliestdocs.add(doc);
                }
            }
        }
        // The order of the addAll calls sets the display order: today, yesterday, this week, this
        // month, then earlier. Yesterday's docs come before the week bucket, whatever order the
        // lists were declared in.
        docsLists.addAll(todaydocs);
        docsLists.addAll(yesdocs);
        docsLists.addAll(weeksdocs);
        docsLists.addAll(monthdocs);
        docsLists.addAll(earliestdocs);

        // The list was rebuilt from scratch, so a full data-set notification is used.
        fileItemAdapter.notifyDataSetChanged();
        Log.d("TAG", "getFileDatas:================== "+  docsLists);
        Log.d("TAG", "getallData:================== "+  alldocs);

    }

    @Override
    public void setListener() {
        // The fragment is the click listener, and onClick dispatches on the view id.
        searchV.setOnClickListener(this);
        moreMenuView.setOnDocMoreListener(this);
        shijian.setOnClickListener(this);

    }

    @Override
    public void OnItemClick(View view, int pos) {
        // The lock and the bounds checks stop a second quick tap, or a stale position, from
        // opening the editor.
        if (isEdit) return;
        if (pos< 0) return;
        if (pos >= docsLists.size()) return;
        isEdit = true;
        handler.sendEmptyMessageDelayed(GOEDIT, 500);
        // The document is recorded in history before the editor opens.
        daoManager.saveHistoryDoc(docsLists.get(pos));
        intent = new Intent(getActivity(), XlsxEditorActivity.class);

        // Fixed RGB components and an alpha are passed to the editor as theme extras.
        intent.putExtra("themeR", 31);
        intent.putExtra("themeG", 187);
        intent.putExtra("themeB", 125);
        intent.putExtra("themeA", 0.15f);

        // The editor receives only the document id and loads the document itself.
        intent.putExtra("docId", docsLists.get(pos).getID());
        Jump(intent);
    }

    @Override
    public void onFileItemClickCollect(View view, int pos) {
        if (pos< 0) return;
        if (pos >= docsLists.size()) return;
        docs = docsLists.get(pos);
        // Collect state 0 becomes 1, and any other value becomes 0. A full rebuild follows because
        // the row then moves within its date bucket.
        if (docs.getIsCollect() == 0) {
            daoManager.updateDocCollect(docs.getID(), 1);
        } else {
            daoManager.updateDocCollect(docs.getID(), 0);
        }
        getFileDatas();
    }

    @Override
    public void onFileItemClickMore(View view, int pos) {
        if (pos < 0) return;
        if (pos >= docsLists.size()) return;
        // The position is stored before the popup shows, because the menu callbacks receive no
        // position of their own.
        selectPos = pos;
        Docs doc = docsLists.get(pos);
        Log.d("TAG", "onFileItemClickMore: "+doc.getTitle());
        new XPopup.Builder(getActivity())
                .asCustom(moreMenuView)
                .show();
        moreMenuView.setDocName(doc.getTitle());

    }

    @Override
    public void onFileItemBannerItem(int pos) {

    }

    @Override
    public void OnItemLongClick(View view, int pos) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SearchBar:
                Log.d("TAG", "onClick: 搜索");
                Jump(SearchActivity.class);
                break;
            case R.id.shuaixuan:
                Log.d("TAG", "onClick: 筛选");
                break;
            case R.id.time:
                Log.d("TAG", "onClick: 时间");
                break;
        }
    }
    /**
     * Recovery and move both go through updateDocLists. That method re-reads the document and
     * chooses between insert, move and removal.
     */
    public void recoveryUpdateUI(long docId) {
        updateDocLists(docId);
    }

    public void moveUpdateUI(long docId) {
        updateDocLists(docId);
    }

    /**
     * Ids of zero or less are ignored, and so are ids not in the list. The row is removed before
     * DEL is posted, so the notification matches the list.
     */
    public void delDocLists(long docId) {
        if (docId > 0) {
            int pos = getDocPos(docId);
            if (pos > -1) {
                docsLists.remove(pos);
                msg = new Message();
                msg.arg1 = pos;
                msg.what = DEL;
                handler.sendMessage(msg);
            }
        }
    }
    public void createFile() {
        // This only resets the menu position to the first row.
        selectPos = 0;
    }
    public void loginOut() {
        // After logout, the list is reloaded from the database for the current state.
        getFileDatas();
    }
    /**
     * If the document is listed and still in the default folder, it is re-inserted at its new
     * spot. If it has left that folder, it is removed. If it is unlisted but in that folder, it is
     * added. A document the database no longer returns is ignored.
     */
    public void updateDocLists(long docId) {
        if (docId > 0) {
            docs = daoManager.getDoc(docId);
            if (docs == null) return;
            int pos = getDocPos(docId);
            msg = new Message();
            if (pos > -1) {  //更新UI
                // pos > -1 means the list is not empty, so get(0) below has a row to read.
                if (docs.getFolderId() == DaoManager.DEFALUTFOLDER) {  //如果更新后的文档在首页上
                    int tpos = 0;
                    Docs tdoc = docsLists.get(0);
                    // If the first row is in the document's bucket, an uncollected document goes
                    // in at the first uncollected row, and a collected one stays at 0. Example:
                    // with [X collected today, Y uncollected today, D uncollected yesterday] and D
                    // updated today, tpos is 1.
                    if (FormatUtils.getDateJudge(tdoc.getUpdateTime()) == FormatUtils.getDateJudge(docs.getUpdateTime())) {
                        for (int i = 0; i < docsLists.size(); i++) {
                            Docs listedDoc = docsLists.get(i);
                            if (docs.getIsCollect() == 0) {
                                if (listedDoc.getIsCollect() == 0) {
                                    tpos = i;
                                    break;
                                }
                            } else if (docs.getIsCollect() == 1) {
                                break;
                            }
                        }
                    }
                    // Removing pos + 1 drops the stale copy, which the insertion at or above it
                    // shifted down one. In the example, [X, D', Y, D] becomes [X, D', Y], and the
                    // handler moves row 2 to row 1.
                    docsLists.add(tpos, docs);
                    docsLists.remove(pos + 1);
                    msg.what = UPDATE;
                    msg.arg1 = pos;
                    msg.arg2 = tpos;
                    handler.sendMessage(msg);
                } else {//移入了其它目录下从首页移除
                    docsLists.remove(pos);
                    msg = new Message();
                    msg.arg1 = pos;
                    msg.what = DEL;
                    handler.sendMessage(msg);
                }
            } else {
                // The document is unlisted but belongs on this screen, so the ADD case picks its
                // insertion row.
                if (docs.getFolderId() == DaoManager.DEFALUTFOLDER) {
                    msg.what = ADD;
                    msg.obj = docs;
                    handler.sendMessage(msg);
                }
            }
        }

    }

    /**
     * This does a linear scan by id and returns the first match, or -1 if none is found.
     */
    private int getDocPos(long docId) {
        int size = docsLists.size();
        for (int i = 0; i < size; i++) {
            if (docsLists.get(i).getID() == docId) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onDocShare() {
        Log.d("TAG", "onDocShare: 分享");
        // This restores the stored user before the login check, so a saved session counts as
        // logged in.
        setLoginUser();
        if (UserContact.userBean == null) {
            loginIn();
        } else {
            // VIP end times are in seconds and are compared with the current time in seconds. A
            // missing VIP record, or one that has ended, shows the upgrade prompt.
            if (UserContact.userBean.getUser_vip() == null || UserContact.userBean.getUser_vip().getVipEndTime() <= (System.currentTimeMillis() / 1000)) {
                new XPopup.Builder(getActivity()).asConfirm("会员提醒", "此功能VIP用户独享", "取消", "升级VIP", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        intent = new Intent(getActivity(), VipActivity.class);
                        intent.putExtra("source", "TP");
                        Jump(intent);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false).show();
            } else {
                if (selectPos > -1 && selectPos < docsLists.size()) {
                    try {
                        String suffix = KeyUtils.getDocSuffix(docsLists.get(selectPos).getType());   //获取文文件后缀名
                        String prefix = KeyUtils.getDocPrefix(docsLists.get(selectPos).getType());   //获取文件前缀名
                        // The saved file path is the root base path, then "/user_" plus the user
                        // id, then the title plus the type's suffix.
                        String filePath = docsLists.get(selectPos).getFile().getRootFile().getBasePath() + "/user_" + docsLists.get(selectPos).getUserId() + "/" + docsLists.get(selectPos).getTitle() + suffix;

                        // A document that is unsaved, or has no file on disk, gets dialogType 2.
                        // Confirming that dialog opens the document in the editor instead of
                        // sharing it.
                        if (docsLists.get(selectPos).getStatus() == DaoManager.NOTSAVE || !FileUtils.isFileExist(filePath)) {
                            dialogType = 2;
                            showDialog("操作提醒", "当前" + prefix + "未保存，请先保存！", null, "查看", 0);
                            return;
                        }
                        setLoginUser();

                        String sharePath = getActivity().getExternalFilesDir(null) + "/share/doc/";
                        if (!FileUtils.isFolderExist(sharePath)) {
                            FileUtils.makeDirs(sharePath);
                        }
                        // The whole share folder is cleared, then a subfolder named by the current
                        // time is created. Each share therefore copies into an empty folder under
                        // the document's title.
                        FileDocUtils.deleteFile(new File(sharePath));// 清除分享目录
                        sharePath = sharePath + System.currentTimeMillis() + "/";
                        if (!FileUtils.isFolderExist(sharePath)) {
                            FileUtils.makeDirs(sharePath);
                        }
                        String path = sharePath + docsLists.get(selectPos).getTitle() + suffix;
                        if (FileUtils.isFileExist(filePath)) {
                            // If the copy fails, the share stops with a failure toast.
                            if (!FileUtils.copyFile(filePath, path)) {
                                ToastUtils.show(getActivity(), "分享失败");
                                return;
                            }
                            SendUtils.shareMultiSingle(new File(path), getActivity());
                            String type = KeyUtils.getShareType(docsLists.get(selectPos).getType());
                            if (!StringUtils.isEmpty(type)) {

                            }
                        }
                    } catch (Exception e) {
                        // Any exception during path building, copying or sharing ends with the
                        // same failure toast.
                        ToastUtils.show(getActivity(), "分享失败");
                    }
                }
            }
        }
    }

    private void loginIn() {
        new XPopup.Builder(getActivity()).asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Jump(LoginWQActivity.class);
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        }, false).show();
    }
    /**
     * The stored user JSON is parsed only when no user is held in memory and the stored string is
     * not empty. The user is then registered with the DAO.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(getActivity()))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(getActivity()), UserBean.class);
            DaoManager.getInstance(getActivity()).addUser();
        }
    }

    @Override
    public void onDocRename() {
        if (selectPos > -1 && selectPos < docsLists.size()) {
            if (docsLists.get(selectPos) != null) {
                addEditDialog();
            }
        }
    }

    /**
     * This shows an input popup prefilled with the current title. autoDismiss is off, so invalid
     * input leaves the popup open until a check passes.
     */
    public void addEditDialog() {

        final String prefix = KeyUtils.getDocPrefix(docsLists.get(selectPos).getType());
        inputPopupView = new XPopup.Builder(getActivity())
                .hasStatusBarShadow(false)
                .dismissOnBackPressed(false)
                .autoDismiss(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .asInputConfirm(prefix + "名称", null, docsLists.get(selectPos).getTitle(), prefix + "名称", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!StringUtils.isEmpty(text)) {
                            // The title lookup is limited to the document's type group. A match
                            // with the same id means the name did not change.
                            Docs doc = daoManager.getDocByTitle(text, KeyUtils.getDocTypes(docsLists.get(selectPos).getType()));
                            if (doc != null) {
                                if (doc.getID() != docsLists.get(selectPos).getID()) {
                                    ToastUtils.show(getActivity(), prefix + "名称已存在");
                                } else {
                                    ToastUtils.show(getActivity(), prefix + "名称未改变");
                                }
                                return;
                            }
                            if (inputPopupView != null) {
                                inputPopupView.dismiss();
                            }
                            if (text.indexOf("/") != -1) {
                                ToastUtils.show(getActivity(), "名称中不能包含特殊字符");
                                return;
                            }
                            // The new title is saved first, then updateDocLists re-reads the
                            // document and repositions its row.
                            daoManager.saveDocTitle(docsLists.get(selectPos).getID(), text);
                            updateDocLists(docsLists.get(selectPos).getID());
                            ToastUtils.show(getActivity(), "保存成功");
                        } else {
                            ToastUtils.show(getActivity(), "请输入" + prefix + "名称");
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
    public void onDocHistory() {
        if (selectPos > -1 && selectPos < docsLists.size()) {
            if (docsLists.get(selectPos) != null) {
                intent = new Intent(getActivity(), HistoryDocsActivity.class);
                intent.putExtra("docId", docsLists.get(selectPos).getID());
                Jump(intent);
            }
        }
    }

    @Override
    public void onDocDelete() {
        if (selectPos > -1 && selectPos < docsLists.size()) {
            if (docsLists.get(selectPos) != null) {
                dialogType = 1;
                // dialogType 1 tells onDialogConfirm to treat the confirmation as a delete.
                showDialog("删除提醒", "确定要删除此" + KeyUtils.getDocPrefix(docsLists.get(selectPos).getType()), null, "删除", R.color.themeRed);
            }
        }
    }

    @Override
    public void onDocMove() {
        

    }

    @Override
    public void onDocRecovery() {
        if (selectPos > -1 && selectPos < docsLists.size()) {
            if (docsLists.get(selectPos) != null) {
                // Recovery opens the same history screen as onDocHistory, for the selected
                // document.
                intent = new Intent(getActivity(), HistoryDocsActivity.class);
                intent.putExtra("docId", docsLists.get(selectPos).getID());
                Jump(intent);
            }
        }
    }


    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        // dialogType 1 is delete. The document is moved to the recycle store and its row removed,
        // and selectPos is then used as the removed position. dialogType 2 is the share's "save
        // first" prompt, whose "查看" opens the document in the editor.
        if (dialogType == 1) {
            // The document is recycled while selectPos still points at its row, then the row is
            // removed and DEL is posted with that same index.
            daoManager.recycleDoc(docsLists.get(selectPos).getID());
            docsLists.remove(selectPos);
            ToastUtils.show(getActivity(), "删除成功");
            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);
        } else if (dialogType == 2) {
            // OnItemClick ignores its view argument, so null works here, and its own bounds checks
            // cover selectPos.
            OnItemClick(null, selectPos);
        }
    }
}
