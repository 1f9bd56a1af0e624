/*
 * Lists the saved history versions of one document and lets the user preview, delete or restore
 * them. The versions come from DaoManager for the docId intent extra. Item taps open a preview
 * screen. The more-menu popup records selectPos, then drives delete and restore through the
 * base-class confirm dialog and dialogType. A restore loads the version's base64 into the hidden
 * XlsxWebView; the page's callbacks (setXlsxData, setSelectCell, setSheetXlsxSave) and the
 * handler's delayed messages then chain export, file write, backup of the current document and the
 * restore itself.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Adapter.HistoryItemAdapter;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnMoreViewListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Sqlite.File;
import cc.norsavio.mobile.excel.app.Sqlite.HistoryDocs;
import cc.norsavio.mobile.excel.app.Untils.Config;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.View.DocHistoryMoreView;
import cc.norsavio.mobile.excel.app.View.EmptyView;
import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.Callback.OnJsXlsxCallbackListener;
import cc.norsavio.mobile.excel.app.Web.Xlsx.XlsxWebView;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史版本活动
 */
public class HistoryDocsActivity extends BaseActivity implements OnRecyclerViewItemClickListener , FileItemMoreListener , OnMoreViewListener , OnJsXlsxCallbackListener {

    //region view
    private EmptyView emptyView;
    private RecyclerView historyRV;
    private ImageButton ibtnBack;
    private TextView navTitle;
    //endregion

    //region params
    private int selectPos;
    /**
     * Versions of the current document from getHistoryDocLists; its indices are the adapter
     * positions, so selectPos indexes both.
     */
    private List<HistoryDocs> dataArray;
    /**
     * Replaced with a new Message before each use, because a Message that has been sent cannot be
     * sent again.
     */
    private Message msg;
    /**
     * Document whose history is shown; if getDoc returns null, setDatas finishes the screen.
     */
    private Docs doc;
    private DaoManager daoManager;
    /**
     * Defaults to 0 when the intent carries no docId extra.
     */
    private long docId;
    private HistoryItemAdapter historyItemAdapter; //文档列表适配器
    /**
     * Built in setSelectCell from the base path, a per-user folder, the title and the type suffix;
     * setSheetXlsxSave writes the decoded export to it.
     */
    private String outPath; // 保存路径
    /**
     * Set by setXlsxData from the page; RECOVERYDOC re-posts itself every 100 ms while this is
     * null.
     */
    private DocData docData;
    /**
     * True from restore confirmation until setSheetXlsxSave or OCTET_STREAM_FAIL clears it; a
     * failure is reported only while it is true.
     */
    private boolean isRecovery = false; //是否恢复
    /**
     * Debounces item taps: set on a tap and cleared by GORECY 500 ms later, so a double tap opens
     * one preview.
     */
    private boolean isRecy = false; //item点击状态
   /**
    * Handler message codes; the restore also uses the literals 1001 and 1002 next to these.
    */
   private static final int DEL = 10003; //删除
   private static final int INITBASE64IMG = 10005; //初始化读取base64位图片
   private static final int RECOVERYDOC = 10006; //恢复文档
   private static final int OCTET_STREAM = 10008; //文件流
   private static final int OCTET_STREAM_FAIL = 10009; //文件流报错
   private static final int GORECY = 10010; //item点击状态
    //endregion

    private XlsxWebView xlsxWebView;
    private  DocHistoryMoreView historyMoreView; //文档更多视图

