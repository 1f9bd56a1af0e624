/*
 * Shows the signed-in user's account screen from the shared UserContact.userBean: nickname,
 * circular avatar, and the bound phone and email, with a prompt to bind when either is missing.
 * initViews looks up the views that setListener and setDatas later use, so it has to run before
 * them. Tapping the phone or email row opens the matching bind screen with fromLogin set to 0, and
 * the back button finishes the activity.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.longtu.base.util.StringUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.UserContact;

//个人资料--列表
public class PersonalInfoActivity extends BaseActivity {
    private ImageButton ibackBtn;
    private TextView navTitle;  //标题名称

    //头像
    private ImageView ivAvatar;
    private TextView tvName;      //姓名
    private RelativeLayout rlMobile;  //手机
    private RelativeLayout rlEmail;   //邮箱
    private TextView tvEmail;    //邮箱号
    private TextView tvMobile;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack:
                finish();
                break;
            case R.id.rlMobile:   //绑定手机
                Intent bindIntent = new Intent(PersonalInfoActivity.this, BindPhoneActivity.class);
                bindIntent.putExtra("fromLogin", 0);   //表示不是从登录进入
                Jump(bindIntent);
                break;
            case R.id.rlEmail:   //绑定邮箱
                Intent bindEmailIntent = new Intent(PersonalInfoActivity.this, BindEmailActivity.class);
                bindEmailIntent.putExtra("fromLogin", 0);   //表示不是从登录进入
                Jump(bindEmailIntent);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    public void initViews() {
        ibackBtn = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);
        rlMobile = findViewById(R.id.rlMobile);
        rlEmail = findViewById(R.id.rlEmail);
        tvEmail = findViewById(R.id.tvEmail);
        tvMobile = findViewById(R.id.tvMobile);
    }

    @Override
    public void initDatas() {
        // Light status bar mode on a white bar keeps the status icons readable against this
        // screen's white header.
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);

        navTitle.setText("账号管理");
    }

    @Override
    public void setDatas() {
        // When there is no user bean nothing is filled in, so every view keeps the text or image
        // its layout gives it.
        if(null != UserContact.userBean){
            //用户名称
            if(!StringUtils.isEmpty(UserContact.userBean.getNickname())){
                // An empty nickname leaves the layout's own text in place rather than clearing it.
                tvName.setText(UserContact.userBean.getNickname());
            }

            //用户头像
            if((null != UserContact.userBean.getUser_avatar()) && (!StringUtils.isEmpty(UserContact.userBean.getUser_avatar().getImgUrl()))){
                // The same icon serves as the placeholder while the image loads and as the
                // fallback if loading fails; CircleCrop clips the loaded image to a circle.
                RequestOptions mRequestOptions = new RequestOptions().error(R.mipmap.icon_sign).placeholder(R.mipmap.icon_sign).transform(new CircleCrop());
                Glide.with(this).load(UserContact.userBean.getUser_avatar().getImgUrl()).apply(mRequestOptions).into(ivAvatar);
            }

            //用户手机号码
            if((null != UserContact.userBean.getUser_binding()) && (!StringUtils.isEmpty(UserContact.userBean.getUser_binding().getMobile()))){
                tvMobile.setText(UserContact.userBean.getUser_binding().getMobile());
            }else{
                // Either a missing binding object or an empty number shows the bind prompt, which
                // invites the user to tap the row and bind a phone.
                tvMobile.setText("去绑定");
            }

            //用户email
            if((null != UserContact.userBean.getUser_binding()) && (!StringUtils.isEmpty(UserContact.userBean.getUser_binding().getEmail()))){
                tvEmail.setText(UserContact.userBean.getUser_binding().getEmail());
            }else{
                tvEmail.setText("去绑定");
            }

        }
    }

    @Override
    public void setListener() {
        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        ibackBtn.setOnClickListener(this);
        rlMobile.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
    }
}
