package cc.norsavio.mobile.excel.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt packs are the ones the app reads through R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appNameComesFromThePackedResources() {
        // @Config swaps in a plain Application, so only the packed resources are read and the
        // app's own start code does not run.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Excel表格", app.getString(R.string.app_name));
    }
}
