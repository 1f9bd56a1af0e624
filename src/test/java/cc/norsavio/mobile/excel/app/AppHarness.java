package cc.norsavio.mobile.excel.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import cc.norsavio.mobile.excel.app.Sqlite.DBOpenHelper;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.google.gson.Gson;
import com.telririx.bklib.api.ApiClient;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.bean.UserVipBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** What the app sees on a clean install, pointed at the API stand-in through its settings. */
public final class AppHarness {
    /**
     * Static, so one server serves every test of the run. Each test still writes its URL into that
     * test's new settings.
     */
    private static ApiStandIn server;

    private AppHarness() {
    }

    /** One stand-in for the whole run, on 127.0.0.1. */
    public static synchronized ApiStandIn server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() gives the address in use.
            server = ApiStandIn.start(0);
        }
        return server;
    }

    /**
     * A fresh database with the default folders and root file (what ExcelOneApplication makes at
     * start), no user, and the base URLs set to the stand-in. DaoManager's singleton outlives each
     * test's application, so it is replaced here.
     */
    public static Context reset() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Field single = DaoManager.class.getDeclaredField("daoManager");
        Field helper = DaoManager.class.getDeclaredField("mHelper");
        single.setAccessible(true);
        helper.setAccessible(true);
        // The previous test's helper is closed before the singleton is dropped, so its database is
        // not left open.
        if (single.get(null) != null) {
            ((DBOpenHelper) helper.get(single.get(null))).close();
        }
        single.set(null, null);
        // These statics outlive each test's application too. Left set, a user, app info or plan
        // list from an earlier test would carry over.
        DaoManager.userId = 0;
        UserContact.userBean = null;
        UserContact.appBean = null;
        UserContact.listVips = null;
        UserContact.wxCode = null;
        UserContact.wxErrCode = 0;
        DaoManager dao = DaoManager.getInstance(ctx);
        // Fails the test at once if either default is not created.
        assertTrue(dao.createDefalutFolder());
        assertTrue(dao.createDefalutRootFile(ctx));
        // The settings are new with each test's application, so both base URLs are written every
        // time.
        SharedUtils.setBaseUrl(ctx, server().url());
        ctx.getSharedPreferences("PREFS_STORE", Context.MODE_PRIVATE).edit()
                .putString("redisBaseUrl", server().url()).commit();
        return ctx;
    }

    /**
     * Signs a new QQ user in on the stand-in through the app's own client (its cookie jar keeps
     * the session) and stores the reply as LoginWQActivity does. Each call is a fresh user.
     */
    public static UserBean login() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> q = new HashMap<>();
        q.put("userType", "QQ");
        // nanoTime keeps the unionid unique, so every call signs in a new user.
        q.put("unionid", "UID_T" + System.nanoTime());
        q.put("nickname", "测试用户");
        q.put("source", "Excel手机版VO");
        // Runs synchronously on the test thread. An error reply gives a null body and throws here.
        UserBean user = ApiClient.create(server().url()).userLogin("makeexcel", q).execute().body().getData();
        UserContact.userBean = user;
        SharedUtils.setUserInfo(ctx, new Gson().toJson(user));
        DaoManager.getInstance(ctx).addUser();
        return user;
    }

    /** Runs the main looper until done holds: the stand-in answers on OkHttp's threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, then one last idle and the assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the app's calls in flight (and those their replies start) are answered and handled. */
    public static void settle() throws Exception {
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(null);
        for (int i = 0; i < 200; i++) {
            // A finished call has posted its reply to the main looper already.
            if (http.dispatcher().runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                // Replies handled during the idle can start new calls, so the count is read again
                // before returning.
                if (http.dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        // Reached after about 5 s (200 × 25 ms) with calls still running.
        fail("calls still running");
    }

    /**
     * Gives the signed-in user VIP until vipEndTime (epoch seconds), as a status check that found
     * a paid plan stores it: in memory and in the stored user JSON.
     */
    public static void vip(long vipEndTime) {
        // Only vipEndTime is set; the bean's other fields keep Gson's defaults.
        UserContact.userBean.setUser_vip(new Gson().fromJson("{\"vipEndTime\":" + vipEndTime + "}", UserVipBean.class));
        SharedUtils.setUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(UserContact.userBean));
    }

    /** The sheet page reports it has loaded, so the calls queued for it run. */
    public static void pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/sheet.html");
        // 300 ms of looper time lets the calls waiting for the page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
