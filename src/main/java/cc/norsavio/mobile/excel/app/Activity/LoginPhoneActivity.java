/*
 * Logs a user in from a single button. Tapping it sends a login request through the base class's
 * apiAskService, and onSuccess forwards the response body to a main-thread handler. When the body
 * is a UserLoginBean with state code 0, data and a non-zero status, the user is put in
 * UserContact, saved as JSON in shared preferences and added to DaoManager, and the screen closes.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.google.gson.Gson;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.HashMap;

import retrofit2.Response;

public class LoginPhoneActivity extends BaseActivity {

    //region view
    private RelativeLayout rlWX;
    //endregion

    //region params
    private UserLoginBean userLoginBean;
    /**
     * Replaced with a new Message for each response before it is sent.
     */
    private Message msg;
    private DaoManager daoManager;
    //endregion

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //登录
                    userLoginBean = (UserLoginBean) msg.obj;
                    if (userLoginBean != null) {
                        ToastUtils.show(LoginPhoneActivity.this, userLoginBean.getMsg());
                        // Only state code 0 with data and a non-zero status counts as a login;
                        // status 0 leaves the screen open.
                        if (userLoginBean.getStateCode() == 0 && userLoginBean.getData() != null) {
                            if (userLoginBean.getData().getStatus() != 0) {
                                UserContact.userBean = userLoginBean.getData();
                                // Stored as JSON through SharedUtils, which setLoginUser in
                                // HistoryDocsActivity parses back into a UserBean.
                                SharedUtils.setUserInfo(LoginPhoneActivity.this, new Gson().toJson(userLoginBean.getData()));
                                daoManager.addUser();
                                finish();
                            }
                        } else {
                            ToastUtils.show(LoginPhoneActivity.this, userLoginBean.getMsg());
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlWX: //登录
                goLogin();
                break;
        }
    }

    /**
     * Builds the login request. Request code 0 marks the result as coming from this call.
     */
    private void goLogin(){
        // params is the base-class field and is rebuilt on every tap.
        params = new HashMap<>();
        params.put("userType", "useraun");
        params.put("mobile", "13000000000");
        params.put("pwd", "YOUR_PASSWORD");
        params.put("source", "ios");
        sendParams(apiAskService.userLogin("makeexcel", params), 0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_phone);
    }

    @Override
    public void initViews() {
        daoManager = DaoManager.getInstance(this);

        rlWX = findViewById(R.id.rlWX);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        rlWX.setOnClickListener(this);
    }


    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        // what becomes 1 only for a UserLoginBean body; any other body keeps what 0, which the
        // handler ignores.
        if (response.body() instanceof UserLoginBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }


}
