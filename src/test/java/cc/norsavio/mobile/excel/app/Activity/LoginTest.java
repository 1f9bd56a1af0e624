/*
 * Drives LoginWQActivity under Robolectric through its WeChat and QQ sign-in paths and checks what
 * a successful login leaves behind. Each test starts from AppHarness.reset(), and the context it
 * returns is used to install packages, change the base URL and read the saved user. WeChat answers
 * are injected by answer(), which sends a SendAuth.Resp through the SDK's MMessageActV2 channel to
 * WXEntryActivity; pausing and resuming the login screen then lets it react. Both paths end in
 * loggedInAndAskedToBindAPhone(), which checks the toast, the saved and in-memory user, the
 * server's record, the local database row and the hand-off to BindPhoneActivity.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in on LoginWQActivity: WeChat through WXEntryActivity, QQ through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Context from AppHarness.reset(), set before every test and used by both helpers.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.reset();
    }

    @Test
    public void weChatAnswerLogsInWithItsCodeAndAsksToBindAPhone() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist and take
        // clicks.
        ActivityController<LoginWQActivity> login = Robolectric.buildActivity(LoginWQActivity.class).setup();
        // Tapped before the agreement is accepted, the WeChat button only shows the agreement
        // toast.
        login.get().findViewById(R.id.rlWX).performClick();
        assertEquals("请先同意协议后登录", ShadowToast.getTextOfLatestToast());
        // Clicking llUserAgree accepts the agreement, so the next tap gets past that check.
        login.get().findViewById(R.id.llUserAgree).performClick();
        // No WeChat signed as WeChat is installed here, so the SDK call is refused.
        login.get().findViewById(R.id.rlWX).performClick();
        assertEquals("手机没有安装微信", ShadowToast.getTextOfLatestToast());

        // A cancelled and a refused answer each show their message.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Each toast is asserted only after pause().resume(), so the screen handles the answer
        // WXEntryActivity received when it resumes.
        login.pause().resume();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        login.pause().resume();
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the code unique per run, so the server record and database lookup below
        // can only match this login.
        String code = "WX" + System.nanoTime();
        answer(BaseResp.ErrCode.ERR_OK, code);
        login.pause().resume();
        AppHarness.settle();
        // For WeChat the answer's code itself is expected as the stored unionid, under the user
        // type "WX".
        loggedInAndAskedToBindAPhone(login.get(), "WX", code);
    }

    @Test
    public void qqLoginThroughTheSdkLogsInAndAsksToBindAPhone() throws Exception {
        ActivityController<LoginWQActivity> login = Robolectric.buildActivity(LoginWQActivity.class).setup();
        login.get().findViewById(R.id.llUserAgree).performClick();
        login.get().findViewById(R.id.rlQQ).performClick();
        // Without a QQ package installed, the tap stops at this toast.
        assertEquals("手机没有安装QQ", ShadowToast.getTextOfLatestToast());

        // Registering a package named Tencent.QQ_PACKAGE with the shadow package manager makes QQ
        // count as installed for later taps.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(ctx.getPackageManager()).installPackage(qq);

        // A login that can't reach the server closes its "登录中..." popup and stays on the screen.
        SharedUtils.setBaseUrl(ctx, "http://127.0.0.1:" + closedPort() + "/");
        // A separate screen takes the offline attempt, so `login` is still open for the successful
        // attempt below.
        ActivityController<LoginWQActivity> offline = Robolectric.buildActivity(LoginWQActivity.class).setup();
        offline.get().findViewById(R.id.llUserAgree).performClick();
        offline.get().findViewById(R.id.rlQQ).performClick();
        // The latest dialog is the loading popup the tap just opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHarness.await(() -> !loading.isShowing());
        assertFalse(offline.get().isFinishing());

        // The base URL goes back to the harness server before the first screen logs in.
        SharedUtils.setBaseUrl(ctx, AppHarness.server().url());
        login.get().findViewById(R.id.rlQQ).performClick();
        AppHarness.settle();
        // For QQ the expected unionid is Tencent.OPEN_ID with a "UID_" prefix.
        loggedInAndAskedToBindAPhone(login.get(), "QQ", "UID_" + Tencent.OPEN_ID);

        // A refused login (no user data in the reply) shows its message, stores no one and stays.
        AppHarness.server().user("QQ", "UID_" + Tencent.OPEN_ID).put("status", 0L);
        // Cleared first, so assertNull below shows that the refused login stored no user.
        UserContact.userBean = null;
        ActivityController<LoginWQActivity> refused = Robolectric.buildActivity(LoginWQActivity.class).setup();
        refused.get().findViewById(R.id.llUserAgree).performClick();
        refused.get().findViewById(R.id.rlQQ).performClick();
        AppHarness.settle();
        assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
        assertNull(UserContact.userBean);
        assertFalse(refused.get().isFinishing());
    }

    /**
     * Binds an ephemeral loopback port and closes the socket when the try block ends, returning a
     * port with no listener left on it.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /** WeChat's answer as WeChat sends it, through the SDK's own channel, to WXEntryActivity. */
    private void answer(int errCode, String code) {
        // Built as WeChat's auth answer: the error code picks the branch, and the code is only set
        // on success.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "WordLine";
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields; the token key entry is added alongside them
        // before sending.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Aimed at this app's package, so the started intent resolves to WXEntryActivity, as the
        // assertion below checks.
        args.targetPkgName = ctx.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(ctx, args);
        // Robolectric records the started activity instead of launching it, so the intent is
        // fetched and the activity built by hand.
        Intent sent = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        // WXEntryActivity must finish itself once it has passed the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get().isFinishing());
    }

    private void loggedInAndAskedToBindAPhone(LoginWQActivity login, String type, String unionid) throws Exception {
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The user info kept by SharedUtils is JSON; Gson turns it back into a UserBean to compare
        // the unionid.
        UserBean saved = new Gson().fromJson(SharedUtils.getUserInfo(ctx), UserBean.class);
        assertEquals(unionid, saved.getUnionid());
        assertEquals(unionid, UserContact.userBean.getUnionid());
        // The server keys its user by type and unionid, and must record the login type as
        // userType.
        assertEquals(type, AppHarness.server().user(type, unionid).get("userType"));
        // DaoManager.userId must be set (non-zero) and must equal the local row's ID for this
        // unionid.
        assertNotEquals(0, DaoManager.userId);
        assertEquals(DaoManager.userId, DaoManager.getInstance(ctx).findUser(unionid).getID());
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing fromLogin extra fails this check.
        assertEquals(1, bind.getIntExtra("fromLogin", 0));
        // The login screen must finish after handing off to phone binding.
        assertTrue(login.isFinishing());
    }
}
