/*
 * Shows a stored spreadsheet read-only in an XlsxWebView, with a horizontal bar of sheet tabs. The
 * spreadsheet is either a current document (docId) or one of its history versions (hId), and a VIP
 * user can restore a history version over its document. Intent extras pick the record and the
 * theme colours, and setDatas loads the file JSON through DaoManager and passes it to the web
 * view. The page reports back through the OnJsXlsxCallbackListener methods, which fill the sheet
 * tabs, the zoom label and the selection state. A restore goes from confirm dialog to web-view
 * save as base64, then a file write on a worker thread, then the database restore, with the
 * Handler ordering the UI steps and a 10 s timeout.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Adapter.SheetAdapter;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Sqlite.File;
import cc.norsavio.mobile.excel.app.Sqlite.HistoryDocs;
import cc.norsavio.mobile.excel.app.Untils.ColorUtils;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.Callback.OnJsXlsxCallbackListener;
import cc.norsavio.mobile.excel.app.Web.Xlsx.XlsxWebView;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * Excel预览器 采用webview打开 分SHEET 显示 不可编辑
 */
public class XlsxPreviewActivity extends BaseActivity implements OnRecyclerViewItemClickListener, OnJsXlsxCallbackListener {

    /**
     * Handler code that highlights the tab at selectTabSheetIndex; it is posted from
     * setSelectSheet.
     */
    private final static int SELECTSHEET = 10002;

    /**
     * Handler code for the database step of a restore; it is posted after the saved bytes are on
     * disk at outPath.
     */
    private final static int RECOVERYDOC = 10006;

    /**
     * Handler code for the restore timeout, posted 10 s after webXlsx.save; setSheetXlsxSave
     * removes it when any reply comes first.
     */
    private final static int OCTET_STREAM_FAIL = 10009;

    private ImageButton ibtnBack;

    private TextView rightSave;

    private TextView tvScale;

    /**
     * Overwritten in initDatas from the themeR/G/B extras, so this literal only holds until then.
     */
    private String themeColor = "#0188fb";

    private XlsxWebView webXlsx;

    //excel sheet栏
    private RecyclerView recyclerSheets;
    private SheetAdapter sheetAdapter;
    private LinearLayoutManager linearLayoutManager;

    //数据类
    private Docs doc;

    private File file;

    private HistoryDocs hDoc;

    /**
     * Tab titles actually shown by the adapter, taken from listSheetNames in setXlsxData;
     * listSheetNames holds every sheet name from docData, filled once.
     */
    private List<String> listSheets;
    private List<String> listSheetNames;

    /**
     * Per-sheet flags from setSheetActive; setXlsxData shows sheets up to, but not including, the
     * first 0.
     */
    private List<Integer> listActives;

    private int selectTabSheetIndex = 0;

    /**
     * Latest parse of the page's xlsxData; RECOVERYDOC waits until this is non-null before
     * restoring.
     */
    private DocData docData;

    private int themeR, themeG, themeB;
    private float themeA;

    /**
     * Shared with the worker thread in setSheetXlsxSave, which sets its text on a write error.
     */
    private Message msg;

    private DaoManager daoManager;

    /**
     * Set by the page through setSelectCell; the restore button does nothing unless it is true.
     */
    private boolean isSelected = false;

    /**
     * True only between confirming a restore and the first save reply or the timeout; it gates
     * setSheetXlsxSave and the failure toast.
     */
    private boolean isRecovery = false;

    private String title;

    /**
     * Target file for the restored bytes, built in onDialogConfirm as base path, then
     * "user_<id>/", then title plus type suffix.
     */
    private String outPath;

    private long docId;   //需要打开查看的文件id

    private long hId;  //需要查看的历史版本文件

