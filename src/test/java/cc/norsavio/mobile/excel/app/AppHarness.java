package cc.norsavio.mobile.excel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import cc.norsavio.mobile.excel.app.Sqlite.DBOpenHelper;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.google.gson.Gson;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** What the app sees on a clean install, pointed at the API stand-in through its settings. */
public final class AppHarness {
    private static ApiStandIn server;

    private AppHarness() {
    }

    /** One stand-in for the whole run, on 127.0.0.1. */
    public static synchronized ApiStandIn server() throws Exception {
        if (server == null) {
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
        if (single.get(null) != null) {
            ((DBOpenHelper) helper.get(single.get(null))).close();
        }
        single.set(null, null);
        DaoManager.userId = 0;
        UserContact.userBean = null;
        UserContact.appBean = null;
        UserContact.wxCode = null;
        UserContact.wxErrCode = 0;
        DaoManager dao = DaoManager.getInstance(ctx);
        assertTrue(dao.createDefalutFolder());
        assertTrue(dao.createDefalutRootFile(ctx));
        SharedUtils.setBaseUrl(ctx, server().url());
        ctx.getSharedPreferences("PREFS_STORE", Context.MODE_PRIVATE).edit()
                .putString("redisBaseUrl", server().url()).commit();
        return ctx;
    }

    /** Runs the main looper until done holds: the stand-in answers on OkHttp's threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * A signed-in user as the login screens leave one: the user JSON stored, loaded and synced into
     * the database. vipEndTime is the VIP end in epoch seconds; 0 gives a user without VIP.
     */
    public static void login(Context ctx, long vipEndTime) {
        String json = "{\"unionid\":\"u-test\",\"nickname\":\"Ann\",\"userType\":\"WX\""
                + (vipEndTime > 0 ? ",\"user_vip\":{\"vipEndTime\":" + vipEndTime + "}" : "") + "}";
        SharedUtils.setUserInfo(ctx, json);
        UserContact.userBean = new Gson().fromJson(json, UserBean.class);
        DaoManager.getInstance(ctx).addUser();
    }

    /** The sheet page reports it has loaded, so the calls queued for it run. */
    public static void pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/sheet.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
