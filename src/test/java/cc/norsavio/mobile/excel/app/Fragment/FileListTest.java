/*
 * Checks the home file list of MainActivity under Robolectric by seeding documents straight into
 * the database and reading the rows back through the RecyclerView adapter. doc() creates a
 * document through DaoManager, then reaches the private DaoSession by reflection to set its update
 * time and collect flag. rows() binds each adapter position into a throwaway view holder and turns
 * it into a "label|title" string, so both order and group starts can be compared as one list.
 * Seeded documents only show after the activity is paused and resumed. tearDown unregisters the
 * activity from the process-wide default EventBus.
 */
package cc.norsavio.mobile.excel.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Adapter.FileItemAdapter;
import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.DaoSession;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.TimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home list, grouped by date with collected documents first in each group. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    /**
     * Bound to the context that AppHarness.reset() returns, so each test starts from an empty
     * document table.
     */
    private DaoManager dao;
    /**
     * Read by tearDown, so every test must assign it before it ends.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        dao = DaoManager.getInstance(AppHarness.reset());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(main.get());
    }

    /** A document of the home folder last changed daysAgo days ago. */
    private void doc(String title, int daysAgo, int collect) throws Exception {
        // createDoc offers no way to set the update time or the collect flag, so the generated DAO
        // behind the private session is used to write them.
        Field f = DaoManager.class.getDeclaredField("mDaoSession");
        f.setAccessible(true);
        Docs d = dao.getDoc(dao.createDoc(title, DaoManager.DEFALUTFOLDER, 1));
        // Seconds back from now: for daysAgo 4 that is 4 * 86400 + 60 = 345660. The extra 60 keeps
        // even daysAgo 0 strictly in the past. The L suffix keeps the product in long arithmetic.
        d.setUpdateTime(TimeUtils.getCurrentTime() - daysAgo * 86400L - 60);
        d.setIsCollect(collect);
        ((DaoSession) f.get(dao)).getDocsDao().update(d);
    }

    /** Each row as "label|title", the label only where a date group starts. */
    private static List<String> rows(FileFragment list) {
        // Every position is bound as view type 0; this helper is used only where no header row has
        // been set.
        RecyclerView recy = list.getView().findViewById(R.id.fileRecy);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recy.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recy, 0);
            adapter.bindViewHolder(holder, i);
            TextView label = holder.itemView.findViewById(R.id.tvCycleTime);
            // A hidden date label adds nothing, so "|today2" means the row sits in the same group
            // as the row above it.
            rows.add((label.getVisibility() == View.VISIBLE ? label.getText() : "") + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.tvDocName)).getText());
        }
        return rows;
    }

    @Test
    public void groupsByDateCollectedFirstAndShowsEmptyView() throws Exception {
        // setup() drives the activity through create, start and resume, so the list fragment
        // already has its view.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        FileFragment list = null;
        // If several match, the last FileFragment wins. If none matches, list stays null and the
        // next line throws.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FileFragment) list = (FileFragment) f;
        }
        View empty = list.getView().findViewById(R.id.emptyView);
        // With no documents, the empty view is shown and the adapter has no rows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, rows(list).size());

        // Ages 0, 1, 3–4 and 60 days fall into four date groups. Within a group, collected rows
        // come first and then newer ones.
        doc("old", 60, 1);
        doc("week2", 4, 1);
        doc("week1", 3, 0);
        doc("yes", 1, 0);
        doc("today2", 0, 0);
        doc("today1", 0, 1);
        // The documents bypassed the UI, so a pause and resume is what makes the list reload them.
        main.pause().resume();
        // Runs work posted to the main looper by the reload before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
        // today1 (collected) precedes today2, and week2 (collected, 4 days) precedes week1 (3
        // days, uncollected).
        assertEquals(List.of("今天|today1", "|today2", "昨天|yes", "一周内|week2", "|week1", "更早|old"), rows(list));

        // The star on a collected row uncollects it: it falls back behind the newer one of its group.
        RecyclerView recy = list.getView().findViewById(R.id.fileRecy);
        // Position 3 is week2, the collected row of its group.
        RecyclerView.ViewHolder holder = recy.getAdapter().createViewHolder(recy, 0);
        recy.getAdapter().bindViewHolder(holder, 3);
        holder.itemView.findViewById(R.id.ibtnCollect).performClick();
        // Once week2 is uncollected, the newer week1 leads the group. No pause and resume is
        // needed for the list to show this.
        assertEquals(List.of("今天|today1", "|today2", "昨天|yes", "一周内|week1", "|week2", "更早|old"), rows(list));
    }

    @Test
    public void headerRowComesBeforeTheDocs() throws Exception {
        // Seeded before the activity is built, so the first load already contains it.
        doc("today1", 0, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView recy = main.get().findViewById(R.id.fileRecy);
        ((FileItemAdapter) recy.getAdapter()).setBannerLists(null, true);
        // A measure spec of 0 is UNSPECIFIED. Measuring and then laying out at 480 by 800 makes
        // the RecyclerView create its child views.
        recy.measure(0, 0);
        recy.layout(0, 0, 480, 800);
        // The header takes child 0, so the single document sits at child 1.
        assertEquals(2, recy.getChildCount());
        assertEquals("today1", ((TextView) recy.getChildAt(1).findViewById(R.id.tvDocName)).getText().toString());
    }
}
