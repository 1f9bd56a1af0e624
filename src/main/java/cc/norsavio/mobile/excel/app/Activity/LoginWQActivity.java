/*
 * Signs the user in through WeChat or QQ once the agreement box is ticked, then sends the
 * resulting identity to the server's userLogin call. For WeChat, goWxLogin sends a SendAuth
 * request, and ResumeDatas later picks up the code or error left in UserContact. For QQ, goQQLogin
 * starts a Tencent login, and onComplete then receives three replies in turn (token, profile,
 * union id), with qqType tracking the stage before the server request goes out. Both paths end in
 * onSuccess, which passes the reply to the handler. On success the handler stores the user, opens
 * phone binding if no mobile is bound, and closes this screen.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnUserAgreeListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.View.UserAgreeView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;
import com.telririx.bklib.utils.UserContact;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Serves as the IUiListener for all three Tencent calls and as the OnUserAgreeListener for
 * UserAgreeView.
 */
public class LoginWQActivity extends BaseActivity implements IUiListener, OnUserAgreeListener {

    private ImageView ibtBack;
    private TextView navTitle;
    private RelativeLayout rlWX;
    private RelativeLayout rlQQ;

    private LinearLayout llUserAgree;
    private ImageView ivUserAgree;

    private TextView tvProtocol, tvPrivacy;

    private IWXAPI iwxapi;

    /**
     * These profile fields are filled at qqType 1 and sent to the server once the union id arrives
     * at qqType 2.
     */
    private String figureurl;//qq头像
    private String sex;//性别
    private String nickname;//昵称
    private String year;//生日
    private String addr;//地址
    private String unionID;//uniond
    private UserInfo mInfo;
    private String openid;
    private Tencent mTencent;
    /**
     * Login stage: 0 waits for the login reply, 1 waits for the profile, 2 waits for the union id;
     * it is reset to 0 after the request is sent or on failure.
     */
    private int qqType = 0;

    private DaoManager daoManager;

    private UserAgreeView userAgreeView;
    private BasePopupView userAgreePopup;
    /**
     * Gates both login buttons and starts false for each new instance of this screen.
     */
    private boolean isUserAgree = false;

    /**
     * Set when the WeChat request is sent, so that ResumeDatas can hide the loading view if the
     * user comes back without a code.
     */
    private boolean isWxLogin = false;

    //登陆方式，0：无，1：微信，2：QQ
    private int loginType = 0;

    private UserLoginBean userLoginBean;

    private Message msg;

