/*
 * Hosts the spreadsheet page in a WebView. The constructor sets up the WebView, registers
 * JsXlsxCallbackReceiver under the name XLSX and loads sheet.html from the app assets. Commands go
 * through exec, which runs them only after onPageFinished has marked that page as ready; until
 * then it re-posts them every 100 ms. Pinch gestures scale currentScale, keep it between 0.2 and
 * 3.0 and pass it to the setScale hook with status 0 during the pinch and 1 at its end. SHEETZOOM
 * begin and end callbacks are sent alongside.
 */
package cc.norsavio.mobile.excel.app.Web.Xlsx;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.WebViewBase;

public class XlsxWebViewAbstract extends WebViewBase {

    /**
     * onPageFinished compares a finished URL with this one, ignoring case, to decide readiness.
     */
    private static final String SETUP_HTML = "file:///android_asset/sheet.html";
    /**
     * Name under which the page's scripts reach the callback receiver.
     */
    private static final String JS_CALLBACK = "XLSX";

    protected ScaleGestureDetector scaleGestureDetector;
    protected float currentScale = 1.0f;
    protected boolean isZoom = true;

    /**
     * Stays false until the setup page finishes loading. A later finished load of any other URL
     * sets it back to false, and exec then keeps waiting.
     */
    private boolean isReady = false;

    public XlsxWebViewAbstract(Context context) {
        this(context, null);
    }

    public XlsxWebViewAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // 是否支持Zoom
        getSettings().setSupportZoom(true);
        // 是否显示缩放按钮
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);

        // Registered before loadUrl below, so the object is already attached when the setup page
        // loads.
        addJavascriptInterface(JsXlsxCallbackReceiver.create(), JS_CALLBACK);

        getSettings().setAppCachePath(
                context.getApplicationContext().getCacheDir().getAbsolutePath());
        // 设置cache的模式（默认模式为用Cache新的）
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setDatabaseEnabled(true);

        getSettings().setDomStorageEnabled(true);
        getSettings().setUseWideViewPort(true);// 将图片调整到适合webView的大小
        getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Only on Android 10 and later is file access set explicitly; older versions keep the
        // WebView default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            getSettings().setAllowFileAccess(true);
        }

        getSettings().setPluginState(WebSettings.PluginState.ON);

        // Must run before any touch arrives, because onTouchEvent dereferences the detector.
        initScaleGestureDetector();

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // url is compared on the receiver side, so a null url here would throw.
                isReady = url.equalsIgnoreCase(SETUP_HTML);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("console", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });


        this.loadUrl(SETUP_HTML);
    }

    /**
     * Ignored while a pinch is in progress, so that an outside value cannot overwrite the scale
     * the gesture is building.
     */
    public void initScale(float scale) {
        if (!isGesture)
            currentScale = scale;
    }

    /**
     * True from onScaleBegin until onScaleEnd.
     */
    private boolean isGesture = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the event is then still passed to the WebView's own
        // handling and its result is returned.
        scaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void initScaleGestureDetector() {


        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                JsXlsxCallbackReceiver.create().executeCallback("SHEETZOOM", "ScaleBegin");
                isGesture = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply together across steps. Example: 2.8 × 1.2 = 3.36, which is
                // clamped to 3.0; 0.25 × 0.7 = 0.175, which is raised to 0.2.
                currentScale *= detector.getScaleFactor();
                if (currentScale >= 3.00d) {
                    currentScale = 3.00f;
                } else if (currentScale < 0.20d) {
                    currentScale = 0.20f;
                }
                setScale(currentScale, 0);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                JsXlsxCallbackReceiver.create().executeCallback("SHEETZOOM", "ScaleEnd");
                setScale(currentScale, 1);
                isGesture = false;
            }
        });
    }

    /**
     * Empty hook; subclasses override it to act on each scale change.
     */
    protected void setScale(float scale, int status) {
    }

    /**
     * Retries with no limit. Commands issued before the page is ready wait in the message queue
     * and each one checks again every 100 ms.
     */
    protected void exec(final String trigger) {
        if (isReady) {
            execJavaScript(trigger);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(trigger);
                }
            }, 100);
        }
    }

    private void execJavaScript(String trigger) {
        trigger = "javascript:" + trigger;
        i("trigger", trigger);
        // On KitKat and later the script runs through evaluateJavascript with no result callback.
        // On older versions it is loaded as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(trigger, null);
        } else {
            loadUrl(trigger);
        }
    }
}
