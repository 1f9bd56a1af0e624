/*
 * Lets the user attach an e-mail address to the account. It uses the shared binding layout as an
 * e-mail form, prefilled from the "email" intent extra. The bind button checks that the text is
 * non-empty and shaped like an address, then sends it as the "email" parameter of BingingUserInfo.
 * onSuccess hands the reply to the Handler, which shows the server's message; on state code 0 it
 * copies the address into the cached user, saves that user as JSON and closes. The skip link is
 * shown only when the "fromLogin" extra is 1.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cc.norsavio.mobile.excel.app.R;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.telririx.bklib.view.ClearEditText;

import java.util.HashMap;

import retrofit2.Response;

public class BindEmailActivity extends BaseActivity {

    private ImageButton ibtnBack;
    private TextView navTitle;
    private ClearEditText etContent;
    private int fromLogin;
    private TextView skip;
    private String email;
    private CommonBean commonBean;
    private Message msg;
    private Button btnBinding;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * activity. Only messages with what 1, meaning onSuccess got a CommonBean, are acted on.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==1){
                commonBean= (CommonBean) msg.obj;
                if(commonBean!=null){
                    ToastUtils.show(BindEmailActivity.this,commonBean.getMsg());
                    // Only state code 0 updates the cached user and closes the screen; any other
                    // code shows the toast and keeps the form open so the user can try again.
                    if(commonBean.getStateCode()==0){
                        if(UserContact.userBean!=null){
                            // The address is read from the field when the reply arrives, not from
                            // the params that were sent.
                            UserContact.userBean.getUser_binding().setEmail(etContent.getText().toString());
                            // Saving the whole user as JSON keeps the stored copy in step with
                            // UserContact.userBean.
                            SharedUtils.setUserInfo(BindEmailActivity.this,new Gson().toJson(UserContact.userBean));
                        }
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtnBack:
                finish();
                break;

            case R.id.btnBinding:
                // Empty input is caught first, so it gets its own prompt rather than the format
                // error.
                if(StringUtils.isEmpty(etContent.getText().toString())){
                    ToastUtils.show(BindEmailActivity.this,"请输入邮箱");
                    return;
                }

                params=new HashMap<>();
                if(!Patterns.EMAIL_ADDRESS.matcher(etContent.getText().toString()).matches()){
                    ToastUtils.show(BindEmailActivity.this,"邮箱格式错误");
                    return;
                }
                params.put("email",etContent.getText().toString());
                // The request code 0 does not route the reply; onSuccess chooses the path by the
                // body's type.
                sendParams(apiAskService.BingingUserInfo(params),0);
                break;

            case R.id.skip:
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_binding);
    }

    @Override
    public void initViews() {
        ibtnBack=findViewById(R.id.ibtnBack);
        navTitle=findViewById(R.id.tvTitle);
        skip=findViewById(R.id.skip);
        etContent=findViewById(R.id.etContent);
        btnBinding=findViewById(R.id.btnBinding);
    }

    @Override
    public void initDatas() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        // A missing extra gives 0, so the skip link stays hidden unless the caller passes exactly
        // 1.
        fromLogin=getIntent().getIntExtra("fromLogin",0);
        email=getIntent().getStringExtra("email");
        setEditText();
        if(fromLogin!=1){
            skip.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(email)){
            etContent.setText(email);
            // Puts the cursor after the prefilled address, as the length filter kept it.
            etContent.setSelection(etContent.getText().length());
        }
    }

    private void setEditText() {
        navTitle.setText("绑定邮箱");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_email);
        etContent.setHint("绑定邮箱");
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Addresses longer than 254 characters, the longest an e-mail address can be, cannot be typed.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(254)});
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size; with empty bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etContent.setCompoundDrawables(drawable, null, null, null);

    }

    @Override
    public void setDatas() {
        etContent.requestFocus();
    }

    @Override
    public void setListener() {
        // The activity is the one listener for all three views, and onClick tells them apart by
        // id.
        btnBinding.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Response response, int what) {
        super.onSuccess(response, what);
        msg=new Message();
        // A body of any other type leaves what at 0, which the handler ignores.
        if(response.body() instanceof CommonBean){
            msg.what=1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }
}
