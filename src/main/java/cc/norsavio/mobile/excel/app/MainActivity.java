/*
 * Runs the app's main screen: three tab fragments (file list, shop, my) share one container and
 * are switched by hiding and showing them, and new or imported spreadsheets are recorded through
 * DaoManager and opened in XlsxEditorActivity. A file shared into the app goes through goJump,
 * then copyStream into the cache, then createXlsx, which either asks before overwriting a
 * same-titled document or creates a record, copies non-xlsx files into the user folder and
 * launches the editor. createXlsx stores docId, filePath, importTitle and filePrefix in fields
 * that the dialog callbacks, copyFile and goEdit read later. The isCreate and back flags are
 * cleared by delayed handler messages. EventBus events from other screens are routed to the
 * fragments, and a VIP list fetched over the network reaches UserContact.listVips through the same
 * handler.
 */
package cc.norsavio.mobile.excel.app;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.Event.FolderEventMsg;
import cc.norsavio.mobile.excel.app.Event.OrderEventMsg;
import cc.norsavio.mobile.excel.app.Event.UnreadEventMsg;
import cc.norsavio.mobile.excel.app.Fragment.FileFragment;
import cc.norsavio.mobile.excel.app.Fragment.MyFragment;
import cc.norsavio.mobile.excel.app.Fragment.ShopFragment;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.longtu.base.util.FileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.VipListsBean;
import com.telririx.bklib.events.ExpiredEventMsg;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The floating action button callbacks below only log or do nothing; creating a document goes
 * through createBtn in onClick.
 */
