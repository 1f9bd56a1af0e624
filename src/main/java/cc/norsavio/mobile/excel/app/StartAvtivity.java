/*
 * Runs the launch screen: it sends a start request carrying app and device details, plus an
 * app-info request, stores what comes back, then opens MainActivity. Both replies arrive through
 * onSuccess and are posted to the Handler by body type: 1 for the user login result and 2 for app
 * configuration. Message 66 performs the jump. If no agreement flag is saved, a popup that back
 * and outside touches cannot dismiss must be answered first. Agreeing saves the flag and starts
 * the requests and crash reporting; declining closes the screen.
 */
package cc.norsavio.mobile.excel.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import cc.norsavio.mobile.excel.app.Activity.WebPreviewActivity;
import cc.norsavio.mobile.excel.app.Listener.OnAgreeListener;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Untils.CommonUtils;
import cc.norsavio.mobile.excel.app.View.AgreementView;

import com.google.gson.Gson;
import com.longtu.base.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.AppInfoBean;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.flyn.StatusBarUtil;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class StartAvtivity extends BaseActivity implements OnAgreeListener {
    private AgreementView agreementView;
    /**
     * Key passed to otherApiService.appInfo to fetch this app's configuration.
     */
    private String codeId="telririx.xlsx";
    private UserLoginBean userLoginBean;
    private DaoManager daoManager;
    private AppInfoBean appInfoBean;
    private Message msg;
    /**
     * Set by the first message 66. Several can be queued: by setDatas, by the login reply and by
     * onAgreeYes.
     */
    private boolean start=false;
    /**
     * False when the popup was shown in this run; the login reply then schedules the jump after
     * 400 ms instead of 1000 ms.
     */
    private boolean isAgree=true;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    userLoginBean= (UserLoginBean) msg.obj;
                    if(userLoginBean!=null){
                        // A status other than 0 saves the user to preferences, UserContact and the
                        // database; status 0 clears the saved info. A null body, a non-zero state
                        // code or missing data changes nothing.
                        if(userLoginBean.getStateCode()==0){
                            if(userLoginBean.getData()!=null){
                                if(userLoginBean.getData().getStatus()!=0){
                                    SharedUtils.setUserInfo(StartAvtivity.this,new Gson().toJson(userLoginBean.getData()));
                                    UserContact.userBean= userLoginBean.getData();
                                    daoManager.addUser();
                                }else{
                                    SharedUtils.setUserInfo(StartAvtivity.this,null);
                                }
                            }
                        }
                    }
                    // Scheduled whatever the reply said, so a failed login still leads to the main
                    // screen.
                    sendEmptyMessageDelayed(66,isAgree?1000:400);
                    break;

                case 2:
                    appInfoBean= (AppInfoBean) msg.obj;
                    // Only state code 0 with data updates appBean and preferences. This case
                    // schedules no jump, so the main screen does not wait for it.
                    if(appInfoBean!=null&&appInfoBean.getStateCode()==0){
                        if(appInfoBean.getData()!=null){
                            UserContact.appBean= appInfoBean.getData();
                            setShared();
                        }
                    }
                    break;

                case 66:
                    // opens the main screen only once, whichever message arrives first
                    if(start){
                        return;
                    }
                    start=true;
                    Jump(MainActivity.class);
                    // The screen closes 200 ms after MainActivity is started; start stays true, so
                    // later 66 messages return early.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);

                    break;
            }
        }
    };

    /**
     * Each string setting is saved only when non-empty, so a blank value from the server keeps the
     * one stored earlier. It reads appInfoBean, so it runs only after case 2 has set it.
     */
    private void setShared() {
        if(!StringUtils.isEmpty(appInfoBean.getData().getBaseUrl())){
            SharedUtils.setBaseUrl(this,appInfoBean.getData().getBaseUrl());
        }

        if(!StringUtils.isEmpty(appInfoBean.getData().getWxPayUrl())){
            SharedUtils.setWxPayUrl(this,appInfoBean.getData().getWxPayUrl());
        }

        if(!StringUtils.isEmpty(appInfoBean.getData().getMpId())){
            SharedUtils.setMpID(this,appInfoBean.getData().getMpId());
        }

        if(!StringUtils.isEmpty(appInfoBean.getData().getTemp_list_suffix())){
            SharedUtils.setXlsxListsSuffix(this,appInfoBean.getData().getTemp_list_suffix());
        }
        if(!StringUtils.isEmpty(appInfoBean.getData().getCustomerUrl())){
            SharedUtils.setCustomerUrl(this,appInfoBean.getData().getCustomerUrl());
        }

        if(!StringUtils.isEmpty(appInfoBean.getData().getCmsgUrl())){
            SharedUtils.setCmsgUrl(this,appInfoBean.getData().getCmsgUrl());
        }

        if(!StringUtils.isEmpty(appInfoBean.getData().getCustomerLogoUrl())){
            SharedUtils.setCustomerLogoUrl(this,appInfoBean.getData().getCustomerLogoUrl());
        }

        // An exception here stops the rest of this block without a report; the string settings
        // above are already saved.
        try {
            if (appInfoBean.getData().getV5Code()!=null){
                // Overwrites the version that initInfo stored from package info, since this reply
                // comes after that call.
                SharedUtils.setVersion(StartAvtivity.this,appInfoBean.getData().getV5Code().getVo());

                if (!StringUtils.isEmpty(appInfoBean.getData().getV5Code().getLogoUrl())){
                    SharedUtils.setLogoUrl(StartAvtivity.this,appInfoBean.getData().getV5Code().getLogoUrl());
                }
            }
            SharedUtils.setCould(StartAvtivity.this,appInfoBean.getData().getIsCloud());
            SharedUtils.setCustomerStamp(StartAvtivity.this,appInfoBean.getData().getCustomerStamp());
            // Any value above 0 counts as true.
            SharedUtils.setWxCustomer(StartAvtivity.this,appInfoBean.getData().getIsWxCustomer()>0);
        }catch (Exception ex){

        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_laugch);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
        // Made here, then used by initDatas for the popup and by setListener for the callbacks.
        agreementView=new AgreementView(this);

    }

    @Override
    public void initDatas() {
        daoManager= DaoManager.getInstance(this);
        // A saved agreement starts the requests at once. Otherwise isAgree is cleared and the
        // popup waits for an answer through the OnAgreeListener methods.
        if(SharedUtils.getAgreement(this)){
            initInfo();
        }else{
            isAgree=false;
            new XPopup.Builder(this).dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false).asCustom(agreementView).show();
        }
    }

    private void initInfo() {

        params=new HashMap<>();
        PackageManager pm=this.getPackageManager();
        PackageInfo pi;
        try {
            // If package info is not found, appVer is left out of params and the version fields
            // stay unchanged.
            pi=pm.getPackageInfo(this.getPackageName(),0);
            params.put("appVer",pi.versionName);
            UserContact.appVer=pi.versionName;
            UserContact.verCode=pi.versionCode;
            SharedUtils.setVersion(StartAvtivity.this,UserContact.verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("appName","Excel手机版VO");
        params.put("mobileVer", Build.VERSION.RELEASE);

        String mobileModel;
        // Model names longer than 15 characters are sent as a fixed placeholder; for example, a
        // 16-character name is replaced, while one of 15 or fewer goes as it is.
        if(Build.MODEL.length()>15){
            mobileModel="未知";
        }else{
            mobileModel= Build.MODEL;
        }
        params.put("mobileModel",mobileModel);
        params.put("type",CommonUtils.ANDROID);
        // userType and unionid come from the saved user JSON, as empty strings when a key is
        // absent; JSON that cannot be parsed leaves both out.
        if(SharedUtils.getUserInfo(this)!=null){
            JSONObject jsonObject;
            try {
                jsonObject=new JSONObject(SharedUtils.getUserInfo(this));
                params.put("userType", jsonObject.has("userType")?jsonObject.getString("userType"):"");
                params.put("unionid",jsonObject.has("unionid")?jsonObject.getString("unionid"):"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Both requests pass 0 as the code; onSuccess tells the replies apart by body class.
        sendParams(apiAskService.userStart("makeexcel",params),0);

        appInfo();
    }

    private void appInfo() {
        // initOtherApi is called with the stored base URL right before otherApiService is used.
        initOtherApi(SharedUtils.getRedisBaseUrl(this));
        sendParams(otherApiService.appInfo(codeId),0);
    }

    @Override
    public void setDatas() {
        if(SharedUtils.getAgreement(this)){
            // With the agreement already saved, the jump also fires after 2000 ms even if no login
            // reply arrives.
            handler.sendEmptyMessageDelayed(66,2000);
        }
    }

    @Override
    public void setListener() {
        agreementView.setOnAgreeListener(this);
    }

    @Override
    public void onSuccess(Response response, int what) {
        super.onSuccess(response, what);
        msg=new Message();
        // A body of neither type keeps what at 0, which has no case in the handler.
        if(response.body() instanceof UserLoginBean){
            msg.what=1;
        }else if(response.body() instanceof AppInfoBean){
            msg.what=2;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onSeeAgreement() {
        // Each of the three link handlers opens WebPreviewActivity with a title, type 1 and a page
        // URL ending in the app name.
        intent=new Intent(this,WebPreviewActivity.class);
        intent.putExtra("title","服务协议");
        intent.putExtra("type",1);
        intent.putExtra("url", "http://pages.example/m/protocol.html?name="+getString(R.string.app_name));
        Jump(intent);

    }

    @Override
    public void onSeePolicies() {
        intent=new Intent(this,WebPreviewActivity.class);
        intent.putExtra("title","隐私政策");
        intent.putExtra("type",1);
        intent.putExtra("url","http://pages.example/m/v2/privacy.html?a=a9&name="+getString(R.string.app_name));
        Jump(intent);

    }

    @Override
    public void onAgreeYes() {
        // The flag is saved before initInfo, so the check below passes and later launches skip the
        // popup.
        SharedUtils.setAgreement(this,true);
        initInfo();
        // A 1000 ms fallback jump in case the login reply is slow; the reply itself schedules
        // another after 400 ms, and start keeps only the first.
        handler.sendEmptyMessageDelayed(66,1000);
        if(SharedUtils.getAgreement(this)){
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    @Override
    public void onAgreeNo() {
        // Declining closes the screen without sending any request.
        finish();
    }

    @Override
    public void onChild() {
        intent=new Intent(this,WebPreviewActivity.class);
        intent.putExtra("title","未成年隐私保护政策");
        intent.putExtra("type",1);
        intent.putExtra("url","http://pages.example/m/children-privacy.html?a=a9&name="+getString(R.string.app_name));
        Jump(intent);
    }

    /**
     * Left empty; this screen's user actions come through the OnAgreeListener methods.
     */
    @Override
    public void onClick(View v) {

    }
}
