/*
 * Shows a web page passed in by intent inside a WebView, with a progress bar and a title bar.
 * Links starting with the wpa chat prefix are not loaded. The number after uin= is stored in
 * onlineQQ and opened as an mqqwpa chat intent when ValidateUtils.isQQClientAvailable reports the
 * client installed; otherwise a toast is shown. The type extra decides whether page titles replace
 * the caller's title.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.ValidateUtils;

public class WebPreviewActivity extends BaseActivity {

    private String url,title;
    /**
     * Number put into the chat link; replaced by whatever follows uin= in an intercepted link, and
     * left unchanged when a link has no uin=.
     */
    private String onlineQQ = "123456789";
    private ImageButton ibtnBack;
    private TextView navTitle;
    private ProgressBar pbCash;
    private WebView webPreview;
    /**
     * Type 0, also the default when the extra is missing, lets page titles overwrite the title;
     * any other value keeps the title from the intent.
     */
    private int type = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnBack) {
            this.finish();
        }
    }

    @Override
    public void setContentView() {
        // This layout's WebView has the id webCustomer.
        this.setContentView(R.layout.activity_customer);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        webPreview = this.findViewById(R.id.webCustomer);
        pbCash = this.findViewById(R.id.pbCash);
        ibtnBack = this.findViewById(R.id.ibtnBack);
        navTitle = this.findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        // webPreview comes from initViews, which must have run before this.
        url = this.getIntent().getStringExtra("url");
        title = this.getIntent().getStringExtra("title");
        type = this.getIntent().getIntExtra("type",0);
        if(!StringUtils.isEmpty(title)){
            this.setTitle(title);
        }
        // Clients are set before the first loadUrl, so the start page already passes through them.
        setWebViewParams();
        if(!StringUtils.isEmpty(url)){
            webPreview.loadUrl(url);
        }
    }

    //WebView通用设置项
    private void setWebViewParams() {
        //启用javascript
        webPreview.getSettings().setJavaScriptEnabled(true);
        //启用缓存
        webPreview.getSettings().setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webPreview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webPreview.getSettings().setDatabaseEnabled(true);
        webPreview.getSettings().setDomStorageEnabled(true);
        webPreview.getSettings().setUseWideViewPort(true);//将图片调整到适合webview大小
        webPreview.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webPreview.getSettings().setAllowFileAccess(true);
        }
        webPreview.getSettings().setPluginState(WebSettings.PluginState.ON);  //设置支持插件

        webPreview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbCash.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(!StringUtils.isEmpty(request.getUrl().toString())){
                    try {
                        // Only links with this prefix are intercepted; every other URL loads
                        // normally.
                        if(request.getUrl().toString().startsWith("http://wpa.qq.com")){
                            // Everything after uin= is kept: indexOf finds where uin= starts and
                            // +4 skips those four characters, so a link ending in uin=42 yields
                            // 42.
                            int uinIndex = request.getUrl().toString().indexOf("uin=");
                            if(uinIndex>-1){
                                onlineQQ = request.getUrl().toString().substring(uinIndex+4);
                            }
                            if (ValidateUtils.isQQClientAvailable(WebPreviewActivity.this)) {
                                final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + onlineQQ;//uin是发送过去的qq号码
                                WebPreviewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                ToastUtils.show(WebPreviewActivity.this,"未安装QQ");
                            }
                            // The link is consumed whether the chat app was opened or the toast
                            // was shown.
                            return true;
                        }
                    }catch (Exception e){

                    }
                }
                // Other URLs, or one that threw above, get the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        //===实现webView进度条==========
        webPreview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Feeds the load percentage, 0 to 100, to the bar that onPageStarted shows.
                pbCash.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-zero type keeps the caller's title even when the page has one.
                if (!StringUtils.isEmpty(title)&&type==0) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    public void setDatas() {
        // Puts the intent title into the bar; page titles arriving later go through setTitle
        // instead.
        navTitle.setText(title);
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
    }
}
