package cc.norsavio.mobile.excel.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnOPenFileListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Untils.Config;
import cc.norsavio.mobile.excel.app.Untils.GlideEngine;
import cc.norsavio.mobile.excel.app.Untils.PictureSelectorEngineImp;
import cc.norsavio.mobile.excel.app.Untils.TimeUtils;
import cc.norsavio.mobile.excel.app.View.OpenFileView;
import cc.norsavio.mobile.excel.app.View.OpenVideoFileView;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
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
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CustomerGoodsDataBean;
import com.telririx.bklib.bean.CustomerListsBean;
import com.telririx.bklib.bean.QiyuCustomerOnlineBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.utils.ValidateUtils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/*
  在线客服
 */
public class CustomerActivity extends BaseActivity implements OnOPenFileListener, IApp {

    //在线客服状态
    private static final int CUSTOMERONLINE = 2001;

    //图片
    private static final int CUS_PIC = 1000;

    //视频
    private static final int CUS_VIDEO = 1001;

    //文档
    private static final int SELECT_DOC = 20001;

    //客服页面已打开
    public static boolean isWbLoad = false;

    //是否是拍摄照片和视频
    private boolean isPicture = false;

    //返回按钮
    private ImageButton ibtnBack;

    //标题
    private TextView navTitle;

    //客服网页
    private WebView webCustomer;

    //进度条
    private ProgressBar pbCash;

    //打开图片、视频窗口
    private OpenFileView openFileView;
    /**
     * Kept for the lifetime of the activity and reused for every video request; setListener makes
     * this activity its listener, as for openFileView.
     */
    private OpenVideoFileView openVideoFileView;

    //客服QQ
    private String onlineQQ = "100000001";