    //handle消息
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.what is 1 only when the body was a UserLoginBean, so this cast matches
                    // what onSuccess checked.
                    userLoginBean = (UserLoginBean) msg.obj;
                    if (userLoginBean != null) {
                        ToastUtils.show(LoginWQActivity.this, userLoginBean.getMsg());
                        // A refused login shows its message and stays on this screen.
                        if (userLoginBean.getStateCode() == 0 && userLoginBean.getData() != null) {
                            // The user is published to UserContact and saved as JSON in
                            // SharedUtils before daoManager.addUser runs.
                            UserContact.userBean = userLoginBean.getData();
                            SharedUtils.setUserInfo(LoginWQActivity.this, new Gson().toJson(userLoginBean.getData()));
                            daoManager.addUser();

                            // A missing binding or an empty mobile opens BindPhoneActivity with
                            // fromLogin 1 and skip true; finish runs in both cases, so the login
                            // screen closes either way.
                            if (userLoginBean.getData().getUser_binding() == null || StringUtils.isEmpty(userLoginBean.getData().getUser_binding().getMobile())) {
                                intent = new Intent(LoginWQActivity.this, BindPhoneActivity.class);
                                intent.putExtra("fromLogin", 1);
                                intent.putExtra("skip", true);
                                Jump(intent);
                            }

                            finish();
                        }
                    }
                    handler.sendEmptyMessageDelayed(1002, 100);
                    break;
                case 1002:
                    disMissTitleLoading();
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
            case R.id.rlWX:
                // Both login buttons refuse to start until the agreement box is ticked.
                if (!isUserAgree) {
                    com.longtu.base.util.ToastUtils.show(this, "请先同意协议后登录");
                    return;
                }
                goWxLogin();
                break;
            case R.id.rlQQ:
                if (!isUserAgree) {
                    com.longtu.base.util.ToastUtils.show(this, "请先同意协议后登录");
                    return;
                }
                goQQLogin();
                break;
            case R.id.llUserAgree:
                // Each tap flips the choice, saves it and swaps the check icon.
                isUserAgree = !isUserAgree;
                SharedUtils.setAgreeUse(this, isUserAgree);
                ivUserAgree.setImageResource(isUserAgree ? R.mipmap.icon_user_selected : R.mipmap.icon_user_unselect);
                break;
            case R.id.tvProtocol:
                onProtocol();
                break;
            case R.id.tvPrivacy:
                onPrivacy();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_wq);
    }

    @Override
    public void initViews() {
        ibtBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        rlWX = findViewById(R.id.rlWX);
        rlQQ = findViewById(R.id.rlQQ);

        llUserAgree = findViewById(R.id.llUserAgree);
        ivUserAgree = findViewById(R.id.ivUserAgree);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacy = findViewById(R.id.tvPrivacy);

        userAgreeView = new UserAgreeView(this);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        navTitle.setText("用户登录");
        daoManager = DaoManager.getInstance(this);
        // The Tencent instance gets this app's file-provider authority;
        // setIsPermissionGranted(true) is called here and again in setDatas.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), getPackageName() + ".file.provider");
        Tencent.setIsPermissionGranted(true);
        // The app is registered with WeChat here, before any goWxLogin can call sendReq.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void setDatas() {
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    public void setListener() {
        ibtBack.setOnClickListener(this);
        rlWX.setOnClickListener(this);
        rlQQ.setOnClickListener(this);
        llUserAgree.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        userAgreeView.setOnUserAgreeListener(this);
    }

    @Override
    public void onAgree() {
        // Reached from UserAgreeView: marks the agreement, resumes the pending WeChat (1) or QQ
        // (2) login, then clears loginType and closes the popup through onAgreeNo.
        isUserAgree = true;
        SharedUtils.setAgreeUse(this, isUserAgree);
        ivUserAgree.setImageResource(isUserAgree ? R.mipmap.icon_user_selected : R.mipmap.icon_user_unselect);

        if (loginType == 1) {
            goWxLogin();
        } else if (loginType == 2) {
            goQQLogin();
        }

        loginType = 0;
        onAgreeNo();
    }

    private void goQQLogin() {
        Log.e("goQQLogin", "" + mTencent.isQQInstalled(LoginWQActivity.this));
        if (mTencent.isQQInstalled(LoginWQActivity.this)) {
            // Clearing the token and open id first means the session check below finds no old
            // session, so a new authorization starts.
            mTencent.setAccessToken(null, null);
            mTencent.setOpenId(null);
            if (!mTencent.isSessionValid()) {
                // Reset so that onComplete treats the next reply as the login result.
                qqType = 0;
                showLoadingTitle("登录中...");
                // The result returns through onActivityResult and Tencent.onActivityResultData,
                // which then calls onComplete, onError or onCancel on this listener.
                mTencent.login(LoginWQActivity.this, "all", LoginWQActivity.this);
            }
        } else {
            ToastUtils.show(this, "手机没有安装QQ");
        }
    }

    private void goWxLogin() {
        if (iwxapi.isWXAppInstalled()) {
            isWxLogin = true;
            showLoadingTitle("登录中...");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "WordLine";
            iwxapi.sendReq(req);
        } else {
            ToastUtils.show(this, "手机没有安装微信");
        }
    }

    @Override
    public void ResumeDatas() {
        // WeChat was launched but no code had arrived by resume, so the loading view is hidden and
        // the flag is cleared.
        if (isWxLogin && StringUtils.isEmpty(UserContact.wxCode)) {
            isWxLogin = false;
            disMissLoading();
        }
        // A code in UserContact.wxCode is sent as a WX login with request code 0, then cleared so
        // a later resume does not send it again.
        if (!StringUtils.isEmpty(UserContact.wxCode)) {
            params = new HashMap<>();
            params.put("userType", "WX");
            params.put("code", UserContact.wxCode);
            params.put("source", "Excel手机版VO");
            sendParams(apiAskService.userLogin("makeexcel", params), 0);
            UserContact.wxCode = null;

        }
        // A non-zero error code is shown once and then reset to 0.
        if (UserContact.wxErrCode != 0) {
            disMissLoading();
            wxMsg();
            UserContact.wxErrCode = 0;
        }
    }

    private void wxMsg() {
        // ERR_COMM returns without a toast; ResumeDatas has already hidden the loading view before
        // calling this.
        switch (UserContact.wxErrCode) {
            case BaseResp.ErrCode.ERR_COMM:
                return;
        }
        String message = "未知错误";
        disMissTitleLoading();
        disMissLoading();
        // User cancel and denied authorization get their own text; any other code keeps the
        // default text.
        switch (UserContact.wxErrCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = "授权取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = "授权被拒绝";
                break;
        }
        ToastUtils.show(LoginWQActivity.this, message);
        disMissLoading();
    }

    @Override
    public void onSuccess(Response response, int code) {
        super.onSuccess(response, code);
        // what is set only for a UserLoginBean body; any other body keeps what at 0, which no
        // handler case matches.
        msg = new Message();
        if (response.body() instanceof UserLoginBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error, int code) {
        super.onFailure(error, code);
        disMissLoading();
    }

    @Override
    public void onAgreeNo() {
        loginType = 0;
        if (userAgreePopup != null) {
            userAgreePopup.dismiss();
        }
    }

    @Override
    public void onProtocol() {
        intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("title", "服务协议");
        intent.putExtra("type", 1);
        // The app name is appended as the name query parameter.
        intent.putExtra("url", "http://m.docs.example/m/app/protocol.html" + "?name=" + getString(R.string.app_name));
        Jump(intent);
    }

    @Override
    public void onPrivacy() {
        intent = new Intent(this, WebPreviewActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("type", 1);
        intent.putExtra("url", "http://m.docs.example/m/app/v2/privacy.html" + "?a=a9" + "&name=" + getString(R.string.app_name));
        Jump(intent);
    }

    @Override
    public void onComplete(Object response) {
        try {
            // Sequence example: reply one has ret 0 and an openid, so the token is stored and
            // stage 1 requests the profile. Reply two has ret 0, so the profile is read and stage
            // 2 requests the union id. Reply three carries client_id and triggers the server
            // login.
            JSONObject jsonObect = new JSONObject(response.toString());
            if (jsonObect.has("ret") && jsonObect.getInt("ret") == 0) {//成功
                if (qqType == 0 && jsonObect.has("openid")) {
                    openid = jsonObect.getString("openid");
                    // A missing access_token or expires_in becomes an empty string.
                    String accessToken = jsonObect.has("access_token") ? jsonObect.getString("access_token") : "";
                    String expires = jsonObect.has("expires_in") ? jsonObect.getString("expires_in") : "";
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openid);
                    qqType = 1;
                    mInfo = new UserInfo(LoginWQActivity.this, mTencent.getQQToken());
                    mInfo.getUserInfo(this);
                } else if (qqType == 1) {
                    qqType = 2;
                    figureurl = jsonObect.has("figureurl_qq_2") ? jsonObect.getString("figureurl_qq_2") : "";
                    sex = jsonObect.has("gender") ? jsonObect.getString("gender") : "";
                    // The female gender label maps to "2"; anything else, including a missing
                    // gender, maps to "1".
                    sex = sex.equals("女") ? "2" : "1";
                    nickname = jsonObect.has("nickname") ? jsonObect.getString("nickname") : "";
                    year = jsonObect.has("year") ? jsonObect.getString("year") : "";
                    // Province and city are joined with no separator, for example "A" and "B" give
                    // "AB".
                    addr = (jsonObect.has("province") ? jsonObect.getString("province") : "") + (jsonObect.has("city") ? jsonObect.getString("city") : "");
                    UnionInfo unionInfo = new UnionInfo(LoginWQActivity.this, mTencent.getQQToken());
                    unionInfo.getUnionId(this);
                }
            } else if (jsonObect.has("client_id") && jsonObect.getString("client_id").equals("YOUR_QQ_APP_ID") && qqType == 2) {
                unionID = jsonObect.has("unionid") ? jsonObect.getString("unionid") : "";

                params = new HashMap<>();
                params.put("unionid", unionID);
                params.put("nickname", nickname);
                params.put("imgUrl", figureurl);
                params.put("brith", year);
                params.put("sex", sex);
                params.put("addr", addr);
                params.put("userType", "QQ");
                params.put("source", "Excel手机版VO");
                sendParams(apiAskService.userLogin("makeexcel", params), 0);
                qqType = 0;
            } else {
                disMissLoading();
                ToastUtils.show(this, "授权失败");
                qqType = 0;
            }
        } catch (Exception e) {
            disMissLoading();
            ToastUtils.show(this, "授权失败");
            qqType = 0;
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Error and cancel hide both loading views but leave qqType alone; goQQLogin resets it
        // before the next attempt.
        disMissLoading();
        disMissTitleLoading();
    }

    @Override
    public void onCancel() {
        disMissLoading();
        disMissTitleLoading();
    }

    @Override
    public void onWarning(int i) {
        disMissLoading();
        Log.e("TAG", "onWarning: 11212123123123");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login and app bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Passes QQ results to the Tencent SDK, which dispatches them to this listener; super
            // still runs for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
