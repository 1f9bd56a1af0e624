/*
 * Exercises search from MainActivity's search bar through SearchActivity to SearchResultActivity
 * and on into the editor. Documents are created directly through DaoManager, each holding one cell
 * of text, and the test waits until their description shows that text before it searches. search()
 * fires the keyboard's search action and builds whichever screen was started; texts() lays out a
 * list and reads one text view from each row. The same test covers the keyword history on
 * SearchActivity: what is recorded, deleting one record, clearing them all, and the matching
 * database rows.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home page: keyword records, results by title and cell text, a result opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * DaoManager over the context returned by AppHarness.reset().
     */
    private DaoManager dao;

    @Before
    public void setUp() throws Exception {
        dao = DaoManager.getInstance(AppHarness.reset());
    }

    private long savedDoc(String title, String text) throws Exception {
        // Created in the default folder; the returned id is used to fill and later look up the
        // document.
        long id = dao.createDoc(title, DaoManager.DEFALUTFOLDER, 1);
        // One sheet, Sheet1, with a single cell at row 0, column 0 whose shown and raw values are
        // both the text; the text is spliced into the JSON unescaped, so it must not contain
        // quotes.
        dao.updateDoc(id, new Gson().fromJson("{\"data\":[{\"name\":\"Sheet1\",\"celldata\":[{\"r\":0,\"c\":0,"
                + "\"v\":{\"m\":\"" + text + "\",\"v\":\"" + text + "\"}}]}]}", DocData.class), false);
        // Polls until the stored description equals the text plus a trailing space, for example
        // "apple " for "apple", so the search can see it.
        AppHarness.await(() -> dao.getDocsInfo(id) != null && (text + " ").equals(dao.getDocsInfo(id).getDescribe()));
        return id;
    }

    /** Types the keyword and presses the keyboard's search key; returns the result screen it opens. */
    private static SearchResultActivity search(SearchActivity screen, String keyWord) {
        EditText input = screen.findViewById(R.id.etSearch);
        input.setText(keyWord);
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor listener as the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null when nothing was started, as with an empty keyword.
        return next == null ? null : Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    /** The texts of the list's rows in view id, top to bottom. */
    private static List<String> texts(ViewGroup list, int id) {
        // A fixed 480 by 800 layout makes the list create its row views; only rows within that
        // height are read, and rows without the view id, such as a footer, are skipped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void keywordIsRecordedAndFindsTitlesAndCellText() throws Exception {
        AppHarness.login();
        // Budget holds "apple" in its cell and Costs holds "pear"; only Budget's id is kept for
        // the editor check.
        long budget = savedDoc("Budget", "apple");
        savedDoc("Costs", "pear");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.SearchBar).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();

        // An empty keyword starts no screen and only shows the toast.
        assertNull(search(screen, ""));
        assertEquals("搜索关键字不能为空！", ShadowToast.getTextOfLatestToast());

        // "PEA" matches "pear" only in cell text and only if case is ignored, so Costs alone comes
        // back.
        SearchResultActivity byText = search(screen, "PEA");
        assertEquals(List.of("Costs"), texts(byText.findViewById(R.id.recyclerDocs), R.id.tvDocName));
        // "udg" matches inside the title Budget and nowhere in the cells.
        SearchResultActivity byTitle = search(screen, "udg");
        RecyclerView results = byTitle.findViewById(R.id.recyclerDocs);
        assertEquals(List.of("Budget"), texts(results, R.id.tvDocName));
        // The empty view stays hidden while results are listed.
        assertEquals(View.GONE, byTitle.findViewById(R.id.emptyView).getVisibility());

        ListView records = screen.findViewById(R.id.lvSearchs);
        ((EditText) screen.findViewById(R.id.etSearch)).setText("");
        List<String> recorded = texts(records, R.id.tvHistory);
        // The order of records is not asserted: exactly two rows, holding both keywords.
        assertTrue(recorded.toString(), recorded.size() == 2 && recorded.containsAll(List.of("udg", "PEA")));
        // The row index comes from the list read just before, so it points at the PEA row
        // whichever order the records have.
        records.getChildAt(recorded.indexOf("PEA")).findViewById(R.id.ivClose).performClick();
        assertEquals(List.of("udg"), texts(records, R.id.tvHistory));
        // The deletion reaches the database, which now holds one record.
        assertEquals(1, dao.getSearchRecord(0).size());
        // The footer clears every record.
        records.getChildAt(1).findViewById(R.id.rlClear).performClick();
        assertEquals(List.of(), texts(records, R.id.tvHistory));
        assertEquals(0, dao.getSearchRecord(0).size());
        // llEmpty shows once no records are left.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmpty).getVisibility());

        results.getChildAt(0).findViewById(R.id.rlDocItem).performClick();
        Intent edit = shadowOf(byTitle).getNextStartedActivity();
        assertEquals(XlsxEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The result row opens the editor with the id of the Budget document.
        assertEquals(budget, edit.getLongExtra("docId", 0));
        // Opening it adds one history entry for that document.
        assertEquals(1, dao.getHistoryDocLists(budget).size());
    }
}