public class MainActivity extends BaseActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener,
        OnRapidClickListener {
    /**
     * Indexed the same as fragments (0 home, 1 shop, 2 my), and setReplace relies on both arrays
     * sharing those indices.
     */
    private TextView[] Tabs;
    /**
     * Starts at 0, so the first setReplace(0) adds, hides and shows fragment 0 in one transaction,
     * which ends with it shown.
     */
    private int currentTabIndex;
    private TextView homeBtn;
    private TextView shopBtn;
    private TextView myBtn;
    private ImageButton createBtn;
    /**
     * Handler codes: CREATEXLSX clears isCreate, BACKSYS clears back, and code 1 carries the VIP
     * list from onSuccess. CREATEXLSX + 10000 is also passed to goEdit, which does not read its
     * argument.
     */
    private static final int CREATEXLSX = 20001;
    private static final int IMPORTXLSX = 20002;
    private static final int BACKSYS = 20005;

    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    private Fragment[] fragments;
    private FileFragment fileFragment;
    private ShopFragment shopFragment;
    private MyFragment myFragment;
    /**
     * Holds the stream URI from a share intent, or null on a normal launch.
     */
    private Uri uri;
    private Message msg ;
    private VipListsBean vipListsBean;
    /**
     * Set in createXlsx and cleared 500 ms later by a CREATEXLSX message. While it is set, further
     * create taps return at once.
     */
    private boolean isCreate = false;
    private DaoManager daoManager;
    /**
     * Set by createXlsx and read later by the overwrite dialog, copyFile and goEdit. copyFile
     * repoints it to the copy in the user folder.
     */
    private String filePath;
    private String importTitle;
    private String filePrefix;
    /**
     * The document the editor opens: either a newly created record or the existing same-titled one
     * chosen for overwrite.
     */
    private long docId;
    /**
     * Folder that new documents are created in. This class assigns it only here.
     */
    private long folderId=DaoManager.DEFALUTFOLDER;
    /**
     * True after a first back press. setReplace and a BACKSYS message reset it.
     */
    private boolean back = false;

    @Override
    public void onClick(View v) {
        // The create button shows only on the home tab. The shop and my tabs hide it.
        switch (v.getId()) {
            case R.id.home:
                switchTab(View.VISIBLE, "首页", 0);
                break;
            case R.id.shop:
                switchTab(View.GONE, "商店", 1);
                break;
            case R.id.my:
                switchTab(View.GONE, "我的", 2);
                break;
            case R.id.createBtn:
                Log.d("create", "onClick: create!!!!!!!!");
                // A null path creates a blank document with an empty title, so the duplicate check
                // is skipped.
                createXlsx(null);
                break;

        }

    }

    private void createXlsx(String path){
        // Ignores repeat taps while a creation from the last 500 ms is still pending.
        if(isCreate){
            return;
        }
        filePath = path;
        // Reset on each call so values left by an earlier import don't carry over to a blank
        // creation.
        importTitle = "";
        filePrefix = null;
        if(!StringUtils.isEmpty(path)) {
            importTitle = new File(path).getName();
            if(!StringUtils.isEmpty(importTitle)) {
                // Splits at the last dot, so "report.2023.xls" gives filePrefix ".xls" and
                // importTitle "report.2023". A name with no dot keeps its full name as the title
                // and leaves filePrefix empty, which counts as xlsx.
                if( importTitle.lastIndexOf(".") > -1) {
                    filePrefix = importTitle.substring(importTitle.lastIndexOf("."));
                    importTitle = importTitle.substring(0, importTitle.lastIndexOf("."));
                }
            }

        }
        // Only an import with a non-empty title is checked for duplicates. A blank creation always
        // makes a new record.
        if(!StringUtils.isEmpty(importTitle)) {
            Docs importXlsx = daoManager.getDocByTitle(importTitle,
                    KeyUtils.getDocTypes(2));
            if (importXlsx != null) {
                // Points docId at the existing record so the dialog's confirm callback updates
                // that document instead of creating one.
                docId = importXlsx.getID();
                showImportDialog(importXlsx);
                return;
            }
        }
        // Set only after the duplicate check, so the dialog path never blocks later taps.
        isCreate = true;
        // 1 = xlsx, 2 = other spreadsheet formats (copied into the user folder)
        int docType = 1;
        // The suffix is compared lowercased: ".XLSX" stays type 1, while ".xls" or ".csv" become
        // type 2.
        if(!StringUtils.isEmpty(filePrefix)){
            if(!filePrefix.toLowerCase().equals(".xlsx")) {
                docType = 2;
            }
        }
        // Returns the id of the new record, which goEdit and copyFile then use.
        docId = daoManager.createDoc(importTitle,folderId, docType);
        if(!StringUtils.isEmpty(path)){
            // Only type 2 files are moved into the user folder. An xlsx import stays at its cache
            // path, which goEdit passes to the editor.
            if(docType == 2){
                copyFile();
            }
            addHandle("xlsx_import");
        }else{
            addHandle("xlsx_create");
        }
        goEdit(0);
        handler.sendEmptyMessageDelayed(CREATEXLSX,500);
    }
    private void getVipLists(){
        Call call = apiAskService.viplists("makeexcel");
        sendParams(call,0);

    }
    /**
     * Builds the prompt from KeyUtils.getDocPrefix(2). The holding folder is named only when the
     * match is in another folder that is not the recycle folder.
     */
    private void showImportDialog(Docs imports){
        String message = KeyUtils.getDocPrefix(2);
        if(folderId != imports.getFolderId() && imports.getFolderId() != DaoManager.RECYCLEFOLDER){
            message += "已存在“"+imports.getFolder().getName() + "”文件下，是否覆盖？";
        }else{
            message += "已存在，是否覆盖？";
        }
        new XPopup.Builder(this)
                .asConfirm("操作提醒", message,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // A match found in the recycle folder is first moved into the
                                // current folder, so the overwritten document is visible again.
                                if(imports.getFolderId() == DaoManager.RECYCLEFOLDER){
                                    daoManager.updateDocFolder(docId,folderId);
                                }
                                // Marks the record as not saved and keeps the imported title
                                // before opening it.
                                daoManager.updateDocStatus(docId,DaoManager.NOTSAVE);
                                daoManager.saveDocTitle(docId,importTitle);
                                addHandle("xlsx_import");
                                // Uses the same type rule as createXlsx: no suffix or ".xlsx"
                                // means type 1, and anything else means type 2 and a copy into the
                                // user folder.
                                if(StringUtils.isEmpty(filePrefix) || filePrefix.toLowerCase().equals(".xlsx")){
                                    daoManager.updateDocType(docId,1);
                                }else{
                                    daoManager.updateDocType(docId,2);
                                    copyFile();
                                }
                                goEdit(CREATEXLSX + 10000);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // On cancel, the imported cache file is deleted and the existing
                                // document is left unchanged.
                                if(FileUtils.isFileExist(filePath)){
                                    FileUtils.deleteFile(filePath);
                                }
                            }
                        })
                .show();
    }

    /**
     * Returns without opening anything if the record for docId cannot be found.
     */
    private void goEdit(int type){
        Docs doc = daoManager.getDoc(docId);
        if(doc == null){
            return;
        }
        intent = new Intent(this, XlsxEditorActivity.class);
        // Passes the editor's theme colour as RGB components 31, 187, 125 with alpha 0.15.
        intent.putExtra("themeR",31);
        intent.putExtra("themeG",187);
        intent.putExtra("themeB",125);
        intent.putExtra("themeA",0.15f);
        // filePath is set only for imports. A blank creation opens the editor with the docId
        // alone.
        if(!StringUtils.isEmpty(filePath)) {
            intent.putExtra("filePath",filePath);
        }
        intent.putExtra("docId",docId);
        // Posts the refresh before launching the editor, so the file list already shows the
        // document when the user returns.
        sendUpdteUI();
        Jump(intent);
    }
    private void sendUpdteUI(){
        // This activity's own subscriber receives the event and passes docId to
        // fileFragment.updateDocLists.
        DocEventMsg msg = new DocEventMsg();
        msg.setType(EventType.UPDATEUI);
        msg.setDocId(docId);
        EventBus.getDefault().post(msg);
    }
    public void switchTab(int createVisibility, String title, int tabIdx) {
        // Shows or hides the create button, then swaps the fragment.
        createBtn.setVisibility(createVisibility);
        setReplace(tabIdx);
    }
    /**
     * The target is <root base path>/user_<userId>/<title><suffix for type>. Any file already
     * there is removed first. The source is deleted only after a copy that succeeded, so
     * afterwards the document exists only in the user folder and filePath names the copy; a failed
     * copy keeps the source.
     */
    private void copyFile(){
        Docs doc = daoManager.getDoc(docId);
        String folderPath = doc.getFile().getRootFile().getBasePath() +"/user_"+daoManager.userId+"/";
        if(!FileUtils.isFolderExist(folderPath)){
            FileUtils.makeFolders(folderPath);
        }
        String fileTo = folderPath + doc.getTitle() + KeyUtils.getDocSuffix(doc.getType());
        if(FileUtils.isFileExist(fileTo)){
            FileUtils.deleteFile(fileTo);
        }
        if(FileUtils.copyFile(filePath,fileTo)) {
            FileUtils.deleteFile(filePath);
            filePath = fileTo;
        }

    }
    /**
     * Bound to the looper of the thread that constructs the activity, so messages, including the
     * network result, are handled on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CREATEXLSX:
                    isCreate = false;
                    break;
                case BACKSYS:
                    back = false;
                    break;
                case 1:
                    vipListsBean = (VipListsBean) msg.obj;
                    // A state code of 0 with non-null data replaces the global VIP list. Any other
                    // response is dropped.
                    if (vipListsBean != null && vipListsBean.getStateCode() == 0) {
                        if (vipListsBean.getData() != null) {
                            Log.d("TAG", "VIPMessage: " + vipListsBean.getData().size());
                            UserContact.listVips = vipListsBean.getData();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Each call hides the current fragment, shows the chosen one, and swaps both tabs between
     * their normal and selected icon and colour. Any exception is only printed, and
     * currentTabIndex is left unchanged.
     */
    public void setReplace(int position) {
        try {
            // Switching tabs cancels a pending double-back exit.
            back = false;
            transaction = fragmentManager.beginTransaction();
            // A fragment is added on first use and only hidden or shown after that, so its state
            // survives tab switches.
            if (!fragments[position].isAdded()) {
                transaction.add(R.id.rlCcontainer, fragments[position]);
            }
            if (currentTabIndex > -1) {


                transaction.hide(fragments[currentTabIndex]);

                switch (currentTabIndex) {
                    case 0:
                        Drawable homeNomal = getDrawable(R.mipmap.icon_home);
                        // Compound drawables need bounds set before setCompoundDrawables, so each
                        // icon is sized to its minimum width and height.
                        homeNomal.setBounds(0, 0, homeNomal.getMinimumWidth(), homeNomal.getMinimumHeight());
                        Tabs[currentTabIndex].setCompoundDrawables(null, homeNomal, null, null);
                        Tabs[currentTabIndex].setTextColor(getColor(R.color.textColor));
                        break;
                    case 1:
                        Drawable shopNomal = getDrawable(R.mipmap.icon_shopping);
                        shopNomal.setBounds(0, 0, shopNomal.getMinimumWidth(), shopNomal.getMinimumHeight());
                        Tabs[currentTabIndex].setCompoundDrawables(null, shopNomal, null, null);
                        Tabs[currentTabIndex].setTextColor(getColor(R.color.textColor));
                        break;
                    case 2:
                        Drawable myNomal = getDrawable(R.mipmap.icon_my);
                        myNomal.setBounds(0, 0, myNomal.getMinimumWidth(), myNomal.getMinimumHeight());
                        Tabs[currentTabIndex].setCompoundDrawables(null, myNomal, null, null);
                        Tabs[currentTabIndex].setTextColor(getColor(R.color.textColor));
                        break;
                }

            }
            // commitAllowingStateLoss lets the switch commit even after state has been saved,
            // instead of throwing.
            transaction.show(fragments[position]).commitAllowingStateLoss();
            switch (position) {
                case 0:
                    Drawable home = getDrawable(R.mipmap.icon_home_selected);
                    home.setBounds(0, 0, home.getMinimumWidth(), home.getMinimumHeight());
                    Tabs[position].setCompoundDrawables(null, home, null, null);
                    Tabs[position].setTextColor(getColor(R.color.mainGreen));
                    break;
                case 1:
                    Drawable shop = getDrawable(R.mipmap.icon_shopping_selected);
                    shop.setBounds(0, 0, shop.getMinimumWidth(), shop.getMinimumHeight());
                    Tabs[position].setCompoundDrawables(null, shop, null, null);
                    Tabs[position].setTextColor(getColor(R.color.mainGreen));
                    break;
                case 2:
                    Drawable my = getDrawable(R.mipmap.icon_my_selected);
                    my.setBounds(0, 0, my.getMinimumWidth(), my.getMinimumHeight());
                    Tabs[position].setCompoundDrawables(null, my, null, null);
                    Tabs[position].setTextColor(getColor(R.color.mainGreen));
                    break;
            }
            // Updated only after the transaction and icons succeed.
            currentTabIndex = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setContentView() {
        // Installs a VM policy built before any detection was enabled, so sharing file URIs is not
        // checked. Failures are ignored and the layout is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try{
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        // White status bar with dark icons.
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        homeBtn = findViewById(R.id.home);
        shopBtn = findViewById(R.id.shop);
        myBtn = findViewById(R.id.my);
        createBtn = findViewById(R.id.createBtn);
    }

    @Override
    public void initDatas() {
        // Registers for the events handled in onEventBackgroundThread.
        EventBus.getDefault().register(this);
        fragmentManager  = getSupportFragmentManager();
        daoManager = DaoManager.getInstance(this);
        // Built from the views that initViews found, so initViews must run first.
        Tabs = new TextView[]{homeBtn, shopBtn, myBtn};

        fileFragment = new FileFragment();
        shopFragment = new ShopFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[]{fileFragment, shopFragment, myFragment};

        // A shared file is imported before the VIP list request is sent. The list arrives later
        // through onSuccess.
        goJump();
        getVipLists();
    }

    private void goJump(){
        // Reads a stream URI passed in by a share intent. It is null when the app is opened
        // normally; a shared file is copied into the cache and imported from there. One that
        // can't be read creates nothing.
        uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            String path = copyStream(uri);
            if (path != null) {
                createXlsx(path);
            } else {
                ToastUtils.show(this, "数据导入失败！");
            }
        }
    }

    /**
     * Takes the display name from the content provider and falls back to the URI's last path
     * segment. new File(name).getName() drops any directory part, so "docs/a.xlsx" is written to
     * the cache as "a.xlsx", replacing any file of that name.
     */
    private String copyStream(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The copy lands in the app cache directory, which createXlsx then treats as the import
        // path.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed open, read or write returns null, which goJump reports as an import
            // failure.
            return null;
        }
        return file.getPath();
    }
    @Override
    public void setDatas() {
        // Starts on the home tab.
        setReplace(0);
    }

    @Override
    public void setListener() {
        // All four views route to onClick, which tells them apart by id.
        homeBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
    }

    public void addHandle(String easyLog){

    }

    @Override
    public void onRFABClick() {
        Log.d("create", "onRFABClick: 创建");
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {

    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
    }

    /**
     * EventBus delivers here on the UI thread, since the handlers below update the tabs, the
     * fragments' views and the list they show. Dispatch is by event class. Unmatched classes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundThread(Object msg) {
        if(msg instanceof DocEventMsg){
            DocEventMsg docEventMsg = (DocEventMsg) msg;
            if(docEventMsg != null){
                hanldeDocData(docEventMsg);
            }
        }else if(msg instanceof FolderEventMsg){
            FolderEventMsg folderEventMsg = (FolderEventMsg) msg;
            if(folderEventMsg != null){
                hanldeFolderData(folderEventMsg);
            }
        }else if(msg instanceof OrderEventMsg){
            OrderEventMsg orderEventMsg = (OrderEventMsg) msg;
            if(orderEventMsg != null){
                handleOrderData(orderEventMsg);
            }
        }else if(msg instanceof ExpiredEventMsg){
            ExpiredEventMsg orderEventMsg = (ExpiredEventMsg) msg;
            if(orderEventMsg != null){
                handleExpired(orderEventMsg);
            }
        }else if(msg instanceof UnreadEventMsg){
            UnreadEventMsg unreadEventMsg = (UnreadEventMsg) msg;
            if(unreadEventMsg != null){
                hanldeUnreadMsg(unreadEventMsg);
            }
        }
    }
    protected void handleOrderData(OrderEventMsg orderEventMsg){

        // Only type 6000 is forwarded, with the order number, to handleOrderStatus.
        if(orderEventMsg.getType() == 6000){
            handleOrderStatus(orderEventMsg.getNo());
        }
    }
    protected void updateFolderUI(long folderId){

    }
    protected void handleOrderStatus(String orderNo){

    }
    protected void handleExpired(ExpiredEventMsg orderEventMsg){

    }
    protected void hanldeUnreadMsg(UnreadEventMsg unreadEventMsg){

    }
    private void hanldeFolderData(FolderEventMsg msg){
        // Only folder creation events are handled.
        if(msg.getType() == EventType.CREATEFOLDER){
            updateFolderUI(msg.getFolderId());
        }
    }
    private void hanldeDocData(DocEventMsg msg){
        // The document data is used only by the UPDATE branch.
        DocData docData = msg.getDocData();

            if(msg.getType() == EventType.UPDATE){
                // Persists editor changes to the record, passing on the event's save flag.
                daoManager.updateDoc(msg.getDocId(),docData,msg.isSave());
            }else  if(msg.getType() == EventType.UPDATEUI) {
                updateUI(msg.getDocId());
            }else  if(msg.getType() == EventType.DELETEUI) {
                delUpdateUI(msg.getDocId());
            }else  if(msg.getType() == EventType.MOVEFOLDER) {
                moveUpdateUI(msg.getDocId());
            }else  if(msg.getType() == EventType.RECOVERYUI) {
                recoveryUpdateUI(msg.getDocId());
            }
            else  if(msg.getType() == EventType.CREATEFILE) {
                createFile();
            }
             else  if(msg.getType() == EventType.LOGINOUT) {
                loginOut();
            }
        }
        protected void recoveryUpdateUI(long docId){
            // Ids of 0 or below are ignored.
            if(docId>0){
                if(fileFragment!= null) {
                    fileFragment.recoveryUpdateUI(docId);
                }
            }
        } protected void moveUpdateUI(long docId){
            if(docId>0){
                if(fileFragment!= null) {
                    fileFragment.moveUpdateUI(docId);
                }
            }
        } protected void createFile(){

                    fileFragment.createFile();

        }
        protected void loginOut(){
        // Returns to the home tab first, then lets the file and my fragments reset their own
        // state.
        switchTab(View.VISIBLE, "首页", 0);
        fileFragment.loginOut();
        myFragment.loginOut();
        }
        protected void updateUI(long docId){
            // Ids of 0 or below are ignored, and the file list refreshes only that document.
            if(docId>0){
                if(fileFragment!= null) {
                    fileFragment.updateDocLists(docId);
                }
            }
        }
        protected void delUpdateUI(long docId){
            if(docId>0){
                if(fileFragment!= null) {
                    fileFragment.delDocLists(docId);
                }
            }
        }

    /**
     * Wraps the response body in a message for the handler. A body that is not a VipListsBean
     * keeps what 0, which the handler ignores.
     */
    @Override
    public void onSuccess(Response response, int code) {
        super.onSuccess(response, code);
        msg = new Message();
        if (response.body() instanceof VipListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        // Sends the result to the handler instead of touching fields here.
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 5 seconds to leave
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // A second press while back is still true sends the task to the background, then
            // defers to the default key handling.
            if(back){
                moveTaskToBack(false);
                return super.onKeyDown(keyCode, event);
            }
            back = true;
            // Clears back after 5000 ms, so a later press starts the count again.
            handler.sendEmptyMessageDelayed(BACKSYS,5000);
            ToastUtils.show(this, "再按一次退出");
            // Consumes the first press so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
