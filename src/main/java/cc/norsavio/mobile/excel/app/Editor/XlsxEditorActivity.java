/*
 * Runs a spreadsheet editor whose grid lives in an XlsxWebView. The activity loads a document from
 * one of three sources: the local database, a downloaded template, or an imported file. It hands
 * that document to the page and mirrors what the page reports back (sheet tabs, cell styles,
 * borders, zoom, saved bytes) into native widgets. Calls to the page go through the one-line
 * web-method wrappers, while page callbacks arrive through JsXlsxCallbackReceiver and are moved to
 * the main thread with runOnUiThread or the Handler, which also runs timeouts and delayed flag
 * resets. Shared flags gate user actions: isSheetHandle, isCreateErr and saveType. Saving asks the
 * page for the workbook as base64, writes it under the user's folder and posts a DocEventMsg on
 * EventBus.
 */
package cc.norsavio.mobile.excel.app.Editor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Adapter.SheetAdapter;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Listener.OnItemSheetListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.Listener.OnSheetListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Sqlite.File;
import cc.norsavio.mobile.excel.app.Untils.ColorUtils;
import cc.norsavio.mobile.excel.app.Untils.Config;
import cc.norsavio.mobile.excel.app.Untils.GlideEngine;
import cc.norsavio.mobile.excel.app.Untils.ImgUtils;
import cc.norsavio.mobile.excel.app.Untils.PictureSelectorEngineImp;
import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.Callback.OnJsXlsxCallbackListener;
import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;
import cc.norsavio.mobile.excel.app.Web.View.SheetMoreView;
import cc.norsavio.mobile.excel.app.Web.View.XlsxFooter;
import cc.norsavio.mobile.excel.app.Web.View.XlsxFormula;
import cc.norsavio.mobile.excel.app.Web.View.XlsxSheetAddMore;
import cc.norsavio.mobile.excel.app.Web.Xlsx.XlsxWebView;
import cc.norsavio.mobile.excel.app.Web.data.BorderData;
import cc.norsavio.mobile.excel.app.Web.data.DocData;
import cc.norsavio.mobile.excel.app.Web.data.RangeWHData;
import cc.norsavio.mobile.excel.app.Web.data.StylesData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.longtu.base.util.FileUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.activity.BaseApplication;
import com.telririx.bklib.bean.FormulaBean;
import com.telririx.bklib.bean.SheetDataBean;
import com.telririx.bklib.bean.TemplateDetailsBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements the footer, tab, sheet-menu, formula-popup and page-callback interfaces, so one
 * instance receives every event, and IApp, so the picture selector takes its engine and context
 * from here.
 */
