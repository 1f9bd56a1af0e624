/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method returns a Call that
 * Retrofit builds from the annotations, and nothing is sent until the caller executes or enqueues
 * it. Relative paths are resolved against the base URL of the Retrofit instance, and the converter
 * registered there turns the reply into the named bean. FieldMap methods send their map as a form
 * body and QueryMap methods append each entry to the URL. Path values fill the braces in the
 * route, so project or payWay picks the URL segment.
 */
package com.telririx.bklib.api;

import com.telririx.bklib.bean.AppInfoBean;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.CustomerListsBean;
import com.telririx.bklib.bean.OrderCreateBean;
import com.telririx.bklib.bean.OrderStatusBean;
import com.telririx.bklib.bean.QiyuCustomerOnlineBean;
import com.telririx.bklib.bean.SheetDataBean;
import com.telririx.bklib.bean.ShopInfoBean;
import com.telririx.bklib.bean.TemplateDownUrlBean;
import com.telririx.bklib.bean.TemplateListBeans;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.bean.VipListsBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * A Call is single-use, so a retry needs clone() or a new method call. A null key or value in any
 * FieldMap or QueryMap makes Retrofit throw while it builds the request.
 */
public interface ApiAskService {
    /**
     * 获取对方各版本必需配置参数
     */

    @GET("v1/app/info")
    Call<AppInfoBean> appInfo(@Query("codeId") String codeId);

    /**
     * 初始启动
     */
    @FormUrlEncoded
    @POST("v1/user/{project}/start")
    Call<UserLoginBean> userStart( @Path("project") String project,@FieldMap Map<String, String> map);

    /**
     *
     * @param project 项目标识
     * @param param   参数
     * @return Call<UserLoginBean>
     */
    @GET("v1/user/{project}/login")
    Call<UserLoginBean> userLogin( @Path("project") String project, @QueryMap Map<String, String> param);

    /**
     * Unlike the other routes, this path begins with a slash, so Retrofit resolves it from the
     * host root and drops any path part of the base URL.
     */
    @FormUrlEncoded
    @POST("/v1/auth/user/binding")
    Call<CommonBean> BingingUserInfo(@FieldMap Map<String, String> map);

    /**
     * 退出登录
     */
    @GET("v1/auth/user/quit")
    Call<CommonBean> userQuit();
    /**
     * 注销登录
     */
    @GET("v1/auth/user/withdraw")
    Call<CommonBean> userWithdraw();
    /**
     * 获取客服编号
     */
    @GET("v1/user/customer/lists")
    Call<CustomerListsBean> customerLists();

    /**
     * 获取服务时间
     */
    @GET("v1/qiyu/customer/online")
    Call<QiyuCustomerOnlineBean> customerOnline();

    /**
     * 获取VIP套餐列表
     */
    @GET("v1/vip/{project}/lists")
    Call<VipListsBean> viplists(@Path("project") String project);
    /**
     * 提交反馈意见
     */
    @FormUrlEncoded
    @POST("v1/auth/user/feedback")
    Call<CommonBean> feedback(@FieldMap Map<String, String> map);
    /**
     * 下单操作
     */
    @GET("v1/order/auth/{payWay}/create")
    Call<OrderCreateBean> orderCreate(@Path("payWay")String payWay, @QueryMap Map<String, String> param);

    /**
     * 获取模板的下载地址
     */
    @GET("v1/template/down/url")
    Call<TemplateDownUrlBean> templateDownUrl(@Query("id") int id);

    /**
     * 下单结果查询
     */
    @GET("v1/order/status")
    Call<OrderStatusBean> orderStatus(@Query("no")String orderNo);

    /**
     * 获取Sheet
     */
    @GET("{fileName}")
    Call<SheetDataBean> getFileJson(@Path("fileName")String fileName, @Query("v") long v);

    /**
     * 获取模板列表
     */
    @GET("v1/template/norsavio/lists")
    Call<TemplateListBeans> getTemplateLists(@QueryMap Map<String, String> param);

    /**
     * 获取店铺详情
     */
    @GET("v1/template/norsavio/details")
    Call<ShopInfoBean> getShopDetails(@QueryMap Map<String, String> param);

}
