/*
 * Runs the start and main screens under Robolectric against AppHarness and its request log.
 * Accepting the agreement saves it, sends the start and app-info requests and then opens
 * MainActivity. Refusing it closes the screen with no requests. The main screen test clicks
 * through the three tabs and the create button, which makes a new document and opens the editor on
 * it. The last test invokes the application's default folder and root file steps through
 * reflection on a database that refuses writes. The request log is shared, so each test counts
 * requests before it acts.
 */
package cc.norsavio.mobile.excel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cc.norsavio.mobile.excel.app.Application.ExcelOneApplication;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Fragment.FileFragment;
import cc.norsavio.mobile.excel.app.Fragment.MyFragment;
import cc.norsavio.mobile.excel.app.Fragment.ShopFragment;
import cc.norsavio.mobile.excel.app.Sqlite.DBOpenHelper;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;

import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: agreement, user start and app info, the main screen, its tabs and the create button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly reset context and database.
        ctx = AppHarness.reset();
    }

    @Test
    public void acceptedAgreementSendsStartAndInfoThenOpensMain() throws Exception {
        // Only requests after this count belong to this test.
        int before = AppHarness.server().requests().size();
        StartAvtivity start = Robolectric.buildActivity(StartAvtivity.class).setup().get();
        // The agreement dialog is the newest dialog once the start activity is set up.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tvAgreeYes).performClick();

        assertTrue(SharedUtils.getAgreement(ctx));
        // Blocks until the app info has been stored in UserContact.appBean, after both requests
        // have been handled.
        AppHarness.await(() -> UserContact.appBean != null);
        List<String> asked = AppHarness.server().requests().subList(before, AppHarness.server().requests().size());
        assertTrue(asked.toString(), asked.contains("v1/user/makeexcel/start"));
        assertTrue(asked.toString(), asked.contains("v1/app/info"));
        // The config's baseUrl is the stand-in itself.
        assertEquals(AppHarness.server().url(), SharedUtils.getBaseUrl(ctx));

        // Advances the main looper clock by two seconds, so posted work due within that time runs
        // before the next activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedAgreementClosesAndSendsNothing() throws Exception {
        int before = AppHarness.server().requests().size();
        StartAvtivity start = Robolectric.buildActivity(StartAvtivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgreeNo).performClick();
        // Three seconds of looper time pass with no started activity and no new request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(start.isFinishing());
        assertFalse(SharedUtils.getAgreement(ctx));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(before, AppHarness.server().requests().size());
    }

    @Test
    public void tabsSwitchFragmentsAndCreateOpensEditorOnNewDoc() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The home tab's FileFragment is the one shown at start.
        assertTrue(shown(main) instanceof FileFragment);

        main.findViewById(R.id.shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ShopFragment);
        // The create button is hidden on the shop tab.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.createBtn).getVisibility());

        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MyFragment);

        main.findViewById(R.id.home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FileFragment);

        // Counting before the click shows that the click creates exactly one document.
        int docs = DaoManager.getInstance(ctx).getDocLists(DaoManager.DEFALUTFOLDER).size();
        main.findViewById(R.id.createBtn).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(XlsxEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is told which document to open through the "docId" extra. Since 0 is its
        // default, a nonzero value means the extra was set.
        long docId = edit.getLongExtra("docId", 0);
        assertNotEquals(0, docId);
        Docs doc = DaoManager.getInstance(ctx).getDoc(docId);
        assertEquals(DaoManager.NOTITLE, doc.getIsTitle());
        assertEquals(docs + 1, DaoManager.getInstance(ctx).getDocLists(DaoManager.DEFALUTFOLDER).size());
    }

    @Test
    public void startGoesOnWhenTheDefaultsCannotBeWritten() throws Exception {
        Field helper = DaoManager.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        // The open helper is private, so reflection gives its writable database.
        SQLiteDatabase db = ((DBOpenHelper) helper.get(DaoManager.getInstance(ctx))).getWritableDatabase();
        // With the default rows removed, the start steps must try to write them again.
        db.execSQL("DELETE FROM folder");
        db.execSQL("DELETE FROM root_file");
        // A database that takes no writes, as on a full or read-only storage.
        db.execSQL("PRAGMA query_only = ON");
        try {
            // Both steps are invoked on ctx, so ctx must be the ExcelOneApplication itself. An
            // exception thrown inside a step arrives wrapped and fails the test.
            for (String step : new String[] {"createDefalutFolder", "createDefalutRootFile"}) {
                Method make = ExcelOneApplication.class.getDeclaredMethod(step);
                make.setAccessible(true);
                make.invoke(ctx);
            }
        } finally {
            // Turns writes back on whether or not a step threw.
            db.execSQL("PRAGMA query_only = OFF");
        }
        // The write was refused, yet the start went on and left the default folder missing.
        assertNull(DaoManager.getInstance(ctx).getFolder(DaoManager.DEFALUTFOLDER));
    }

    /**
     * Returns the first visible fragment in the manager's list, or null if none is visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
