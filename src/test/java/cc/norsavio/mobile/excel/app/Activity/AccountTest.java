/*
 * Robolectric tests of the account flows, each run against a reset harness with a logged-in user.
 * Tests click the real screens, following each started Intent into the next activity, and check
 * four things: the server record AppHarness.server() keeps under "QQ" and the user's unionid, the
 * user JSON SharedUtils saves, the static session fields UserContact.userBean and
 * DaoManager.userId, and the latest toast. The bind helper drives both binding screens the same
 * way. The confirm helper presses the button tagged "confirm" in the latest dialog, which sign-out
 * and account deletion both show before acting.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.Fragment.FileFragment;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;

import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: personal info, binding phone and e-mail, sign out, delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The context reset returns; getUserInfo reads the saved user through it.
     */
    private Context ctx;
    /**
     * The logged-in user, whose unionid is the key for its record on the server.
     */
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        // Reset runs before login, so each test starts from the same state with one fresh session.
        ctx = AppHarness.reset();
        user = AppHarness.login();
    }

    @Test
    public void infoShownAndBindingsStoredOnServerAndInSavedUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        // Runs the main-looper work the my tab click posted, so the tab holding tvAccount is in
        // place before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvAccount).performClick();
        // Built from the Intent MainActivity started, so the screen gets the extras the app really
        // passes.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("测试用户", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        // A fresh user has neither binding, so both rows show the bind prompt instead of a value.
        assertEquals("去绑定", ((TextView) info.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals("去绑定", ((TextView) info.findViewById(R.id.tvEmail)).getText().toString());

        info.findViewById(R.id.rlMobile).performClick();
        // Seven digits fail the phone format check; the eleven-digit number is accepted.
        bind(BindPhoneActivity.class, info, "1234567", "手机号格式错误", "13912345678");
        info.findViewById(R.id.rlEmail).performClick();
        // An ordinary address past 20 characters is typed whole, and a screen prefilled with it opens.
        bind(BindEmailActivity.class, info, "me@mail", "邮箱格式错误", "first.last@mail.example.cn");
        // The prefilled address is 26 characters, so the edit field must keep more than 20.
        Activity prefilled = Robolectric.buildActivity(BindEmailActivity.class,
                new Intent(ctx, BindEmailActivity.class).putExtra("email", "first.last@mail.example.cn")).setup().get();
        assertEquals("first.last@mail.example.cn", ((EditText) prefilled.findViewById(R.id.etContent)).getText().toString());

        // Both bindings must have reached the server record, not just the screen.
        Map<String, Object> stored = AppHarness.server().user("QQ", user.getUnionid());
        assertEquals("13912345678", stored.get("mobile"));
        assertEquals("first.last@mail.example.cn", stored.get("email"));
        String saved = SharedUtils.getUserInfo(ctx);
        // The saved JSON is the failure message, so a mismatch shows what was stored.
        assertTrue(saved, saved.contains("\"mobile\":\"13912345678\"") && saved.contains("\"email\":\"first.last@mail.example.cn\""));
    }

    /** A bad value is refused with its message and sends nothing; a good one is stored and closes the screen. */
    private static void bind(Class<? extends Activity> screen, Activity from, String bad, String refusal, String good)
            throws Exception {
        // getNextStartedActivity consumes the Intent, so each bind call reads the screen its own
        // row click started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(screen, started).setup().get();
        // The request count before the bad value; if it is unchanged at the next check, the
        // refusal sent nothing.
        int asked = AppHarness.server().requests().size();
        ((EditText) bind.findViewById(R.id.etContent)).setText(bad);
        bind.findViewById(R.id.btnBinding).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(asked, AppHarness.server().requests().size());

        ((EditText) bind.findViewById(R.id.etContent)).setText(good);
        bind.findViewById(R.id.btnBinding).performClick();
        // The good value's request completes later, so the test waits until the screen is
        // finishing before it reads the success toast.
        AppHarness.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutClearsSessionAndShowsHomeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvSignOut).performClick();
        // Sign-out acts only after its confirm dialog is pressed.
        confirm();

        // Waits for both effects together, since right after the click neither the cleared session
        // nor the home tab may be in place yet.
        AppHarness.await(() -> UserContact.userBean == null && shown(main) instanceof FileFragment);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(SharedUtils.getUserInfo(ctx));
        // userId 0 is the value with no one signed in.
        assertEquals(0, DaoManager.userId);
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.perTitle)).getText().toString());
    }

    @Test
    public void deleteAccountRemovesUserOnServerAndClearsSession() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvWithdraw).performClick();
        confirm();

        AppHarness.await(setting::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Deletion removes the user's record from the server, not only the local session.
        assertNull(AppHarness.server().user("QQ", user.getUnionid()));
        assertNull(UserContact.userBean);
        assertNull(SharedUtils.getUserInfo(ctx));

        // Without a session the stand-in refuses, and the screen stays with its message.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(R.id.tvWithdraw).performClick();
        confirm();
        // The refusal comes back after the click, so the test waits for its toast and then checks
        // that the screen did not close.
        AppHarness.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Fails with a clear assertion if the latest dialog has no view tagged "confirm".
     */
    static void confirm() {
        TextView confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("confirm");
        assertNotNull(confirm);
        confirm.performClick();
    }

    /**
     * Returns the first visible fragment, or null when none is visible, so the instanceof check at
     * sign-out stays false until a tab is shown.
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
