/*
 * Converts dp to pixels with the screen density; for example, 16dp at density 3 gives 48px.
 */
package com.telririx.bklib.utils;

import android.content.Context;

public class DisplayUtils {

    public static float dp2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
