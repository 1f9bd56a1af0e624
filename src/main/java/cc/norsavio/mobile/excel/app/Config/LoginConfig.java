/*
 * Holds login constants: the QQ_APP_ID and WX_APP_ID strings, and three distinct int codes, 0, 1
 * and 2, named QQTYPE.
 */
package cc.norsavio.mobile.excel.app.Config;

public class LoginConfig {
    public static final String QQ_APP_ID = "QQ_APP_ID";                             // 应用AppId
    public static final String WX_APP_ID = "WX_APP_ID";                    // 应用AppId
    public static final int QQTYPELOGIN = 0;
    public static final int QQTYPEUSER = 1;
    public static final int QQTYPEUNIONID = 2;
}