    //得到文字消息
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on the what code set in onSuccess: 1 for the account-list reply,
            // CUSTOMERONLINE for the status reply. The handler is bound to the looper current when
            // the activity is built, so both cases call loadUrl on that thread.
            switch (msg.what) {
                case 1:
                    // The reply for customerLists arrives as what 1 from onSuccess. onlineQQ is
                    // replaced only when the account field is non-empty, so the value from the
                    // intent survives an empty or refused reply and its page is loaded.
                    customerListsBean = (CustomerListsBean) msg.obj;
                    if (customerListsBean != null && customerListsBean.getStateCode() == 0) {
                        if (customerListsBean.getData() != null && !StringUtils.isEmpty(customerListsBean.getData().getNorsavio_customer())) {
                            onlineQQ = customerListsBean.getData().getNorsavio_customer();
                        }
                    }
                    webCustomer.loadUrl("https://m.common.vendor.example/pages/customerQQ/customerQQ?qq=" + onlineQQ);
                    break;
                case CUSTOMERONLINE:
                    customerOnlineBean = (QiyuCustomerOnlineBean) msg.obj;
                    // Online needs stateCode 0, non-null data, either code 200 or a message equal
                    // to "success" in any case, a non-empty list, and status 1 on the first entry.
                    // For example, code 500 with message "SUCCESS" and a first status of 1 still
                    // counts as online, while code 200 with an empty list does not.
                    boolean isOnline = customerOnlineBean != null && customerOnlineBean.getStateCode() == 0 && customerOnlineBean.getData() != null && ((customerOnlineBean.getData().getCode() == 200 || customerOnlineBean.getData().getMessage().toLowerCase().equals("success")) && customerOnlineBean.getData().getList() != null && customerOnlineBean.getData().getList().size() != 0 && (customerOnlineBean.getData().getList().get(0).getStatus() == 1));
                    //客服在线时打开客服页面，否则转微信或QQ客服
                    if (isOnline) {
                        webCustomer.loadUrl(url);
                    } else {
                        // The offline fallback tries WeChat only when the saved setting enables
                        // it; setWxCustomer itself falls back to the QQ lookup when WeChat is
                        // missing or its API level is too low.
                        if (SharedUtils.getWxCustomer(CustomerActivity.this)) {
                            setWxCustomer();
                        } else {
                            getCustomerQQ();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * A fresh Message is built for each reply in onSuccess and stored here, so a message still
     * queued is not changed by the next reply.
     */
    private Message msg;

    //客服账号信息
    private CustomerListsBean customerListsBean;

    //网页打开地址
    private String url;

    //在线客服配置信息
    private QiyuCustomerOnlineBean customerOnlineBean;

    //文件上传值回调
    private ValueCallback uploadValueCallback;

    //图片选择器样式
    private PictureSelectorUIStyle uiStyle;

    //上传文件数组
    private List<LocalMedia> selectList = new ArrayList<>();

    //客户参数
    private String nickname = "";
    /**
     * These default to empty strings so that, with no cached user, the chat URL gets empty query
     * values. staffid is never assigned in this class, so it is always sent empty.
     */
    private String uid = "";
    private String avatarUrl = "";
    /**
     * source and sourceUrl come from the intent and get defaults in initDatas when empty.
     */
    private String source;
    private String sourceUrl;
    private String staffid = "";

    //微信
    private IWXAPI iwxapi;

    //网页访问地址
    private String sUrl;

    //商品卡片参数
    private CustomerGoodsDataBean goodsData;

    //用户信息
    private List<UseBean> listUses;

    /**
     * Only the back button is registered with this listener (in setListener), so this only closes
     * the screen.
     */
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
        setContentView(R.layout.activity_customer);
    }

    @Override
    public void initViews() {
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        webCustomer = findViewById(R.id.webCustomer);
        pbCash = findViewById(R.id.pbCash);

        // Both popups are created once and shown again for each file request from the page.
        openFileView = new OpenFileView(this);
        openVideoFileView = new OpenVideoFileView(this);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        // May be null when the caller passed no extra; the case-1 handler branch replaces it only
        // with a non-empty account from the server.
        onlineQQ = getIntent().getStringExtra("onlineQQ");

        source = getIntent().getStringExtra("source");
        sourceUrl = getIntent().getStringExtra("sourceUrl");
        goodsData = (CustomerGoodsDataBean) getIntent().getSerializableExtra("goodsData");

        // Set true here and never cleared in this class.
        isWbLoad = true;
        // WebView settings and clients must be set before getCustomerOnline can lead to a loadUrl.
        // setLoginUser must run before UserContact.userBean is read, so a user saved only in
        // preferences still fills the chat parameters.
        setWebViewParams();
        setLoginUser();
        listUses = new ArrayList<>();
        // With no user, listUses stays empty, and the sourceUrl parameter of the chat URL falls
        // back to the about page sUrl.
        if (UserContact.userBean != null) {
            nickname = UserContact.userBean.getNickname();
            // The uid is the unionid with a fixed prefix, for example unionid "abc" gives
            // "makeexcel_abc". It is later sent without URI encoding.
            uid = "makeexcel_" + UserContact.userBean.getUnionid();
            if (UserContact.userBean.getUser_avatar() != null)
                avatarUrl = UserContact.userBean.getUser_avatar().getImgUrl();
            setUseInfo();
        }

        // A missing source becomes the app name plus "-VO".
        if (StringUtils.isEmpty(source))
            source = getString(R.string.app_name) + "-VO";

        // App facts for the about page: name, short description, version prefixed with "v " and
        // logo URL. They are serialized to JSON for the appInfo query value.
        params = new HashMap<>();
        params.put("name", getString(R.string.app_name));
        params.put("desc", "表格创建编辑管理工具");
        params.put("version", "v " + UserContact.appVer);
        params.put("iconUrl", SharedUtils.getLogoUrl(this));

        Map mPros = new HashMap<>();
        mPros.put("icp", "苏ICP备2022047612号-21A");

        // appInfo and icpInfo are Gson JSON, URI-encoded into the query.
        sUrl = "http://m.comm.vendor.example/m/about-app.html?appInfo=" + EncodingUtils.encodeURIComponent(new Gson().toJson(params)) + "&icpInfo=" + EncodingUtils.encodeURIComponent(new Gson().toJson(mPros));
        // A sourceUrl from the intent takes priority; otherwise the card and chat link point at
        // the about page.
        if (StringUtils.isEmpty(sourceUrl))
            sourceUrl = sUrl;

        // Without a card from the caller, a default one is built from the app name, version and
        // logo, with sendByUser set to 0 and a link to sourceUrl.
        if (goodsData == null) {
            goodsData = new CustomerGoodsDataBean();
            goodsData.setSendByUser(0);
            goodsData.setActionText("发送咨询");
            goodsData.setActionTextColor("#fd3456");
            goodsData.setTitle(getString(R.string.app_name));
            goodsData.setDesc("v " + UserContact.appVer);
            goodsData.setPicture(SharedUtils.getLogoUrl(this));
            goodsData.setNote("查看");
            goodsData.setUrl(sourceUrl);
        }

        // Free-text values (nickname, avatar, source, sourceUrl, goodsData) are URI-encoded; uid
        // and staffid are not. The user-info link carries the raw listUses JSON, and the whole
        // link is then encoded as one component. Empty nickname or avatar gives an empty value
        // rather than an encoded empty string.
        url = SharedUtils.getCustomerUrl(this) + "?name=" + (StringUtils.isEmpty(nickname) ? "" : EncodingUtils.encodeURIComponent(nickname)) + "&uid=" + uid + "&avatarUrl=" + (!StringUtils.isEmpty(avatarUrl) ? EncodingUtils.encodeURIComponent(avatarUrl) : "") + "&source=" + EncodingUtils.encodeURIComponent(source) + "&sourceUrl=" + EncodingUtils.encodeURIComponent(listUses.size() > 0 ? "https://m.common.vendor.example/pages/useinfo/useinfo?userinfo=" + new Gson().toJson(listUses) : sUrl) + "&staffid=" + staffid + "&goodsData=" + EncodingUtils.encodeURIComponent(new Gson().toJson(goodsData));
        // openWxCustomer and setWxCustomer use this handle for their install and API-level checks.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // getCustomerOnline starts the request whose reply picks the page. initPicture registers
        // this activity with the picture library and prepares the style that goPictureSelector
        // uses.
        getCustomerOnline();
        initPicture();
    }

    /**
     * JavaScript and DOM storage are turned on for the chat page. File access is set explicitly
     * only from Android Q on.
     */
    private void setWebViewParams() {
        webCustomer.getSettings().setJavaScriptEnabled(true);
        webCustomer.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webCustomer.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webCustomer.getSettings().setDatabaseEnabled(true);
        webCustomer.getSettings().setDomStorageEnabled(true);
        webCustomer.getSettings().setUseWideViewPort(true);
        webCustomer.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webCustomer.getSettings().setAllowFileAccess(true);
        }
        webCustomer.getSettings().setPluginState(WebSettings.PluginState.ON);

        webCustomer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is shown from onPageStarted until here; onProgressChanged moves it in
                // between.
                pbCash.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbCash.setVisibility(View.VISIBLE);
            }

            // Returning true means the WebView never navigates by itself: every link, plain web
            // pages included, is consumed, and only QQ and wxcustomer links lead to an action.
            // This String form serves older WebViews; the request form below repeats the same
            // logic.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    try {
                        if (url.startsWith("http://wpa.qq.com")) {
                            // Everything after "uin=" to the end of the URL is taken, so later
                            // parameters stay attached. For example "...?uin=12345&site=x" gives
                            // "12345&site=x".
                            int qqInd = url.indexOf("uin=");
                            if (qqInd > -1)
                                onlineQQ = url.substring(qqInd + 4);
                            if (ValidateUtils.isQQClientAvailable(CustomerActivity.this)) {
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                ToastUtils.show(CustomerActivity.this, "未安装QQ");
                            }
                        }
                        // Checked independently of the QQ branch. Any exception, such as no app
                        // for the QQ intent, is caught and ignored.
                        if (url.toLowerCase().startsWith("wxcustomer://")) {
                            openWxCustomer(url);
                        }
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!StringUtils.isEmpty(request.getUrl().toString())) {
                    try {
                        if (request.getUrl().toString().startsWith("http://wpa.qq.com")) {
                            int qqInd = request.getUrl().toString().indexOf("uin=");
                            if (qqInd > -1)
                                onlineQQ = request.getUrl().toString().substring(qqInd + 4);
                            if (ValidateUtils.isQQClientAvailable(CustomerActivity.this)) {
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                ToastUtils.show(CustomerActivity.this, "未安装QQ");
                            }
                        }
                        if (request.getUrl().toString().toLowerCase().startsWith("wxcustomer://")) {
                            openWxCustomer(request.getUrl().toString());
                        }
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });

