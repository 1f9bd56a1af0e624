/*
 * Holds fixed URL and URI-scheme string constants. Several end in "name=" or "payUrl=", so a value
 * is appended directly after them. COMPRIVACY starts with "&", so it extends a query string that
 * is already present. customerUrl, cmsgUrl, wxPayUrl and payStatusUrl are the defaults for the
 * matching SharedUtils getters, and stored values override them.
 */
package com.telririx.bklib.utils;

public class UrlUtils {

    public final static String CONFIG_BASE_URL = "https://api.settings.example";
    public final static String protocolUrl = "http://m.docs-pages.example/m/norsavio/protocol.html?name=";
    public static final String COMPRIVACY = "&a=a3";
    public final static String useinfoUrl = "http://m.shared-pages.example/pages/useinfo/useinfo";
    public final static String privacyUrl = "http://m.docs-pages.example/m/norsavio/v2/privacy.html?a=a9&name=";

    public final static String childUrl = "http://m.docs-pages.example/m/children-privacy.html?a=a9&name=";
    public final static String customerUrl = "http://m.shared-pages.example/pages/customer/customer";
    public static final String customerWxUrl = "http://m.shared-pages.example/pages/customerWx/customerWx";
    public static final String customerQQUrl = "http://m.shared-pages.example/pages/customerQQ/customerQQ";
    public static final String qqCustomerUrl = "http://wpa.qq.com";
    /**
     * Package-private, unlike the neighbouring constants, so it is visible only within this
     * package.
     */
    final static String cmsgUrl = "http://m.shared-pages.example/pages/cmsg/cmsg";
    public final static String aboutUrl = "http://m.docs-pages.example/m/about-app.html";
    public final static String wxParams = "?payUrl=";
    public final static String wxPayUrl = "http://m.pay-pages.example/pages/wxpay/wxpay";
    public final static String WEBCHAT_PAY_SCHEME = "weixin://wap/pay?";
    public final static String ALIPAYS_SCHEME = "alipays://";
    public final static String WXCUSTOMER = "wxcustomer://";
    public static final String payStatusUrl = "http://m.pay-pages.example/pages/paystatus/paystatus" ;
    public static final String orderStatusUrl = "http://m.orders.example/pages/order/status" ;

    //会员协议
    public static final String vipProtocolUrl = "http://m.docs-pages.example/m/vip-protocol.html?name=" ;

}
