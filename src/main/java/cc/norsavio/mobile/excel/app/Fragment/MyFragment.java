/*
 * Builds the account tab, which shows the avatar, nickname and membership expiry of the user held
 * in the static UserContact.userBean and sends taps to the settings, profile, membership, support,
 * feedback and about screens. The login state is restored lazily by setLoginUser from the JSON
 * cached through SharedUtils, and actions that need an account show a login prompt while no user
 * is loaded. Sign-out runs through a confirm dialog marked by dialogType 1, then onDialogConfirm
 * sends the quit request. onSuccess forwards the response body to the handler as what 1, and the
 * handler clears the cached and static user state, resets the views, posts a LOGINOUT event and
 * asks MainActivity to switch to tab 0.
 */
package cc.norsavio.mobile.excel.app.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Activity.CustomerActivity;
import cc.norsavio.mobile.excel.app.Activity.FeedbackActivity;
import cc.norsavio.mobile.excel.app.Activity.LoginWQActivity;
import cc.norsavio.mobile.excel.app.Activity.PersonalInfoActivity;
import cc.norsavio.mobile.excel.app.Activity.SettingActivity;
import cc.norsavio.mobile.excel.app.Activity.VipActivity;
import cc.norsavio.mobile.excel.app.Activity.WebPreviewActivity;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Event.EventType;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Untils.TimeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.fragment.BaseFragment;
import com.telririx.bklib.utils.DisplayUtils;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class MyFragment extends BaseFragment {
    //个人中心
    private ImageButton setting,perInfo;
    private LinearLayout perll;
    private ImageView perImg;
    private TextView perName,tvAccount,tvVipEndTime,tvSignOut;
    private RelativeLayout vipClick;
    private LinearLayout llkefu,llyijian,llabout, llVip;
    /**
     * Built anew on each successful sign-out and posted on the default EventBus.
     */
    private DocEventMsg docEventMsg;

    private CommonBean commonBean;
    /**
     * Replaced on every onSuccess, so a Message is never sent twice.
     */
    private Message msg;

    /**
     * A Handler made without a Looper argument binds to the thread that builds the fragment, so
     * the view changes in handleMessage run there whatever thread onSuccess is called on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what stays 0 unless the body was a CommonBean, so other responses are ignored here.
            if (msg.what == 1) {
                commonBean = (CommonBean) msg.obj;
                if (commonBean != null) {
                    ToastUtils.show(getActivity(), commonBean.getMsg());
                    // Only state code 0 clears the session; any other code just shows the server's
                    // message.
                    if (commonBean.getStateCode() == 0) {
                        // The saved JSON is cleared together with the in-memory user, or a later
                        // setLoginUser call would load the same user again from preferences.
                        SharedUtils.setUserInfo(getActivity(),null);
                        UserContact.userBean = null;
                        DaoManager.userId = 0;
                        tvVipEndTime.setText("");
                        tvSignOut.setVisibility(View.GONE);
                        perName.setText("点击登录");
                        perImg.setImageResource(R.mipmap.icon_sign);
                        docEventMsg = new DocEventMsg();
                        docEventMsg.setType(EventType.LOGINOUT);
                        // Other components subscribed to DocEventMsg learn of the sign-out through
                        // this event.
                        EventBus.getDefault().post(docEventMsg);
                        ((MainActivity)getActivity()).setReplace(0);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                //设置
                Log.d("TAG", "onClick: 设置");
                Jump(SettingActivity.class);
                break;
            case R.id.perInfo:
                //用户信息
                Log.d("TAG", "onClick: 用户信息");
                // Loads a user saved in preferences but not yet in memory, so the null check below
                // sees them as signed in.
                setLoginUser();
                Log.d("TAG", "onClick: 用户登录");
                if (UserContact.userBean != null)
                    Jump(PersonalInfoActivity.class);
                else {
                    loginIn();
                }
                break;
            // perName is bound to this id, and unlike the other entries a tap here opens the login
            // screen at once instead of the confirm prompt.
            case R.id.perTitle:
                setLoginUser();
                Log.d("TAG", "onClick: 用户登录");
                if (UserContact.userBean != null)
                    Jump(PersonalInfoActivity.class);
                else
                    Jump(LoginWQActivity.class);
                break;
            case R.id.clickVip:
                //会员
                Log.d("TAG", "onClick: 会员");
                // No setLoginUser call here, so only a user already in memory counts as signed in.
                if (UserContact.userBean != null) Jump(VipActivity.class);
                else {
                    loginIn();
                }
                break;
            case R.id.tvAccount:
                Log.d("TAG", "onClick: 账号管理");
                setLoginUser();
                if (UserContact.userBean != null) Jump(PersonalInfoActivity.class);
                else {
                    loginIn();
                }
                break;
            case R.id.llVip:
                //会员中心
                Log.d("TAG", "onClick: 会员中心");
                if (UserContact.userBean != null) Jump(VipActivity.class);
                else {
                    loginIn();
                }
                break;
            case R.id.llkefu:
                //客服中心
                Log.d("TAG", "onClick: 客服中心");
                Jump(CustomerActivity.class);
                break;
            case R.id.llyijian:
                //意见反馈
                Log.d("TAG", "onClick: 意见反馈");
                setLoginUser();
                if (UserContact.userBean != null)
                    Jump(FeedbackActivity.class);
                else {
                    loginIn();
                }
                break;
            case R.id.llabout:
                //关于我们
                Log.d("TAG", "onClick: 关于我们");
                // The about page gets the app name, description, version and logo URL as one JSON
                // object, with the filing number in a second one.
                params = new HashMap<>();
                params.put("name", getString(R.string.app_name));
                params.put("desc", "表格创建编辑管理工具");
                params.put("version", "v " + UserContact.appVer); //应用版本号
                params.put("iconUrl", SharedUtils.getLogoUrl(getActivity()));
                Map<String, Object> icpParams = new HashMap<>();
                icpParams.put("icp", "苏ICP备2022047612号-21A");
                intent = new Intent(getActivity(), WebPreviewActivity.class);
                // The two JSON blobs are URL-encoded into the query string.
                intent.putExtra("url", "http://about.example/m/about-app.html?appInfo=" + EncodingUtils.encodeURIComponent(new Gson().toJson(params)) + "&icpInfo=" + EncodingUtils.encodeURIComponent(new Gson().toJson(icpParams)));
                intent.putExtra("title", "关于我们");
                intent.putExtra("type", 1);
                Jump(intent);
                break;
            case R.id.tvSignOut:
                //退出登录
                dialogType = 1;
                showDialog("退出提醒", "确定退出当前账号？", null, "退出", R.color.themeRed);
                break;
        }
    }

    /**
     * Asks before leaving the tab; confirming opens LoginWQActivity and cancelling leaves the user
     * on this screen.
     */
    private void loginIn() {
        new XPopup.Builder(getActivity())
                .asConfirm("登录提醒", "您未登录，请先进行登录", "取消", "去登录",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Jump(LoginWQActivity.class);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false)
                .show();
    }

    @Override
    protected void onDialogConfirm() {
        super.onDialogConfirm();
        if (dialogType == 1) {
            // The request type 1 is not used in onSuccess, which dispatches by the class of the
            // response body instead.
            sendParams(apiAskService.userQuit(), 1);
        }
    }

    @Override
    public void setContentView() {
        layout = R.layout.my_fragment;
    }

    /**
     * perName is bound to R.id.perTitle, which is why onClick handles that id for the nickname.
     */
    @Override
    public void initViews() {
        setting = view.findViewById(R.id.setting);    //设置
        perInfo = view.findViewById(R.id.perInfo);    //用户信息
        perll = view.findViewById(R.id.perll);
        perImg = view.findViewById(R.id.perImg);
        perName = view.findViewById(R.id.perTitle);
        vipClick = view.findViewById(R.id.clickVip); //会员
        tvAccount = view.findViewById(R.id.tvAccount);
        llVip = view.findViewById(R.id.llVip);  //会员中心
        tvVipEndTime = view.findViewById(R.id.tvVipEndTime);
        llkefu = view.findViewById(R.id.llkefu); //客服
        llyijian = view.findViewById(R.id.llyijian);//反馈
        llabout = view.findViewById(R.id.llabout);//关于
        tvSignOut = view.findViewById(R.id.tvSignOut);//退出
    }

    @Override
    public void initDatas() {
        setLoginUser();
    }

    @Override
    public void setDatas() {
        // The avatar gets 30 dp rounded corners with the sign-in icon as placeholder and error
        // image. The expiry shows only while the end time, in seconds, is later than now, e.g. end
        // 1,700,000,000 against a current 1,699,999,000 s.
        if (UserContact.userBean != null) {
            RoundedCorners roundedCorners = new RoundedCorners((int) DisplayUtils.dp2px(getActivity(), 30));//数值是自己设置的圆角大小
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .error(R.mipmap.icon_sign).placeholder(R.mipmap.icon_sign);
            Glide.with(getActivity()).load(UserContact.userBean.getUser_avatar().getImgUrl())
                    .apply(options).into(perImg);
            perName.setText(UserContact.userBean.getNickname());
            if (UserContact.userBean.getUser_vip() != null &&
                    UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis()/1000) {
                tvVipEndTime.setText(TimeUtils.timeToDate(UserContact.userBean.getUser_vip().getVipEndTime()));
            } else
                tvVipEndTime.setText("");
        } else {
            perName.setText("点击登录");
            perImg.setImageResource(R.mipmap.icon_sign);
        }
    }

    @Override
    public void ResumeDatas() {
        // Does the same work as setDatas and also shows the sign-out button only while a user is
        // loaded.
        if (UserContact.userBean != null) {
            tvSignOut.setVisibility(View.VISIBLE);
            RoundedCorners roundedCorners = new RoundedCorners((int) DisplayUtils.dp2px(getActivity(), 30));//数值是自己设置的圆角大小
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .error(R.mipmap.icon_sign).placeholder(R.mipmap.icon_sign);
            Glide.with(getActivity()).load(UserContact.userBean.getUser_avatar().getImgUrl())
                    .apply(options).into(perImg);
            perName.setText(UserContact.userBean.getNickname());
            if (UserContact.userBean.getUser_vip() != null &&
                    UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis()/1000) {
                tvVipEndTime.setText(TimeUtils.timeToDate(UserContact.userBean.getUser_vip().getVipEndTime()));
            } else
                tvVipEndTime.setText("");
        } else {
            perName.setText("点击登录");
            perImg.setImageResource(R.mipmap.icon_sign);
            tvSignOut.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only the name, avatar and sign-out button; the static user, the saved JSON and the
     * expiry text are left as they are.
     */
    public void loginOut() {
        perName.setText("点击登录");
        perImg.setImageResource(R.mipmap.icon_sign);
        tvSignOut.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);
        perInfo.setOnClickListener(this);
        perll.setOnClickListener(this);
        perImg.setOnClickListener(this);
        perName.setOnClickListener(this);
        vipClick.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        llVip.setOnClickListener(this);
        tvVipEndTime.setOnClickListener(this);
        llkefu.setOnClickListener(this);
        llyijian.setOnClickListener(this);
        llabout.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);
    }

    /**
     * Acts only when no user is in memory and the cached JSON is not empty. It then parses the
     * JSON into UserBean and registers the user with DaoManager, so once a user is loaded, later
     * calls do nothing.
     */
    protected void setLoginUser() {
        if (UserContact.userBean == null &&
                !StringUtils.isEmpty(SharedUtils.getUserInfo(getActivity()))) {
            UserContact.userBean =
                    new Gson().fromJson(SharedUtils.getUserInfo(getActivity()), UserBean.class);
            DaoManager.getInstance(getActivity()).addUser();
        }
    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        msg = new Message();
        // Only a CommonBean body gets what 1; the body is attached either way.
        if (response.body() instanceof CommonBean) msg.what = 1;
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
