/*
 * Launches the app from its manifest launcher under Robolectric, accepts the agreement dialog,
 * follows the navigation to MainActivity and clicks through its tabs, writing a PNG of each step.
 * save draws the activity's decor view into a bitmap and, when given a dialog, dims it and draws
 * the dialog's window over it at the bottom. NATIVE graphics mode lets the Canvas really draw, and
 * the qualifiers fix a 360 by 720 dp screen so the images have a stable size.
 */
package cc.norsavio.mobile.excel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telririx.bklib.utils.UserContact;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does: the API stand-in, its address in the app's settings, the
 * launcher activity from the manifest, the agreement accepted, then the main screen on each tab.
 * Each screen is saved as a PNG under target/screens. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Fresh database, no user and base URLs on the server before the launcher runs.
        Context ctx = AppHarness.reset();
        System.out.println("API stand-in at " + AppHarness.server().url());
        // Resolved through the manifest, so the assertion fails if another activity becomes the
        // launcher.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(StartAvtivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartAvtivity.class, launch).setup().get();
        // The agreement is whatever dialog was shown last during the launcher's setup.
        Dialog agreement = ShadowDialog.getLatestDialog();
        save(start, agreement, "1-launch-agreement");

        agreement.findViewById(R.id.tvAgreeYes).performClick();
        // Accepting starts a server request; await until appBean is set, then two seconds of
        // looper time let delayed navigation start MainActivity.
        AppHarness.await(() -> UserContact.appBean != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        save(main, null, "2-main-home");
        main.findViewById(R.id.shop).performClick();
        // The shop tab fills its list from the server; waits until the adapter has at least one
        // item.
        AppHarness.await(() -> {
            RecyclerView templates = main.findViewById(R.id.recycler_view);
            return templates != null && templates.getAdapter() != null && templates.getAdapter().getItemCount() > 0;
        });
        save(main, null, "3-main-shop");
        main.findViewById(R.id.my).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(main, null, "4-main-my");
    }

    /** Draws the activity's window, and a dialog's window at the bottom over it, into a PNG. */
    private static void save(Activity activity, Dialog dialog, String name) throws Exception {
        // Runs pending main-thread work so the latest layout is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // ARGB 0x66000000 is black with alpha 102 of 255, dimming the screen under the dialog.
            canvas.drawColor(0x66000000);
            // Centres the dialog across and puts its bottom edge on the screen's bottom; e.g. a
            // 300 px dialog on a 360 px screen starts 30 px in.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, root.getHeight() - window.getHeight());
            window.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
