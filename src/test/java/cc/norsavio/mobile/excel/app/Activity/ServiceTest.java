/*
 * Covers three screens reached from MainActivity's "my" tab: feedback, customer service and the
 * settings' agreement pages. fromMyTab() builds MainActivity, switches to the tab, taps an entry
 * and returns the started intent after checking its target class. Feedback is checked for field
 * validation and for what the server stores. Customer service is checked for which web page it
 * loads depending on the online check, how its WebViewClient handles QQ and WeChat links, and how
 * its file chooser passes a picked document back to the page; settings is checked for its two
 * WebPreviewActivity pages.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;

import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.EncodingUtils;
import com.telririx.bklib.utils.SharedUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, customer service, settings' agreements, each from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Context from AppHarness.reset(), used for preferences, installed packages and files.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.reset();
    }

    @Test
    public void feedbackRefusesEmptyFieldsThenIsStoredAndCloses() throws Exception {
        // The logged-in user's unionid keys the server record the feedback is read from.
        UserBean user = AppHarness.login();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                fromMyTab(R.id.llyijian, FeedbackActivity.class)).setup().get();
        // Requests are counted first, so the two refused submits can be shown to send nothing.
        int asked = AppHarness.server().requests().size();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // With both fields empty, the contact field is checked first and its message wins.
        assertEquals("请输入微信/QQ", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etContact)).setText("QQ 123456");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, AppHarness.server().requests().size());

        ((EditText) feedback.findViewById(R.id.etContent)).setText("导出太慢");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes only after the submit succeeds, so this waits for the request's
        // answer.
        AppHarness.await(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest entry of the user's feedback list is the one just submitted.
        List<?> stored = (List<?>) AppHarness.server().user("QQ", user.getUnionid()).get("feedback");
        // Map.of compared with equals means the stored entry must have exactly these two keys.
        assertEquals(Map.of("contactUs", "QQ 123456", "description", "导出太慢"), stored.get(stored.size() - 1));
    }

    @Test
    public void customerOfflineGoesToQqPageFailedCheckToCustomerPageAndLinksHandled() throws Exception {
        UserBean user = AppHarness.login();
        Intent open = fromMyTab(R.id.llkefu, CustomerActivity.class);
        // No agent online and no WeChat: the QQ page of the stand-in's customer list.
        CustomerActivity offline = Robolectric.buildActivity(CustomerActivity.class, open).setup().get();
        // Settled before checking that the screen asked whether an agent is online.
        AppHarness.settle();
        assertTrue(AppHarness.server().requests().contains("v1/qiyu/customer/online"));
        // With no agent online and no WeChat, the exact QQ page URL is loaded.
        assertEquals("https://m.common.vendor.example/pages/customerQQ/customerQQ?qq=100000001",
                shadowOf((WebView) offline.findViewById(R.id.webCustomer)).getLastLoadedUrl());

        // The online check fails (nothing listens): the customer page, built from the user's data.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        // The online check's base URL comes from the redisBaseUrl preference in PREFS_STORE;
        // commit() writes it synchronously before the screen is built.
        ctx.getSharedPreferences("PREFS_STORE", Context.MODE_PRIVATE).edit()
                .putString("redisBaseUrl", "http://127.0.0.1:" + port + "/").commit();
        // The customer page base points at the harness server so the built URL can be compared.
        SharedUtils.setCustomerUrl(ctx, AppHarness.server().url() + "pages/customer");
        CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class, open).setup().get();
        WebView web = customer.findViewById(R.id.webCustomer);
        // The URL is loaded after the failed check, so the test polls for it.
        AppHarness.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL starts with the encoded name, the uid as "makeexcel_" plus the unionid, and the
        // encoded avatar URL; startsWith allows further parameters after them.
        assertTrue(url, url.startsWith(AppHarness.server().url() + "pages/customer?name=" + EncodingUtils.encodeURIComponent("测试用户")
                + "&uid=makeexcel_" + user.getUnionid() + "&avatarUrl=" + EncodingUtils.encodeURIComponent(user.getUser_avatar().getImgUrl())));
        // sourceUrl carries an encoded user info page; the two labels checked next appear encoded
        // inside it.
        assertTrue(url, url.contains("&sourceUrl=" + EncodingUtils.encodeURIComponent("https://m.common.vendor.example/pages/useinfo/useinfo?userinfo=")));
        assertTrue(url, url.contains(EncodingUtils.encodeURIComponent("未绑定")) && url.contains(EncodingUtils.encodeURIComponent("普通用户")));

        // A QQ link: refused without QQ, else QQ's chat opens; a WeChat customer link needs WeChat.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wpa.qq.com/msgrd?v=3&uin=2000001"));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(ctx.getPackageManager()).installPackage(qq);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wpa.qq.com/msgrd?v=3&uin=2000001");
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=2000001"), shadowOf(customer).getNextStartedActivity().getData());
        // The wxcustomer link is handled as well, but without WeChat it only shows the toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "wxcustomer://chat?corpid=ww01&url=https%3A%2F%2Fwork.weixin.qq.com%2Fkfid%2Fkf01"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // The page's file input opens the document picker; the picked file goes back to the page.
        Uri[][] picked = new Uri[1][];
        // FileChooserParams is abstract, so a minimal implementation asking for any file type is
        // passed in.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        });
        Intent docs = shadowOf(customer).getNextStartedActivity();
        assertEquals(DocListsActivity.class.getName(), docs.getComponent().getClassName());
        // Request code 20001 is how the picked document's result is routed back to the chooser.
        assertEquals(20001, shadowOf(customer).peekNextStartedActivityForResult().requestCode);
        // A real file is made so its path can be returned as the pick.
        File doc = new File(ctx.getFilesDir(), "a.xlsx");
        assertTrue(doc.createNewFile());
        // The result carries the path as filePath; the chooser callback must receive it as a file
        // Uri.
        shadowOf(customer).receiveResult(docs, Activity.RESULT_OK, new Intent().putExtra("filePath", doc.getPath()));
        assertEquals(Uri.fromFile(doc), picked[0][0]);
    }

    @Test
    public void settingsOpenServiceAgreementAndPrivacyInWebPreview() {
        // No login is needed to open settings and its agreement pages.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                fromMyTab(R.id.setting, SettingActivity.class)).setup().get();
        // Each row pairs the expected title with a URL fragment that must be followed by the app
        // name.
        String[][] pages = {{"用户协议", "/m/app/protocol.html?name="}, {"隐私政策", "/m/app/v2/privacy.html?a=a9&name="}};
        int[] links = {R.id.tvProtocol, R.id.tvPrivacy};
        for (int i = 0; i < links.length; i++) {
            setting.findViewById(links[i]).performClick();
            Intent page = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebPreviewActivity.class.getName(), page.getComponent().getClassName());
            WebPreviewActivity preview = Robolectric.buildActivity(WebPreviewActivity.class, page).setup().get();
            assertEquals(pages[i][0], ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
            String url = shadowOf((WebView) preview.findViewById(R.id.webCustomer)).getLastLoadedUrl();
            // For example, the first link's URL must contain "/m/app/protocol.html?name=" followed
            // by R.string.app_name.
            assertTrue(url, url.contains(pages[i][1] + ctx.getString(R.string.app_name)));
        }
        // Each click started exactly one activity, and nothing is left.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    private Intent fromMyTab(int entry, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        // Idling the main looper lets the tab switch finish, so the entry's view exists before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