    /**
     * Handler code that hides the zoom label; it is posted 500 ms after a scale gesture ends.
     */
    private static final int SHEETZOOM = 1003;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 1001 (toast with msg.obj as text) and 1002 (dismiss the loading title) are
            // used as plain numbers throughout this class.
            switch (msg.what) {
                case SELECTSHEET:
                    sheetAdapter.setSelectPos(selectTabSheetIndex);
                    break;
                case 1001:
                    String message = msg.obj.toString();
                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.show(XlsxPreviewActivity.this, message);
                    }
                    break;
                case RECOVERYDOC:
                    if (docData != null) {
                        if (doc != null) {
                            // The current content is kept as a history entry before recoveryDoc
                            // overwrites it with hDoc and the page data.
                            daoManager.saveHistoryDoc(doc);  //保存一次历史
                            daoManager.recoveryDoc(doc.getID(), hDoc, docData);
                            DocEventMsg docEventMsg = new DocEventMsg();
                            docEventMsg.setType(EventType.RECOVERYUI);
                            docEventMsg.setDocId(doc.getID());
                            EventBus.getDefault().post(docEventMsg);
                        }
                        // Loading is dismissed at once, and the success toast goes 100 ms later,
                        // so the activity is already finishing when the toast shows.
                        handler.sendEmptyMessageDelayed(1002, 0);
                        Message m = new Message();
                        m.what = 1001;
                        m.obj = "恢复成功";
                        handler.sendMessageDelayed(m, 100);
                        finish();
                    }else {
                        // The page has not sent its data yet, so the restore is retried every 100
                        // ms until docData arrives.
                        handler.sendEmptyMessageDelayed(RECOVERYDOC, 100);
                    }
                    break;
                case 1002:
                    disMissTitleLoading();
                    break;
                case SHEETZOOM:
                    tvScale.setVisibility(View.GONE);
                    break;
                case OCTET_STREAM_FAIL:
                    // The failure toast only shows while a restore is still pending; a reply that
                    // already cleared isRecovery makes this a no-op.
                    if (isRecovery) {
                        disMissTitleLoading();
                        ToastUtils.show(XlsxPreviewActivity.this, "恢复失败");
                    }
                    isRecovery = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.ibtnSave:   //恢复
                // Fills UserContact.userBean from the saved JSON when it is still null, so a user
                // logged in earlier is not asked again.
                setLoginUser();
                if (UserContact.userBean == null) {
                    loginIn();
                }else {
                    // Both conditions must hold before anything happens here; hDoc is only set
                    // when the screen was opened with a history id.
                    if (isSelected && hDoc != null) {  //选中单元格,并且文档不是最新版本
                        // getVipEndTime is compared with seconds (currentTimeMillis / 1000), so a
                        // missing VIP record or an end time at or before now counts as not VIP.
                        if (UserContact.userBean.getUser_vip() == null || (UserContact.userBean.getUser_vip() != null && UserContact.userBean.getUser_vip().getVipEndTime() <= System.currentTimeMillis() / 1000l)) {
                            showVipDialog("此功能VIP用户独享", "H");
                        }else {
                            // Marks the shared confirm dialog as the restore dialog, which
                            // onDialogConfirm checks.
                            dialogType = 1;
                            showDialog("恢复提醒", "确定要恢复当前版本内容", null, null, 0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loginIn() {
        new XPopup.Builder(this)
                .asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Jump(LoginWQActivity.class);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false)
                .show();
    }

    //设置登录的用户信息
    private void setLoginUser() {
        // Runs only when no user is in memory and the shared preferences hold non-empty user JSON,
        // so an in-memory user is never replaced.
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }

    /**
     * The type string is passed to VipActivity as the "source" extra; the restore button passes
     * "H".
     */
    public void showVipDialog(String info, final String type) {
        new XPopup.Builder(this)
                .asConfirm("会员提醒", info, "取消", "升级VIP",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                intent = new Intent(XlsxPreviewActivity.this, VipActivity.class);
                                intent.putExtra("source", type);
                                Jump(intent);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false)
                .show();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xlsx_preview);
    }

    @Override
    public void initViews() {
        webXlsx = findViewById(R.id.webXlsx);
        tvScale = findViewById(R.id.tvScale);
        recyclerSheets = findViewById(R.id.recyclerSheets);
        ibtnBack = findViewById(R.id.ibtnBack);
        rightSave = findViewById(R.id.ibtnSave);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        // Defaults apply when the extras are missing: R 1, G 136, B 251, alpha 0.15, and 0 for
        // both ids, which makes setDatas load nothing.
        themeA = getIntent().getFloatExtra("themeA", 0.15f);
        themeR = getIntent().getIntExtra("themeR", 1);
        themeG = getIntent().getIntExtra("themeG", 136);
        themeB = getIntent().getIntExtra("themeB", 251);
        docId = getIntent().getLongExtra("docId", 0l);
        hId = getIntent().getLongExtra("hId", 0l);
        title = getIntent().getStringExtra("title");
        // The three channel strings from ColorUtils.toHex are joined after "#" to form the tab
        // colour given to SheetAdapter and the web view.
        themeColor = "#" + ColorUtils.toHex(themeR, 2) + ColorUtils.toHex(themeG, 2) + ColorUtils.toHex(themeB, 2);  //组合成16进制颜色
        webXlsx.setFocusable(false);
        daoManager = DaoManager.getInstance(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSheets.setLayoutManager(linearLayoutManager);
        listSheets = new ArrayList<>();
        listSheetNames = new ArrayList<>();
        sheetAdapter = new SheetAdapter(listSheets, this, themeColor, this);
        recyclerSheets.setAdapter(sheetAdapter);
        // With the default extras, the second colour is "rgba(1, 136, 251, 0.15)", which is the
        // same channels with the alpha.
        webXlsx.setThemeColor(themeColor, "rgba("+ themeR + ", " + themeG + ", " + themeB + ", " + themeA + ")");
    }

    @Override
    public void setDatas() {
        // docId wins when both ids are positive; create repeats the same order to choose which
        // JSON reader to use.
        if (docId > 0) {
            setDoc();
        }else if (hId > 0) {
            setHistoryDoc();
        }
    }

    private void setDoc() {
        doc = daoManager.getDoc(docId);
        // A missing record shows a toast and closes the screen, so create never runs with a null
        // doc; setHistoryDoc and create follow the same rule.
        if (doc == null) {
            ToastUtils.show(this, "数据错误!");
            this.finish();
            return;
        }
        create(doc.getFileId());
    }

    private void setHistoryDoc() {
        hDoc = daoManager.getHistoryDoc(hId);
        if (hDoc == null) {
            ToastUtils.show(this, "数据错误!");
            this.finish();
            return;
        }
        create(hDoc.getFileId());
    }

    private void create(long fileId) {
        file = daoManager.getFile(fileId);
        if (file == null) {
            ToastUtils.show(this, "数据错误!");
            this.finish();
            return;
        }
        String json = "";
        // The reader is chosen by the id type rather than by the record: history files go through
        // readHistoryFileJson.
        if (docId > 0) {
            json = daoManager.readFileJson(file);
        }else if (hId > 0) {
            json = daoManager.readHistoryFileJson(file);
        }
        webXlsx.create(1, title, json);
    }

    @Override
    public void setListener() {
        // Registers this activity for every page callback below; without it, the sheet tabs, zoom
        // and restore replies would never arrive.
        JsXlsxCallbackReceiver.create().setOnJsCallbackListener(this);
        ibtnBack.setOnClickListener(this);
        rightSave.setOnClickListener(this);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Positions outside the current tab list are ignored, so an out-of-range click never
        // reaches the page.
        if (position >= 0 && position < listSheets.size()) {
            webXlsx.setSheetIndex(position);
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    @Override
    public void onDbclickCell() {

    }

    @Override
    public void onFormula(String formula) {

    }

    @Override
    public void setCellTag(String tag) {

    }

    @Override
    public void setSelectCell(boolean isSelect) {
        isSelected = isSelect;
    }

    @Override
    public void setSelectSheet(String sheetPos) {
        if (!StringUtils.isEmpty(sheetPos)) {
            // The string must be a decimal integer for Integer.valueOf; the tab highlight is
            // applied 100 ms later through SELECTSHEET on the handler.
            selectTabSheetIndex = Integer.valueOf(sheetPos);
            handler.sendEmptyMessageDelayed(SELECTSHEET, 100);
        }
    }

    @Override
    public void setSheetName(String name) {
    }

    @Override
    public void setSheetMaxNum(String maxSheet) {
    }

    @Override
    public void setCellVal(String val) {

    }

    @Override
    public void setSheetDeleteIndex(String sheetDeleteIndex) {

    }

    @Override
    public void setRangeWH(String range) {

    }

    /**
     * Result of webXlsx.save() during a restore. Clearing isRecovery and removing the pending
     * OCTET_STREAM_FAIL first stops the 10 s timeout from also reporting failure once any reply
     * has arrived. A reply that comes after the timeout has already reported failure restores
     * nothing.
     */
    @Override
    public void setSheetXlsxSave(final String base64) {
        if (!isRecovery) {
            return;
        }
        isRecovery = false;
        handler.removeMessages(OCTET_STREAM_FAIL);
        msg = new Message();
        msg.what = 1001;
        // An empty reply, or one shorter than 5 characters, counts as a failed save: the loading
        // title is dismissed and "恢复失败" is shown after 500 ms.
        if (StringUtils.isEmpty(base64) || base64.length() < 5) {
            handler.sendEmptyMessageDelayed(1002, 500);
            msg.obj = "恢复失败";
            handler.sendMessageDelayed(msg, 500);
            return;
        }
        if (!StringUtils.isEmpty(base64)) {
            // Decoding and writing run off the UI thread. A write that throws ends the restore
            // with "恢复失败"; only a written outPath goes on to the database restore.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Base64.DEFAULT accepts the usual alphabet with line breaks, and the whole
                    // workbook is held in memory before the write.
                    byte[] bt = Base64.decode(base64, Base64.DEFAULT);
                    try (FileOutputStream fos = new FileOutputStream(new java.io.File(outPath))) { //指定写到哪个路径中
                        fos.write(bt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(1002, 300);
                        msg.obj = "恢复失败";
                        handler.sendMessageDelayed(msg, 500);
                        return;
                    }
                    handler.sendEmptyMessageDelayed(RECOVERYDOC, 100);
                }
            }).start();
        }
    }

    @Override
    public void setStyles(String styles) {

    }

    @Override
    public void setXlsxData(String xlsxData) {
        // Every call replaces docData, but the tab lists below are only rebuilt while they are
        // empty.
        docData = new Gson().fromJson(xlsxData, DocData.class);
        if (docData != null) {
            // Names are collected only on the first non-null parse; a null data list gives no
            // names.
            if (listSheetNames.size() == 0) {
                int size = 0;
                if (docData.getData() != null) {
                    size = docData.getData().size();
                }
                for (int i = 0; i < size; i++) {
                    listSheetNames.add(docData.getData().get(i).getName());
                }
            }
            if (listSheets.size() == 0) {
                // For example, actives [1, 1, 0, 1] add the first two names and stop at the 0; if
                // there are more flags than names, "Sheet" plus a 1-based number is used instead.
                if (listActives != null && listActives.size() > 0) {
                    for (int i = 0; i < listActives.size(); i++) {
                        if (listActives.get(i) == 0) {
                            break;
                        }
                        listSheets.add(listSheetNames.size() > i ? listSheetNames.get(i) : "Sheet" + (i + 1));
                    }
                }
                // At least one tab is always shown: the first name, or "Sheet1" when there are no
                // names.
                if (listSheets.size() == 0) {
                    listSheets.add(listSheetNames.size() > 0 ? listSheetNames.get(0) : "Sheet1");
                }
                // The adapter refresh is posted to the UI thread because RecyclerView adapters
                // must be notified there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sheetAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void setSheetZoom(String zoom) {
        if (!StringUtils.isEmpty(zoom)) {
            // The page sends a factor, so "1.5" becomes 150 and the label reads 150%.
            final float finalZoom = Float.valueOf(zoom) * 100;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int percent = (int) Math.ceil(finalZoom);
                    // Values just off 100 are snapped: a factor of 0.985 gives 98.5, ceil gives
                    // 99, and the label shows 100%; the web view still gets the unsnapped factor
                    // 0.985.
                    if (percent > 97 && percent < 103) {   //为默认需容错
                        percent = 100;
                    }
                    tvScale.setText(percent + "%");
                    webXlsx.initScale(finalZoom / 100);
                }
            });
        }
    }

    @Override
    public void setSheetScale(String scale) {
        if (!StringUtils.isEmpty(scale)) {
            // "ScaleBegin" shows the label; any other value hides it 500 ms later, and only if it
            // is still visible.
            if (scale.equals("ScaleBegin")) {
                if (tvScale.getVisibility() == View.GONE) {
                    tvScale.setVisibility(View.VISIBLE);
                }
            }else {
                if (tvScale.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(SHEETZOOM, 500);
                }
            }
        }
    }

    @Override
    public void setBorderCall(String border) {
    }

    @Override
    public void setSheetActive(String sheetActive) {
        // Clearing listSheets here lets the next setXlsxData rebuild the tabs from the new flags;
        // listSheetNames is left as it is.
        listSheets.clear();
        if (!StringUtils.isEmpty(sheetActive)) {
            listActives = new Gson().fromJson(sheetActive, new TypeToken<List<Integer>>(){}.getType());
        }
    }

    @Override
    protected void onDialogConfirm() {
        if (dialogType == 1) {
            // dialogType 1 is only set by the restore branch of onClick after hDoc was checked, so
            // hDoc is non-null here; doc is reloaded as the document that owns this history
            // version.
            doc = daoManager.getDoc(hDoc.getDocId());
            if (doc != null) {
                //数据通信
                isRecovery = true;
                showLoadingTitle("恢复数据中...");

                outPath = doc.getFile().getRootFile().getBasePath();
                String userPath = "user_" + DaoManager.userId + "/";
                outPath += userPath;
                // The per-user folder is created on first use so that the later FileOutputStream
                // can open a file inside it.
                if (!FileUtils.isFolderExist(outPath)) {
                    FileUtils.makeFolders(outPath);
                }
                String suffix = KeyUtils.getDocSuffix(doc.getType());
                String name = doc.getTitle();
                outPath += name + suffix;
                // The web view replies asynchronously through setSheetXlsxSave; the 10 s
                // OCTET_STREAM_FAIL is queued right after, and it is removed if a reply arrives
                // first.
                webXlsx.save("application/octet-stream");
                handler.sendEmptyMessageDelayed(OCTET_STREAM_FAIL, 10000);
            }
        }
    }
}
