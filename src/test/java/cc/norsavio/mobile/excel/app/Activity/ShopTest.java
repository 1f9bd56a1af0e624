/*
 * Tests the template shop tab in MainActivity, ShopInfoActivity's details and download path, and
 * the order and payment screens reached when a download is refused. The harness server serves a
 * three-item first page, template details and orders; lists() counts requests to the list
 * endpoint, so refreshes and paging are checked by those counts. The download test creates and
 * marks an order paid through ApiClient directly, binds FileDownloader's service into Robolectric
 * by hand, and advances the main looper in small steps while waiting, as the download's callbacks
 * are posted with a delay. The last test checks that creating without loaded details shows an
 * error and no dialog.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Fragment.ShopFragment;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.Config;
import cc.norsavio.mobile.excel.app.Untils.FileDocUtils;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telririx.bklib.api.ApiClient;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The template shop: the list, a template's details, its download into the editor; buying one. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Request path compared exactly against the paths the harness server recorded.
     */
    private static final String LISTS = "v1/template/norsavio/lists";
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.reset();
    }

    @Test
    public void listRefreshesAndPagesThenABoughtTemplateDownloadsIntoTheEditor() throws Exception {
        AppHarness.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counted before the shop tab opens, so its first load is included in the later totals.
        int asked = lists();
        main.findViewById(R.id.shop).performClick();
        // Idling commits the fragment switch so ShopFragment has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // ShopFragment is found among the fragment manager's fragments to reach its list and
        // refresh views.
        View shop = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get().getView();
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        // Waits for the three templates of the first page.
        AppHarness.await(() -> list.getAdapter().getItemCount() == 3);

        // Pull to refresh: the first page again, replacing the list. Robolectric runs the spinner's
        // animation without drawing, so its end, which calls the listener, is called here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(shop.findViewById(R.id.swipe))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.settle();
        // The tab's first load and the refresh make two list requests: asked + 2.
        assertEquals(asked + 2, lists());
        assertEquals(3, list.getAdapter().getItemCount());

        // Scrolling down to the end asks for page 2, which the stand-in has empty: appended, nothing.
        list.scrollBy(0, 400);
        AppHarness.settle();
        assertEquals(asked + 3, lists());
        assertEquals(3, list.getAdapter().getItemCount());

        // The first template's details.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The first template's id, 101, is passed to the details screen.
        assertEquals(101, open.getIntExtra("id", 0));
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class, open).setup().get();
        TextView title = info.findViewById(R.id.shopInfo_Title);
        // The title arrives with the details request, so the test polls for it.
        AppHarness.await(() -> title.getText().toString().equals("员工考勤表"));
        assertEquals("¥9", ((TextView) info.findViewById(R.id.shopInfo_price)).getText().toString());

        // Bought (the test's own billing), it downloads through FileDownloader, whose service runs
        // here as Robolectric binds it, becomes a document and opens in the editor.
        Map<String, String> q = new HashMap<>();
        q.put("id", "101");
        q.put("type", "2");
        String no = ApiClient.create(AppHarness.server().url()).orderCreate("ali", q).execute().body().getData().getOrder().getNo();
        // Marking the order paid is what lets the download go ahead.
        AppHarness.server().markPaid(no);
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader binds to SeparateProcessService; Robolectric only connects a bind if a
        // binder is registered for that component, so the service is created and its onBind result
        // registered.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        // A download that fails (the template folder can't be made: a file has its name) closes
        // its progress and says so; the next tap downloads again.
        File temp = new File(Config.docTempPath);
        // Any old folder is removed and a plain file is put at its path, so making the folder
        // fails.
        FileDocUtils.deleteFile(temp);
        assertTrue(temp.createNewFile());
        info.findViewById(R.id.shopInfo_createOrder).performClick();
        // Each poll advances the clock 50 ms, letting delayed callbacks run, until the error toast
        // appears.
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
        });
        // The progress dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Removing the file lets the second tap create the folder and download.
        assertTrue(temp.delete());
        info.findViewById(R.id.shopInfo_createOrder).performClick();
        // FileDownloader hands its callbacks to the main looper with a delay: the clock runs on.
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return info.isFinishing();
        });
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(XlsxEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The document is looked up by the docId handed to the editor; its title must match the
        // template.
        Docs doc = DaoManager.getInstance(ctx).getDoc(edit.getLongExtra("docId", 0));
        assertEquals("员工考勤表", doc.getTitle());
        // The downloaded file at filePath must not be empty.
        assertTrue(new File(edit.getStringExtra("filePath")).length() > 0);

        // Again: the title exists, so the overwrite question comes; confirmed, the same document opens.
        ShopInfoActivity again = Robolectric.buildActivity(ShopInfoActivity.class, open).setup().get();
        AppHarness.settle();
        again.findViewById(R.id.shopInfo_createOrder).performClick();
        AppHarness.settle();
        // The dialog's views are found by their tags: title, content and confirm.
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("操作提醒", ((TextView) ask.findViewWithTag("title")).getText().toString());
        assertTrue(((TextView) ask.findViewWithTag("content")).getText().toString().endsWith("已存在，是否覆盖？"));
        ask.findViewWithTag("confirm").performClick();
        Intent reopen = shadowOf(again).getNextStartedActivity();
        // Confirming reopens the existing document's ID instead of creating another.
        assertEquals(doc.getID(), reopen.getLongExtra("docId", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedDownloadShowsVipTipsWhoseBuyButtonOrdersTheTemplateUnpaid() throws Exception {
        AppHarness.login();
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class,
                new Intent(ctx, ShopInfoActivity.class).putExtra("id", 102).putExtra("name", "月度销售统计")).setup().get();
        AppHarness.settle();
        info.findViewById(R.id.shopInfo_createOrder).performClick();
        AppHarness.settle();
        View tips = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("非会员提醒", ((TextView) tips.findViewWithTag("title")).getText().toString());
        assertEquals("充值VIP", ((TextView) tips.findViewWithTag("confirm")).getText().toString());
        // The cancel-tagged button is tapped here, and it opens OrderActivity for this template.
        tips.findViewWithTag("cancel").performClick();
        Intent buy = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, buy).setup().get();
        // The order screen shows the template's price of ¥60.
        assertEquals("¥60", ((TextView) order.findViewById(R.id.tvPrice)).getText().toString());
        // Orders counted first, so the next index is the order this screen creates.
        int orders = AppHarness.server().orders().size();
        // WeChat is not installed here (the SDK checks its signature): no order.
        order.findViewById(R.id.rlWeixinSelect).performClick();
        order.findViewById(R.id.btnPay).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        AppHarness.settle();
        // No order was created by the refused WeChat attempt.
        assertEquals(orders, AppHarness.server().orders().size());

        PackageInfo alipay = new PackageInfo();
        // Package name registered so the Alipay app counts as installed.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(ctx.getPackageManager()).installPackage(alipay);
        order.findViewById(R.id.rlAlipaySelect).performClick();
        order.findViewById(R.id.btnPay).performClick();
        AppHarness.settle();
        // Index `orders` is the first order added after the count.
        Map<String, Object> made = AppHarness.server().orders().get(orders);
        // Numbers from the server's stored order are compared as Long values.
        assertEquals(2L, made.get("type"));
        assertEquals(102L, made.get("id"));
        assertEquals("ali", made.get("payWay"));
        Intent pay = shadowOf(order).getNextStartedActivity();
        // The new order's number is passed on to the web pay screen.
        assertEquals(made.get("no"), pay.getStringExtra("no"));

        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, pay).setup().get();
        // The pay page is the server URL plus "pay?no=" and the order number.
        assertEquals(AppHarness.server().url() + "pay?no=" + made.get("no"),
                shadowOf((WebView) page.findViewById(R.id.webPay)).getLastLoadedUrl());
        // Status 0: the order stays unpaid after the pay page opens.
        assertEquals(0L, made.get("status"));
    }

    @Test
    public void createWaitsForTheTemplatesDetails() throws Exception {
        AppHarness.login();
        // A template the shop no longer has: its details are refused, so there is nothing to create.
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class,
                new Intent(ctx, ShopInfoActivity.class).putExtra("id", 999).putExtra("name", "旧模板")).setup().get();
        AppHarness.settle();
        info.findViewById(R.id.shopInfo_createOrder).performClick();
        AppHarness.settle();
        // The refused details leave nothing to create, so only the error toast shows and no dialog
        // opens.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Counts the recorded requests equal to LISTS; any exception is rethrown unchecked so lists()
     * can be used in plain expressions and lambdas.
     */
    private static int lists() {
        try {
            return (int) AppHarness.server().requests().stream().filter(LISTS::equals).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
