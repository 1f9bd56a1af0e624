/*
 * Robolectric tests of BaseActivity: HookActivity records the name of each hook it runs in calls
 * and stores what onSuccess or onFailure receives. start() builds and fully sets up one such
 * activity, and await() polls until a reply has set what. The reply tests point the activity at a
 * local HttpServer or at a freed port, so they need no outside network. The last test clicks the
 * confirm button of a dialog and expects onDialogConfirm to run.
 */
package com.telririx.bklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    /**
     * Keeps reply data in plain fields that the test thread reads after await(); what stays -1
     * until onSuccess or onFailure stores the tag of the request.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        Object body;
        String error;
        /**
         * -1 means no reply yet: await() loops only while what is negative, so a test that sends a
         * second request on the same activity must set it back to -1 first.
         */
        int what = -1;
        /**
         * Tells the test whether onSuccess was delivered on the main looper rather than on a
         * network thread.
         */
        boolean onMainThread;

        @Override
        public void setContentView() {
            calls.add("setContentView");
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initViews() {
            calls.add("initViews");
        }

        @Override
        public void initDatas() {
            // Records a different name when apiAskService is still null, so the order test also
            // shows that the service exists before initDatas runs.
            calls.add(apiAskService != null ? "initDatas" : "initDatas without service");
        }

        @Override
        public void setDatas() {
            calls.add("setDatas");
        }

        @Override
        public void setListener() {
            calls.add("setListener");
        }

        @Override
        public void ResumeDatas() {
            calls.add("ResumeDatas");
        }

        @Override
        protected void onDialogConfirm() {
            calls.add("onDialogConfirm");
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onSuccess(Response response, int what) {
            // super runs first, so BaseActivity's own reply handling happens before the test
            // captures the body and tag.
            super.onSuccess(response, what);
            body = response.body();
            this.what = what;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(String error, int what) {
            super.onFailure(error, what);
            this.error = error;
            this.what = what;
        }
    }

    private static HookActivity start() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class);
        // The AppCompat theme is set on the built but not yet created activity, so it is already
        // in place when setup() drives onCreate, onStart and onResume.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Runs the main looper until the request has been answered. */
    private static void await(HookActivity activity) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds, then it returns without failing and the
        // assertions report the problem; each round runs the tasks posted to the main looper,
        // which lets a reply delivered there reach the hooks.
        for (int i = 0; i < 1000 && activity.what < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onCreateAndOnResumeRunTheHooksInOrder() {
        // The first five names come from onCreate and ResumeDatas from onResume; a missing or
        // reordered hook breaks the equality.
        assertEquals(Arrays.asList("setContentView", "initViews", "initDatas", "setDatas", "setListener", "ResumeDatas"),
                start().calls);
    }

    @Test
    public void repliesReachOnSuccessParsedAndTheSessionCookieGoesBack() throws Exception {
        final StringBuilder startForm = new StringBuilder();
        // Port 0 lets the system pick a free port, which is read back below; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String reply;
            // Only the start path sets the cookie and returns the full user data; any other path
            // answers stateCode 0 only when the request carries SESSION=s1, else 401, so the quit
            // reply checks that the cookie was sent back.
            if (exchange.getRequestURI().getPath().equals("/v1/user/makeexcel/start")) {
                startForm.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Path=/ makes the cookie apply to every path on this server, including the quit
                // request.
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/");
                reply = "{\"stateCode\":0,\"msg\":\"ok\",\"data\":{\"status\":1,\"nickname\":\"n1\","
                        + "\"user_vip\":{\"vipEndTime\":1700000000,\"vipId\":6,\"vipRecord\":2}}}";
            } else {
                boolean session = "SESSION=s1".equals(exchange.getRequestHeaders().getFirst("Cookie"));
                reply = "{\"stateCode\":" + (session ? 0 : 401) + ",\"msg\":\"bye\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is given, so the body is sent with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            // Stored before start(), because the request below goes through the service of the
            // activity created afterwards.
            SharedUtils.setBaseUrl(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            HookActivity activity = start();
            activity.params = new HashMap<>();
            activity.params.put("appVer", "1.0.0");
            activity.params.put("type", 1);
            // 3 is only a tag: it must come back unchanged as what in onSuccess.
            activity.sendParams(activity.apiAskService.userStart("makeexcel", activity.params), 3);
            await(activity);

            assertEquals(3, activity.what);
            assertTrue(activity.onMainThread);
            // The raw form body is the failure message, so a missing type=1 field shows what was
            // actually sent.
            assertTrue(startForm.toString(), startForm.toString().contains("type=1"));
            UserLoginBean login = (UserLoginBean) activity.body;
            assertEquals(0, login.getStateCode());
            assertEquals("n1", login.getData().getNickname());
            assertEquals(6, login.getData().getUser_vip().getVipId());
            // The end time is compared as a long, so the parsed value must be exactly 1700000000.
            assertEquals(1700000000L, login.getData().getUser_vip().getVipEndTime());

            // Without this reset, await() would return at once on the 3 left from the first reply.
            activity.what = -1;
            activity.sendParams(activity.apiAskService.userQuit(), 1);
            await(activity);
            assertEquals(0, ((CommonBean) activity.body).getStateCode());
        } finally {
            // In finally, so the server stops even when an assertion fails; 0 means no delay.
            server.stop(0);
        }
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Binding to port 0 and closing the socket at once leaves a port that nothing listens on,
        // so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        HookActivity activity = start();
        activity.initOtherApi("http://127.0.0.1:" + port);
        activity.sendParams(activity.otherApiService.appInfo("telririx.xlsx"), 5);
        await(activity);

        // Tag 5 must reach onFailure with an error text, and body stays null because onSuccess
        // never ran.
        assertEquals(5, activity.what);
        assertNotNull(activity.error);
        assertNull(activity.body);
    }

    @Test
    public void showDialogConfirmCallsOnDialogConfirm() {
        HookActivity activity = start();
        activity.showDialog("删除提醒", "确定删除", null, "删除", android.R.color.holo_red_dark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is found through Robolectric's record of the last dialog shown, and the
        // button through its "confirm" tag, not through an id.
        dialog.getWindow().getDecorView().findViewWithTag("confirm").performClick();

        assertEquals("onDialogConfirm", activity.calls.get(activity.calls.size() - 1));
        // Confirm must also close the dialog, not only call the hook.
        assertFalse(dialog.isShowing());
    }
}
