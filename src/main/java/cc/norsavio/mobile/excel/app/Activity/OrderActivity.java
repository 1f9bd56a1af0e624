/*
 * Shows a template purchase built from the ShopDetailBean passed as the "template" extra, and lets
 * the user pick Alipay or WeChat. The pay button first restores a saved user from SharedUtils if
 * needed, and opens LoginWQActivity if there is still none. Otherwise it checks that the chosen
 * app is installed and sends orderCreate. onSuccess hands the reply to the handler. A successful
 * order opens WebPayActivity with the pay URL, used directly for Alipay or wrapped in the stored
 * WeChat pay page URL for WeChat.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Application.ExcelOneApplication;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.OrderCreateBean;
import com.telririx.bklib.bean.ShopDetailBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.utils.ValidateUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import retrofit2.Response;

public class OrderActivity extends BaseActivity {

    private ImageView ibtnBack;
    private TextView navTitle;
    private ImageView ivCover;
    private TextView tvOrderTitle;
    private TextView tvPrice;
    private TextView tvTotal;

    private RelativeLayout rlAlipaySelect;
    private TextView tvAlipay;
    private ImageView ivalipaySelect;

    private RelativeLayout rlWeixinSelect;
    private TextView tvWeixin;
    private ImageView ivWeixinSelect;

    private Button btnPay;

    /**
     * Either "ali" or "wx"; it is passed to orderCreate and decides how the pay URL is built.
     */
    private String payWay = "ali";

    private ShopDetailBean shopDetailBean;
    private int type;

    /**
     * Taken from the template in setOrder; it stays 0 when no template extra was passed.
     */
    private long id;

    private IWXAPI iwxapi;

    private OrderCreateBean orderCreateBean;

    private Message msg;

    /**
     * Case 1 receives an order-creation reply posted by onSuccess.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    orderCreateBean = (OrderCreateBean) msg.obj;
                    if (orderCreateBean != null) {
                        if (orderCreateBean.getStateCode() == 0) {
                            if (orderCreateBean.getData() != null) {
                                // The pay page opens only when both pay and order are present;
                                // state 0 with either one missing does nothing.
                                if (orderCreateBean.getData().getPay() != null && orderCreateBean.getData().getOrder() != null) {
                                    intent = new Intent(OrderActivity.this, WebPayActivity.class);
                                    intent.putExtra("title", "订单支付");
                                    intent.putExtra("no", orderCreateBean.getData().getOrder().getNo());
                                    if (payWay.equals("ali")) {
                                        intent.putExtra("url", orderCreateBean.getData().getPay().getUrl());
                                    } else {
                                        // For WeChat, the order's pay URL is encoded and passed as
                                        // the payUrl query parameter of the stored WeChat pay
                                        // page.
                                        intent.putExtra("url", SharedUtils.getWxPayUrl(OrderActivity.this) + "?payUrl=" + EncodingUtils.encodeURIComponent(orderCreateBean.getData().getPay().getUrl()));
                                    }
                                    Jump(intent);
                                }
                            }
                        } else {
                            // A non-zero state code shows the server's message.
                            ToastUtils.show(OrderActivity.this, orderCreateBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.rlAlipaySelect:
                payWay = "ali";
                setSelectPay();
                break;
            case R.id.rlWeixinSelect:
                payWay = "wx";
                setSelectPay();
                break;
            case R.id.btnPay:
                // Restoring first lets a user saved in preferences count as logged in even when
                // UserContact.userBean is null.
                setLoginUser();
                if (UserContact.userBean == null) {
                    Jump(LoginWQActivity.class);
                    return;
                }
                goPay();
                break;
        }
    }

    private void setLoginUser() {
        // Restores only when no user is in memory and the stored JSON is non-empty; the restored
        // user is also passed to addUser.
        if (UserContact.userBean == null && !StringUtils.isEmpty(SharedUtils.getUserInfo(this))) {
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }

    private void goPay() {
        // Each way checks only its own app; a payWay that is neither value skips both checks.
        if (payWay.equals("ali")) {
            if (!ValidateUtils.isAliPayInstalled(this)) {
                ToastUtils.show(this, "未安装支付宝");
                return;
            }
        } else if (payWay.equals("wx")) {
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtils.show(this, "未安装微信");
                return;
            }
        }
        params = new HashMap<>();
        // The template id goes out as a string with type "2" and tradeType "MWEB", using request
        // code 1.
        params.put("id", id + "");
        params.put("type", "2");
        params.put("source", "Excel手机版VO");
        params.put("tradeType", "MWEB");
        sendParams(apiAskService.orderCreate(payWay, params), 1);
    }

    private void setSelectPay() {
        // Both icons are reset first, then only the chosen way is marked; any value other than
        // "ali" marks WeChat.
        ivalipaySelect.setImageResource(R.mipmap.ico_select);
        ivWeixinSelect.setImageResource(R.mipmap.ico_select);
        if (payWay.equals("ali")) {
            ivalipaySelect.setImageResource(R.mipmap.ico_selected);
        } else {
            ivWeixinSelect.setImageResource(R.mipmap.ico_selected);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initViews() {
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        ivCover = findViewById(R.id.ivCover);
        tvOrderTitle = findViewById(R.id.tvOrderTitle);
        tvPrice = findViewById(R.id.tvPrice);
        tvTotal = findViewById(R.id.tvTotal);
        rlAlipaySelect = findViewById(R.id.rlAlipaySelect);
        tvAlipay = findViewById(R.id.tvAlipay);
        ivalipaySelect = findViewById(R.id.ivalipaySelect);
        rlWeixinSelect = findViewById(R.id.rlWeixinSelect);
        tvWeixin = findViewById(R.id.tvWeixin);
        ivWeixinSelect = findViewById(R.id.ivWeixinSelect);
        btnPay = findViewById(R.id.btnPay);

    }

    @Override
    public void initDatas() {
        navTitle.setText("购买模板");
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        shopDetailBean = (ShopDetailBean) getIntent().getSerializableExtra("template");
        type = getIntent().getIntExtra("type", 2);

        setOrder();
    }

    private void setOrder() {
        // Without a template, the title, cover and prices stay as laid out and id stays 0.
        if (shopDetailBean == null) {
            return;
        }
        id = shopDetailBean.getId();
        if (!StringUtils.isEmpty(shopDetailBean.getName())) {
            tvOrderTitle.setText(shopDetailBean.getName());
        }
        if (!StringUtils.isEmpty(shopDetailBean.getImgUrl())) {
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            // The cover is a third of the screen width minus a twentieth at a 16:9 ratio. For
            // example, width 1080 gives 360 - 54 = 306, and height 306*9/16 = 172 after integer
            // division.
            lp.width = ExcelOneApplication.width / 3 - ExcelOneApplication.width / 20;
            lp.height = (lp.width * 9) / 16;
            ivCover.setLayoutParams(lp);

            RoundedCorners roundedCorners = new RoundedCorners(3);
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .override(450, 900)
                    .error(R.mipmap.icon_temp_vip_bg)
                    .placeholder(R.mipmap.icon_temp_vip_bg);
            // A thumbnail-and-crop query is appended to the image URL, and it loads at a 450x900
            // override with 3 px rounded corners.
            Glide.with(this).load(shopDetailBean.getImgUrl() + "?imageMogr2/thumbnail/800x/crop/x450").apply(options).into(ivCover);
        }
        // If reading the price throws, both price fields keep their laid-out text.
        try {
            tvTotal.setText("¥ " + shopDetailBean.getPrice());
            tvPrice.setText("¥" + shopDetailBean.getPrice());
        } catch (Exception e) {
        }
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        rlAlipaySelect.setOnClickListener(this);
        rlWeixinSelect.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int code) {
        super.onSuccess(response, code);
        msg = new Message();
        // what is set to 1 only for an OrderCreateBean body, so the handler ignores any other
        // body.
        if (response.body() instanceof OrderCreateBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void setDatas() {

    }
}
