/*
 * Checks typed input, and checks whether other apps are installed by asking the PackageManager for
 * each package name.
 */
package com.telririx.bklib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class ValidateUtils {

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        // matches() requires the whole string to fit, so 13812345678 passes while a 12-digit
        // string or one with spaces fails. null returns false.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so the catch is the "not
     * installed" answer. From Android 11 on, packages not declared in the manifest's queries are
     * invisible and also give false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
