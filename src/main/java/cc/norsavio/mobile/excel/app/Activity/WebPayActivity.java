package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Event.OrderEventMsg;
import cc.norsavio.mobile.excel.app.R;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.OrderStatusBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class WebPayActivity extends BaseActivity {

    /**
     * Intent extras: url is the start page and is reloaded by the dialog's retry button, title
     * seeds the screen title, and no is the order number sent to orderStatus and put into the
     * status-page URL.
     */
    private String url,title,no;
    private ImageButton ibtnBack;
    private TextView navTitle;
    private WebView webPay;
    /**
     * isPause is true from onPause until ResumeDatas or the retry button clears it, and blocks
     * launching weixin links; isWxPay records that a weixin link was seen; isOrderStats blocks a
     * second orderStatus request until the handler gets a status reply.
     */
    private boolean isPause = false,isWxPay = false,isOrderStats=false;
    private ProgressBar pbCash;
    /**
     * Kept so onKeyDown can swallow the back key while the payment dialog is showing.
     */
    private BasePopupView payPopupView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnBack) {
            this.finish();
        }
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_webpay);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        ibtnBack = this.findViewById(R.id.ibtnBack);
        navTitle = this.findViewById(R.id.tvTitle);
        webPay = this.findViewById(R.id.webPay);
        pbCash = this.findViewById(R.id.pbCash);
    }

    @Override
    public void initDatas() {
        navTitle.setText("跳转中...");
        url = this.getIntent().getStringExtra("url");
        title = this.getIntent().getStringExtra("title");
        no = this.getIntent().getStringExtra("no");
        if (!StringUtils.isEmpty(title)) {
            this.setTitle(title);
        }
        // Settings and clients are installed before loadUrl, so the first page already passes
        // through the interception below; webPay comes from initViews, which must have run first.
        setWebViewParams();
        if (!StringUtils.isEmpty(url)) {
            webPay.loadUrl(url);
        }
    }

    //WebView通用设置项
    private void setWebViewParams() {
        //启用javascript
        webPay.getSettings().setJavaScriptEnabled(true);
        //启用缓存
        webPay.getSettings().setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webPay.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webPay.getSettings().setDatabaseEnabled(true);
        webPay.getSettings().setDomStorageEnabled(true);
        webPay.getSettings().setUseWideViewPort(true);//将图片调整到适合webview大小
        webPay.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webPay.getSettings().setAllowFileAccess(true);
        }
        webPay.getSettings().setPluginState(WebSettings.PluginState.ON);  //设置支持插件

        webPay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reaching the order-status page, which payDialog's confirm button loads, starts
                // the status query; the prefix match also accepts any query string after it.
                if (url.startsWith("http://m.orders.example/pages/order/status")) {
                    getOrderStatus();
                }
                // Hidden on every finished page, status page or not.
                pbCash.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Request-based overload used by newer WebView versions; its logic matches the
                // String overload below.
                if (!StringUtils.isEmpty(request.getUrl().toString())) {
                    try {
                        // Remembers a weixin payment so that onPause and ResumeDatas run the
                        // confirm flow once the user returns.
                        if(request.getUrl().toString().startsWith("weixin://wap/pay?")){
                            isWxPay = true;
                        }
                        if (request.getUrl().toString().startsWith("weixin://wap/pay?")||request.getUrl().toString().startsWith("alipays://")) {
                            // An alipays link clears isPause first, so it is always launched, even
                            // right after onPause.
                            if (request.getUrl().toString().startsWith("alipays://")) {
                                isPause = false;
                            }
                            // A weixin link arriving while isPause is set is consumed but not
                            // launched.
                            if (!isPause) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(request.getUrl().toString()));
                                Jump(intent);
                            }
                            // Returning true stops the WebView from loading the app scheme itself,
                            // whether or not an intent was sent.
                            return true;
                        }
                    } catch (Exception e) {

                    }
                }
                // Any other URL, or one that threw above, gets the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // String overload called on older WebView versions; it mirrors the request-based
            // method above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    try {
                        if(url.startsWith("weixin://wap/pay?")){
                            isWxPay = true;
                        }
                        if (url.startsWith("weixin://wap/pay?")||url.startsWith("alipays://")) {
                            if (url.startsWith("alipays://")) {
                                isPause = false;
                            }
                            if (!isPause) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url.toString()));
                                Jump(intent);
                            }
                            return true;
                        }
                    } catch (Exception e) {

                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //===实现webView进度条==========
        webPay.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Feeds the load percentage, 0 to 100, to the same bar that onPageStarted shows.
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so a page without one keeps the current title.
                if (!StringUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    public void setDatas() {

    }

    private void getOrderStatus() {
        // While a request is outstanding, later finishes of the status page do nothing; only the
        // handler's case 1 clears the flag.
        if (isOrderStats) {
            return;
        }
        isOrderStats = true;
        // Request id 0; the reply arrives in onSuccess.
        sendParams(apiAskService.orderStatus(no), 0);
        // Broadcasts the order number with type 6000 on the default EventBus as soon as the
        // request is sent, without waiting for its result.
        OrderEventMsg eventMessage = new OrderEventMsg();
        eventMessage.setType(6000);
        eventMessage.setNo(no);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int id) {
        super.onSuccess(response, id);
        msg = new Message();
        // Only an OrderStatusBean body gets what = 1; any other body keeps the default what of 0
        // and is ignored by the handler.
        if (response.body() instanceof OrderStatusBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        // Passed to handler so that user state and finish() are handled on the thread that created
        // it.
        handler.sendMessage(msg);
    }

    private Message msg;
    private OrderStatusBean orderStatusBean;

    /**
     * Built during construction with the looper of the thread creating the activity, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared before the checks, so a later status-page load can query again even
                    // when the order is not complete.
                    isOrderStats = false;
                    orderStatusBean = (OrderStatusBean) msg.obj;
                    if (orderStatusBean != null) {
                        // Only a reply with stateCode 0, data present, status 1, type 1 and a
                        // non-null userVip counts as a finished VIP purchase; every other reply
                        // leaves the screen open.
                        if (orderStatusBean.getStateCode() == 0 && orderStatusBean.getData() != null) {
                            if (orderStatusBean.getData().getStatus() == 1) {
                                if (orderStatusBean.getData().getType() == 1) {
                                    if (orderStatusBean.getData().getUserVip() != null) {
                                        UserContact.userBean.setUser_vip(orderStatusBean.getData().getUserVip());
                                        // The updated user is serialised with Gson and saved
                                        // through SharedUtils before the screen closes.
                                        SharedUtils.setUserInfo(WebPayActivity.this, new Gson().toJson(UserContact.userBean));
                                        WebPayActivity.this.finish();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void ResumeDatas() {
        // After a weixin hand-off, returning shows the confirm dialog once and clears isWxPay;
        // isPause stays true, so weixin links stay blocked until the dialog's retry button resets
        // it.
        if (isWxPay) {
            payDialog();
            isWxPay = false;
        } else {
            // Otherwise, returning re-enables launching weixin links.
            isPause = false;
        }
    }

    private void payDialog() {
        // The dialog cannot be closed by an outside tap or by back, so the user must pick retry
        // (cancel listener) or done (confirm listener).
        payPopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asConfirm("支付提醒", "确认支付是否已完成？",
                        "重新支付", "支付已完成",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                String userInfoStr = SharedUtils.getUserInfo(WebPayActivity.this);
                                if (!StringUtils.isEmpty(userInfoStr)) {
                                    try {
                                        JSONObject userInfoObj = new JSONObject(userInfoStr);
                                        if (userInfoObj.has("baseUrl")) {
                                            String H5BaseUrl = userInfoObj.getString("baseUrl");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Loads this order's status page; its onPageFinished then calls
                                // getOrderStatus.
                                webPay.loadUrl("http://m.orders.example/pages/order/status?no=" + no + "&v=v3");
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Retry: unblocks launching and reloads the start url so the page
                                // can issue a new payment link.
                                isPause = false;
                                webPay.loadUrl(url);
                            }
                        }, false);
        payPopupView.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as in the background; the URL interceptors check this before launching
        // weixin links.
        isPause = true;
        if (isWxPay) {
            // While a weixin payment is pending, the WebView switches to the URL stored by
            // SharedUtils.getWxPayUrl.
            webPay.loadUrl(SharedUtils.getWxPayUrl(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is checked; while the payment dialog is showing it is
        // consumed, so the activity does not finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (payPopupView != null) {
                if(payPopupView.isShow()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
