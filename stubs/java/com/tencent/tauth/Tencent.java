// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (sign-in; not served by a registry).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * No QQ app is opened: login, and UserInfo/UnionInfo after it, answer their listener on the main
 * looper as a granted sign-in would. Login is offered only when the QQ package is installed.
 */
public class Tencent {

    /** The QQ app's package. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** What the stand-in's sign-in hands out. */
    public static final String OPEN_ID = "STANDIN0OPENID";
    public static final String ACCESS_TOKEN = "STANDIN0ACCESSTOKEN";
    public static final String EXPIRES_IN = "7776000";

    private static boolean permissionGranted;
    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** Answers {ret, openid, access_token, expires_in}; without the permission grant it answers an error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            answer(listener, null, new UiError(-1, "permission not granted", null));
            return -1;
        }
        answer(listener, "{\"ret\":0,\"openid\":\"" + OPEN_ID + "\",\"access_token\":\"" + ACCESS_TOKEN
                + "\",\"expires_in\":\"" + EXPIRES_IN + "\"}", null);
        return 0;
    }

    /** The stand-in answers login directly, so nothing comes back through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Posts one answer to the listener on the main looper: a JSON object as text, or an error. */
    public static void answer(final IUiListener listener, final String json, final UiError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    try {
                        listener.onComplete(new org.json.JSONObject(json));
                    } catch (org.json.JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), json));
                    }
                }
            }
        });
    }
}
