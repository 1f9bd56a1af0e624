package com.telririx.bklib.activity;

import android.app.Application;

public class BaseApplication extends Application {
    /**
     * Screen height in pixels, set at process start.
     */
    public static int height;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once in onCreate; later rotation or resizing does not update it.
        height = getResources().getDisplayMetrics().heightPixels;
    }
}
