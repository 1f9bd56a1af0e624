// Stand-in for com.longtu.base.util.ToastUtils of the maker's base library (not published); only what the app calls.
package com.longtu.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
