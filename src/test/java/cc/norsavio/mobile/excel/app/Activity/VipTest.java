/*
 * Drives the VIP purchase flow under Robolectric against the local API server from AppHarness:
 * reminder screen, plan page, order creation, pay page, payment status check and an expired login.
 * Each test starts from AppHarness.reset, but the server and its order list live for the whole
 * run, so order counts are compared against a `before` taken inside the test. plans opens
 * VipActivity, waits for the plan list and reports the page loaded, then checks the script pushed
 * into the WebView. payAndConfirm clicks buy, checks the newest order, runs WebPayActivity through
 * the weixin hand-off and the return, and counts status requests. WeChat must be reported
 * installed before payAndConfirm runs, or no order is created.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VIP: reminder, plans on vip.html, order, pay page, status check, login age. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Asset URL VipActivity's WebView must load; it is also handed to onPageFinished, because
     * Robolectric loads nothing and the page-loaded step has to be fired by hand.
     */
    private static final String PAGE = "file:///android_asset/vip.html";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Clears the static user, plan list and database and points the app's base URLs at the
        // server before every test.
        ctx = AppHarness.reset();
    }

    @Test
    public void reminderToPlansToOrderUnpaidUntilMarkedPaid() throws Exception {
        // Each login makes a new QQ user, so VIP state from one test never belongs to the user of
        // another.
        AppHarness.login();
        VipRemindActivity remind = Robolectric.buildActivity(VipRemindActivity.class).setup().get();
        assertEquals("充值会员", ((Button) remind.findViewById(R.id.btnRecharge)).getText().toString());
        remind.findViewById(R.id.btnRecharge).performClick();
        // getNextStartedActivity consumes the intent the recharge click started; plans then fails
        // unless it targets VipActivity.
        VipActivity vip = plans(shadowOf(remind).getNextStartedActivity());

        // WeChat pay chosen on the page, WeChat missing: refused, no order.
        int before = AppHarness.server().orders().size();
        // executeCallback plays the page's JS bridge: payWay "wx" selects WeChat pay before the
        // buy button is pressed.
        vip.executeCallback("payWay", "wx");
        vip.executeCallback("vipBtn", "click");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Lets any request the refused click might have started finish, so the count below cannot
        // miss a late order.
        AppHarness.settle();
        assertEquals(before, AppHarness.server().orders().size());
        // From here the package manager reports WeChat installed, which the next buy needs.
        install("com.tencent.mm");

        // Paid for in WeChat? Not yet: the status check stores nothing and the screen stays.
        WebPayActivity unpaid = payAndConfirm(vip, before + 1, null);
        // With no server passed, nothing marks the order paid, so the status check finds it unpaid
        // and the pay screen stays open.
        assertFalse(unpaid.isFinishing());
        assertNull(UserContact.userBean.getUser_vip());
        // The server's order map holds numbers as Long, so status 0 is compared as 0L.
        assertEquals(0L, last().get("status"));

        // The user buys again and pays (the test's own call): the status check stores user_vip.
        WebPayActivity paid = payAndConfirm(vip, before + 2, AppHarness.server());
        // Passing the server makes payAndConfirm mark the order paid before the return, so the
        // status check stores the plan and the screen finishes.
        assertTrue(paid.isFinishing());
        assertNotNull(UserContact.userBean.getUser_vip());
        // 16 is the plan id payAndConfirm asserted on the order.
        assertEquals(16, UserContact.userBean.getUser_vip().getVipId());
        // vipEndTime is in epoch seconds, so it is compared with milliseconds divided by 1000.
        assertTrue(UserContact.userBean.getUser_vip().getVipEndTime() > System.currentTimeMillis() / 1000);
        // The stored user JSON must carry the plan too, not only the in-memory bean.
        assertTrue(SharedUtils.getUserInfo(ctx).contains("\"vipId\":16"));
    }

    @Test
    public void loginOlderThanADayIsAskedToLogInAgain() throws Exception {
        // Round-trips the logged-in user through a JsonObject so one field can be overwritten and
        // the rest kept.
        JsonObject old = new Gson().toJsonTree(AppHarness.login()).getAsJsonObject();
        // Puts the login time exactly 86400 seconds back; the test expects that age to require a
        // new login.
        old.addProperty("timestamp", System.currentTimeMillis() / 1000 - 86400);
        // Only the in-memory bean gets the old timestamp; the stored user info keeps the fresh
        // one.
        UserContact.userBean = new Gson().fromJson(old, UserBean.class);
        install("com.eg.android.AlipayGphone");
        int before = AppHarness.server().orders().size();

        // Opens VipActivity directly, without the reminder screen.
        VipActivity vip = plans(new Intent(ctx, VipActivity.class));
        vip.executeCallback("vipBtn", "click");
        // The click raises a dialog; only after it is confirmed must the next started activity be
        // LoginWQActivity.
        AccountTest.confirm();
        assertEquals(LoginWQActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        AppHarness.settle();
        // No order may exist for the stale login; checked after settle so a late request would
        // still be counted.
        assertEquals(before, AppHarness.server().orders().size());
    }

    /** Opens the VIP screen and checks the plans reach the page once it has loaded. */
    private VipActivity plans(Intent intent) throws Exception {
        // Fails early if the caller's intent would start some other screen.
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        WebView page = vip.findViewById(R.id.webPay);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // The plan list arrives on OkHttp's threads; await pumps the main looper until
        // UserContact.listVips is set, before the page is reported loaded.
        AppHarness.await(() -> UserContact.listVips != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        // 200 ms of looper time lets delayed posts from the page-loaded handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Only the last evaluated script is checked: it must be a setVipInfo call whose argument
        // is a JSON string.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:VIPHandle.setVipInfo(\"{"));
        // Four plan names and, last, the nickname AppHarness.login signs in with must all appear
        // in that script.
        for (String name : new String[]{"月度会员", "季度会员", "半年会员", "年度会员", "测试用户"}) {
            assertTrue(js, js.contains(name));
        }
        return vip;
    }

    /**
     * Pays the default (year) plan by WeChat: the order is created unpaid, the pay page opens, hands
     * over to WeChat and, back in the app, the user confirms; server, when given, marks it paid first.
     */
    private WebPayActivity payAndConfirm(VipActivity vip, int orders, standin.ApiStandIn server) throws Exception {
        // The buy click uses whatever pay way the page last selected.
        vip.executeCallback("vipBtn", "click");
        // Order creation is a server round trip; peek waits without consuming, then the intent is
        // taken once.
        AppHarness.await(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = shadowOf(vip).getNextStartedActivity();
        // orders is the expected total, e.g. before + 1 on the first buy and before + 2 on the
        // second.
        assertEquals(orders, AppHarness.server().orders().size());
        Map<String, Object> order = last();
        assertEquals(0L, order.get("status"));
        assertEquals(16L, order.get("id"));
        assertEquals("wx", order.get("payWay"));
        assertEquals("Excel手机版VOTP", order.get("source"));
        assertEquals(order.get("no"), pay.getStringExtra("no"));
        // Expected URL is the stored WeChat pay URL plus payUrl, the encoded server URL +
        // "pay?no=" + order number; for order number N1 it carries the encoded form of "<server
        // url>pay?no=N1".
        assertEquals(SharedUtils.getWxPayUrl(ctx) + "?payUrl="
                + EncodingUtils.encodeURIComponent(AppHarness.server().url() + "pay?no=" + order.get("no")), pay.getStringExtra("url"));

        ActivityController<WebPayActivity> screen = Robolectric.buildActivity(WebPayActivity.class, pay).setup();
        WebView web = screen.get().findViewById(R.id.webPay);
        assertEquals(pay.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Fires the client's load callbacks as a finished real load would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // The user looks away and back before the page hands over to WeChat.
        screen.pause().resume();
        // The weixin: link must be taken over by the app (true) and passed on as an ACTION_VIEW
        // intent instead of loading in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen.get()).getNextStartedActivity().getAction());
        if (server != null) {
            // Marking the order paid between the hand-off and the return plays the user paying
            // outside the app.
            server.markPaid((String) order.get("no"));
        }
        // Requests are counted before the return, so the check below sees exactly the one status
        // request the confirm sends.
        int checks = Collections.frequency(AppHarness.server().requests(), "v1/order/status");
        // Coming back after the hand-off must show a dialog; confirming it sends v1/order/status
        // and settle waits for the reply to be handled.
        screen.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AccountTest.confirm();
        AppHarness.settle();
        assertEquals(checks + 1, Collections.frequency(AppHarness.server().requests(), "v1/order/status"));
        // The caller checks whether this screen is finishing.
        return screen.get();
    }

    private static Map<String, Object> last() throws Exception {
        List<Map<String, Object>> all = AppHarness.server().orders();
        // The newest order is taken as the list's last entry; an empty list throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers a PackageInfo carrying only the name, enough for package manager queries to
        // find pkg.
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }
}
