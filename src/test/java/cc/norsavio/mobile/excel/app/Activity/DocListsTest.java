/*
 * Robolectric test of DocListsActivity, the picker that lists folders and documents. Logged out,
 * the picker sends the user to LoginWQActivity. Logged in, it shows the user's folders first and
 * then the documents of the default folder. Tapping a folder lists that folder's documents, and
 * the back key returns to the top level. Tapping a document returns its path as a result only when
 * its .xlsx exists in the user's folder. The test writes the folder, the documents and one
 * workbook file straight through DaoManager and FileUtils, then reads the rows after forcing a
 * layout.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.DaoSession;
import cc.norsavio.mobile.excel.app.Sqlite.Folder;

import com.longtu.base.util.FileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The document picker the customer chat opens: folders, their documents, a saved file's path. */
@RunWith(RobolectricTestRunner.class)
public class DocListsTest {
    /**
     * Shared by setUp and the test to create documents and to reach the private session.
     */
    private DaoManager dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoManager.getInstance(AppHarness.reset());
    }

    /** The names the picker's rows show, top to bottom. */
    private static List<String> rows(RecyclerView recycler) {
        // A RecyclerView makes child rows only when it is laid out, so without measure and layout
        // getChildCount would be 0; only rows that fit 800 pixels are read.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tvDocName)).getText().toString());
        }
        return names;
    }

    private static void tap(RecyclerView recycler, String name) {
        // A missing name gives index -1, getChildAt returns null, and the test fails with a
        // NullPointerException.
        int i = rows(recycler).indexOf(name);
        recycler.getChildAt(i).findViewById(R.id.rlDocItem).performClick();
    }

    @Test
    public void pickerListsFoldersAndReturnsOnlySavedFiles() throws Exception {
        DocListsActivity loggedOut = Robolectric.buildActivity(DocListsActivity.class).setup().get();
        // Before login the picker opens the login screen.
        assertEquals(LoginWQActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        AppHarness.login();
        // The user's own folder (the app has no screen that makes one).
        Folder work = new Folder();
        work.setName("Work");
        // Sets the current user's id so the folder is listed for this user.
        work.setUserId(DaoManager.userId);
        // mDaoSession is private, so reflection is used to reach its FolderDao and insert the
        // folder directly.
        Field session = DaoManager.class.getDeclaredField("mDaoSession");
        session.setAccessible(true);
        ((DaoSession) session.get(dao)).getFolderDao().insert(work);
        dao.createDoc("Saved", DaoManager.DEFALUTFOLDER, 1);
        // Only Saved gets a workbook file in the user's folder; Draft stays without one.
        FileUtils.writeFile(DaoManager.docPath + "/user_" + DaoManager.userId + "/Saved.xlsx", "PK", false);
        dao.createDoc("Draft", DaoManager.DEFALUTFOLDER, 1);
        // createDoc returns the new id, which moves Inside into Work, so it is absent from the top
        // level.
        dao.updateDocFolder(dao.createDoc("Inside", DaoManager.DEFALUTFOLDER, 1), work.getID());

        DocListsActivity picker = Robolectric.buildActivity(DocListsActivity.class).setup().get();
        RecyclerView recycler = picker.findViewById(R.id.recyclerDocs);
        List<String> top = rows(recycler);
        assertEquals("Work", top.get(0));
        // Three rows are Work, Saved and Draft; document order is not fixed, so only membership is
        // checked.
        assertEquals(3, top.size());
        assertTrue(top.containsAll(List.of("Saved", "Draft")));
        // Folder rows show the arrow that marks them as openable.
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.ivArrow).getVisibility());

        tap(recycler, "Draft");
        // A document with no file is refused with a toast, and the picker stays open.
        assertEquals("当前文档未保存或不存在！", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        tap(recycler, "Work");
        assertEquals(List.of("Inside"), rows(recycler));
        // The title bar shows the open folder's name.
        assertEquals("Work", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back restores exactly the top-level rows seen before.
        assertEquals(top, rows(recycler));

        tap(recycler, "Saved");
        assertTrue(picker.isFinishing());
        // Tapping a saved document returns RESULT_OK with its full path in "filePath".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(DaoManager.docPath + "/user_" + DaoManager.userId + "/Saved.xlsx",
                shadowOf(picker).getResultIntent().getStringExtra("filePath"));
    }
}
