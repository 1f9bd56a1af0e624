/*
 * App-wide values: the device-type string, and the login activity class in a field that can be
 * reassigned.
 */
package cc.norsavio.mobile.excel.app.Untils;

import cc.norsavio.mobile.excel.app.Activity.LoginWQActivity;

public class CommonUtils {

    //设备类型
    public static final String ANDROID = "android";

    //登录页面
    public static Class<?> lcls = LoginWQActivity.class;
}
