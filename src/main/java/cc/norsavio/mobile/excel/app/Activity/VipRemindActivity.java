/*
 * Tells the user a template is for members only and offers a button toward buying membership.
 * setDatas picks the text by whether the current user's VIP end time is still in the future. The
 * button reloads the stored user, then opens login, or VipActivity tagged with source "TP".
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

public class VipRemindActivity extends BaseActivity {

    /** back */
    private ImageButton ibtnBack;
    /** navTitle */
    private TextView navTitle;
    /** btnRecharge */
    private Button btnRecharge;
    private TextView tvContent;

    @Override
    public void onClick(View view) {
        switch (view.getId()){ /***点击事件*****/
            case R.id.ibtnBack :
                finish();
                break;
            case R.id.btnRecharge : // 开通会员
                setLoginUser();
                if(UserContact.userBean == null){
                    Jump(LoginWQActivity.class);
                }else {
                    intent = new Intent(VipRemindActivity.this,VipActivity.class);
                    // VipActivity appends "TP" to the order source, marking purchases started from
                    // this screen.
                    intent.putExtra("source","TP");
                    Jump(intent);
                }
                break;
        }
    }
    /**
     * Unlike VipActivity's version, this overwrites the global user whenever stored info exists,
     * so the check sees the latest saved login.
     */
    private void setLoginUser(){
        if(!StringUtils.isEmpty(SharedUtils.getUserInfo(this))){ /**利用本地保存数据给全局变量赋值**/
            UserContact.userBean = new Gson().fromJson(SharedUtils.getUserInfo(this), UserBean.class);
            DaoManager.getInstance(this).addUser();
        }
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_remind);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        btnRecharge = findViewById(R.id.btnRecharge);
    }

    @Override
    public void initDatas() {
        navTitle.setText("使用说明");
    }

    @Override
    public void setDatas() {
        // With no user, the text and button keep their layout defaults. The end time and the
        // current time are both compared in seconds; an active member sees the daily-limit text
        // and an upgrade button.
        if (UserContact.userBean != null){
            if (UserContact.userBean.getUser_vip() != null
                    && UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis() / 1000){
                tvContent.setText("今日使用次数已达上限\n此模板仅限会员用户享有使用");
                btnRecharge.setText("升级会员");
            }else {
                btnRecharge.setText("充值会员");
                tvContent.setText("此模板仅限会员用户享有使用");
            }
        }
    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
    }
}
