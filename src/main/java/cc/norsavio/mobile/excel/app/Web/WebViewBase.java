/*
 * A WebView whose five constructors pass straight to WebView, plus two static helpers:
 * getFixedContext, which on older API levels builds its context from an empty Configuration, and
 * i, which splits long info-level log messages.
 */
package cc.norsavio.mobile.excel.app.Web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class WebViewBase extends WebView {
    public WebViewBase(Context context) {
        super(context);
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    // Below API 23 a context with a fresh default configuration is returned
    public static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? context.createConfigurationContext(new Configuration()) : context;
    }

    // Logs long messages in chunks so they are not truncated by logcat
    public static void i(String tag, String msg) {
        // Each chunk is 2001 minus the tag length; for the tag "Web" that is 1998, so a
        // 5000-character message logs 1998, then 1998, then the remaining 1004. A message within
        // the limit, including an empty one, logs once.
        int max = 2001 - tag.length();
        while (msg.length() > max) {
            Log.i(tag, msg.substring(0, max));
            msg = msg.substring(max);
        }
        Log.i(tag, msg);
    }
}