    /**
     * Main-thread handler that runs the restore steps one after another. 1002 hides the loading
     * popup and 1001 shows the restore's result text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEL:
                    // arg1 holds the index the item had before removal; the range refresh then
                    // rebinds the remaining rows so their positions match dataArray again.
                    historyItemAdapter.notifyItemRemoved(msg.arg1);
                    historyItemAdapter.notifyItemRangeChanged(0, dataArray.size()); //刷新当前索引后列表
                    if (dataArray.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case RECOVERYDOC: //文档恢复
                    // The page delivers docData asynchronously after loading, so this case keeps
                    // polling until it arrives.
                    if (docData != null) {
                        // The document's current content is stored as a history version before it
                        // is overwritten, so it is not lost.
                        daoManager.saveHistoryDoc(doc);//保存之前先备份当前文档
                        // selectPos must still be the version chosen in the menu, since it is read
                        // again here.
                        daoManager.recoveryDoc(docId, dataArray.get(selectPos), docData); //恢复
                        DocEventMsg docEventMsg = new DocEventMsg();
                        docEventMsg.setType(EventType.RECOVERYUI);
                        docEventMsg.setDocId(docId);
                        // Posted with docId so that subscribers showing this document can refresh.
                        EventBus.getDefault().post(docEventMsg);
                        // Loading is hidden at 200 ms and the success toast follows at 300 ms.
                        sendEmptyMessageDelayed(1002, 200);
                        Message doneMsg = new Message();
                        doneMsg.what = 1001;
                        doneMsg.obj = "恢复成功";
                        sendMessageDelayed(doneMsg, 300);
                    } else {
                        sendEmptyMessageDelayed(RECOVERYDOC, 100);
                    }
                    break;
                case INITBASE64IMG: //读取base64

                    break;
                case 1002: //隐藏loading
                    disMissTitleLoading();
                    break;
                case 1001: //恢复结果
                    ToastUtils.show(HistoryDocsActivity.this, msg.obj.toString());
                    break;
                case OCTET_STREAM: //文件流
                    // Only type 1 documents are loaded into the web view, so only they are asked
                    // to export; the base64 comes back through setSheetXlsxSave.
                    if (doc.getType() == 1) {
                        xlsxWebView.save("application/octet-stream");
                    }
                    break;
                case OCTET_STREAM_FAIL: //文件流失败
                    // setSheetXlsxSave clears isRecovery and removes any pending failure message,
                    // so a failure that arrives after the export answer is ignored.
                    if (isRecovery) {
                        if (doc.getType() == 1) {
                            // Reloading the page drops the half-loaded version after a failed
                            // restore.
                            xlsxWebView.reload();
                        }
                        disMissTitleLoading();
                        removeMessages(INITBASE64IMG);
                        ToastUtils.show(HistoryDocsActivity.this, "恢复失败");
                    }
                    isRecovery = false;
                    break;
                case GORECY:
                    // Ends the 500 ms tap-debounce window opened by OnItemClick.
                    isRecy  = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_history);
    }

    @Override
    public void initViews() {
        emptyView = findViewById(R.id.emptyV);
        historyRV = findViewById(R.id.historyRV); //历史版本列表
        xlsxWebView = findViewById(R.id.xlsxEdit);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        daoManager = DaoManager.getInstance(this);

        // Stays hidden until setDocLists knows whether any versions exist.
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.icon_file_empty);
        emptyView.setEmptyTxt("暂无历史");
        linearLayoutManager = new LinearLayoutManager(this);
        historyRV.setLayoutManager(linearLayoutManager);
        historyRV.setItemAnimator(new DefaultItemAnimator());
        // Creates the picture folder under Config.picBase64Path if it does not exist yet.
        if (!FileUtils.isFolderExist(Config.picBase64Path)) {
            FileUtils.makeFolders(Config.picBase64Path);
        }

        // One popup instance is shared by all items; onFileItemClickMore updates its file name
        // each time it opens.
        historyMoreView = new DocHistoryMoreView(this);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        docId = getIntent().getLongExtra("docId", 0);
        // 设置标题导航
        navTitle.setText("历史记录 ");

        // Empty list so that dataArray is not null before setDatas loads the real one.
        dataArray = new ArrayList<>();
    }

    @Override
    public void setDatas() {
        // A missing document shows an error toast and closes the screen before the list is built.
        doc = daoManager.getDoc(docId);
        if (doc == null) {
            ToastUtils.show(this, "数据错误!");
            finish();
            return;
        }
        setDocLists();
    }

    private void setDocLists() {
        // Replaces dataArray with a fresh query result; the empty view is shown exactly when it
        // has no rows.
        dataArray = daoManager.getHistoryDocLists(docId);
        if (dataArray.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter gets the list, the document type and this activity for its item callbacks.
        historyItemAdapter = new HistoryItemAdapter(dataArray, doc.getType(), this, this, this);
        historyRV.setAdapter(historyItemAdapter);
    }

    @Override
    public void setListener() {
        historyMoreView.setOnMoreViewListener(this);
        ibtnBack.setOnClickListener(this);
    }

    //region item 更多
    @Override
    public void onFileItemClickMore(View v, int postion) {
        // Out-of-range positions are ignored, so selectPos only ever holds a valid index.
        if (postion < 0 || postion >= dataArray.size()) {
            return;
        }
        // Stored before the popup opens, so a later delete or restore acts on this row.
        selectPos = postion;
        new XPopup.Builder(this).asCustom(historyMoreView).show();
        try {
            // createTime is in seconds and is multiplied by 1000 for milliseconds, e.g. 1700000000
            // becomes 1700000000000; a formatting error is swallowed and the popup keeps its
            // previous name.
            String fileName = FormatUtils.xdateformat.format(dataArray.get(selectPos).getCreateTime() * 1000);
            historyMoreView.setFileName(fileName);
        }catch (Exception e){}

    }
    //endregion

    @Override
    public void OnItemClick(View v, int postion) {
        // Taps within 500 ms of the previous one are dropped.
        if (isRecy){return;}
        if (postion < 0 || postion > dataArray.size() - 1) {
            return;
        }
        if (doc == null) {
            return;
        }
        isRecy = true;
        handler.sendEmptyMessageDelayed(GORECY, 500);
        selectPos = postion;
        // The preview gets the theme colour parts and alpha, the document title and the version's
        // ID as hId.
        intent = new Intent(HistoryDocsActivity.this, XlsxPreviewActivity.class);
        intent.putExtra("themeR", 31);
        intent.putExtra("themeG", 187);
        intent.putExtra("themeB", 125);
        intent.putExtra("themeA", 0.15f);
        intent.putExtra("title", doc.getTitle());
        intent.putExtra("hId", dataArray.get(selectPos).getID());
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View v, int postion) {

    }



    @Override
    public void ResumeDatas() {
        super.ResumeDatas();
        // Registers this activity for the page's callbacks each time it resumes.
        JsXlsxCallbackReceiver.create().setOnJsCallbackListener(this);
    }

    //region 前端回调

    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        // dialogType 1 comes from onDocDelete and 3 from onDocRecovery; each branch acts on the
        // row at selectPos.
        if (dialogType == 1) {
            List<Long> hIds = new ArrayList<>();
            // The database row is deleted first, then the list entry, and DEL refreshes the
            // adapter at the old index.
            hIds.add(dataArray.get(selectPos).getID());
            daoManager.delHistoryDocs(hIds);
            dataArray.remove(selectPos);
            msg = new Message();
            msg.arg1 = selectPos;
            msg.what = DEL;
            handler.sendMessage(msg);
            ToastUtils.show(HistoryDocsActivity.this, "删除成功");
        } else if (dialogType == 2) {
            List<Long> hIds = new ArrayList<>();
            // All shown versions are collected so that a single delHistoryDocs call removes them.
            int total = dataArray.size();
            for (int i = 0; i < total; i++) {
                hIds.add(dataArray.get(i).getID());
            }
            daoManager.delHistoryDocs(hIds);
            dataArray.clear();
            historyItemAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        } else if (dialogType == 3) { //恢复

            if (UserContact.userBean != null) {
                // VIP end time is in seconds and is compared with the current time in seconds;
                // e.g. an end of 1000 at now 999 passes, at now 1000 it fails.
                if (UserContact.userBean.getUser_vip() != null && UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis()/1000) {
                    isRecovery = true;
                    // Data left by an earlier restore is dropped: RECOVERYDOC waits for this
                    // version's own, which the page sends once it has loaded it.
                    docData = null;
                    showLoadingTitle("恢复数据中...");
                    // The chosen version's file is read back as base64 and loaded into the web
                    // view; the restore then continues in the page callbacks below.
                    File file = dataArray.get(selectPos).getFile();
                    String base64 = daoManager.readHistoryFileJson(file);
                    if (doc.getType() == 1) {
                        // The previous sheet is destroyed before the version is created, so the
                        // export reflects only this version.
                        xlsxWebView.sheetDestroy();
                        xlsxWebView.create(1, doc.getTitle(), base64); //设置新的
                    } else {
                        // No page exports the other types, so their restore ends as failed.
                        handler.sendEmptyMessage(OCTET_STREAM_FAIL);
                    }
                } else {
                    showVipDialog("此功能VIP用户独享", "H");
                }
            } else {
                loginIn();
            }
        }
    }

    private void loginIn() {
        // Login prompt: confirming opens LoginWQActivity, and cancelling only closes the popup.
        new XPopup.Builder(this)
                .asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录", new OnConfirmListener() {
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

    @Override
    public void setSelectCell(boolean isSelect) { //选择的单元格
        // The path work and the OCTET_STREAM post run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 导出路径：用户目录下的文档文件
                outPath = doc.getFile().getRootFile().getBasePath() + "user_" + DaoManager.userId + "/";
                if (!FileUtils.isFolderExist(outPath)) {
                    FileUtils.makeFolders(outPath);
                }
                String docSuffix = KeyUtils.getDocSuffix(doc.getType());
                // Title plus type suffix gives the full target file, e.g. "/data/user_7/Sales"
                // followed by the suffix.
                outPath = outPath + doc.getTitle() + docSuffix;
                // The export is requested 300 ms later through OCTET_STREAM.
                handler.sendEmptyMessageDelayed(OCTET_STREAM, 300);
            }
        });
    }

    @Override
    public void setBorderCall(String json) { //设置边框

    }

    @Override
    public void setCellVal(String json) { // 更新单元格值

    }

    @Override
    public void setStyles(String json) { // 设置单元格样式

    }

    @Override
    public void setCellTag(String cellTag) { // 单元格位置

    }

    @Override
    public void setSheetName(String sheetName) { // 表格名称

    }

    @Override
    public void setSheetActive(String activeId) { // 当前活动表格

    }

    @Override
    public void setSheetScale(String scale) { // 当前活动表格的比例

    }

    @Override
    public void setSheetZoom(String zoom) { // 当前活动表格的缩放

    }

    @Override
    public void setRangeWH(String rangeWH) { // 被选中单元格或者范围的宽高信息

    }

    @Override
    public void setSheetMaxNum(String maxNum) { // 当前表格数量

    }

    @Override
    public void setSheetDeleteIndex(String delIndex) { // 当前表格删除下标

    }

    @Override
    public void setSheetXlsxSave(String base64) { // 当前文档二进制base64
        // The page has answered, so the restore is no longer pending and the queued failure is
        // cancelled.
        isRecovery = false;
        handler.removeMessages(OCTET_STREAM_FAIL);
        msg = new Message();
        msg.what = 1001;
        // Null, empty or shorter than 5 characters counts as a failed export, e.g. "abc" fails;
        // loading is hidden and the failure toast shows after 500 ms.
        if (StringUtils.isEmpty(base64) || base64.length() < 5) {
            handler.sendEmptyMessageDelayed(1002, 500);
            msg.obj = "恢复失败";
            handler.sendMessageDelayed(msg, 500);
            return;
        }
        if (!StringUtils.isEmpty(base64)) {
            // Decoding and the file write run off the main thread; results return through handler
            // messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] bytesbase64 = Base64.decode(base64, Base64.DEFAULT);
                    try (FileOutputStream fout = new FileOutputStream(new java.io.File(outPath))) {
                        fout.write(bytesbase64);
                        // RECOVERYDOC is posted only after the file is written, and it then waits
                        // for docData.
                        handler.sendEmptyMessageDelayed(RECOVERYDOC, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(1002, 300);
                        // Reuses the Message created before the thread started, so the failure
                        // toast is queued as what 1001.
                        msg.obj = "恢复失败";
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
            }).start();
        }
    }

    @Override
    public void setXlsxData(String json) { // 设置文档json
        // Parsing the page's JSON sets docData, which ends RECOVERYDOC's polling.
        docData = new Gson().fromJson(json, DocData.class);
    }

    @Override
    public void setSelectSheet(String active) { //当前选择的sheet

    }

    @Override
    public void onFormula(String formulaArray) { //使用函数列表

    }

    @Override
    public void onDbclickCell() {
        /**
         * 双击单元格
         */

    }
    //endregion


    //region MoreView 回调

    @Override
    public void onDocHistory() {

    }

    @Override
    public void onDocRecovery() {
        // Loads a saved user from shared preferences first, so the checks below see a returning
        // user.
        setLoginUser();
        if (UserContact.userBean != null) {
            if(UserContact.userBean.getUser_vip() != null && UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis()/1000){
                // The dialog opens only for a valid selectPos; onDialogConfirm checks VIP status
                // again before restoring.
                if (selectPos > -1 && selectPos < dataArray.size()) {
                    if (dataArray.get(selectPos) != null) {
                        dialogType = 3;
                        showDialog("恢复提醒", "确定要恢复当前版本内容", null, null, 0);
                    }
                }
            }else{
                showVipDialog("此功能VIP用户独享","H");
            }
        } else {
            // Without a user this goes straight to the login screen, while onDialogConfirm shows a
            // prompt first.
            Jump(LoginWQActivity.class);
        }
    }

    private void setLoginUser() {
        if (UserContact.userBean == null) {
            // Runs only when no user is in memory and stored user JSON exists; the parsed user is
            // also added to DaoManager.
            if (!StringUtils.isEmpty(SharedUtils.getUserInfo(HistoryDocsActivity.this))) {
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(HistoryDocsActivity.this), UserBean.class);
                DaoManager.getInstance(HistoryDocsActivity.this).addUser();
            }
        }
    }

    @Override
    public void onDocRename() {

    }

    @Override
    public void onDocMove() {

    }

    @Override
    public void onDocDelete() {
        if (selectPos > -1 && selectPos < dataArray.size()) {
            if (dataArray.get(selectPos) != null) {
                // dialogType 1 makes onDialogConfirm delete the row at selectPos.
                dialogType = 1;
                showDialog("删除提醒", "确定要删除此历史版本", null, "删除", R.color.themeRed);
            }
        }
    }

    @Override
    public void onDocShare() {

    }

    public void showVipDialog(String content, String type) {
        new XPopup.Builder(this)
                .asConfirm("会员提醒", content, "取消", "升级VIP", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // type is passed on as the "source" extra; the callers in this class pass
                        // "H".
                        intent = new Intent(HistoryDocsActivity.this, VipActivity.class);
                        intent.putExtra("source", type);
                        Jump(intent);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false).show();
    }
    //endregion

    @Override
    public void onFileItemBannerItem(int ID) {

    }
}
