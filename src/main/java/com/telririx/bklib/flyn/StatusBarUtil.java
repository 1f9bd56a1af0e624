package com.telririx.bklib.flyn;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Paints the status bar in the given (light) colour and switches its icons to dark so they stay
     * readable on it.
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // ORed in, so the system UI flags already set stay; on a dark colour the dark icons would
        // be unreadable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
