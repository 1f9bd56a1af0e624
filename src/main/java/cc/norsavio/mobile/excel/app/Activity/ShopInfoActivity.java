/*
 * Shows one shop template and turns it into a local document that the spreadsheet editor opens.
 * initDatas reads the template id, target folder and document type from the intent and requests
 * the details. onSuccess passes each reply to the handler on the main thread, which either fills
 * the page or, after the create button, downloads the template file. The file is registered in the
 * database, either as a new document or over one with the same title after a confirm dialog, then
 * copied into the user's folder before the editor opens and this activity finishes. docId,
 * filePath, destPath and templateDownUrlBean carry state between these steps, so copyFile must run
 * before goEdit.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Application.ExcelOneApplication;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.Config;
import cc.norsavio.mobile.excel.app.Untils.KeyUtils;
import cc.norsavio.mobile.excel.app.View.DownProgressDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.ShopInfoBean;
import com.telririx.bklib.bean.TemplateDownUrlBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.bean.UserVipBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.DisplayUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class ShopInfoActivity extends BaseActivity {
    private ImageButton backBtn;
    protected TextView navTitle;
    private ImageView headerImage;
    private TextView shopInfoTitle;
    private TextView shopInfoPrice;
    private TextView shopInfoCreateOrder;
    private ImageView shopInfoLongImg;
    private TextView shopInfoBrowse;

    private ShopInfoBean shopInfoBean;
    private int shopId;
    private String shopName;
    /**
     * folderId is where a new document is placed; docId is the document being created or
     * overwritten, and copyFile and goEdit read it.
     */
    private long folderId, docId;
    private int docType;
    private DownProgressDialog downProgressDialog;
    private Message msg;
    /**
     * filePath is the downloaded template, destPath is the copy under the user's folder, and
     * importTitle is the title used to look up and save the document.
     */
    private String destPath, filePath, importTitle;
    private DaoManager daoManager;
    private TemplateDownUrlBean templateDownUrlBean;
    /**
     * 9 * 1024 * 1024 = 9437184 bytes; only templates whose isCloud equals CLOUD are held to it.
     */
    private static final long MAX_SIZE = 9*1024*1024;


    private static final int CLOUD = 1;

    /**
     * Only used in the size-limit message; keep it equal to MAX_SIZE expressed in megabytes.
     */
    private static final int MB = 9;//在线表格文件的最大值

    private static final int PAGELOAD = 20001;
    private static final int PROGRESSSHOW = 20002;
    private static final int PROGRESSVAL = 20003;
    private static final int PROGRESSDISS = 20004;
    private float dp1px;

    /**
     * Built while the activity is constructed, so it runs on that thread's looper; the download
     * callbacks and onSuccess post here so that views and dialogs are touched from one thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESSSHOW:
                    if (downProgressDialog != null && !downProgressDialog.isShowing()) {
                        downProgressDialog.show();
                    }
                    break;
                case PROGRESSDISS:
                    if (downProgressDialog != null && downProgressDialog.isShowing()) {
                        downProgressDialog.dismiss();
                    }
                    break;
                case PROGRESSVAL:
                    try {
                        Map<String, Integer> val = (Map<String, Integer>) msg.obj;
                        if (val.containsKey("total")) {
                            // The maximum only ever grows, so a smaller total reported later does
                            // not shrink the bar.
                            if (downProgressDialog.getMax() < val.get("total")) {
                                downProgressDialog.setMax(val.get("total"));
                            }
                        }
                        if (val.containsKey("progress")) {
                            downProgressDialog.setProgress(val.get("progress"));
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Shop details reply, tagged in onSuccess; the page is filled only when stateCode
                // is 0 and data is present.
                case 1:
                    shopInfoBean = (ShopInfoBean) msg.obj;
                    if (shopInfoBean.getStateCode() == 0) {
                        if (shopInfoBean.getData() != null) {
                            setShopInfoData();
                        }
                    }
                    break;
                // Download-URL reply: stateCode 0 with a non-empty file URL starts the download,
                // and any other state code shows the membership dialog; state 0 without a URL does
                // nothing.
                case 2:
                    templateDownUrlBean = (TemplateDownUrlBean) msg.obj;
                    if (templateDownUrlBean != null) {
                        if (templateDownUrlBean.getStateCode() == 0) {
                            if (templateDownUrlBean.getData() != null && templateDownUrlBean.getData().getTemplate() != null && !StringUtils.isEmpty(templateDownUrlBean.getData().getTemplate().getTempFileUrl())) {
                                goDownTemplate();
                            }
                        } else {
                            vipTips();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Gets the template file into Config.docTempPath, downloading it only if it is not already
     * there, then hands it to creatDoc.
     */
    private void goDownTemplate() {
        String type = KeyUtils.getTempUseType(docType);
        if (StringUtils.isEmpty(type)) {

        }
        if (!FileUtils.isFolderExist(Config.docTempPath)) {
            FileUtils.makeFolders(Config.docTempPath);
            Log.d("TAG", "goDownTemplate: " + Config.docTempPath);
        }
        // The local name is everything after the last '/', so a URL path ending "t/plan.xlsx" is
        // saved as Config.docTempPath + "plan.xlsx".
        int separatorLast = templateDownUrlBean.getData().getTemplate().getTempFileUrl().lastIndexOf("/") + 1;
        String destName = templateDownUrlBean.getData().getTemplate().getTempFileUrl().substring(separatorLast);
        String downPath = Config.docTempPath + destName;
        // A file already present under that name is reused without a new download.
        if (!FileUtils.isFileExist(downPath)) {
            // Asking for an identity encoding keeps the body uncompressed, so the byte counts
            // passed to progress match the file size.
            FileDownloader.getImpl().create(templateDownUrlBean.getData().getTemplate().getTempFileUrl())
                    .addHeader("Accept-Encoding", "identity")
                    .setPath(downPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            handler.sendEmptyMessage(PROGRESSSHOW);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // A new map and Message per update, because each queued Message must
                            // carry its own values until the handler reads them.
                            Map<String, Integer> totals = new HashMap<>();
                            totals.put("total", totalBytes);
                            totals.put("progress", soFarBytes);
                            msg = new Message();
                            msg.what = PROGRESSVAL;
                            msg.obj = totals;
                            handler.sendMessage(msg);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The dialog closes after a 200 ms delay while creatDoc runs right
                            // away; goEdit may dismiss it first.
                            handler.sendEmptyMessageDelayed(PROGRESSDISS, 200);
                            if (FileUtils.isFileExist(downPath)) {
                                creatDoc(downPath, templateDownUrlBean.getData().getTemplate().getName());
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download deletes the partial file, so the existence check
                            // above cannot later mistake it for a finished download. The progress
                            // dialog closes and the user is told.
                            FileUtils.deleteFile(downPath);
                            handler.sendEmptyMessage(PROGRESSDISS);
                            ToastUtils.show(ShopInfoActivity.this, "网络异常，请稍后再试");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        } else {
            creatDoc(downPath, templateDownUrlBean.getData().getTemplate().getName());
        }
    }

    /**
     * Explains why the download URL was refused. Users with no VIP record, or whose vipEndTime (in
     * seconds) is not after now, get the non-member text; others get a used-up count taken from
     * the matching plan.
     */
    private void vipTips() {
        UserVipBean userVipBean = UserContact.userBean.getUser_vip();
        String title = "会员提醒", content = "", btnOneText = "升级VIP", btnTwoText = "购买模板";
        if (userVipBean == null || UserContact.userBean.getUser_vip().getVipEndTime() <= System.currentTimeMillis() / 1000) {
            title = "非会员提醒";
            content = "此模板会员用户可免费使用";
            btnOneText = "充值VIP";
        } else {
            content = "您的会员次数已使用完毕";
            // The loop looks for the plan whose id equals the user's vipId: tempType 0 gives the
            // monthly wording, anything else the daily wording, and with no match the generic text
            // stays.
            if (UserContact.listVips != null && UserContact.listVips.size() > 0) {
                for (int i = 0; i < UserContact.listVips.size(); i++) {
                    if (UserContact.listVips.get(i).getId() == UserContact.userBean.getUser_vip().getVipId()) {
                        if (UserContact.listVips.get(i).getTempType() == 0) {
                            content = "当月会员" + UserContact.listVips.get(i).getTempNum() + "次已使用完毕";
                        } else {
                            content = "今天会员" + UserContact.listVips.get(i).getTempNum() + "次已使用完毕";
                        }
                        break;
                    }
                }
            }
        }
        // XPopup's asConfirm takes the cancel label before the confirm label, so btnOneText labels
        // the confirm button leading to VipActivity and btnTwoText labels the cancel button
        // handled below.
        new XPopup.Builder(this).asConfirm(title, content, btnTwoText, btnOneText, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                intent = new Intent(ShopInfoActivity.this, VipActivity.class);
                intent.putExtra("source", "TP");
                Jump(intent);
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                // A priced template opens OrderActivity with the template data and type 2; a free
                // one opens VipRemindActivity.
                if (shopInfoBean != null) {
                    if (shopInfoBean.getData().getPrice() > 0) {
                        intent = new Intent(ShopInfoActivity.this, OrderActivity.class);
                        intent.putExtra("template", shopInfoBean.getData());
                        intent.putExtra("type", 2);
                        Jump(intent);
                    } else {
                        Jump(VipRemindActivity.class);
                    }
                }
            }
        }, false).show();

    }

    /**
     * Registers the downloaded file as a document. A matching title and type goes through the
     * overwrite dialog; otherwise a new record is created, the file is copied and the editor
     * opens.
     */
    private void creatDoc(String filePath, String fileName) {
        // A 10 MB cloud template is refused with a dialog and no document is created; a non-cloud
        // template of any size goes on.
        if (new File(filePath).length() > MAX_SIZE && shopInfoBean.getData().getIsCloud() == CLOUD) {
            new XPopup.Builder(this).asConfirm("操作提醒", "文件最多不能超过" + MB + "MB", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                }
            }, true).show();
            return;
        }
        this.filePath = filePath;
        this.importTitle = fileName;
        Docs importDoc = null;
        if (!StringUtils.isEmpty(importTitle)) {
            importDoc = daoManager.getDocByTitle(importTitle, KeyUtils.getDocTypes(docType));
        }
        if (importDoc != null) {
            docId = importDoc.getID();
            showImportDialog(importDoc);
        } else {
            // Cloud templates store docType unchanged and others store docType - 1, so the default
            // docType 2 becomes 1 for a non-cloud template; showImportDialog applies the same
            // rule.
            docId = daoManager.createDoc(importTitle, folderId, shopInfoBean.getData().getIsCloud() == CLOUD ? docType : docType - 1);
            copyFile();
            String type = KeyUtils.getCreateType(docType);
            if (StringUtils.isEmpty(type)) {

            }
            goEdit(0);
        }
    }

    /**
     * Only type 0 does anything; it opens the editor on docId, and nothing happens if that record
     * cannot be loaded.
     */
    private void goEdit(int type) {
        switch (type) {
            case 0:
                Docs doc = daoManager.getDoc(docId);
                if (doc != null) {
                    intent = new Intent(ShopInfoActivity.this, XlsxEditorActivity.class);
                    intent.putExtra("themeR", 31);
                    intent.putExtra("themeG", 187);
                    intent.putExtra("themeB", 125);
                    intent.putExtra("themeA", 0.15f);
                    // destPath comes from copyFile; when filePath is empty the editor gets only
                    // the docId.
                    if (!StringUtils.isEmpty(filePath)) {
                        if (!StringUtils.isEmpty(destPath)) {
                            intent.putExtra("filePath", destPath);
                        }
                    }
                    intent.putExtra("docId", docId);
                    Jump(intent);
                    sendUpdteUI();
                    // The activity finishes after the editor starts, so back returns to the screen
                    // before the shop page. The download's progress dialog closes with it.
                    downProgressDialog.dismiss();
                    ShopInfoActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通知刷新文档界面
     */
    private void sendUpdteUI() {
        DocEventMsg docEventMsg = new DocEventMsg();
        docEventMsg.setType(EventType.UPDATEUI);
        docEventMsg.setDocId(docId);
        EventBus.getDefault().post(docEventMsg);
    }

    /**
     * Asks before overwriting an existing document with the same title and type; the text names
     * the other folder only when the document is in a different folder that is not the recycle
     * folder.
     */
    private void showImportDialog(Docs importDoc) {

        String content = "";
        content = KeyUtils.getDocPrefix(importDoc.getType());
        if (folderId != importDoc.getFolderId() && importDoc.getFolderId() != DaoManager.RECYCLEFOLDER) {
            content += "已存在“" + importDoc.getFolder().getName() + "”文件下，是否覆盖？";
        } else {
            content += "已存在，是否覆盖？";
        }

        new XPopup.Builder(ShopInfoActivity.this).asConfirm("操作提醒", content,
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // A document found in the recycle folder is moved into the current folder
                        // and, with status set to 0 below, is restored rather than left deleted.
                        if (importDoc.getFolderId() == DaoManager.RECYCLEFOLDER) {
                            daoManager.updateDocFolder(docId, folderId);
                        }
                        daoManager.updateDocStatus(docId, 0);
                        if (shopInfoBean.getData().getIsCloud() == CLOUD) {
                            daoManager.updateDocType(docId, docType);
                        } else {
                            daoManager.updateDocType(docId, docType - 1);
                        }

                        // Copying comes after the type update because copyFile builds the file
                        // suffix from the stored type.
                        copyFile();
                        daoManager.saveDocTitle(docId, importTitle);

                        String type = KeyUtils.getCreateType(importDoc.getType());
                        if (StringUtils.isEmpty(type)) {

                        }
                        goEdit(0);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling deletes the downloaded template, so the next attempt
                        // downloads it again.
                        if (FileUtils.isFileExist(filePath)) {
                            FileUtils.deleteFile(filePath);
                        }
                    }
                }).show();
    }

    /**
     * 复制文件到对应的doc目录
     */
    private void copyFile() {
        // Builds basePath + "/user_" + userId + "/" + title + suffix, for example basePath
        // "/docs", user 7, title "Budget" and suffix ".xlsx" give "/docs/user_7/Budget.xlsx".
        Docs doc = daoManager.getDoc(docId);
        destPath = doc.getFile().getRootFile().getBasePath() +
                "/user_" + DaoManager.userId + "/";
        if (!FileUtils.isFolderExist(destPath)) {
            FileUtils.makeFolders(destPath);
        }
        destPath += doc.getTitle() + KeyUtils.getDocSuffix(doc.getType());
        // An existing file at the target is deleted first so that the copy replaces it.
        if (FileUtils.isFileExist(destPath)) {
            FileUtils.deleteFile(destPath);
        }
        FileUtils.copyFile(filePath, destPath);
    }

    /**
     * Fills the page from shopInfoBean and finishes the activity when there is no data.
     */
    private void setShopInfoData() {
        if (shopInfoBean == null || shopInfoBean.getData() == null) {
            ShopInfoActivity.this.finish();
            return;
        }
        try {
            shopInfoTitle.setText(shopInfoBean.getData().getName());//模板名称
            // Integer division by 10, so a price of 125 shows "¥12".
            shopInfoPrice.setText("¥" + String.valueOf(shopInfoBean.getData().getPrice() / 10));//模板金额

            String imgBig = "", imgSmall = "";
            // The host substring picks which query string each image URL gets; every branch feeds
            // imgBig to the header and imgSmall to the long preview.
            if (shopInfoBean.getData().getImgUrl().indexOf(".zcool.") != -1) {
                imgBig = shopInfoBean.getData().getImgUrl() + "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_270/sharpen%2C100/format%2Cwebp";
                imgSmall = shopInfoBean.getData().getImgUrl() + "?imageMogr2/thumbnail/800x";
            } else if (shopInfoBean.getData().getImgUrl().indexOf(".meipian.") != -1 || shopInfoBean.getData().getImgUrl().indexOf(".sousui.") != -1) {
                imgBig = shopInfoBean.getData().getImgUrl() + "?imageMogr2/thumbnail/400x/crop/x227";
                imgSmall = shopInfoBean.getData().getImgUrl() + "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_270/sharpen%2C100/format%2Cwebp";
            } else {
                imgBig = shopInfoBean.getData().getImgUrl() + "?imageMogr2/thumbnail/400x/crop/x227";
                imgSmall = shopInfoBean.getData().getImgUrl() + "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_270/sharpen%2C100/format%2Cwebp";
            }
            shopInfoBrowse.setText(shopInfoBean.getData().getUseNum() + "人使用");//使用人数

            ViewGroup.LayoutParams layoutParams = shopInfoLongImg.getLayoutParams();
            // The preview is the screen width minus 30 dp, and its height starts at twice that
            // width.
            layoutParams.width = ExcelOneApplication.width - (int) (30 * DisplayUtils.dp2px(this, 1));
            layoutParams.height = layoutParams.width * 2;
            Glide.with(this)
                    .asBitmap()
                    .load(imgSmall)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // The height then follows the bitmap's aspect ratio: with a width
                                // of 1000 px and an 800 x 2400 bitmap, 1000 * 2400 / 800 = 3000
                                // px.
                                layoutParams.height = layoutParams.width * resource.getHeight() / resource.getWidth();
                                shopInfoLongImg.setLayoutParams(layoutParams);
                                shopInfoLongImg.setImageBitmap(resource);
                            }
                        }
                    });

            // Any exception while filling the page is logged, and can leave views partly filled.
            Glide.with(this).load(imgBig).into(headerImage);
        } catch (Exception e) {
            Log.e("TAG", "setShopInfoData: ", e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.shopInfo_createOrder:
                Log.d("TAG", "onClick: create");
                //创建订单
                setLoginUser();
                // With no user even after restoring from saved preferences, the login screen opens
                // instead of the download request.
                if (UserContact.userBean == null) {
                    Jump(LoginWQActivity.class);
                } else if (shopInfoBean == null || shopInfoBean.getData() == null) {
                    // Creating needs the template's details (its type and price), which have not
                    // arrived.
                    ToastUtils.show(this, "网络异常，请稍后再试");
                } else {
                    getTemplateUrl();
                }
                break;

        }
    }

    /**
     * Restores the logged-in user from the JSON kept in shared preferences and registers it with
     * DaoManager, only when no user is in memory yet.
     */
    protected void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }

    /**
     * Both requests use task id 1, which is why onSuccess tells the replies apart by body type.
     */
    private void getTemplateUrl() {
        sendParams(apiAskService.templateDownUrl(shopId), 1);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shopinfo);
    }

    @Override
    public void initViews() {
        backBtn = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        headerImage = findViewById(R.id.shopInfo_headerImg);
        shopInfoTitle = findViewById(R.id.shopInfo_Title);
        shopInfoPrice = findViewById(R.id.shopInfo_price);
        shopInfoCreateOrder = findViewById(R.id.shopInfo_createOrder);
        shopInfoLongImg = findViewById(R.id.shopInfo_longImg);
        shopInfoBrowse = findViewById(R.id.shopInfo_browse);
        downProgressDialog = new DownProgressDialog(this);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);

        Intent intent = getIntent();
        daoManager = DaoManager.getInstance(this);
        // A missing id defaults to 0, which shows the toast and closes the page; folderId falls
        // back to DaoManager.DEFALUTFOLDER and docType to 2.
        shopId = intent.getIntExtra("id", 0);
        folderId = getIntent().getLongExtra("folderId", DaoManager.DEFALUTFOLDER);
        docType = getIntent().getIntExtra("docType", 2);
        shopName = getIntent().getStringExtra("name");
        navTitle.setText(shopName);
        dp1px = DisplayUtils.dp2px(this, 1F);
        if (shopId == 0) {
            ToastUtils.show(this, "网络异常，请稍后再试");
            ShopInfoActivity.this.finish();
        } else {
            getData();
        }

    }

    private void getData() {
        if (shopId == 0) {
            ToastUtils.show(this, "网络异常，请稍后再试");
            ShopInfoActivity.this.finish();
        } else {
            params = new HashMap<>();
            params.put("id", shopId);
            sendParams(apiAskService.getShopDetails(params), 1);
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        backBtn.setOnClickListener(this);
        shopInfoCreateOrder.setOnClickListener(this);
    }

    /**
     * Tags the reply by its body class (1 for shop details, 2 for the download URL) and queues it
     * for the handler; any other body keeps what at 0, which the handler does not handle.
     */
    @Override
    public void onSuccess(Response response, int taskId) {
        super.onSuccess(response, taskId);
        msg = new Message();
        if (response.body() instanceof ShopInfoBean) {
            msg.what = 1;
        } else if (response.body() instanceof TemplateDownUrlBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
