/*
 * Shows a bottom popup that asks the user to accept the service agreement and privacy policy, and
 * passes each choice to an OnAgreeListener. When the popup content is built, initPopupContent
 * finds the four text views, wires the two buttons to onClick and fills the detail text. In that
 * text, clickable spans over the three policy titles call back to the listener so each document
 * can be viewed. The buttons and the title spans all use the same listener field, so it is set
 * through setOnAgreeListener before the popup is shown.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnAgreeListener;
import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.BottomPopupView;

public class AgreementView extends BottomPopupView implements View.OnClickListener {

    private TextView tvDetail;
    private TextView tvDetailNum;
    private TextView tvAgreeYes;
    private TextView tvAgreeNo;

    private OnAgreeListener onAgreeListener;

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    public AgreementView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Without a listener both buttons do nothing, and the popup stays open.
        if(onAgreeListener==null) return;
        switch (view.getId()){
            // Accepting closes the popup after the callback runs. Declining only notifies the
            // listener and leaves the popup showing, so the listener decides what happens next.
            case R.id.tvAgreeYes:
                onAgreeListener.onAgreeYes();
                dismiss();
                break;
            case R.id.tvAgreeNo:
                onAgreeListener.onAgreeNo();
                break;
            default:break;
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // loadUI must run first, because setListener and setTextData read the fields it fills and
        // would otherwise hit null views.
        loadUI();
        setListener();
        setTextData();
    }

    private void loadUI(){
        tvDetail = findViewById(R.id.tvDetail);
        tvDetailNum = findViewById(R.id.tvDetailNum);
        tvAgreeYes = findViewById(R.id.tvAgreeYes);
        tvAgreeNo = findViewById(R.id.tvAgreeNo);
    }

    private void setListener(){
        tvAgreeYes.setOnClickListener(this);
        tvAgreeNo.setOnClickListener(this);
    }

    private void setTextData(){
        String appName = getContext().getString(R.string.app_name);
        // This fallback name is used when app_name resolves to an empty string, so the minors
        // policy title still has a name and its span length below matches the text.
        if(TextUtils.isEmpty(appName)) appName = "本软件";
        String str = "我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在您使用我们的产品前，请您仔细阅读《服务协议》与《隐私政策》的各项内容，" +
                "并确认完全了解我们对您的个人信息收集处理规则，以及第三方SDK使用目的、方式、范围。如您是未满18周岁的未成年人，请您在监护人陪同下共同阅读" +
                "《"+appName+"未成年人隐私保护政策》。在使用我们的产品，个人信息保护前，" +
                "特向您说明如下：";
        SpannableString spannableInfo = new SpannableString(str);
        // The span offsets are hard-coded character positions into str. Counting from zero, 《服务协议》
        // starts at 49 and spans 6 characters to 55, 与 sits at 55, and 《隐私政策》 starts at 56.
        // Editing any text before a title shifts it, and the spans would then cover the wrong
        // characters.
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onSeeAgreement();
            }
        }, 49,49+"《服务协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//超链接形式的自定义ClickableSpan类
        // Each title gets a clickable span and a color span over the same range, so the tappable
        // area and the colored area match.
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#14ad70")),49, 49+"《服务协议》".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onSeePolicies();
            }
        }, 56, 56+"《隐私政策》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#14ad70")),56, 56+"《隐私政策》".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The minors policy title is 12 fixed characters (the two brackets plus the ten of
        // 未成年人隐私保护政策) plus the app name. With a four-character name the span covers 138 to 154.
        // Its start at 138 also depends on every character before it.
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreeListener.onChild();
            }
        }, 138, 138+12+appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#14ad70")),138, 138+12+appName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvDetail.setText(spannableInfo);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
        // titles would be colored but not react.
        tvDetail.setMovementMethod(LinkMovementMethod.getInstance()) ;

        str = "1.为了向您提供更好的文档使用体验，我们使用腾讯Bugly SDK，收集您的手机设备信息（包含IMEI、MAC地址、系统版本、型号、Android ID），获取运行中进程信息，Crash环" +
                "境（Crash信息及线程堆栈、ROM/RAM/SD卡容量、网络/语言等状态） 用于统计分析产品使用过程中的问题与安全风险，优化产品。\n" +
                "2.在您识别文字时，我们会申请您的系统相册/相机权限，用于选择相册或拍照扫描，进行文字识别。\n" +
                "3.在您分享文档时，我们会获取您的软件安装列表，以实现分享文档到其他应用的服务。\n" +
                "4.在您导出文档时，我们会使用FileDownloader SDK获取运行中进程信息，判断当前所属进程名，以保障导出文档完整性。\n" +
                "5.在您注册或登录账号时，我们会获取到您的头像、昵称、unionid、及绑定手机信息（第三方快捷登录同此），用于完善用户信息。";
        // This list of data uses is plain text with no spans and is shown below the clickable
        // paragraph.
        tvDetailNum.setText(str);

    }

    @Override
    protected int getImplLayoutId() {
        // The layout must supply the tvDetail, tvDetailNum, tvAgreeYes and tvAgreeNo ids that
        // loadUI looks up.
        return R.layout.agreementview;
    }
}
