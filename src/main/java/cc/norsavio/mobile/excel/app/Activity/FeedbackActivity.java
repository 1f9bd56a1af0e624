/*
 * Collects a contact handle and feedback text, sends them through apiAskService.feedback and shows
 * the server's reply. onClick validates the two fields and sends the request, and onSuccess wraps
 * the response body in a Message for the handler. The handler shows the server message as a toast
 * and closes the screen only when the state code is 0.
 */
package cc.norsavio.mobile.excel.app.Activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.flyn.StatusBarUtil;

import java.util.HashMap;

import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    private ImageButton ibtnBack;
    private TextView navTitle;


    private EditText etContact;
    private EditText etContent;
    private Button btnSubmit;

    private CommonBean commonBean;


    @Override
    public void onClick(View view) {
        // Any view other than back is treated as the submit button, the only other view given this
        // listener.
        if (view.getId() == R.id.ibtnBack) {
            finish();
        } else {
            // Fields are checked in order, contact first; the first empty one shows its prompt and
            // nothing is sent.
            if (StringUtils.isEmpty(etContact.getText().toString())) {
                ToastUtils.show(this, "请输入微信/QQ");
                return;
            }
            if (StringUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.show(this, "请输入反馈内容");
                return;
            }

            // The server receives the contact under contactUs and the text under description;
            // request code 0 is what onSuccess later receives.
            params = new HashMap<>();
            params.put("contactUs", etContact.getText().toString());
            params.put("description", etContent.getText().toString());

            sendParams(apiAskService.feedback(params), 0);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        ibtnBack = findViewById(R.id.ibtnBack);
        navTitle = findViewById(R.id.tvTitle);

        etContact = findViewById(R.id.etContact);
        etContent = findViewById(R.id.etContent);
        btnSubmit = findViewById(R.id.btnSubmit);

    }

    @Override
    public void initDatas() {
        navTitle.setText("意见反馈");

    }

    @Override
    public void setListener() {
        ibtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void setDatas() {

    }


    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);

        msg = new Message();
        // Only a CommonBean body gets what = 1; any other body leaves what at 0, and the handler
        // ignores it.
        if (response.body() instanceof CommonBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }


    private Message msg;
    /**
     * Bound to the thread that constructs the activity, so the toast and finish run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(FeedbackActivity.this, commonBean.getMsg());
                    // A state code other than 0 keeps the form open with the entered text, so the
                    // user can send it again.
                    if (commonBean.getStateCode() == 0) {
                        finish();
                    }
                }
            }
        }
    };

}