        webCustomer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && filePathCallback != null) {
                    Intent intent = fileChooserParams.createIntent();
                    // Stored before any picker opens; every path must end in onUplaodReceiveValue,
                    // or the page keeps waiting on this request.
                    uploadValueCallback = filePathCallback;
                    if (intent.getType().toLowerCase().equals("image/*")) {
                        goSelectPicture(CUS_PIC);
                    } else if (intent.getType().toLowerCase().equals("video/*")) {
                        goSelectPicture(CUS_VIDEO);
                    } else if (intent.getType().equals("*/*")) {
                        goDoc(intent);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This sets the activity's window title, not navTitle, which setDatas fixes.
                // Titles containing "vendor." are left out.
                super.onReceivedTitle(view, title);
                if (!StringUtils.isEmpty(title) && title.indexOf("vendor.") < 0)
                    CustomerActivity.this.setTitle(title);
            }
        });
    }

    /**
     * Restores the user from saved JSON only when none is in memory and the saved value is
     * non-empty, then records it through DaoManager. Otherwise nothing changes.
     */
    private void setLoginUser() {
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }

    /**
     * isPicture separates a dismissal after the user chose camera or gallery from a plain close. A
     * plain close answers the page with null so it is not left waiting. The flag is reset on every
     * dismissal.
     */
    private void goSelectPicture(int type) {
        XPopup.Builder builder = new XPopup.Builder(this);
        builder.setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                if (!isPicture) {
                    onUplaodReceiveValue(null);
                }
                isPicture = false;
            }
        });
        builder.asCustom(type == CUS_PIC ? openFileView : openVideoFileView).show();
    }

    /**
     * Answers the stored callback at most once, then clears it, so later calls do nothing until
     * the next chooser request. An exception from the callback is ignored.
     */
    private void onUplaodReceiveValue(Uri[] results) {
        try {
            if (uploadValueCallback != null) {
                uploadValueCallback.onReceiveValue(results);
                uploadValueCallback = null;
            }
        } catch (Exception e) {
        }
    }

    private void goDoc(Intent intent) {
        // The chooser intent is not used. The document list returns with SELECT_DOC, and addDoc
        // handles that result.
        Jump(new Intent(this, DocListsActivity.class), SELECT_DOC);
    }

    private void openWxCustomer(String url) {
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.show(this, "未安装微信");
        } else if (iwxapi.getWXAppSupportAPI() >= 671090490) {
            try {
                String corpId = "", url_ = "";
                int queryInd = url.indexOf("?");
                String query = url.substring(queryInd + 1);
                if (!StringUtils.isEmpty(query)) {
                    String[] pairs = query.split("&");
                    if (pairs != null && pairs.length > 0) {
                        for (String pair : pairs) {
                            if (!StringUtils.isEmpty(pair) && !StringUtils.isEmpty(pair.trim())) {
                                // Only pairs with exactly one "=" count, and keys are matched
                                // trimmed and case-insensitive. A url value holding a raw "="
                                // splits into three parts and is dropped.
                                String[] keyValue = pair.trim().split("=");
                                if (keyValue != null && keyValue.length == 2) {
                                    if (!StringUtils.isEmpty(keyValue[0])) {
                                        switch (keyValue[0].trim().toLowerCase()) {
                                            case "corpid":
                                                corpId = keyValue[1];
                                                break;
                                            case "url":
                                                url_ = EncodingUtils.decodeURIComponent(keyValue[1]);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The request is sent only when both corpid and url were found; otherwise nothing
                // happens and the page gets no sign of it.
                if (!StringUtils.isEmpty(corpId) && !StringUtils.isEmpty(url_)) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = corpId;
                    req.url = url_;
                    iwxapi.sendReq(req);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requires UserContact.userBean to be non-null, which initDatas checks. It always adds
     * nickname, mobile (or the unbound label) and membership rows. Four more rows (type, limit,
     * record count, expiry) follow only when a VIP record exists. Row order is kept in the JSON
     * sent to the user-info page.
     */
    private void setUseInfo() {
        UseBean item_0 = new UseBean();
        item_0.setKey("昵称");
        item_0.setVal(nickname);
        listUses.add(item_0);

        UseBean item_1 = new UseBean();
        item_1.setKey("手机号");
        item_1.setVal(UserContact.userBean.getUser_binding() != null && !StringUtils.isEmpty(UserContact.userBean.getUser_binding().getMobile()) ? UserContact.userBean.getUser_binding().getMobile() : "未绑定");
        listUses.add(item_1);

        UseBean item_2 = new UseBean();
        item_2.setKey("会员");
        String val = "普通用户";
        if (UserContact.userBean.getUser_vip() != null) {
            // The end time is compared in seconds, since currentTimeMillis is divided by 1000. An
            // end 100 seconds after now gives the member label; an end in the past gives the
            // expired label.
            if (UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis() / 1000) {
                val = "会员用户";
            } else {
                val = "到期用户";
            }
        }
        item_2.setVal(val);
        listUses.add(item_2);

        if (UserContact.userBean.getUser_vip() != null) {
            UseBean item_3 = new UseBean();
            item_3.setKey("类型");
            String typeVal = "月度会员";
            String limitVal = "";
            // The plan is matched by id against UserContact.listVips. Type 2, 3 and 6 give the
            // quarterly, half-year and yearly labels; any other type keeps monthly. If nothing
            // matches, the type stays monthly and the limit row is empty.
            if (UserContact.listVips != null && UserContact.listVips.size() > 0) {
                for (int k = 0, klen = UserContact.listVips.size(); k < klen; k++) {
                    if (UserContact.listVips.get(k).getId() == UserContact.userBean.getUser_vip().getVipId()) {
                        if (UserContact.listVips.get(k).getType() == 2) {
                            typeVal = "季度会员";
                        } else if (UserContact.listVips.get(k).getType() == 3) {
                            typeVal = "半年会员";
                        } else if (UserContact.listVips.get(k).getType() == 6) {
                            typeVal = "年度会员";
                        }
                        // Example: tempNum 5 with tempType 0 gives "5次/月"; any other tempType
                        // gives "5次/天".
                        limitVal = UserContact.listVips.get(k).getTempNum() + "次/" + (UserContact.listVips.get(k).getTempType() == 0 ? "月" : "天");
                        break;
                    }
                }
            }
            item_3.setVal(typeVal);
            listUses.add(item_3);

            UseBean item_4 = new UseBean();
            item_4.setKey("权限");
            item_4.setVal(limitVal);
            listUses.add(item_4);

            UseBean item_5 = new UseBean();
            item_5.setKey("记录");
            item_5.setVal(UserContact.userBean.getUser_vip().getVipRecord() + "次");
            listUses.add(item_5);

            UseBean item_6 = new UseBean();
            item_6.setKey("到期");
            item_6.setVal(TimeUtils.timeToDate(UserContact.userBean.getUser_vip().getVipEndTime()));
            listUses.add(item_6);
        }
    }

    private void getCustomerOnline() {
        // The online-status check goes to the separate base URL kept in the settings, as the app
        // config request does. Its reply drives the choice of channel in the handler.
        initOtherApi(SharedUtils.getRedisBaseUrl(this));
        // Both requests in this class use request code 0, so onSuccess tells replies apart by body
        // type, not by code.
        sendParams(otherApiService.customerOnline(), 0);
    }

    //init picture
    private void initPicture() {
        // Registers this activity as the library's IApp, so getAppContext and
        // getPictureSelectorEngine are called from the library.
        PictureAppMaster.getInstance().setApp(this);

        //style
        uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        uiStyle.picture_top_titleArrowUpDrawable = R.mipmap.picture_icon_black_arrow_up;
        uiStyle.picture_top_titleArrowDownDrawable = R.mipmap.picture_icon_black_arrow_down;
        uiStyle.picture_album_checkDotStyle = R.drawable.picture_oval;
    }

    @Override
    public void setDatas() {
        // A fixed header title; page titles go to the window title instead.
        navTitle.setText("客服中心");
    }

    private void setWxCustomer() {
        // Uses the same install and API-level threshold as openWxCustomer. The WeChat page gets
        // the package name as codeId.
        if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= 671090490) {
            webCustomer.loadUrl("https://m.common.vendor.example/pages/customerWx/customerWx?codeId=" + getPackageName());
        } else {
            getCustomerQQ();
        }
    }

    private void getCustomerQQ() {
        // The reply arrives as handler case 1 and loads the QQ page; a failure goes to onFailure,
        // which loads the chat URL.
        sendParams(apiAskService.customerLists(), 0);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        openFileView.setOnOPenFileListener(this);
        openVideoFileView.setOnOPenFileListener(this);
    }

    @Override
    public void onTakePhoto(int type) {
        // isPicture must be set before the popup dismisses, or its dismiss callback would answer
        // the page with null. type becomes the request code returned in onActivityResult.
        isPicture = true;
        goPictureSelector(type);
    }

    @Override
    public void onSelectPhoto(int type) {
        isPicture = true;
        goPictureSelector(type);
    }

    private void goPictureSelector(int type) {
        // The output folder is created first because compressSavePath points at it.
        if (!FileUtils.isFolderExist(Config.customerPath)) {
            FileUtils.makeFolders(Config.customerPath);
        }

        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel pictureSelectionModel = null;
        // REQUEST_CAMERA takes a photo, 1088 records video, 1008 picks a gallery video, and any
        // other type picks a gallery image. With single selection and direct return, each pick
        // comes back at once.
        if (type == PictureConfig.REQUEST_CAMERA) {
            pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofImage());
        } else if (type == 1088) {
            //拍摄视频
            pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofVideo());
        } else if (type == 1008) {
            //从相册选择视频
            pictureSelectionModel = pictureSelector.openGallery(PictureMimeType.ofVideo());
        } else {
            pictureSelectionModel = pictureSelector.openGallery(PictureMimeType.ofImage());
        }
        pictureSelectionModel
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                .isUseCustomCamera(false)
                .compressSavePath(Config.customerPath)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(-1)
                .maxSelectNum(5)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(3)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(type == PictureConfig.REQUEST_CAMERA ? true : false)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .synOrAsy(false)
                .hideBottomControls(true)
                .isGif(true)
                .isWebp(false)
                .isBmp(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(60)
                .forResult(type);
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Returns a new engine on every call.
        return new PictureSelectorEngineImp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CANCELED is handled too, so a cancelled pick answers the page with null through
        // addReceive or addDoc. Any other result code leaves the callback pending.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(PictureConfig.CHOOSE_REQUEST);
                    break;
                case PictureConfig.REQUEST_CAMERA:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(PictureConfig.REQUEST_CAMERA);
                    break;
                case 1088:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(1088);
                    break;
                case 1008:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    addReceive(1008);
                    break;
                case SELECT_DOC:
                    addDoc(data);
                    break;
            }
        }
    }

    /**
     * Reads the "filePath" extra. An existing file is sent as a file Uri. Null data, an empty
     * path, a missing file or any exception sends null instead.
     */
    private void addDoc(Intent data) {
        if (data != null) {
            try {
                String path = data.getStringExtra("filePath");
                if (!StringUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
                    onUplaodReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                    return;
                }
            } catch (Exception e) {
            }
        }
        onUplaodReceiveValue(null);
    }

    /**
     * The compressed path is preferred only for the two image request codes; real path, then path,
     * are the fallbacks. Because onUplaodReceiveValue clears the callback, only the first existing
     * file reaches the page. If none exists, null is sent.
     */
    private void addReceive(int type) {
        boolean isUpl = false;
        if (selectList != null && selectList.size() > 0) {
            for (LocalMedia media : selectList) {
                String path = "";
                if (type == PictureConfig.CHOOSE_REQUEST || type == PictureConfig.REQUEST_CAMERA) {
                    path = media.getCompressPath();
                }
                if (StringUtils.isEmpty(path))
                    path = media.getRealPath();
                if (StringUtils.isEmpty(path))
                    path = media.getPath();
                if (!StringUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
                    onUplaodReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                    isUpl = true;
                }
            }
        }
        if (!isUpl) {
            onUplaodReceiveValue(null);
        }
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // A body of any other type leaves what at 0, which the handler ignores.
        msg = new Message();
        if (response.body() instanceof CustomerListsBean) {
            msg.what = 1;
        } else if (response.body() instanceof QiyuCustomerOnlineBean) {
            msg.what = CUSTOMERONLINE;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error, int requestCode) {
        super.onFailure(error, requestCode);
        try {
            // Any failed request, status or QQ lookup, falls back to loading the chat URL
            // directly. Exceptions here are ignored.
            webCustomer.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    public Context getAppContext() {
        // Used by the picture library, through IApp, as its context.
        return this;
    }

    /**
     * Gson writes each row as an object with "key" and "val" fields, in list order, into the
     * user-info link.
     */
    private class UseBean {

        /**
         * key : string
         * val : string
         */

        private String key;
        private String val;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
