/*
 * Settings screen that links to the user agreement and privacy policy pages and offers account
 * withdrawal. Withdrawal passes through a confirm dialog, then a network request; onSuccess hands
 * the response body to the handler, which shows the server's message and, on state code 0, clears
 * the stored and in-memory user and closes the screen.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import retrofit2.Response;

public class SettingActivity extends BaseActivity{

    private ImageButton ibtnBack;
    private TextView tvProtocol,tvPrivacy,tvWithdraw,navTitle;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.tvProtocol:
                intent = new Intent(this, WebPreviewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("type",1);
                // The app name goes along as a query parameter for the page.
                intent.putExtra("url","http://m.comm.example/m/app/protocol.html?name="+getString(R.string.app_name));
                Jump(intent);
                break;
            case R.id.tvPrivacy:
                intent = new Intent(this, WebPreviewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("type",1);
                intent.putExtra("url","http://m.comm.example/m/app/v2/privacy.html?a=a9&name="+getString(R.string.app_name));
                Jump(intent);
                break;
            case R.id.tvWithdraw:
                // dialogType 1 marks the next confirm as a withdrawal for onDialogConfirm.
                dialogType = 1;
                showDialog("注销提醒", "确定要注销当前账户，注销后将清空该账户所有数据，请慎重操作", null, "注销",R.color.themeRed);
                break;
        }
    }

    @Override
    protected void onDialogConfirm() {
        if(dialogType == 1){
            // Sends the withdrawal request; its result comes back through onSuccess.
            sendParams(apiAskService.userWithdraw(),0);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvWithdraw = findViewById(R.id.tvWithdraw);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void initDatas() {
        navTitle.setText("设置");
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
    }

    @Override
    public void setDatas() {

    }

    private CommonBean commonBean;
    private Message msg;

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Only a CommonBean body sets what to 1; any other body leaves what at 0, which the
        // handler ignores.
        msg = new Message();
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        // Posting to the handler moves result handling onto the handler's thread, where the toast
        // and finish run.
        handler.sendMessage(msg);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 1){
                commonBean = (CommonBean) msg.obj;
                if(commonBean!=null){
                    ToastUtils.show(SettingActivity.this, commonBean.getMsg());
                    // State code 0 means success: the saved user info, the in-memory user and the
                    // DAO's user ID are all cleared so no user stays logged in, and then the
                    // screen closes.
                    if(commonBean.getStateCode() == 0){
                        SharedUtils.setUserInfo(SettingActivity.this, null);
                        UserContact.userBean = null;
                        DaoManager.userId = 0;
                        finish();
                    }
                }
            }
        }
    };
}
