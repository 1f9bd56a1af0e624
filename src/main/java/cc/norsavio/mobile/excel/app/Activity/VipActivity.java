/*
 * Shows membership plans inside a WebView running a bundled HTML page, and turns the page's
 * choices into a payment order. Plans come from the UserContact.listVips cache or from a network
 * call. onSuccess passes each response to handler on the main thread, which either caches the
 * plans and pushes them into the page through setVip and exec, or opens WebPayActivity for a
 * created order. The page talks back through executeCallback to set the pay way and plan id, open
 * agreement pages, or start createOrder. exec holds each script until onPageFinished marks the
 * bundled page as ready.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.JsVipBean;
import com.telririx.bklib.bean.JsVipInfoBean;
import com.telririx.bklib.bean.OrderCreateBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.bean.VipListsBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class VipActivity extends BaseActivity {

    /** webview */
    private WebView webPay;

    /** back */
    private ImageButton ibtnBack;
    /** navTitle */
    private TextView navTitle;
    // 会员列表
    private VipListsBean vipListsBean;
    /**
     * Last order response; the handler's case 2 reads it to build the payment screen intent.
     */
    private OrderCreateBean orderCreateBean;
    /**
     * Set only in onPageFinished; exec keeps retrying while it is false, so scripts never run
     * before the bundled page has loaded.
     */
    private boolean isReady = false;
    /**
     * onPageFinished compares the finished URL to this value, ignoring case.
     */
    private static final String SETUP_HTML = "file:///android_asset/vip.html";
    private static final String JS_CALLBACK = "XLSX"; // js调android方法
    private static final String VIPID = "vipId"; // 选择开通的会员ID
    private static final String VIPBTN = "vipBtn"; // 开通按钮点击事件
    private static final String CLICK = "click"; // 开通按钮点击事件
    private static final String PAYWAY = "payWay"; // 支付方式
    /**
     * The page replaces this through the payWay key. "ali" selects the Alipay install check and
     * the raw pay URL. "wx" selects the WeChat check and the wrapped URL. Any other value skips
     * the install check and uses the wrapped URL.
     */
    private String payWay = "ali";//默认支付宝
    /**
     * Sent as the order's "id". setVip defaults it to the type 6 plan's id, and the page can
     * overwrite it through the vipId key.
     */
    private String payId;
    // 渠道
    private String source;

    /**
     * Built with no looper argument on the activity's thread, so handleMessage runs on the main
     * thread, where the WebView and intents can be touched. what 1 carries the plan list and what
     * 2 carries the order response.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what){
                case 1:
                    vipListsBean = (VipListsBean) message.obj;
                    // Only a successful (state code 0), non-empty list is cached globally and
                    // rendered; anything else is ignored.
                    if (vipListsBean != null && vipListsBean.getStateCode() == 0
                            && vipListsBean.getData() != null && vipListsBean.getData().size() > 0){
                        UserContact.listVips = vipListsBean.getData();
                        setVip();
                    }
                    break;
                case 2:
                    orderCreateBean = (OrderCreateBean) message.obj;
                    if (orderCreateBean != null){
                        // A non-zero state code shows the server message as a toast. A zero code
                        // with missing pay or order data does nothing.
                        if (orderCreateBean.getStateCode() == 0){
                            if (orderCreateBean.getData() != null && orderCreateBean.getData().getPay() != null
                                    && orderCreateBean.getData().getOrder() != null){
                                intent = new Intent(VipActivity.this,WebPayActivity.class);
                                intent.putExtra("title","订单支付");
                                intent.putExtra("no",orderCreateBean.getData().getOrder().getNo());
                                // Alipay gets the pay URL as is. Otherwise the pay URL is
                                // percent-encoded and appended to the stored WeChat pay page, e.g.
                                // base B becomes B?payUrl=<encoded url>.
                                if (payWay.equals("ali")){
                                    intent.putExtra("url",orderCreateBean.getData().getPay().getUrl());
                                }else {
                                    intent.putExtra("url",SharedUtils.getWxPayUrl(VipActivity.this)+"?payUrl="+ EncodingUtils.encodeURIComponent(orderCreateBean.getData().getPay().getUrl()));
                                }
                                Jump(intent);
                            }
                        }else {
                            ToastUtils.show(VipActivity.this,orderCreateBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Converts the cached plans into JsVipBean items for the page. Type 6 becomes "year" and also
     * becomes the default payId, type 1 becomes "month", and types 2 and 3 become "other" with
     * quarterly or half-year names. Any other type gets no idname and is dropped. For plans of
     * types [1, 6, 4], the page receives month and year, and payId becomes the type 6 plan's id.
     * If there are several type 6 plans, the last one wins.
     */
    private void setVip(){
        int count = UserContact.listVips.size();
        JsVipInfoBean jsVipInfoBean;
        List<JsVipBean> listItem = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsVipBean jsVipBean = new JsVipBean();
            jsVipBean.setId(UserContact.listVips.get(i).getId());
            jsVipBean.setPrice(UserContact.listVips.get(i).getPrice());
            jsVipBean.setUnit(UserContact.listVips.get(i).getUnit());
            jsVipBean.setTempNum(UserContact.listVips.get(i).getTempNum());
            jsVipBean.setTempType(UserContact.listVips.get(i).getTempType());

            if (UserContact.listVips.get(i).getType() == 6) {
                payId = UserContact.listVips.get(i).getId() + "";
                jsVipBean.setIdname("year");
                jsVipBean.setName("年度会员");
            } else if (UserContact.listVips.get(i).getType() == 1) {
                jsVipBean.setIdname("month");
                jsVipBean.setName("月度会员");
            }else if(UserContact.listVips.get(i).getType() == 2 || UserContact.listVips.get(i).getType() == 3){
                jsVipBean.setIdname("other");
                if (UserContact.listVips.get(i).getType() == 2) {
                    jsVipBean.setName("季度会员");
                }else if (UserContact.listVips.get(i).getType() == 3){
                    jsVipBean.setName("半年会员");
                }else {
                    jsVipBean.setName(UserContact.listVips.get(i).getUnit() + "会员");
                }

            }
            if(!StringUtils.isEmpty(jsVipBean.getIdname())){
                listItem.add(jsVipBean);
            }
        }
        // When no plan survives, no script is sent, but the loading indicator is still dismissed
        // below.
        if (listItem.size() > 0){
            jsVipInfoBean = new JsVipInfoBean();
            jsVipInfoBean.setNickname(UserContact.userBean!=null?UserContact.userBean.getNickname():"");
            jsVipInfoBean.setData(listItem);
            Gson gson = new Gson();//将集合转化为字符串
            String jsonStr = gson.toJson(jsVipInfoBean);
            // Serialized twice: first to JSON text, then that text becomes a quoted, escaped JSON
            // string literal. The page function therefore receives a string, e.g. {"a":1} is
            // passed as "{\"a\":1}".
            exec("VIPHandle.setVipInfo("+gson.toJson(jsonStr)+");");
        }
        disMissLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){ /***点击事件*****/
            case R.id.ibtnBack :
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_vip);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webPay = findViewById(R.id.webPay);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        navTitle.setText("会员中心");
        // Optional channel tag that createOrder appends to the order source; VipRemindActivity
        // passes "TP".
        source = getIntent().getStringExtra("source");
        setWebViewParams();
        // Loading starts before setDatas may call exec; exec waits until the page reports
        // finished.
        webPay.loadUrl(SETUP_HTML);
    }

    private void setWebViewParams(){
        webPay.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // XLSX, so the page calls XLSX.executeCallback(key, value).
        webPay.addJavascriptInterface(this, JS_CALLBACK);

        webPay.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webPay.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webPay.getSettings().setDatabaseEnabled(true);
        webPay.getSettings().setDomStorageEnabled(true);
        webPay.getSettings().setUseWideViewPort(true);
        webPay.getSettings().setLoadWithOverviewMode(true);
        webPay.getSettings().setPluginState(WebSettings.PluginState.ON);

        // 设置Web视图
        webPay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url){
                super.onPageFinished(view,url);
                // Ready only when the finished URL is the bundled page. Finishing any other URL
                // sets it back to false and pauses exec.
                isReady = url.equalsIgnoreCase(SETUP_HTML);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webPay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Non-empty page titles go to setTitle; empty ones leave the title unchanged.
                if (!StringUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    public void setDatas() {
        // The plan list cached in UserContact is reused across visits, so the request is sent only
        // when the cache is null or empty.
        if (UserContact.listVips != null && UserContact.listVips.size() > 0){
            setVip();
        }else {
            getVipLists();
        }
    }

    private void getVipLists(){
        // The reply arrives in onSuccess and reaches the handler as what 1.
        sendParams(apiAskService.viplists("makeexcel"),0);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }

    /**
     * js调用
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void executeCallback(String key,String value){
        // Called on the WebView's JavaScript bridge thread rather than the main thread, so the
        // order button posts createOrder through runOnUiThread. For vipBtn only the value "click"
        // acts; for the key "click" the value is a page name. Unknown keys are ignored.
        switch (key){
            case PAYWAY:
                payWay = value;
                break;
            case VIPID: // 会员id
                payId = value;
                break;
            case VIPBTN: // 会员按钮
                if (value.equals(CLICK)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createOrder();
                        }
                    });
                }
                break;
            case CLICK:  // 跳转协议和政策页面
                goJump(value);
                break;
        }
    }

    /**
     * 跳转协议、政策
     * @param pageName  页面名
     */
    private void goJump(String pageName){
        // Empty names return here, and unknown names match no case and do nothing. Each known name
        // opens WebPreviewActivity with type 1 and appends the app name to the URL.
        if(StringUtils.isEmpty(pageName)){
            return;
        }
        switch (pageName){
            case "vipProtocol":
                intent = new Intent(this,WebPreviewActivity.class);
                intent.putExtra("title","会员服务协议");
                intent.putExtra("type",1);
                intent.putExtra("url","http://m.vendor.example/m/vip-protocol.html?name="+getString(R.string.app_name));
                Jump(intent);
                break;
            case "Protocol":
                intent = new Intent(this,WebPreviewActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("type",1);
                intent.putExtra("url","http://m.vendor.example/m/app/protocol.html?name="+getString(R.string.app_name));
                Jump(intent);
                break;
            case "Privacy":
                intent = new Intent(this,WebPreviewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("type",1);
                intent.putExtra("url","http://m.vendor.example/m/app/v2/privacy.html?a=a9&name="+getString(R.string.app_name));
                Jump(intent);
                break;
        }
    }
    /**
     * 创建订单
     */
    private void createOrder(){
        // Restores the user from stored preferences when the global is unset, so a saved login is
        // seen before the check below.
        setLoginUser();
        if(UserContact.userBean == null){
            Jump(LoginWQActivity.class);
        }else {
            // Both values are in seconds, and 86300 is 100 s under a day. E.g. login timestamp
            // 1000 and now 87301 gives 86301, so the re-login dialog shows and no order is sent.
            if((System.currentTimeMillis() / 1000) - UserContact.userBean.getTimestamp() > 86300){
                new XPopup.Builder(VipActivity.this).asConfirm("登录提醒", "您的登录已过期，请重新登录", "取消", "去登录", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Jump(LoginWQActivity.class);
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false).show();
                return;
            }
            if(payWay.equals("ali")){
                if(!ValidateUtils.isAliPayInstalled(VipActivity.this)){
                    ToastUtils.show(VipActivity.this,"未安装支付宝");
                    return;
                }
            }else if(payWay.equals("wx")){
                if(!ValidateUtils.isWeixinAvilible(VipActivity.this)){
                    ToastUtils.show(VipActivity.this,"未安装微信");
                    return;
                }
            }
            // Source becomes "Excel手机版VO" plus the channel, e.g. "Excel手机版VOTP" when opened from
            // VipRemindActivity. Both requests use code 0; onSuccess tells them apart by body type
            // and routes this one as what 2.
            params = new HashMap<>();
            params.put("id",payId+"");
            params.put("type","1");
            params.put("source","Excel手机版VO"+(!StringUtils.isEmpty(source)?source:""));
            params.put("tradeType","MWEB");
            params.put("testing","1");
            sendParams(apiAskService.orderCreate(payWay,params),0);
        }
    }

    /**
     * Fills the global user only when it is unset: parses the stored JSON with Gson, then calls
     * DaoManager.addUser.
     */
    private void setLoginUser(){
        if(UserContact.userBean == null){
            if(!StringUtils.isEmpty(SharedUtils.getUserInfo(this))){ /**利用本地保存数据给全局变量赋值**/
                UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
                DaoManager.getInstance(this).addUser();
            }
        }
    }

    /**
     * Re-posts itself on the handler every 100 ms with no retry limit until isReady, so a script
     * queued before load runs once the page finishes.
     */
    protected void exec(final String trigger) {
        if (isReady) {
            execJavaScript(trigger);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(trigger);
                }
            }, 100);
        }
    }

    private void execJavaScript(String script) {
        String jsUrl = "javascript:" + script;
        // evaluateJavascript exists from KitKat on; older versions run the script by loading a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webPay.evaluateJavascript(jsUrl, null);
        } else {
            webPay.loadUrl(jsUrl);
        }
    }

    /**
     * Reused field; each onSuccess replaces it with a fresh Message.
     */
    private Message msg;
    @Override
    public void onSuccess(Response response, int what) {
        super.onSuccess(response, what);
        // Bodies of any other type leave what at 0, which the handler's switch ignores.
        msg = new Message();
        if(response.body() instanceof VipListsBean){
            msg.what = 1;
        }else if(response.body() instanceof OrderCreateBean){
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

}
