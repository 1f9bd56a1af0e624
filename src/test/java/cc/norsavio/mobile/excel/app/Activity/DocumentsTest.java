/*
 * Robolectric tests of the document flows that start from MainActivity's home list. The flows are
 * opening a document into XlsxEditorActivity, the per-row more menu (collect, rename, share,
 * delete), history versions in HistoryDocsActivity and XlsxPreviewActivity, and files shared in by
 * ACTION_SEND. Documents are prepared straight through DaoManager. The autosave helper writes
 * sheet JSON and then polls the stored file until the text appears. The WebView page's side is
 * played by AppHarness.pageLoaded and by JsXlsxCallbackReceiver callbacks. Results are read from
 * the last evaluated JavaScript, started Intents, dialog views tagged "input", "content" and
 * "confirm", and the latest toast.
 */
package cc.norsavio.mobile.excel.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Editor.XlsxEditorActivity;
import cc.norsavio.mobile.excel.app.Event.DocEventMsg;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.data.DocData;

import com.google.gson.Gson;
import com.longtu.base.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Documents from the home list: open, the more menu, history versions, a file shared in from another app. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private Context ctx;
    private DaoManager dao;

    @Before
    public void setUp() throws Exception {
        // reset must run before getInstance, whose DaoManager is built on the context reset
        // returns.
        ctx = AppHarness.reset();
        dao = DaoManager.getInstance(ctx);
    }

    /** The editor page's autosave of the document: one sheet with text in A1. */
    private void autosave(long id, String text) throws Exception {
        // The text is concatenated into the JSON as is, so it must contain no quote or backslash;
        // the false here differs from the true the share test passes when it marks a document
        // saved.
        dao.updateDoc(id, new Gson().fromJson("{\"data\":[{\"name\":\"Sheet1\",\"celldata\":[{\"r\":0,\"c\":0,"
                + "\"v\":{\"m\":\"" + text + "\",\"v\":\"" + text + "\"}}]}]}", DocData.class), false);
        // The stored file shows the text only some time after updateDoc, so the helper polls until
        // readFileJson contains it.
        AppHarness.await(() -> dao.readFileJson(dao.getDoc(id).getFile()).contains(text));
    }

    private long savedDoc(String title, String text) throws Exception {
        // Type 1 is the type a shared .xlsx is given.
        long id = dao.createDoc(title, DaoManager.DEFALUTFOLDER, 1);
        autosave(id, text);
        return id;
    }

    /**
     * Lays the list out at 480 by 800 so its rows exist as children before they are read.
     */
    private static RecyclerView list(MainActivity main) {
        RecyclerView recycler = main.findViewById(R.id.fileRecy);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /** The home list's row showing title, laid out afresh. */
    private static View row(MainActivity main, String title) {
        RecyclerView recycler = list(main);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View item = recycler.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tvDocName)).getText().toString())) {
                return item;
            }
        }
        // Raised when no drawn row shows the title, including rows that fall below 800 pixels.
        throw new AssertionError("no row " + title);
    }

    /** The titles of the rows drawn, top to bottom, and of the rows the list holds, bound afresh. */
    private static void assertRowsMatchList(MainActivity main) {
        // Drawn titles come from the laid-out children. Held titles come from binding every
        // adapter position into a new holder. Equal strings mean the rows on screen match the
        // adapter's data in order; each title ends with a comma, so "a,b," differs from "ab,".
        RecyclerView recycler = list(main);
        StringBuilder drawn = new StringBuilder(), held = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            drawn.append(((TextView) recycler.getChildAt(i).findViewById(R.id.tvDocName)).getText()).append(',');
        }
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
            recycler.getAdapter().bindViewHolder(holder, i);
            held.append(((TextView) holder.itemView.findViewById(R.id.tvDocName)).getText()).append(',');
        }
        assertEquals(held.toString(), drawn.toString());
    }

    /** Opens the row's more menu and taps one of its items. */
    private static void menu(MainActivity main, String title, int item) {
        // The more button opens a dialog, and the item is looked up in that latest dialog.
        row(main, title).findViewById(R.id.ibtnMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Runs the posted work the item's action queued before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the latest confirm popup's confirm button, after typing input when given. */
    private static Dialog confirm(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        // Null skips typing, for popups that only ask yes or no.
        if (input != null) {
            ((EditText) decor.findViewWithTag("input")).setText(input);
        }
        decor.findViewWithTag("confirm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can read its content or check that it is still showing.
        return dialog;
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.getWindow().getDecorView().findViewWithTag("content")).getText().toString();
    }

    @Test
    public void openTakesSnapshotAndEditorGetsStoredSheets() throws Exception {
        long id = savedDoc("Budget", "apple");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = list(main);
        // Budget is the only row, so it sits at position 0; opening it takes a history snapshot
        // and starts the editor.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlDocItem).performClick();

        assertEquals(1, dao.getHistoryDocLists(id).size());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(XlsxEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("docId", 0));
        XlsxEditorActivity editor = Robolectric.buildActivity(XlsxEditorActivity.class, edit).setup().get();
        WebView web = editor.findViewById(R.id.webXlsx);
        AppHarness.pageLoaded(web);
        // After the page loads, the editor passes type 1, the title and the stored sheet JSON,
        // which holds the autosaved text.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:XLSXEditor.create(1,'Budget','[{"));
        assertTrue(js, js.contains("apple"));

        // A document that is no longer there closes the editor.
        XlsxEditorActivity gone = Robolectric.buildActivity(XlsxEditorActivity.class,
                new Intent(ctx, XlsxEditorActivity.class).putExtra("docId", id + 100)).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals("数据错误!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuCollectsRenamesSharesAndDeletes() throws Exception {
        long id = savedDoc("Budget", "apple");
        dao.createDoc("Costs", DaoManager.DEFALUTFOLDER, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        row(main, "Budget").findViewById(R.id.ibtnCollect).performClick();
        // The first click sets isCollect to 1, and the second click clears it.
        assertEquals(1, dao.getDoc(id).getIsCollect());
        // A document the editor has just made joins the list behind the collected one.
        DocEventMsg made = new DocEventMsg();
        made.setType(8002);
        made.setDocId(dao.createDoc("Soup", DaoManager.DEFALUTFOLDER, 1));
        // Type 8002 with the new id is the event that adds Soup to the list.
        EventBus.getDefault().post(made);
        shadowOf(Looper.getMainLooper()).idle();
        assertRowsMatchList(main);
        row(main, "Budget").findViewById(R.id.ibtnCollect).performClick();
        assertEquals(0, dao.getDoc(id).getIsCollect());

        menu(main, "Budget", R.id.tvRename);
        // An empty name is refused; "Costs" already exists, so it is refused while the dialog
        // stays open; "Plan" is stored.
        Dialog rename = confirm("");
        assertEquals("请输入工作表名称", ShadowToast.getTextOfLatestToast());
        confirm("Costs");
        assertEquals("工作表名称已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        confirm("Plan");
        assertEquals("Plan", dao.getDoc(id).getTitle());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertRowsMatchList(main);

        // Share: a login first, then VIP, then a saved workbook.
        menu(main, "Plan", R.id.tvShare);
        // Logged out, confirming the share popup opens the login screen.
        confirm(null);
        assertEquals(LoginWQActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHarness.login();
        menu(main, "Plan", R.id.tvShare);
        // Logged in without VIP, the popup says the feature is VIP-only, and confirming it starts
        // VipActivity with source "TP".
        assertEquals("此功能VIP用户独享", content(confirm(null)));
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("TP", vip.getStringExtra("source"));
        // VIP expiry in epoch seconds, one hour ahead.
        AppHarness.vip(System.currentTimeMillis() / 1000 + 3600);
        menu(main, "Plan", R.id.tvShare);
        // With VIP but no saved workbook, confirming the popup opens the editor on this document.
        assertEquals("当前工作表未保存，请先保存！", content(confirm(null)));
        assertEquals(id, shadowOf(main).getNextStartedActivity().getLongExtra("docId", 0));

        // Saved as the editor saves it: status 1 and the exported workbook in the user's folder.
        dao.updateDoc(id, new Gson().fromJson("{\"data\":[]}", DocData.class), true);
        String xlsx = DaoManager.docPath + "/user_" + DaoManager.userId + "/Plan.xlsx";
        FileUtils.writeFile(xlsx, "PK-workbook", false);
        // Pausing and resuming the activity, then idling, lets MainActivity run its resume work
        // before the share is tried again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        menu(main, "Plan", R.id.tvShare);
        // The share is a chooser wrapping ACTION_SEND; its stream Uri's path is the workbook,
        // named Plan.xlsx, with the bytes written above.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Plan.xlsx", shared.getName());
        assertEquals("PK-workbook", FileUtils.readFile(shared.getPath(), "utf8").toString());

        menu(main, "Plan", R.id.tvDelete);
        confirm(null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Delete moves the document into the recycle folder instead of removing its record.
        assertEquals(DaoManager.RECYCLEFOLDER, dao.getDoc(id).getFolderId());
        // Costs and Soup remain after Plan is deleted.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertRowsMatchList(main);
    }

    /** MainActivity as another app's share starts it, with the named file. */
    private static MainActivity sharedIn(String name, InputStream stream) {
        Uri uri = Uri.parse("content://other.app/files/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, stream);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
                .putExtra(Intent.EXTRA_STREAM, uri);
        return Robolectric.buildActivity(MainActivity.class, send).setup().get();
    }

    @Test
    public void sharedWorkbookIsImportedOrOverwritesAfterAsking() throws Exception {
        byte[] bytes = "PK-sales".getBytes(StandardCharsets.UTF_8);
        // The import names the document after the file without its suffix, gives it type 1 and
        // copies the file to filePath.
        Intent edit = shadowOf(sharedIn("sales.xlsx", new ByteArrayInputStream(bytes))).getNextStartedActivity();
        long id = edit.getLongExtra("docId", 0);
        assertEquals("sales", dao.getDoc(id).getTitle());
        assertEquals(1, dao.getDoc(id).getType());
        String path = edit.getStringExtra("filePath");
        assertTrue(new File(path).exists());
        XlsxEditorActivity editor = Robolectric.buildActivity(XlsxEditorActivity.class, edit).setup().get();
        WebView web = editor.findViewById(R.id.webXlsx);
        AppHarness.pageLoaded(web);
        // The editor hands the whole file to the page as NO_WRAP Base64 together with the title,
        // then removes the copied file.
        assertEquals("javascript:XLSXEditor.importData('" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "','sales');",
                shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(new File(path).exists());
        // The same start again: the file it names is gone, so the import fails.
        XlsxEditorActivity again = Robolectric.buildActivity(XlsxEditorActivity.class, edit).setup().get();
        // Idles a second so the failed import can close the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
        assertEquals("数据导入失败！", ShadowToast.getTextOfLatestToast());

        // The title exists now: the user is asked before it is overwritten.
        MainActivity main = sharedIn("sales.xlsx", new ByteArrayInputStream(bytes));
        // Nothing starts until the user answers the overwrite question.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("工作表已存在，是否覆盖？", content(confirm(null)));
        // Confirming reuses the existing document's id with a new copy of the file, so the folder
        // still holds one document.
        Intent overwrite = shadowOf(main).getNextStartedActivity();
        assertEquals(id, overwrite.getLongExtra("docId", 0));
        assertTrue(new File(overwrite.getStringExtra("filePath")).exists());
        assertEquals(1, dao.getDocLists(DaoManager.DEFALUTFOLDER).size());

        // A share whose file can't be read creates nothing; the user is told.
        ShadowToast.reset();
        // A stream that throws on its first read.
        MainActivity unread = sharedIn("sales.xlsx", new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        assertNull(shadowOf(unread).getNextStartedActivity());
        assertEquals("数据导入失败！", ShadowToast.getTextOfLatestToast());
        // The failed read created no document.
        assertEquals(1, dao.getDocLists(DaoManager.DEFALUTFOLDER).size());

        // An .xls is copied into the user folder, and the editor imports the copy and stays open.
        byte[] xls = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 'x', 'l', 's'};
        // An .xls share gives type 2.
        Intent xlsEdit = shadowOf(sharedIn("pantry.xls", new ByteArrayInputStream(xls))).getNextStartedActivity();
        assertEquals(2, dao.getDoc(xlsEdit.getLongExtra("docId", 0)).getType());
        XlsxEditorActivity xlsEditor = Robolectric.buildActivity(XlsxEditorActivity.class, xlsEdit).setup().get();
        web = xlsEditor.findViewById(R.id.webXlsx);
        AppHarness.pageLoaded(web);
        assertEquals("javascript:XLSXEditor.importData('" + Base64.encodeToString(xls, Base64.NO_WRAP) + "','pantry');",
                shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the same one-second idle that closed the failed import, this editor is still open.
        assertFalse(xlsEditor.isFinishing());
    }

    @Test
    public void historyListsPreviewsRestoresForVipAndDeletes() throws Exception {
        AppHarness.login();
        long id = dao.createDoc("Plan", DaoManager.DEFALUTFOLDER, 1);
        // Two versions, each snapshot taken as opening the document takes one.
        for (String text : new String[] {"first", "second"}) {
            autosave(id, text);
            dao.saveHistoryDoc(dao.getDoc(id));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, "Plan", R.id.tvHistory);
        HistoryDocsActivity history = Robolectric.buildActivity(HistoryDocsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView versions = history.findViewById(R.id.historyRV);
        versions.measure(0, 0);
        versions.layout(0, 0, 480, 800);
        // Both versions are drawn as rows.
        assertEquals(2, versions.getChildCount());

        // Each row opens the preview of its version; the one holding "second" is deleted.
        Intent first = null;
        // Version order is not assumed, so each row's content is read to tell them apart. Walking
        // from the last row up means deleting row i leaves row i-1 where it was.
        for (int i = 1; i >= 0; i--) {
            versions.getChildAt(i).findViewById(R.id.rlDocItem).performClick();
            Intent open = shadowOf(history).getNextStartedActivity();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("Plan", open.getStringExtra("title"));
            // Reads the version's stored sheets through the hId its preview Intent carries.
            if (dao.readHistoryFileJson(dao.getHistoryDoc(open.getLongExtra("hId", 0)).getFile()).contains("first")) {
                first = open;
            } else {
                versions.getChildAt(i).findViewById(R.id.ibtnMore).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
                confirm(null);
                assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            }
        }
        // One version is left, both in the list and in storage.
        assertEquals(1, versions.getAdapter().getItemCount());
        assertEquals(1, dao.getHistoryDocLists(id).size());

        XlsxPreviewActivity preview = Robolectric.buildActivity(XlsxPreviewActivity.class, first).setup().get();
        WebView web = preview.findViewById(R.id.webXlsx);
        AppHarness.pageLoaded(web);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The preview loads the kept version, the one holding "first".
        assertTrue(js, js.startsWith("javascript:XLSXEditor.create(1,'Plan','[{") && js.contains("first"));

        // Restore: only for VIP, once the page has selected a cell; the page exports the version.
        JsXlsxCallbackReceiver page = JsXlsxCallbackReceiver.create();
        page.executeCallback("SELECTED", "");
        preview.findViewById(R.id.ibtnSave).performClick();
        // Without VIP the save button only shows the VIP popup.
        assertEquals("此功能VIP用户独享", content(ShadowDialog.getLatestDialog()));
        AppHarness.vip(System.currentTimeMillis() / 1000 + 3600);
        // The export can't be written (a folder has its name): the restore fails, the document stays.
        File blocked = new File(DaoManager.docPath + "user_" + DaoManager.userId + "/Plan.xlsx");
        // A directory at the workbook's path makes writing the export fail.
        blocked.delete();
        assertTrue(blocked.mkdirs());
        preview.findViewById(R.id.ibtnSave).performClick();
        confirm(null);
        // The page answers with the sheet JSON first and then the exported bytes as Base64.
        page.executeCallback("SHEETDATA", "{\"data\":[]}");
        page.executeCallback("application/octet-stream", Base64.encodeToString("PK-first".getBytes(), Base64.NO_WRAP));
        // The result toast is posted from a background write, so each poll also runs the main
        // looper for 100 ms.
        AppHarness.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowToast.getTextOfLatestToast().startsWith("恢复");
        });
        assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
        // Removing the directory lets the second attempt write the workbook.
        assertTrue(blocked.delete());
        preview.findViewById(R.id.ibtnSave).performClick();
        assertEquals("确定要恢复当前版本内容", content(confirm(null)));
        // Confirming asks the page to export through XLSXEditor.save.
        assertEquals("javascript:XLSXEditor.save('application/octet-stream');", shadowOf(web).getLastEvaluatedJavascript());
        String sheets = dao.readHistoryFileJson(dao.getHistoryDoc(first.getLongExtra("hId", 0)).getFile());
        // The sheets sent back are the kept version's own stored JSON.
        page.executeCallback("SHEETDATA", "{\"data\":" + sheets + "}");
        page.executeCallback("application/octet-stream", Base64.encodeToString("PK-first".getBytes(), Base64.NO_WRAP));
        // The export is written on a thread, which then schedules the restore 100 ms later.
        for (int i = 0; i < 100 && !preview.isFinishing(); i++) {
            // Sleeps in real time so the writing thread can progress, then runs the delayed
            // restore; at most 100 rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(preview.isFinishing());
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        // The restore writes the version's sheets into the document and the exported bytes into
        // Plan.xlsx.
        AppHarness.await(() -> dao.readFileJson(dao.getDoc(id).getFile()).contains("first"));
        assertEquals("PK-first", FileUtils.readFile(DaoManager.docPath + "user_" + DaoManager.userId + "/Plan.xlsx", "utf8").toString());
    }

    @Test
    public void historyRestoreThatCannotFinishSaysSoAndClosesItsLoader() throws Exception {
        AppHarness.login();
        AppHarness.vip(System.currentTimeMillis() / 1000 + 3600);
        // A workbook whose page exports nothing, and a document of another type (3), which no page exports.
        for (int type : new int[] {1, 3}) {
            long id = dao.createDoc("Plan" + type, DaoManager.DEFALUTFOLDER, type);
            dao.updateDoc(id, new Gson().fromJson("{\"html\":\"first\",\"data\":[]}", DocData.class), false);
            // Repeats the snapshot until the document has exactly one version, stopping at the
            // first call that yields one.
            AppHarness.await(() -> {
                dao.saveHistoryDoc(dao.getDoc(id));
                return dao.getHistoryDocLists(id).size() == 1;
            });
            HistoryDocsActivity history = Robolectric.buildActivity(HistoryDocsActivity.class,
                    new Intent(ctx, HistoryDocsActivity.class).putExtra("docId", id)).setup().get();
            RecyclerView versions = history.findViewById(R.id.historyRV);
            versions.measure(0, 0);
            versions.layout(0, 0, 480, 800);
            versions.getChildAt(0).findViewById(R.id.ibtnMore).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvRecovery).performClick();
            // Clears earlier toasts so the assertion below sees only this restore's result.
            ShadowToast.reset();
            confirm(null);
            if (type == 1) {
                // Only the type 1 page is told its export finished, and with empty data.
                JsXlsxCallbackReceiver.create().executeCallback("application/octet-stream", "");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // No dialog is left showing, so the loader was closed on failure.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals("恢复失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sharedXlsThenBlankWorkbookThenSameNameWithoutSuffix() throws Exception {
        // A folder holds the name the .xls is copied to, so the copy fails: the source stays.
        assertTrue(new File(DaoManager.docPath + "user_0/sales.xlsx/kept").mkdirs());
        MainActivity main = sharedIn("sales.xls", new ByteArrayInputStream("xls".getBytes(StandardCharsets.UTF_8)));
        Intent edit = shadowOf(main).getNextStartedActivity();
        long id = edit.getLongExtra("docId", 0);
        assertEquals(2, dao.getDoc(id).getType());
        assertTrue(new File(edit.getStringExtra("filePath")).exists());

        // The create button then makes an xlsx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.findViewById(R.id.createBtn).performClick();
        // The create button makes a document of type 1.
        assertEquals(1, dao.getDoc(shadowOf(main).getNextStartedActivity().getLongExtra("docId", 0)).getType());

        // A name without a suffix overwrites the same title as an xlsx.
        MainActivity again = sharedIn("sales", new ByteArrayInputStream("PK-sales".getBytes(StandardCharsets.UTF_8)));
        confirm(null);
        assertEquals(id, shadowOf(again).getNextStartedActivity().getLongExtra("docId", 0));
        assertEquals(1, dao.getDoc(id).getType());
    }
}