public class XlsxEditorActivity extends BaseActivity implements OnRecyclerViewItemClickListener,
        OnXlsxListener, OnJsXlsxCallbackListener, OnItemSheetListener, OnSheetListener,
        XlsxFormula.OnFormulaListener, IApp {
    private RelativeLayout rlSave;
    private RelativeLayout rlAddSheet;
    private RelativeLayout rlRedo;
    private RelativeLayout rlUndo;
    private ImageView ivRedo;
    private ImageView ivUndo;
    private RecyclerView recyclerSheets;
    private LinearLayout layoutWeb;
    private XlsxFooter xlsxFooter;
    private XlsxWebView webXlsx;
    private SheetAdapter sheetAdapter;
    private XlsxSheetAddMore xlsxSheetMoreView;
    private SheetMoreView sheetMoreView;
    /**
     * Holds whichever name dialog is open so its confirm handler can close it; the dialogs use
     * autoDismiss(false), so invalid input leaves them on screen.
     */
    public BasePopupView inputPopupView;
    private DaoManager daoManager;
    private TemplateDetailsBean templateDetailsBean;
    private SheetDataBean sheetDataBean;
    private Docs doc;
    private File file;
    /**
     * Document types searched when checking a new title for duplicates; setDatas fills it with 1
     * and 2 before any dialog can open.
     */
    private List<Integer> listXlsxTypes;

    //底部固定高度
    private int bottomHeight = 0;
    //最大sheet
    private int sheetMaxNum = 15;
    /**
     * Tab that the rename and delete menu acts on, set on tap or long press; it stays fixed while
     * the menu and its dialogs are open.
     */
    private int sheetSelectPos = 0;
    private TextView tvScale;
    private boolean isSoftStatus = false;//软键盘状态
    //sheet
    private List<String> listSheets;
    /**
     * Sheet names taken from the first document data the page sends, used to label tabs; rename
     * and delete clear it so the next data fills it again.
     */
    private List<String> listSheetNames;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Scratch Message for delayed toasts; a new Message is built for every send because a queued
     * Message cannot be queued a second time.
     */
    private Message msg;

    //表格信息
    //选中的边框类型(默认覆盖)
    private String borderType = "border-all";
    //边框样式
    private int borderStyle = 1;
    //边框颜色
    private String borderColor = "#41464b";

    //sheet处理，防止操作过于频繁
    private boolean isSheetHandle = false;
    //是否更新文档模板
    private boolean isUpdateSheet = true;

    //选中sheet的下标
    private int selectTabSheetIndex = 0;

    //工作表边框信息
    private BorderData borderData;

    //主题等配置
    private float themeA;
    /**
     * Theme channels from the intent (0 to 255), joined in initDatas into the hex themeColor and
     * into an rgba string that uses themeA as alpha.
     */
    private int themeR;
    private int themeG;
    private int themeB;
    private String themeColor = "#0188fb";

    //模板id
    private int templateId;

    /**
     * Handler codes for internal timers and UI steps; the handler also handles the plain codes 1,
     * 2, 1001 and 1002.
     */
    private final static int CREATESHEET = 10001;
    private final static int SELECTSHEET = 10002;
    private final static int SHEETZOOM = 10003;
    private final static int UPDATESHEET = 10004;
    private final static int CREATESHEETTIME = 10005;
    private final static int SAVETYPEMSG = 10006;
    private final static int SAVEDAOMSG = 10007;
    private final static int SAVEFAIL = 10008;
    private final static int UPDATESHEETTAB = 10009;
    private final static int CREATEERR = 10010;
    private final static int FORMULA = 10011;

    /**
     * Status strings that the formula popup passes to onFormula; each error string maps to a
     * Chinese message there.
     */
    private static final String FFORMULAERR = "formula err";
    private static final String FFORMULASUCCESS = "formula success";
    private static final String FPARAMERR = "params err";
    private static final String FRANGECOLERR = "range col over";
    private static final String FRANGEERR = "range err";
    private static final String FRANGEREPEAT = "range repeat";
    private static final String FRANGEROWERR = "range row over";

    //模板是否正在加载
    private boolean isLoaing = false;
    //是否保存
    private int saveType = -1;

    /**
     * Database id of the edited document, read from the intent; when it is 0 no document is loaded
     * and setXlsx closes the screen.
     */
    private long docId;
    private String filePath;
    /**
     * Set to 0 when a write begins and back to 300 half a second later.
     */
    private int delay = 100;
    //文件路径
    private String outPath;
    //是否正在保存
    private boolean isSaveXlsx = false;
    //创建是否js有回调，来限制进入页面必须等待初始化成功才能操作
    private boolean isCreateErr = false;
    //选中单元格的尺寸信息
    private RangeWHData rangeWHData;
    //选择照片界面样式
    private PictureSelectorUIStyle uiStyle;
    //选择的图片
    private List<LocalMedia> selectList = new ArrayList<>();
    //单元格样式相关
    private StylesData stylesData;
    private FormulaBean formula;
    //公式弹窗
    private XlsxFormula xlsxFormulaView;
    /**
     * Last event posted to EventBus, rebuilt on every sendXlsxMsg call.
     */
    private DocEventMsg docEventMsg;

    /**
     * Main-thread queue for network results, page callbacks and delayed flag resets; the
     * no-argument constructor binds it to the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Template details: the template's data is fetched only when the state code is 0
                // and data is present; any other reply ends loading through loadFail.
                case 1:
                    boolean templateOk = false;
                    templateDetailsBean = (TemplateDetailsBean) msg.obj;
                    if (templateDetailsBean != null && templateDetailsBean.getStateCode() == 0 && templateDetailsBean.getData() != null) {
                        templateOk = true;
                        getTempData();
                    }
                    if (!templateOk) {
                        loadFail();
                    }
                    break;
                // Sheet JSON from the template's file: the workbook is created under the document
                // title, with an empty string when the bean has no sheet data.
                case 2:
                    sheetDataBean = ((SheetDataBean) msg.obj);
                    if (sheetDataBean != null) {
                        create(1, doc.getTitle(), StringUtils.isEmpty(sheetDataBean.getSheetData()) ? "" : sheetDataBean.getSheetData());
                    } else {
                        ToastUtils.show(XlsxEditorActivity.this, "模板数据错误");
                        finish();
                    }
                    isLoaing = false;
                    disMissTitleLoading();
                    break;
                // The page selected an index past the known tabs, so one tab is appended, named
                // from the cached names or else "Sheet" plus index+1; for example, index 2 with
                // two cached names gives "Sheet3".
                case CREATESHEET:
                    listSheets.add(listSheetNames.size() > selectTabSheetIndex ? listSheetNames.get(selectTabSheetIndex) : "Sheet" + (selectTabSheetIndex + 1));
                    sheetAdapter.setSelectPos(selectTabSheetIndex);
                    recyclerSheets.scrollToPosition(selectTabSheetIndex);
                    // Sheet actions are re-enabled only 300 ms after the new tab is shown.
                    sendEmptyMessageDelayed(CREATESHEETTIME, 300);
                    break;
                // The page switched to a tab that already exists, so only the highlight moves
                // before sheet actions are re-enabled.
                case SELECTSHEET:
                    sheetAdapter.setSelectPos(selectTabSheetIndex);
                    sendEmptyMessageDelayed(CREATESHEETTIME, 300);
                    break;
                // Hides the zoom label once a pinch has ended.
                case SHEETZOOM:
                    tvScale.setVisibility(View.GONE);
                    break;
                // Reopens setXlsxData, which ignores data for 100 ms after each accepted call.
                case UPDATESHEET:
                    isUpdateSheet = true;
                    break;
                // Marks the page as ready: tab actions are allowed, the pending creation timeout
                // is dropped and the error flag is cleared, so a late first callback also undoes
                // an earlier timeout.
                case CREATESHEETTIME:
                    isSheetHandle = true;
                    handler.removeMessages(CREATEERR);
                    isCreateErr = false;
                    break;
                // Ends the current save mode; the event flag and the Back/Save branches read
                // saveType.
                case SAVETYPEMSG:
                    saveType = -1;
                    break;
                // Marks the document as not saved, so the next save() writes the file again
                // instead of taking the "already saved and file exists" shortcut.
                case SAVEDAOMSG: {
                    daoManager.updateDocStatus(docId, DaoManager.NOTSAVE);
                }
                break;
                // Fires 10 s after a save starts. It only reports failure if setSheetXlsxSave has
                // not already cleared isSaveXlsx, and then ends the save (saveType back to -1).
                case SAVEFAIL:
                    if (isSaveXlsx) {
                        disMissTitleLoading();
                        ToastUtils.show(XlsxEditorActivity.this, "保存失败");
                        handler.sendEmptyMessage(SAVEDAOMSG);
                        handler.sendEmptyMessage(SAVETYPEMSG);
                    }
                    isSaveXlsx = false;
                    break;
                case UPDATESHEETTAB:
                    sheetAdapter.notifyDataSetChanged();
                    break;
                // Posted 5 s after create(); if the page has not reported a selected sheet by
                // then, Save and Back close the screen without saving.
                case CREATEERR:
                    if (!isSheetHandle) {
                        isCreateErr = true;
                    }
                    break;
                // Shows msg.obj as a toast; callers post it with a delay, some right after calling
                // finish().
                case 1001:
                    String param = msg.obj.toString();
                    if (!StringUtils.isEmpty(param)) {
                        ToastUtils.show(XlsxEditorActivity.this, param);
                    }
                    break;
                // End of a save or import: the loading title is dismissed and event 8002 is posted
                // only while a save is running (saveType 0 or higher); saveType 0 means the user
                // is leaving, so the screen closes; saveType is reset last.
                case 1002:
                    disMissTitleLoading();
                    if (saveType >= 0) {
                        sendXlsxMsg(8002, null);
                    }
                    if (saveType == 0) {
                        finish();
                    }
                    handler.sendEmptyMessage(SAVETYPEMSG);
                    break;
            }
        }
    };

    /**
     * Registers the lifecycle callback before the layout is inflated.
     */
    @Override
    public void setContentView() {
        initBackgroundCallBack();
        setContentView(R.layout.activity_xlsx_editor);
    }

    /**
     * The three popups are built once and reused each time they are shown.
     */
    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        recyclerSheets = findViewById(R.id.recyclerSheets);
        layoutWeb = findViewById(R.id.layoutWeb);
        xlsxFooter = findViewById(R.id.xlsxFooter);
        webXlsx = findViewById(R.id.webXlsx);
        rlSave = findViewById(R.id.rlSave);
        rlAddSheet = findViewById(R.id.rlAddSheet);
        tvScale = findViewById(R.id.tvScale);
        rlRedo = findViewById(R.id.rlRedo);
        rlUndo = findViewById(R.id.rlUndo);
        ivRedo = findViewById(R.id.ivRedo);
        ivUndo = findViewById(R.id.ivUndo);
        xlsxSheetMoreView = new XlsxSheetAddMore(this);
        sheetMoreView = new SheetMoreView(this);
        xlsxFormulaView = new XlsxFormula(this);
    }

    /**
     * The default channels 1, 136 and 251 are 0x01, 0x88 and 0xfb, which match the field default
     * #0188fb; themeA defaults to 0.15.
     */
    @Override
    public void initDatas() {
        themeA = getIntent().getFloatExtra("themeA", 0.15f);
        themeR = getIntent().getIntExtra("themeR", 1);
        themeG = getIntent().getIntExtra("themeG", 136);
        themeB = getIntent().getIntExtra("themeB", 251);
        docId = getIntent().getLongExtra("docId", 0L);
        templateId = getIntent().getIntExtra("templateId", 0);
        filePath = getIntent().getStringExtra("filePath");
        themeColor = "#" + ColorUtils.toHex(themeR, 2) + ColorUtils.toHex(themeG, 2) + ColorUtils.toHex(themeB, 2);
        // Clearing the static cache lets sendXlsxMsg store the first document data of this editing
        // session.
        DaoManager.docData = "";
        if (!FileUtils.isFolderExist(Config.docTempPath)) {
            FileUtils.makeFolders(Config.docTempPath);
        }
        // Keeps the web view out of focus traversal.
        webXlsx.setFocusable(false);
        daoManager = DaoManager.getInstance(XlsxEditorActivity.this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSheets.setLayoutManager(linearLayoutManager);
        listSheets = new ArrayList<>();
        listSheetNames = new ArrayList<>();
        sheetAdapter = new SheetAdapter(listSheets, this, themeColor, this);
        recyclerSheets.setAdapter(sheetAdapter);
        //默认不可撤回箭头颜色
        setUndoAndRedo();
        xlsxFooter.setThemeColor(themeColor);
        // The page gets the hex colour and an rgba string; the defaults give "rgba(1, 136, 251,
        // 0.15)".
        setThemeColor(themeColor, "rgba(" + themeR + ", " + themeG + ", " + themeB + ", " + themeA + ")");
    }

    /**
     * Both arrows start grey and disabled and are enabled only from the page's last style data;
     * while stylesData is null both stay off.
     */
    private void setUndoAndRedo() {
        ivRedo.setImageResource(R.mipmap.icon_redo_gray);
        ivUndo.setImageResource(R.mipmap.icon_undo_gray);
        rlRedo.setEnabled(false);
        rlUndo.setEnabled(false);
        if (stylesData != null) {
            if (stylesData.isUndo()) {
                ivUndo.setImageResource(R.mipmap.icon_undo);
                rlUndo.setEnabled(true);
            }
            if (stylesData.isRedo()) {
                ivRedo.setImageResource(R.mipmap.icon_redo);
                rlRedo.setEnabled(true);
            }
        }
    }

    /**
     * Picks the source of the workbook: a template id above 0 downloads a template, otherwise a
     * file path imports that file, otherwise the document's stored JSON is created. Both the
     * document and its file record must exist, or the screen closes.
     */
    private void setXlsx() {
        if (docId > 0) {
            doc = daoManager.getDoc(docId);
        }
        if (doc == null) {
            com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "数据错误!");
            finish();
            return;
        }
        file = daoManager.getFile(doc.getFileId());
        if (file == null) {
            com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "数据错误!");
            finish();
            return;
        }
        if (templateId > 0) {
            isLoaing = true;
            showLoadingTitle("加载中...");
            getTemplate();
        } else if (!com.longtu.base.util.StringUtils.isEmpty(filePath)) {
            try {
                java.io.File xlsxFile = new java.io.File(filePath);
                FileInputStream inputStream = new FileInputStream(xlsxFile);
                // The buffer is sized by available() and only the n bytes actually read are
                // encoded, with NO_WRAP, so the page receives one unbroken base64 string.
                byte[] bytes = new byte[inputStream.available()];
                int n = inputStream.read(bytes, 0, bytes.length);
                inputStream.close();
                String strData = Base64.encodeToString(bytes, 0, n, Base64.NO_WRAP);
                importData(strData, doc.getTitle());
                // The imported source file is deleted once its data has been handed to the page.
                FileUtils.deleteFile(filePath);
                // Message 1002 a second later clears the loading state; saveType is still -1, so
                // no save event is posted.
                handler.sendEmptyMessageDelayed(1002, 1000);
            } catch (Exception e) {
                // On a read error the screen closes and the toast follows 300 ms later.
                finish();
                msg = new Message();
                msg.what = 1001;
                msg.obj = "数据导入失败！";
                handler.sendMessageDelayed(msg, 300);
            }
        } else {
            //创建
            String data = daoManager.readFileJson(file);
            Log.e("TAG", "setXlsx:  " + data );
            // Type 1 with the stored JSON, which arms the 5 s creation timeout.
            create(1, doc.getTitle(), data);
        }
    }

    /**
     * Requests template details with typeApi 0; a successful reply comes back in onSuccess as a
     * TemplateDetailsBean and is handled as message 1.
     */
    private void getTemplate() {
        params = new HashMap<>();
        params.put("id", templateId);
        sendParams(apiAskService.getShopDetails(params), 0);
    }

    @Override
    public void setDatas() {
        // The type list must exist before anything can open the title dialog, and the picture
        // style is set before the workbook starts loading.
        listXlsxTypes = new ArrayList<>();
        listXlsxTypes.add(1);
        listXlsxTypes.add(2);
        intPicture();
        setXlsx();
    }

    /**
     * Registers this activity as the picture selector's IApp. The check drawable is swapped only
     * for the default blue theme, and the preview and complete labels go from grey to the theme
     * colour.
     */
    private void intPicture() {
        PictureAppMaster.getInstance().setApp(this);
        uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        uiStyle.picture_top_titleArrowUpDrawable = R.mipmap.picture_icon_black_arrow_up;
        uiStyle.picture_top_titleArrowDownDrawable = R.mipmap.picture_icon_black_arrow_down;
        uiStyle.picture_album_checkDotStyle = R.drawable.picture_oval;
        if (themeColor.toLowerCase().equals("#0188fb")) {
            uiStyle.picture_check_style = R.drawable.picture_check_green;
        }
        uiStyle.picture_bottom_previewTextColor = new int[]{
                Color.parseColor("#9B9B9B"),
                Color.parseColor(themeColor)
        };
        uiStyle.picture_bottom_completeTextColor = new int[]{
                Color.parseColor("#9B9B9B"),
                Color.parseColor(themeColor)
        };
    }

    /**
     * Registers this activity as the page's callback target and adds a layout listener that
     * detects the soft keyboard.
     */
    @Override
    public void setListener() {
        rlSave.setOnClickListener(this);
        xlsxFooter.setOnXlsxListener(this);
        rlAddSheet.setOnClickListener(this);
        rlRedo.setOnClickListener(this);
        rlUndo.setOnClickListener(this);
        xlsxSheetMoreView.setOnItemSheetListener(this);
        sheetMoreView.setOnSheetListener(this);
        xlsxFormulaView.setOnFormulaListener(this);
        layoutWeb.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        JsXlsxCallbackReceiver.create().setOnJsCallbackListener(this);
    }

    @Override
    public void onClick(View view) {
        // Adding is allowed only once the page is ready; the flag is cleared at once so repeated
        // taps do nothing, then restored after 2 s or sooner when the page reports the selection.
        // The new index is the tab count, for example 3 with three tabs, which is past the list,
        // so setSelectSheet takes the CREATESHEET path.
        if (view.getId() == R.id.rlAddSheet) {
            if (isSheetHandle && listSheets != null) {
                isSheetHandle = false;
                if (listSheets.size() < sheetMaxNum) {
                    setSheetIndex(listSheets.size());
                } else {
                    ToastUtils.show(this, "Sheet表最多创建" + sheetMaxNum + "张");
                }
                handler.sendEmptyMessageDelayed(CREATESHEETTIME, 2000);
            }
        } else if (view.getId() == R.id.rlSave) {
            // saveType 0 means close after saving; if the page never became ready the screen just
            // closes.
            if (!isCreateErr) {
                saveType = 0;
                save();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.rlUndo) {
            undo();
        } else if (view.getId() == R.id.rlRedo) {
            redo();
        }
    }

    /**
     * Saving: the document is reread for its current title and status, untitled documents first
     * ask for a name, documents already saved with an existing file skip writing, and everything
     * else asks the page for the workbook bytes, which setSheetXlsxSave writes.
     */
    private void save() {
        // Restores the logged-in user from shared preferences if none is in memory, before
        // DaoManager.userId is used in the output path.
        setLoginUser();
        doc = daoManager.getDoc(docId);
        // Before the page is ready, or with no document, nothing is saved and only the save mode
        // ends.
        if (doc == null || !isSheetHandle) {
            handler.sendEmptyMessage(SAVETYPEMSG);
            return;
        }
        if (doc.getIsTitle() == DaoManager.NOTITLE) {
            // saveType 2 never opens the dialog; it only ends the save mode.
            if (saveType != 2) {
                addEditDialog(doc.getTitle());
            } else {
                handler.sendEmptyMessage(SAVETYPEMSG);
            }
        } else {
            // The output path is basePath/user_<id>/<title>.xlsx, with the user folder created
            // first if missing.
            outPath = file.getRootFile().getBasePath() + "/user_"+DaoManager.userId+"/";
            if (!FileUtils.isFolderExist(outPath)) {
                FileUtils.makeFolders(outPath);
            }
            outPath += doc.getTitle() + ".xlsx";
            // The status is not NOTSAVE and the file exists, so there is nothing new to write; a
            // leave request just closes the screen.
            if (doc.getStatus() != DaoManager.NOTSAVE && FileUtils.isFileExist(outPath)) {
                if (saveType == 0) {
                    finish();
                } else {
                    handler.sendEmptyMessage(SAVETYPEMSG);
                }
            } else {
                delay = 0;
                // isSaveXlsx is set before the page is asked, so the 10 s SAVEFAIL check reports a
                // failure only if no bytes have come back by then.
                isSaveXlsx = true;
                if (saveType != 2) {
                    showLoadingTitle("保存中...");
                }
                save("application/octet-stream");
                handler.sendEmptyMessageDelayed(SAVEFAIL, 10000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delay = 300;
                    }
                }, 500);
            }
        }
    }

    /**
     * Only runs when no user is in memory but a stored user JSON exists, then adds that user to
     * the database.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            //添加用户
            DaoManager.getInstance(this).addUser();
        }
    }

    /**
     * Title prompt used on first save. On confirm the text must be non-empty, must not be taken by
     * another document of types 1 or 2 (the same document may keep its name) and must not contain
     * '/'. The title is then stored and save() runs again with the same saveType. Cancelling while
     * leaving discards the document, which is why the cancel label changes to "放弃".
     */
    public void addEditDialog(String name) {
        inputPopupView = new XPopup.Builder(this).hasStatusBarShadow(false).dismissOnBackPressed(false).autoDismiss(false).
                isDestroyOnDismiss(true).autoOpenSoftInput(true).//设置弹窗退出后回收内存
                asInputConfirm("工作表名称", null, name, "工作表名称",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!StringUtils.isEmpty(text)) {
                                    Docs docs = daoManager.getDocByTitle(text, listXlsxTypes);
                                    if (docs != null && docs.getID() != docId) {
                                        com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "工作表名称已存在");
                                    } else {
                                        if (text.indexOf("/") != -1) {
                                            com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "名称中不能包含特殊字符");
                                            return;
                                        }
                                        if (inputPopupView != null) {
                                            inputPopupView.dismiss();
                                        }
                                        daoManager.saveDocTitle(docId, text);
                                        save();
                                    }
                                } else {
                                    ToastUtils.show(XlsxEditorActivity.this, "请输入工作表名称");
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (saveType == 0) {
                            giveUp();
                        }
                    }
                }, 0)
                .setConfirmText("保存")
                .setCancelText(saveType == 0 ? "放弃" : "取消")
                .show();
    }

    /**
     * Discards the document: the save mode ends, the document is recycled in the database, event
     * 8003 is posted and the screen closes.
     */
    private void giveUp() {
        handler.sendEmptyMessage(SAVETYPEMSG);
        daoManager.recycleDoc(docId);
        sendXlsxMsg(8003, null);
        finish();
    }

    /*检测软键盘打开和关闭*/
    private int lastHeightDiff = 0;
    /**
     * Treats a gap of more than 250 px between the root view height and the bottom of the visible
     * frame as an open keyboard. For example, a root of 2000 and a visible bottom of 1200 give
     * 800; with a resting gap of 100 the stored keyboard height is 700. The height is stored and
     * the menu resized only on the change from closed to open.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rectScreen = new Rect();
            layoutWeb.getWindowVisibleDisplayFrame(rectScreen);
            int screenHeight = layoutWeb.getRootView().getHeight();
            int heightDiff = screenHeight - rectScreen.bottom;
            if (heightDiff > 250) {
                isSoftStatus = true;
                if (lastHeightDiff > 250) {
                    return;
                }
                SharedUtils.setSoftHeight(XlsxEditorActivity.this, heightDiff - bottomHeight);
                setSoftHeight();
            } else {
                try {
                    isSoftStatus = false;
                    xlsxFooter.setTabLine(-1);
                    // While the keyboard is closed, the remaining gap (for example a navigation
                    // bar) is kept so it can be subtracted from the next keyboard measurement.
                    bottomHeight = heightDiff;
                } catch (Exception e) {
                }
            }
            lastHeightDiff = heightDiff;
        }
    };

    /**
     * Scrolls the selected cell into view and sizes the footer menu to the stored keyboard height,
     * with its first tab selected.
     */
    private void setSoftHeight() {
        scrollCell();
        xlsxFooter.initSet();
        xlsxFooter.setTabLine(0);
        xlsxFooter.setMenuHeight(SharedUtils.getSoftHeight(XlsxEditorActivity.this));
        unLockHeight();
    }

    /**
     * After 200 ms the web view goes back to height 0 and weight 1, so it fills whatever space the
     * footer leaves.
     */
    public void unLockHeight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams webLayoutParams = (LinearLayout.LayoutParams) webXlsx.getLayoutParams();
                webLayoutParams.height = 0;
                webLayoutParams.weight = 1;
            }
        }, 200);
    }

    /**
     * Pins the web view to a pixel height with weight 0 so it keeps its size while the footer menu
     * shows. With the keyboard closed, a screen height of 2000, a keyboard of 700 and a view of
     * 1500 give a candidate of 800; since 600 is less than 800 the view shrinks to 800. A view of
     * 1200 gives 500, and since 600 is at least 500 it keeps 1200. With the keyboard open the
     * current height is kept.
     */
    public void lockHeight() {
        LinearLayout.LayoutParams webLayoutParams = (LinearLayout.LayoutParams) webXlsx.getLayoutParams();
        if (lastHeightDiff < 250) {
            int webHeight = webXlsx.getHeight() - SharedUtils.getSoftHeight(XlsxEditorActivity.this);
            if ((BaseApplication.height - SharedUtils.getSoftHeight(XlsxEditorActivity.this) * 2) >= webHeight) {
                webLayoutParams.height = webXlsx.getHeight();
            } else {
                webLayoutParams.height = webHeight;
            }
        } else {
            webLayoutParams.height = webXlsx.getHeight();
        }
        webLayoutParams.weight = 0;
    }


    /**
     * Position 0 of the add-more list is the add entry, and the rest are sheets shifted by one, so
     * position 3 selects sheet index 2.
     */
    @Override
    public void onItemSheet(int position) {
        if (position == 0) {
            if (isSheetHandle && listSheets != null) {
                isSheetHandle = false;
                if (listSheets.size() < sheetMaxNum) {
                    setSheetIndex(listSheets.size());
                } else {
                    com.longtu.base.util.ToastUtils.show(this, "Sheet表最多创建" + sheetMaxNum + "张");
                }
                handler.sendEmptyMessageDelayed(CREATESHEETTIME, 2000);
            }
        } else {
            recyclerSheets.scrollToPosition(position - 1);
            setSheetIndex(position - 1);
        }
    }

    /**
     * Tapping the active tab opens its menu, while tapping any other valid tab selects it.
     */
    @Override
    public void OnItemClick(View view, int position) {
        sheetSelectPos = position;
        if (position == selectTabSheetIndex) {
            new XPopup.Builder(this).asCustom(sheetMoreView).show();
            if (doc != null) {
                sheetMoreView.setXlsxName(doc.getTitle());
            }
        } else if (position >= 0 && position < listSheets.size()) {
            setSheetIndex(position);
        }
    }

    /**
     * A long press always opens the menu and also switches to that tab if it is not the active
     * one.
     */
    @Override
    public void OnItemLongClick(View view, int position) {
        sheetSelectPos = position;
        new XPopup.Builder(this).asCustom(sheetMoreView).show();
        if (doc != null) {
            sheetMoreView.setXlsxName(doc.getTitle());
        }
        if (position != selectTabSheetIndex) {
            setSheetIndex(position);
        }
    }

    @Override
    public void onSheetRename() {
        addEditSheetDialog(listSheets.get(sheetSelectPos));
    }

    /**
     * dialogType 1 is the delete confirmation opened by onSheetDelete; the page reports the
     * removal through setSheetDeleteIndex.
     */
    @Override
    protected void onDialogConfirm() {
        if(dialogType == 1){
            listSheetNames.clear();
            setSheetDelete(sheetSelectPos);
        }
    }

    /**
     * Rename prompt. The name must be non-empty, must not be used by any other tab (the same tab
     * may keep it) and must not contain '/'. An unchanged name just closes the dialog. The page
     * confirms a rename through setSheetName(String), which updates the tab.
     */
    public void addEditSheetDialog(String name) {
        inputPopupView = new XPopup.Builder(this).hasStatusBarShadow(false).dismissOnBackPressed(false).autoDismiss(false).
                isDestroyOnDismiss(true).autoOpenSoftInput(true).//设置弹窗退出后回收内存
                asInputConfirm("Sheet名称", null, name, "Sheet名称",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!com.longtu.base.util.StringUtils.isEmpty(text)) {
                                    int count = listSheets.size();
                                    for (int i = 0; i < count; i++) {
                                        if (listSheets.get(i).equals(text) && sheetSelectPos != i) {
                                            com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "Sheet名称已存在");
                                            return;
                                        }
                                    }
                                    if (text.indexOf("/") != -1) {
                                        com.longtu.base.util.ToastUtils.show(XlsxEditorActivity.this, "名称中不能包含特殊字符");
                                    } else {
                                        if (inputPopupView != null) {
                                            inputPopupView.dismiss();
                                        }
                                        if (listSheets.get(sheetSelectPos).equals(text)) {
                                            return;
                                        }
                                        listSheetNames.clear();
                                        setSheetName(sheetSelectPos, text);
                                    }
                                } else {
                                    ToastUtils.show(XlsxEditorActivity.this, "请输入Sheet名称");
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, 0)
                .show();
    }

    @Override
    public void onSheetDelete() {
        // The last remaining sheet cannot be deleted.
        if (listSheets.size() <= 1) {
            com.longtu.base.util.ToastUtils.show(this, "Sheet表仅一张无法删除");
            return;
        }
        if (sheetSelectPos >= 0 && sheetSelectPos < listSheets.size()) {
            dialogType = 1;
            showDialog("删除提醒", "确定删除当前Sheet表", null, "删除", R.color.themeRed);
        }
    }

    /**
     * Each selection resets the border choice to all borders, style 1 and #41464b and shows it in
     * the footer; selecting a cell also re-enables sheet actions after 500 ms.
     */
    @Override
    public void setSelectCell(boolean select) {
        if (select) {
            handler.sendEmptyMessageDelayed(CREATESHEETTIME, 500);
        }
        borderType = "border-all";
        borderStyle = 1;
        borderColor = "#41464b";
        if (xlsxFooter != null) {
            borderData = new BorderData();
            borderData.setBorderColor(borderColor);
            borderData.setBorderStyle(borderStyle);
            borderData.setBorderType(borderType);
            runOnUiThread(() -> {
                xlsxFooter.setSelecteCell(select);
                xlsxFooter.setBorderData(borderData);
            });
        }
    }

    /**
     * Keeps the selected cell's size so that inserting a picture crops to the same aspect ratio.
     */
    @Override
    public void setRangeWH(String str) {
        if (!com.longtu.base.util.StringUtils.isEmpty(str)) {
            rangeWHData = new Gson().fromJson(str, RangeWHData.class);
        }
    }

    @Override
    public void setSelectSheet(String sheet) {
        if (!com.longtu.base.util.StringUtils.isEmpty(sheet)) {
            // An index within the tab count only moves the highlight, while an index past it adds
            // a tab; both paths re-enable sheet actions afterwards.
            selectTabSheetIndex = Integer.valueOf(sheet);
            // Counted on the main thread, after the tabs that the page's earlier callbacks set there.
            runOnUiThread(() -> {
                if (listSheets.size() > selectTabSheetIndex) {
                    handler.sendEmptyMessageDelayed(SELECTSHEET, 100);
                } else {
                    handler.sendEmptyMessageDelayed(CREATESHEET, 100);
                }
            });
        }
    }

    /**
     * Updates the undo and redo buttons and the footer's style controls on the main thread from
     * the parsed flags.
     */
    @Override
    public void setStyles(String data) {
        if (!com.longtu.base.util.StringUtils.isEmpty(data)) {
            stylesData = new Gson().fromJson(data, StylesData.class);
            if (xlsxFooter != null && stylesData != null) {
                runOnUiThread(() -> {
                    setUndoAndRedo();
                    xlsxFooter.setStyles(this.stylesData);
                });
            }
        }
    }

    @Override
    public void setCellTag(String pos) {
        if (!com.longtu.base.util.StringUtils.isEmpty(pos) && xlsxFooter != null) {
            runOnUiThread(() -> {
                xlsxFooter.setCellTag(pos);
            });
        }
    }

    /**
     * Unlike the cell tag, the value is passed on even when it is null or empty, so the footer can
     * show a blank cell.
     */
    @Override
    public void setCellVal(String value) {
        if (xlsxFooter != null) {
            runOnUiThread(() -> {
                xlsxFooter.setValue(value);
            });
        }
    }

    @Override
    public void setSheetXlsxSave(String base64) {
        // Clearing the flag first makes the pending SAVEFAIL check stay silent.
        isSaveXlsx = false;
        // A reply of fewer than five characters counts as a failed save: the save mode ends, the
        // document is marked unsaved after 1 s, the loading title closes and a toast shows.
        if (com.longtu.base.util.StringUtils.isEmpty(base64) || base64.length() < 5) {
            handler.sendEmptyMessage(SAVETYPEMSG);
            handler.sendEmptyMessageDelayed(SAVEDAOMSG, 1000);
            handler.sendEmptyMessageDelayed(1002, 500);
            msg = new Message();
            msg.what = 1001;
            msg.obj = "保存失败";
            handler.sendMessageDelayed(msg, 500);
            return;
        }
        if (!com.longtu.base.util.StringUtils.isEmpty(base64)) {
            // Decoding and writing run on a new thread; the file goes to outPath as set by save().
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                    try {
                        FileOutputStream fos = new FileOutputStream(new java.io.File(outPath));
                        fos.write(bytes);
                        fos.close();
                    } catch (Exception e) {
                        handler.sendEmptyMessage(SAVETYPEMSG);
                        handler.sendEmptyMessageDelayed(SAVEDAOMSG, 100);
                        msg = new Message();
                        msg.what = 1001;
                        msg.obj = "保存失败";
                        handler.sendMessageDelayed(msg, 300);
                        e.printStackTrace();
                    }
                    // Posted after success and after failure alike, so the loading title always
                    // closes.
                    handler.sendEmptyMessageDelayed(1002, 300);
                }
            }).start();
        }
    }

    /**
     * A double tap on a cell opens the keyboard only if it is not already showing.
     */
    @Override
    public void onDbclickCell() {
        if (!isSoftStatus) {
            toggleInput();
            unLockHeight();
        }
    }

    @Override
    public void setBorderCall(String data) {
        if (!StringUtils.isEmpty(data)) {
            borderData = new Gson().fromJson(data, BorderData.class);
            if (xlsxFooter != null && borderData != null) {
                runOnUiThread(() -> {
                    xlsxFooter.setBorderData(borderData);
                });
            }
        }
    }

    /**
     * Accepts at most one data report per 100 ms window; further reports in that window are
     * dropped.
     */
    @Override
    public void setXlsxData(String data) {
        if (!isUpdateSheet) {
            return;
        }
        if (!StringUtils.isEmpty(data)) {
            isUpdateSheet = false;
            // Handled on the main thread, where the tab bar reads the tabs, in the order the page's
            // callbacks came, so the tabs exist before its next callback (SETSHEETACTIVE) counts them.
            DocData docData = new Gson().fromJson(data, DocData.class);
            runOnUiThread(() -> sendXlsxMsg(8001, docData));
            handler.sendEmptyMessageDelayed(UPDATESHEET, 100);
        }
    }

    /**
     * The page sends a scale factor. "0.985" becomes 98.5, rounds up to 99 and is shown as 100%,
     * since anything from 98 to 102 shows as 100. The web view is given the unrounded factor.
     */
    @Override
    public void setSheetZoom(String scale) {
        if (!StringUtils.isEmpty(scale)) {
            //防止误差值现实100的时候出现小数点
            float zoomPercent = Float.valueOf(scale) * 100;
            runOnUiThread(() -> {
                int zoom = (int) Math.ceil(zoomPercent);
                if (zoom > 97 && zoom < 103) {
                    zoom = 100;
                }
                tvScale.setText(zoom + "%");
                webXlsx.initScale(zoomPercent / 100);
            });
        }
    }

    /**
     * "ScaleBegin" shows the zoom label; any other value hides it 500 ms later.
     */
    @Override
    public void setSheetScale(String str) {
        if (!com.longtu.base.util.StringUtils.isEmpty(str)) {
            if (str.equals("ScaleBegin")) {
                if (tvScale.getVisibility() == View.GONE) {
                    tvScale.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvScale.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(SHEETZOOM, 500);
                }
            }
        }
    }

    /**
     * 激活的sheet页
     */
    private List<Integer> listActives;

    /**
     * The tabs are cleared on the main thread and the active flags kept, so that sendXlsxMsg
     * rebuilds the tabs when the next document data arrives.
     */
    @Override
    public void setSheetActive(String arrStr) {
        runOnUiThread(() -> listSheets.clear());
        if (!com.longtu.base.util.StringUtils.isEmpty(arrStr)) {
            listActives = new Gson().fromJson(arrStr, new TypeToken<List<Integer>>() {
            }.getType());
        }
    }

    /**
     * A value that is not a number sets the limit back to 15.
     */
    @Override
    public void setSheetMaxNum(String num) {
        if (!com.longtu.base.util.StringUtils.isEmpty(num)) {
            try {
                sheetMaxNum = Integer.valueOf(num);
            } catch (Exception e) {
                sheetMaxNum = 15;
            }
        }
    }

    /**
     * Expects JSON with "index" and an optional "name"; a missing name becomes "Sheet" plus
     * index+1, and a negative index leaves the tabs unchanged but still refreshes the highlight.
     */
    @Override
    public void setSheetName(String str) {
        if (!com.longtu.base.util.StringUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                if (object.has("index")) {
                    int index = object.getInt("index");
                    String name = object.has("name") ? object.getString("name") : "Sheet" + (index + 1);
                    if (index >= 0) {
                        listSheets.set(index, name);
                    }
                    handler.sendEmptyMessageDelayed(SELECTSHEET, 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the tab at the reported index and refreshes the tab list 100 ms later; a value that
     * is not a number or is out of range is ignored.
     */
    @Override
    public void setSheetDeleteIndex(String index) {
        try {
            int pos = Integer.valueOf(index);
            listSheets.remove(pos);
            handler.sendEmptyMessageDelayed(UPDATESHEETTAB, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Success and empty status are silent; each known error string shows its Chinese message in a
     * confirm dialog, and an unknown string shows the dialog with no text.
     */
    @Override
    public void onFormula(String str) {
        if (com.longtu.base.util.StringUtils.isEmpty(str)) {
            return;
        }
        if (str.equals(FFORMULASUCCESS)) {
            return;
        }
        String tips = "";
        if (str.equals(FPARAMERR)) {
            tips = "参数错误";
        } else if (str.equals(FFORMULAERR)) {
            tips = "求值函数错误";
        } else if (str.equals(FRANGEERR)) {
            tips = "取值区域输入格式错误(示例A2)";
        } else if (str.equals(FRANGEROWERR)) {
            tips = "取值区域行不能超出表最大行";
        } else if (str.equals(FRANGECOLERR)) {
            tips = "取值区域列不能超出表最大列";
        } else if (str.equals(FRANGEREPEAT)) {
            tips = "取值区域与选中单元格不能重叠";
        }
        new XPopup.Builder(this).asConfirm("", tips, new OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        }, true).show();
    }

    //服务接口
    @Override
    public void onSuccess(Response response, int typeApi) {
        // The body type picks the handler code: template details become 1 and sheet data becomes
        // 2. An empty body goes to loadFail instead.
        super.onSuccess(response, typeApi);
        msg = new Message();
        if (response.body() instanceof TemplateDetailsBean) {
            msg.what = 1;
        } else if (response.body() instanceof SheetDataBean) {
            msg.what = 2;
        }
        if (response.body() == null) {
            loadFail();
        } else {
            msg.obj = response.body();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(String err, int typeApi) {
        super.onFailure(err, typeApi);
        loadFail();
    }

    /**
     * Acts only while a template is still loading, so failures after loading has finished are
     * ignored.
     */
    private void loadFail() {
        if (isLoaing) {
            finish();
            msg = new Message();
            msg.what = 1001;
            msg.obj = "数据加载失败！";
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * A template provides either a JSON file or an xlsx file. For JSON the URL is split at its
     * last '/', for example "x/y/t.json" into base "x/y" and name "t.json", and fetched with a
     * timestamp argument, and the result returns as message 2. For xlsx the file is downloaded
     * into the temp folder under its last path segment, or reused if it is already there.
     */
    private void getTempData() {
        if (!StringUtils.isEmpty(templateDetailsBean.getData().getFileUrl())) {
            int pos = templateDetailsBean.getData().getFileUrl().lastIndexOf("/");
            String baseUrl = templateDetailsBean.getData().getFileUrl().substring(0, pos);
            String url = templateDetailsBean.getData().getFileUrl().substring(pos + 1, templateDetailsBean.getData().getFileUrl().length());
            initOtherApi(baseUrl);
            sendParams(otherApiService.getFileJson(url, System.currentTimeMillis()), 0);
        } else if (!StringUtils.isEmpty(templateDetailsBean.getData().getTempFileUrl())) {
            int pos = templateDetailsBean.getData().getTempFileUrl().lastIndexOf("/");
            String url = templateDetailsBean.getData().getTempFileUrl().substring(pos + 1, templateDetailsBean.getData().getTempFileUrl().length());
            String downXlsxPath = Config.docTempPath + url;
            if (!FileUtils.isFileExist(downXlsxPath)) {
                FileDownloader.getImpl().create(templateDetailsBean.getData().getTempFileUrl())
                        .addHeader("Accept-Encoding", "identity")
                        .setPath(downXlsxPath)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if (FileUtils.isFileExist(downXlsxPath)) {
                                    loadXlsxFile(downXlsxPath);
                                } else {
                                    loadFail();
                                }
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // A failed download removes the partial file, so the next attempt
                                // does not reuse it.
                                FileUtils.deleteFile(downXlsxPath);
                                loadFail();
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                            }
                        }).start();
            } else {
                loadXlsxFile(downXlsxPath);
            }
        } else {
            loadFail();
        }
    }

    /**
     * Copies the template to basePath/<title>.xlsx, replacing any earlier copy, sends it to the
     * page as base64, then deletes the copy; the downloaded file stays in the temp folder for
     * reuse.
     */
    private void loadXlsxFile(String path) {
        filePath = file.getRootFile().getBasePath() + "/" + doc.getTitle() + ".xlsx";
        try {
            if (FileUtils.isFileExist(filePath)) {
                FileUtils.deleteFile(filePath);
            }
            FileUtils.copyFile(path, filePath);
            if (FileUtils.isFileExist(filePath)) {
                java.io.File xlsxFile = new java.io.File(filePath);
                FileInputStream inputStream = new FileInputStream(xlsxFile);
                byte[] bytes = new byte[inputStream.available()];
                int n = inputStream.read(bytes, 0, bytes.length);
                inputStream.close();
                String strData = Base64.encodeToString(bytes, 0, n, Base64.NO_WRAP);
                importData(strData, doc.getTitle());
                FileUtils.deleteFile(filePath);
                isLoaing = false;
                handler.sendEmptyMessageDelayed(1002, 1000);
            } else {
                loadFail();
            }
        } catch (Exception e) {
            loadFail();
        }
    }

    /**
     * When data is given: the first JSON of the session is cached, the names are filled once, and
     * if there are no tabs they are built from the active flags up to the first 0. For example,
     * [1,1,0,1] gives two tabs, and with no flags one tab is made. The event then carries the
     * type, the document id, whether a save is running and the data.
     */
    private void sendXlsxMsg(int typeMsg, DocData docData) {
        if (docData != null) {
            if (com.longtu.base.util.StringUtils.isEmpty(DaoManager.docData)) {
                DaoManager.docData = new Gson().toJson(docData);
            }
            //缓存sheetName
            if (listSheetNames.size() == 0) {
                int count = docData.getData() != null ? docData.getData().size() : 0;
                for (int i = 0; i < count; i++) {
                    listSheetNames.add(docData.getData().get(i).getName());
                }
            }
            if (listSheets.size() == 0) {
                if (listActives != null && listActives.size() > 0) {
                    for (int i = 0; i < listActives.size(); i++) {
                        if (listActives.get(i) == 0) {
                            break;
                        }
                        listSheets.add(listSheetNames.size() > i ? listSheetNames.get(i) : "Sheet" + (i + 1));
                    }
                }
                if (listSheets.size() == 0) {
                    listSheets.add(listSheetNames.size() > 0 ? listSheetNames.get(0) : "Sheet1");
                }
                runOnUiThread(() -> {
                    sheetAdapter.notifyDataSetChanged();
                });
            }
        }
        docEventMsg = new DocEventMsg();
        docEventMsg.setType(typeMsg);
        docEventMsg.setDocId(docId);
        docEventMsg.setSave(saveType > -1);
        docEventMsg.setDocData(docData);
        EventBus.getDefault().post(docEventMsg);
    }

    //操作回调
    @Override
    public void setKeyBoard(int keyBoard) {
        // SETTING swaps the keyboard for the footer menu, so the view height is pinned before the
        // keyboard hides; any other value opens the keyboard and lets the view fill the space
        // again.
        scrollCell();
        if (keyBoard == XlsxFooter.SETTING) {
            lockHeight();
            hideInput();
        } else {
            toggleInput();
            unLockHeight();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the footer makes page callbacks that arrive later skip their footer updates,
        // since each one checks for null.
        super.onDestroy();
        xlsxFooter = null;
        saveType = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the Save button, but only on the first key event and not on repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isCreateErr) {
                saveType = 0;
                save();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**----------------------网页方法-----------------------------*/
    @Override
    public void setSheetIndex(int sheetIndex) {
        // The methods below pass the call on to the web view; the border setters and
        // setBackgroundColor also keep or compute values first.
        webXlsx.setSheetIndex(sheetIndex);
    }

    @Override
    public void setSheetName(int sheetIndex, String sheetName) {
        webXlsx.setSheetName(sheetIndex, sheetName);
    }

    @Override
    public void setSheetDelete(int sheetIndex) {
        webXlsx.setSheetDelete(sheetIndex);
    }

    @Override
    public void setBold() {
        webXlsx.setBold();
    }

    @Override
    public void setItalic() {
        webXlsx.setItalic();
    }

    @Override
    public void setUnderline() {
        webXlsx.setUnderline();
    }

    @Override
    public void setStrikeThrough() {
        webXlsx.setStrikeThrough();
    }

    @Override
    public void setJustifyLeft() {
        webXlsx.setJustifyLeft();
    }

    @Override
    public void setJustifyCenter() {
        webXlsx.setJustifyCenter();
    }

    @Override
    public void setJustifyRight() {
        webXlsx.setJustifyRight();
    }

    @Override
    public void setVerticalTop() {
        webXlsx.setVerticalTop();
    }

    @Override
    public void setVerticalCenter() {
        webXlsx.setVerticalCenter();
    }

    @Override
    public void setVerticalBottom() {
        webXlsx.setVerticalBottom();
    }

    @Override
    public void setFontSize(int fontSize) {
        webXlsx.setFontSize(fontSize);
    }

    @Override
    public void setFontColor(String fontColor) {
        webXlsx.setFontColor(fontColor);
    }

    @Override
    public void setBorderColor(String selectColor) {
        // The three border values are always sent together, so changing one keeps the other two;
        // setSelectCell resets all three.
        borderColor = selectColor;
        webXlsx.setRangeBorder(borderType, borderStyle, borderColor);
    }

    @Override
    public void setBorderType(String type) {
        borderType = type;
        webXlsx.setRangeBorder(borderType, borderStyle, borderColor);
    }

    @Override
    public void setBorderStyle(int style) {
        borderStyle = style;
        webXlsx.setRangeBorder(borderType, borderStyle, borderColor);
    }

    /**
     * Works as a toggle: an empty or white background gets the highlight #fcf1b4, and any other
     * colour is cleared with an empty string.
     */
    @Override
    public void setBackgroundColor() {
        if (stylesData == null) {
            return;
        }
        String bgColor = stylesData.getBackgroundColor();
        if (com.longtu.base.util.StringUtils.isEmpty(bgColor) || bgColor.trim().toUpperCase().equals("#FFFFFF")) {
            bgColor = "#fcf1b4";
        } else {
            bgColor = "";
        }
        webXlsx.setBackgroundColor(bgColor);
    }

    @Override
    public void scrollCell() {
        webXlsx.scrollCell();
    }

    @Override
    public void setCellValue(String cellValue) {
        webXlsx.setCellValue(cellValue);
    }

    @Override
    public void clearCell() {
        webXlsx.clearCell();
    }

    @Override
    public void create(int type, String title, String data) {
        webXlsx.create(type, title, data);
        // Every create() arms the 5 s readiness timeout, which the page's first selection report
        // cancels.
        handler.sendEmptyMessageDelayed(CREATEERR, 5000);
    }

    @Override
    public void save(String mime) {
        webXlsx.save(mime);
    }

    @Override
    public void importData(String source, String fileName) {
        webXlsx.importData(source, fileName);
    }

    @Override
    public void insertRow(int direction) {
        webXlsx.insertRow(direction);
    }

    @Override
    public void deleteRow() {
        webXlsx.deleteRow();
    }

    @Override
    public void insertColumn(int direction) {
        webXlsx.insertColumn(direction);
    }

    @Override
    public void deleteColumn() {
        webXlsx.deleteColumn();
    }

    @Override
    public void setRangeMerge() {
        webXlsx.setRangeMerge();
    }

    @Override
    public void cancelRangeMerge() {
        webXlsx.cancelRangeMerge();
    }

    @Override
    public void setNextCell() {
        webXlsx.setNextCell();
    }

    @Override
    public void setEnter() {
        webXlsx.setEnter();
    }

    @Override
    public void undo() {
        webXlsx.undo();
    }

    @Override
    public void redo() {
        webXlsx.redo();
    }

    @Override
    public void sheetDestroy() {
        webXlsx.sheetDestroy();
    }

    @Override
    public void setThemeColor(String color, String rgb) {
        webXlsx.setThemeColor(color, rgb);
    }

    /*选中插图信息*/
    @Override
    public void setCellImage(String base64) {
        webXlsx.setCellImage(base64);
    }

    @Override
    public void delCellImage() {
        webXlsx.delCellImage();
    }

    /**
     * Type 1 opens the gallery and type 2 the camera; the crop ratio is the selected cell's
     * rounded width and height, or 0 by 0 when no size is known.
     */
    @Override
    public void onSelectPhoto(int type) {
        //插入图片
        if (type == 1) {
            goPictureSelector(false, rangeWHData != null ? Math.round(rangeWHData.getWidth()) : 0,
                    rangeWHData != null ? Math.round(rangeWHData.getHeight()) : 0);
        } else if (type == 2) {
            goPictureSelector(true, rangeWHData != null ? Math.round(rangeWHData.getWidth()) : 0,
                    rangeWHData != null ? Math.round(rangeWHData.getHeight()) : 0);
        }
    }

    /**
     * Single-image pick with crop and compression; the result comes back to onActivityResult with
     * CHOOSE_REQUEST.
     */
    private void goPictureSelector(boolean isCamera, int x, int y) {
        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel selectionModel =
                isCamera ? pictureSelector.openCamera(PictureMimeType.ofImage()) :
                        pictureSelector.openGallery(PictureMimeType.ofImage());
        selectionModel.imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())// 设置相册Activity打开关闭切换动画样式
                .isUseCustomCamera(false)// 是否使用自定义相机
                .isPageStrategy(true)// 分页模式
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)// 列表动画效果
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(3)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(isCamera)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(true)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .withAspectRatio(x, y)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .isWebp(false)// 是否显示webp图片
                .isBmp(false)//是否显示bmp图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(60)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onDelPhoto() {
        delCellImage();
    }

    @Override
    public void onFormula() {
        // The chosen formula comes back through onActivityResult with request code FORMULA.
        intent = new Intent(this, XlsxFormulaActivity.class);
        Jump(intent, FORMULA);
    }

    @Override
    public void onSave() {
        // saveType 1 saves but keeps the editor open; before the page is ready nothing happens.
        if (!isCreateErr) {
            saveType = 1;
            save();
        }
    }

    /**
     * Applies the formula last chosen in the list to the range typed in the popup.
     */
    @Override
    public void onCalcula(String range) {
        if (!StringUtils.isEmpty(range)) {
            if (formula != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webXlsx.setFormula(formula.getTag(), range);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                transformBase64Img();
            } else if (requestCode == FORMULA) {
                goSelectCalculate(data);
            }
        }
    }

    /**
     * Keeps the chosen formula for onCalcula and opens the range popup, which can only be closed
     * through its own buttons.
     */
    private void goSelectCalculate(Intent data) {
        if (data == null) {
            return;
        }
        formula = (FormulaBean) data.getSerializableExtra("formula");
        if (formula != null) {
            xlsxFormulaView.setName(formula.getTag());
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .autoOpenSoftInput(true)
                    .autoFocusEditText(true)
                    .moveUpToKeyboard(true)
                    .asCustom(xlsxFormulaView)
                    .show();
        }
    }

    /**
     * For each picked image, the compressed path is preferred; otherwise the Android 10 copy is
     * used on Android 10 and later, and the plain path before that. Images with no path are
     * skipped.
     */
    private void transformBase64Img() {
        //转化base64图片
        if (selectList != null && selectList.size() > 0) {
            for (LocalMedia localMedia : selectList) {
                String imgPath = localMedia.getCompressPath();
                if (com.longtu.base.util.StringUtils.isEmpty(imgPath)) {
                    if (SdkVersionUtils.checkedAndroid_Q()) {
                        if (!com.longtu.base.util.StringUtils.isEmpty(localMedia.getAndroidQToPath())) {
                            imgPath = localMedia.getAndroidQToPath();
                        }
                    } else {
                        if (!com.longtu.base.util.StringUtils.isEmpty(localMedia.getPath())) {
                            imgPath = localMedia.getPath();
                        }
                    }

                }
                if (!com.longtu.base.util.StringUtils.isEmpty(imgPath)) {
                    setCellImage(ImgUtils.toBase64Image(imgPath));
                }
            }
        }
    }

    /**
     * On Android 10 and later, Activity.registerActivityLifecycleCallbacks watches only this
     * activity, so each time it stops onUserLeaveHint is also called.
     */
    private void initBackgroundCallBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    onUserLeaveHint();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * A new engine is returned on every call.
     */
    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngineImp();
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    /**
     * Cancelling the formula popup needs no handling here.
     */
    @Override
    public void onFormulaCancel() {

    }
}
