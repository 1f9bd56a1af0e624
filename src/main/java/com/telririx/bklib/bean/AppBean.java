/*
 * Carries per-app configuration: base and helper URLs, switches stored as int flags, maintenance
 * and forced-update fields, an expiry timestamp, and nested code and template-URL objects. It is a
 * plain data holder. Setters store values as given and getters return them unchanged, with no
 * validation and no defaults beyond Java's own (0 for numbers, null for objects). It and both
 * nested bean types implement Serializable, so the whole object can go through Java serialization
 * as long as the list held in customerStamp is itself serializable.
 */
package com.telririx.bklib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each private field has one getter and one setter. An absent value stays 0 or null, so a caller
 * reading a flag such as mustUp or repair cannot tell "off" from "not sent".
 */
public class AppBean implements Serializable {
    //基础请求地址
    private String baseUrl;
    //wxpay中rq_url的地址
    private String wxPayUrl;
    //js字体地址
    private String jsFontUrl;
    //模板请求的结束字条
    private String temp_list_suffix;
    //是否是云服务器1是 0/
    private int isCloud;
    //云文档请求appid
    private String wps_appid;
    //跳转网页地址
    private String wps_redirect_uri;
    //查询是否登录的地址
    private String wps_islogin_url;
    //Web页面的客服地址
    private String customerUrl;
    //是否开通微信客服
    private int isWxCustomer;
    //cmsg推送地址
    private String cmsgUrl;
    //wx客服官网或帮助中心内logo地址
    private String customerLogoUrl;
    //做活码展示的码
    private VerCodeBean v5Code;
    //模板默认下载地址
    private TempUrlBean temp;
    //维修中
    private int repair;
    //维修相关内容
    private String repairDesc;
    //维修时间
    private String repairTime;
    //是否强制更新
    private int mustUp;
    //服务有效期
    private long periodStamp;
    //更新日志
    private String upDesc;

    private String mpId;

    /**
     * May be null when never set. The getter hands out this same list, so changes made through it
     * show up in the bean.
     */
    private List<Long> customerStamp;


    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getWxPayUrl() {
        return wxPayUrl;
    }

    public void setWxPayUrl(String wxPayUrl) {
        this.wxPayUrl = wxPayUrl;
    }

    public String getJsFontUrl() {
        return jsFontUrl;
    }

    public void setJsFontUrl(String jsFontUrl) {
        this.jsFontUrl = jsFontUrl;
    }

    public String getTemp_list_suffix() {
        return temp_list_suffix;
    }

    public void setTemp_list_suffix(String temp_list_suffix) {
        this.temp_list_suffix = temp_list_suffix;
    }

    /**
     * The field note documents 1 as the cloud case, so test for that value rather than for
     * nonzero.
     */
    public int getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    public String getWps_appid() {
        return wps_appid;
    }

    public void setWps_appid(String wps_appid) {
        this.wps_appid = wps_appid;
    }

    public String getWps_redirect_uri() {
        return wps_redirect_uri;
    }

    public void setWps_redirect_uri(String wps_redirect_uri) {
        this.wps_redirect_uri = wps_redirect_uri;
    }

    public String getWps_islogin_url() {
        return wps_islogin_url;
    }

    public void setWps_islogin_url(String wps_islogin_url) {
        this.wps_islogin_url = wps_islogin_url;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    public int getIsWxCustomer() {
        return isWxCustomer;
    }

    public void setIsWxCustomer(int isWxCustomer) {
        this.isWxCustomer = isWxCustomer;
    }

    public String getCmsgUrl() {
        return cmsgUrl;
    }

    public void setCmsgUrl(String cmsgUrl) {
        this.cmsgUrl = cmsgUrl;
    }

    public String getCustomerLogoUrl() {
        return customerLogoUrl;
    }

    public void setCustomerLogoUrl(String customerLogoUrl) {
        this.customerLogoUrl = customerLogoUrl;
    }

    /**
     * Returns the nested code bean, which is null if none was set, so check it before reading its
     * flags.
     */
    public VerCodeBean getV5Code() {
        return v5Code;
    }

    public void setV5Code(VerCodeBean v5Code) {
        this.v5Code = v5Code;
    }



    /**
     * Null when no template URLs were set, and each of its three URLs can also be null on its own.
     */
    public TempUrlBean getTemp() {
        return temp;
    }

    public void setTemp(TempUrlBean temp) {
        this.temp = temp;
    }

    public int getRepair() {
        return repair;
    }

    public void setRepair(int repair) {
        this.repair = repair;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
    }

    /**
     * Kept as a raw string, so no date format is checked here.
     */
    public String getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public int getMustUp() {
        return mustUp;
    }

    public void setMustUp(int mustUp) {
        this.mustUp = mustUp;
    }

    /**
     * Stored as a long, so a millisecond epoch value fits without overflow; this class does not
     * fix the unit.
     */
    public long getPeriodStamp() {
        return periodStamp;
    }

    public void setPeriodStamp(long periodStamp) {
        this.periodStamp = periodStamp;
    }

    public String getUpDesc() {
        return upDesc;
    }

    public void setUpDesc(String upDesc) {
        this.upDesc = upDesc;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public List<Long> getCustomerStamp() {
        return customerStamp;
    }

    public void setCustomerStamp(List<Long> customerStamp) {
        this.customerStamp = customerStamp;
    }
}
