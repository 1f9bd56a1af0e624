/*
 * Tests DaoManager against a fresh database in each test, calling it as the screens do. Covered
 * are default folders and the root file, new documents and their JSON file records, autosave with
 * its extracted search text, titles, and renames that move an exported workbook. Also covered are
 * recycling and collecting, history snapshots and restore, search with its keyword records, and
 * users found by union id. updateDoc writes the JSON and description on another thread, so tests
 * poll with await or awaitJson before reading them. Static state such as DaoManager.userId and
 * UserContact.userBean is assigned directly before the calls that read it.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.Untils.TimeUtils;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;
import com.telririx.bklib.bean.SearchResultBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.utils.UserContact;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database through DaoManager, as the app's screens call it, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {
    private Context ctx;
    private DaoManager dao;

    @Before
    public void setUp() throws Exception {
        // A fresh database with what ExcelOneApplication.onCreate makes at start.
        ctx = AppHarness.reset();
        // Every test goes through this one DaoManager for the reset context.
        dao = DaoManager.getInstance(ctx);
    }

    /** A workbook as the editor page posts it: a title and one sheet with a filled and an empty cell. */
    private static DocData workbook(String title, String text) {
        // The text is pasted raw into the JSON, so title and text must hold no quote or backslash.
        // The second cell, at r 1, carries only ht 1, so the save drops it.
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"data\":[{\"name\":\"Sheet1\",\"celldata\":["
                + "{\"r\":0,\"c\":0,\"v\":{\"m\":\"" + text + "\",\"v\":\"" + text + "\",\"ht\":1,\"ct\":{\"fa\":\"General\",\"t\":\"g\"}}},"
                + "{\"r\":1,\"c\":0,\"v\":{\"ht\":1}}]}]}", DocData.class);
    }

    /** The JSON and search text are written on a background thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is about five seconds. The final assertTrue
        // makes a timeout fail the test instead of passing silently.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private String awaitJson(long docId, String text) throws InterruptedException {
        // The file record is looked up once through the document's fileId. Only its contents
        // change while waiting.
        File file = dao.getFile(dao.getDoc(docId).getFileId());
        await(() -> dao.readFileJson(file).contains(text));
        return dao.readFileJson(file);
    }

    @Test
    public void startMakesDefaultsAndNewDocGetsItsFile() {
        // AppHarness.reset() has already made the home and recycle folders and the root file.
        assertEquals("根目录", dao.getFolder(DaoManager.DEFALUTFOLDER).getName());
        assertEquals("回收站", dao.getFolder(DaoManager.RECYCLEFOLDER).getName());
        long rootId = DaoManager.rootFileID;
        assertEquals(DaoManager.docPath, dao.getRootFile(rootId, null).getBasePath());
        // A second start finds what is there.
        assertTrue(dao.createDefalutFolder());
        assertEquals(rootId, (long) dao.createRootFile(DaoManager.docPath));

        // An empty title gets a generated name and NOTITLE. A given title such as "Costs" is
        // marked YESTITLE.
        long id = dao.createDoc("", DaoManager.DEFALUTFOLDER, 1);
        long other = dao.createDoc("Costs", DaoManager.DEFALUTFOLDER, 1);
        assertNotEquals(id, other);
        Docs doc = dao.getDoc(id);
        assertTrue(doc.getTitle().startsWith("工作表"));
        assertEquals(DaoManager.NOTITLE, doc.getIsTitle());
        assertEquals(DaoManager.NOTSAVE, doc.getStatus());
        assertEquals("根目录", doc.getFolder().getName());
        assertTrue(doc.getFile().getFileName().endsWith(".json"));
        assertEquals(DaoManager.docPath, doc.getFile().getRootFile().getBasePath());
        assertEquals(DaoManager.YESTITLE, dao.getDoc(other).getIsTitle());
    }

    @Test
    public void autosaveWritesJsonAndSearchTextThenTitleAndRenameMoveTheExport() throws Exception {
        // Set before the save, so the saved document takes user 7 and its export goes under
        // "user_7/".
        DaoManager.userId = 7;
        long id = dao.createDoc("", DaoManager.DEFALUTFOLDER, 1);
        dao.updateDoc(id, workbook("Budget", "apple"), true);
        String json = awaitJson(id, "apple");
        // The empty cell at r 1 is dropped from the stored JSON.
        assertFalse(json.contains("\"r\":1"));
        // The description is the cell text followed by a space, here "apple ".
        assertEquals("apple ", dao.getDocsInfo(id).getDescribe());
        Docs doc = dao.getDoc(id);
        assertEquals("Budget", doc.getTitle());
        assertEquals(DaoManager.YESSAVE, doc.getStatus());
        assertEquals(7, doc.getUserId());
        dao.updateDoc(id, workbook("Other", "pear"), false);
        awaitJson(id, "pear");
        // Until the user names it, the doc follows the workbook's title.
        assertEquals("Other", dao.getDoc(id).getTitle());
        assertEquals(DaoManager.NOTSAVE, dao.getDoc(id).getStatus());

        // The first save names the doc; a rename moves the exported workbook with it.
        dao.saveDocTitle(id, "Plan");
        // After saveDocTitle the document counts as named, so later workbook titles no longer
        // replace its title.
        assertEquals(DaoManager.YESTITLE, dao.getDoc(id).getIsTitle());
        // The export directory is docPath plus "user_" plus the user id.
        String dir = DaoManager.docPath + "user_7/";
        // An exported workbook under the current title, so the rename has a file to move.
        FileUtils.writeFile(dir + "Plan.xlsx", "xlsx", false);
        dao.saveDocTitle(id, "Plan 2");
        assertEquals("Plan 2", dao.getDoc(id).getTitle());
        // After the rename only the new name exists, and it keeps the old file's content.
        assertFalse(FileUtils.isFileExist(dir + "Plan.xlsx"));
        assertEquals("xlsx", FileUtils.readFile(dir + "Plan 2.xlsx", "utf8").toString());
    }

    @Test
    public void recycleAndCollect() {
        long a = dao.createDoc("A", DaoManager.DEFALUTFOLDER, 1);
        long b = dao.createDoc("B", DaoManager.DEFALUTFOLDER, 1);
        // Recycling moves A to the recycle folder and leaves only B at home.
        dao.recycleDoc(a);
        List<Docs> home = dao.getDocLists(DaoManager.DEFALUTFOLDER);
        assertEquals(1, home.size());
        assertEquals(b, home.get(0).getID());
        assertEquals(a, dao.getDocLists(DaoManager.RECYCLEFOLDER).get(0).getID());
        // The collect flag is set to exactly the value passed: 1 and then back to 0.
        dao.updateDocCollect(b, 1);
        assertEquals(1, dao.getDoc(b).getIsCollect());
        dao.updateDocCollect(b, 0);
        assertEquals(0, dao.getDoc(b).getIsCollect());
    }

    @Test
    public void historySnapshotOnceForEqualContentThenRestore() throws Exception {
        long id = dao.createDoc("H", DaoManager.DEFALUTFOLDER, 1);
        // A document that was never saved gets no history entry.
        dao.saveHistoryDoc(dao.getDoc(id));
        assertEquals(0, dao.getHistoryDocLists(id).size());
        dao.updateDoc(id, workbook("H", "first"), true);
        awaitJson(id, "first");
        dao.saveHistoryDoc(dao.getDoc(id));
        // A second snapshot of unchanged content adds nothing, so one entry remains.
        dao.saveHistoryDoc(dao.getDoc(id));
        List<HistoryDocs> history = dao.getHistoryDocLists(id);
        assertEquals(1, history.size());
        HistoryDocs first = history.get(0);
        assertTrue(dao.readHistoryFileJson(first.getFile()).contains("first"));

        dao.updateDoc(id, workbook("H", "second"), true);
        awaitJson(id, "second");
        // Changed content gives a second entry.
        dao.saveHistoryDoc(dao.getDoc(id));
        assertEquals(2, dao.getHistoryDocLists(id).size());

        // Restores the first snapshot together with its workbook. Both the JSON and the
        // description return to "first".
        dao.recoveryDoc(id, dao.getHistoryDoc(first.getID()), workbook("H", "first"));
        // The copied history file is written again by the data's own thread: read it once that is done.
        awaitJson(id, "first");
        await(() -> "first ".equals(dao.getDocsInfo(id).getDescribe()));
    }

    @Test
    public void searchByTitleAndCellTextAndKeepNewestRecords() throws Exception {
        // A user bean and userId 3 are in place before the document is made and searched.
        UserContact.userBean = new Gson().fromJson("{\"unionid\":\"u-9\",\"nickname\":\"Ann\"}", UserBean.class);
        DaoManager.userId = 3;
        long id = dao.createDoc("", DaoManager.DEFALUTFOLDER, 1);
        dao.updateDoc(id, workbook("Budget", "apple"), true);
        awaitJson(id, "apple");
        // "udge" is found inside the title "Budget", so matching is by substring.
        List<SearchResultBean> byTitle = dao.searchDocs(0, "udge");
        assertEquals(1, byTitle.size());
        assertEquals(id, byTitle.get(0).getID());
        assertEquals("Budget", byTitle.get(0).getTitle());
        // A match in the cell text returns the stored description.
        assertEquals("apple ", dao.searchDocs(0, "ppl").get(0).getDescribe());
        assertEquals(0, dao.searchDocs(0, "pear").size());
        dao.recycleDoc(id);
        // A recycled document drops out of folder 0's search. Searching the recycle folder returns
        // null rather than an empty list.
        assertEquals(0, dao.searchDocs(0, "apple").size());
        assertNull(dao.searchDocs(DaoManager.RECYCLEFOLDER, "apple"));

        // Two records a second older than the fifteen that follow.
        dao.addSearckKeyWord("old", 0);
        dao.addSearckKeyWord("older", 0);
        // Waits for the clock to tick, so the fifteen k records are strictly newer than the two
        // before them.
        long t = TimeUtils.getCurrentTime();
        while (TimeUtils.getCurrentTime() == t) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 15; i++) {
            dao.addSearckKeyWord("k" + i, 0);
        }
        // Sixteen distinct keywords plus a repeated k0, yet the list holds fifteen.
        dao.addSearckKeyWord("k0", 0);
        List<SearchRecord> records = dao.getSearchRecord(0);
        assertEquals(15, records.size());
        // Deleting one record by its id leaves fourteen.
        dao.delSearchRecord(records.get(0).getID());
        assertEquals(14, dao.getSearchRecord(0).size());
    }

    @Test
    public void userAddedAndFoundByUnionId() {
        UserContact.userBean = new Gson().fromJson("{\"unionid\":\"u-1\",\"nickname\":\"Ann\",\"userType\":\"WX\"}", UserBean.class);
        // Adds a user from UserContact.userBean and sets DaoManager.userId to the new row's id,
        // along with an image id.
        dao.addUser();
        long userId = DaoManager.userId;
        assertTrue(userId > 0);
        User user = dao.findUser("u-1");
        assertEquals(userId, user.getID());
        assertEquals("Ann", user.getNickname());
        assertTrue(user.getImgId() > 0);
        UserContact.userBean = new Gson().fromJson("{\"unionid\":\"u-1\",\"nickname\":\"Bo\",\"userType\":\"WX\"}", UserBean.class);
        // The same unionid updates the stored nickname and keeps the user's id.
        dao.addUser();
        assertEquals(userId, DaoManager.userId);
        assertEquals("Bo", dao.findUser("u-1").getNickname());
        // An unknown unionid returns null.
        assertNull(dao.findUser("u-2"));
    }
}
