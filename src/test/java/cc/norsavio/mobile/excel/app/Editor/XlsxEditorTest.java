/*
 * Tests XlsxEditorActivity and the formula and picture screens it starts by playing the page's
 * side: callbacks go through JsXlsxCallbackReceiver on a thread of their own, as the JavaScript
 * bridge calls them, and the editor's XLSXEditor calls are read back as the WebView's last
 * evaluated script. Each test resets the database and builds MainActivity; create clicks the
 * create button and open builds the editor and reports the page loaded, then loaded replays what
 * sheet.html sends after create. editor and web always point at the screen open opened last. Tabs
 * are read by binding adapter view holders by hand, and dialog views are found by tag or id in the
 * latest dialog.
 */
package cc.norsavio.mobile.excel.app.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.AppHarness;
import cc.norsavio.mobile.excel.app.MainActivity;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.DaoManager;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Web.Callback.JsXlsxCallbackReceiver;
import cc.norsavio.mobile.excel.app.Web.Xlsx.XlsxWebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telririx.bklib.bean.FormulaBean;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor from the create button, with the page's callbacks given as
 * sheet.html sends them and its XLSXEditor calls read from the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class XlsxEditorTest {
    /**
     * SETCELLSTYLES payload for cell 1,1 of an 84 by 60 sheet with undo and redo off; tests switch
     * a flag on with String.replace.
     */
    private static final String CELL = "{\"undo\":false,\"redo\":false,\"backgroundColor\":\"\",\"rowNum\":1,"
            + "\"columnNum\":1,\"allRowNum\":84,\"allColumnNum\":60}";
    private DaoManager dao;
    private MainActivity main;
    private XlsxEditorActivity editor;
    private XlsxWebView web;

    @Before
    public void setUp() throws Exception {
        // reset recreates DaoManager's singleton, so getInstance returns the one on the fresh
        // database.
        dao = DaoManager.getInstance(AppHarness.reset());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide; unregistering keeps this test's MainActivity from
        // getting events in later tests.
        EventBus.getDefault().unregister(main);
    }

    /**
     * Moves the main looper's clock forward by ms, running every post due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The create button, then the editor it starts, on a page that has loaded. */
    private Docs create() {
        idle(600);
        main.findViewById(R.id.createBtn).performClick();
        // The create button's intent carries the new document's docId.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private Docs open(Intent intent) {
        editor = Robolectric.buildActivity(XlsxEditorActivity.class, intent).setup().get();
        web = editor.findViewById(R.id.webXlsx);
        // Reports the page loaded by hand; this is what makes the editor send XLSXEditor.create.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/sheet.html");
        idle(200);
        // Reads the document row for docId, or for 0 when the extra is missing.
        return dao.getDoc(intent.getLongExtra("docId", 0));
    }

    /** A callback of the page, on a thread of its own as Android's JavaScript bridge gives it. */
    private static void page(String id, String params) throws Exception {
        // get() rethrows any exception from the callback, so a failing callback fails the test.
        FutureTask<Void> bridge = new FutureTask<>(() -> JsXlsxCallbackReceiver.create().executeCallback(id, params), null);
        new Thread(bridge).start();
        bridge.get();
        // Runs what the callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a SHEETDATA payload with one cell at row 0, column 0 per sheet holding text; e.g.
     * sheetData("Hi", "A", "B") gives sheets index 0 and 1, each with "Hi" in A1.
     */
    private static String sheetData(String text, String... names) {
        StringBuilder sheets = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            sheets.append(i > 0 ? "," : "").append("{\"index\":").append(i).append(",\"name\":\"").append(names[i])
                    .append("\",\"celldata\":[{\"r\":0,\"c\":0,\"v\":{\"m\":\"").append(text).append("\",\"v\":\"")
                    .append(text).append("\",\"ct\":{\"fa\":\"General\",\"t\":\"g\"}}}]}");
        }
        return "{\"title\":\"\",\"data\":[" + sheets + "]}";
    }

    /** What sheet.html sends after create: limit, tabs, data, active sheet, zoom, the A1 selection. */
    private void loaded(String max, String... names) throws Exception {
        page("SHEETMAXNUM", max);
        // One entry per sheet, written out for one or two sheets.
        page("SHEETACTIVE", names.length == 1 ? "[1]" : "[1,1]");
        page("SHEETDATA", sheetData("", names));
        page("SETSHEETACTIVE", "0");
        page("SETSHEETZOOM", "1");
        page("SELECTED", "");
        page("SELECTCELLTAG", "A1");
        page("GETCELLVALUE", "");
        page("SETCELLSTYLES", CELL);
        page("SETRANGEBORDER", "{\"borderType\":\"border-all\",\"borderStyle\":1,\"borderColor\":\"#41464b\"}");
        page("SELECTEDWH", "{\"width\":73,\"height\":20}");
        // Lets the editor's delayed UI updates after the replay run.
        idle(600);
    }

    private String js() {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Strips the javascript: prefix so assertions compare the bare call; null before any
        // script was evaluated.
        return js == null ? null : js.replaceFirst("^javascript:", "");
    }

    private List<String> tabs() {
        RecyclerView recy = editor.findViewById(R.id.recyclerSheets);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recy.getAdapter().getItemCount(); i++) {
            names.add(((TextView) tab(i).findViewById(R.id.tvSheetText)).getText().toString());
        }
        return names;
    }

    private View tab(int i) {
        RecyclerView recy = editor.findViewById(R.id.recyclerSheets);
        // Creates and binds a fresh holder of view type 0 for position i, so the tab's text and
        // listeners come straight from the adapter rather than from laid-out children.
        RecyclerView.ViewHolder holder = recy.getAdapter().createViewHolder(recy, 0);
        recy.getAdapter().bindViewHolder(holder, i);
        return holder.itemView.findViewById(R.id.rlSheetItem);
    }

    private static View dialogView(String tag) {
        // The editor's dialogs tag their views, e.g. "input", "confirm", "title", "cancel",
        // "content".
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Types into the latest input dialog and confirms; the toast it gave, if any. */
    private static String confirmInput(String text) {
        // Reset first, so a null return means this confirm gave no toast.
        ShadowToast.reset();
        ((EditText) dialogView("input")).setText(text);
        dialogView("confirm").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void footer(int tab, int control) {
        // Opens the footer panel, then clicks a control on it.
        editor.findViewById(tab).performClick();
        editor.findViewById(control).performClick();
    }

    @Test
    public void createOpensUntitledDocAndLoadEnablesSaveAndTabs() throws Exception {
        Docs doc = create();
        // A new document starts untitled and the page is told to create a sheet with its title.
        assertEquals(DaoManager.NOTITLE, doc.getIsTitle());
        assertEquals("XLSXEditor.create(1,'" + doc.getTitle() + "','');", js());
        // Before the page answers, Save does nothing.
        editor.findViewById(R.id.rlSave).performClick();
        // Nothing has answered from the page yet, so Save opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        loaded("15", "Sheet1");
        assertEquals(List.of("Sheet1"), tabs());
        editor.findViewById(R.id.rlSave).performClick();
        assertEquals("工作表名称", ((TextView) dialogView("title")).getText().toString());
        assertEquals("放弃", ((TextView) dialogView("cancel")).getText().toString());

        // A page that never answers: after 5 s Save only closes the screen.
        open(editor.getIntent());
        // Clears the dialog from the first screen, so null below proves no new one.
        ShadowDialog.reset();
        // 5100 ms is just past the 5 s wait for the page.
        idle(5100);
        editor.findViewById(R.id.rlSave).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void footerControlsSendTheirCallsAndSheetDataIsSaved() throws Exception {
        Docs doc = create();
        loaded("15", "Sheet1");
        EditText cell = editor.findViewById(R.id.etCell);
        // Each text change sends setCellValue at once.
        cell.setText("12");
        assertEquals("XLSXEditor.setCellValue('12');", js());
        // The soft keyboard's Next key, then a hardware Enter: each moves to the cell below.
        cell.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_NEXT);
        // IME_ACTION_NEXT on the cell's input connection sends setNextCell.
        assertEquals("XLSXEditor.setNextCell();", js());
        cell.setText("13");
        idle(100);
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both halves of the key press are dispatched, as a real hardware Enter gives them.
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("XLSXEditor.setNextCell();", js());
        cell.setText("");
        // Clearing the text sends clearCell instead of setCellValue('').
        assertEquals("XLSXEditor.clearCell();", js());

        footer(R.id.ibtnTextFormat, R.id.tvBold);
        assertEquals("XLSXEditor.setBold();", js());
        editor.findViewById(R.id.tvJustifyCenter).performClick();
        assertEquals("XLSXEditor.setJustifyCenter();", js());
        ((View) editor.findViewById(R.id.llFontSize)).findViewWithTag(14).performClick();
        // The font size option is found by its Integer tag 14.
        assertEquals("XLSXEditor.setFontSize(14);", js());
        editor.findViewById(R.id.tvBackgroundColor).performClick();
        // The background colour control sends a fixed colour.
        assertEquals("XLSXEditor.setBackgroundColor('#fcf1b4');", js());
        ((View) editor.findViewById(R.id.xlsxFontColor)).findViewWithTag("#ff0000").performClick();
        assertEquals("XLSXEditor.setFontColor('#ff0000');", js());

        footer(R.id.ibtnCellStyle, R.id.ibtnBorderOutline);
        // The outline keeps style 1 and colour #41464b from the SETRANGEBORDER sent by loaded.
        assertEquals("XLSXEditor.setRangeBorder('border-outside',1,'#41464b');", js());
        editor.findViewById(R.id.tvThickLine).performClick();
        // The thick line changes only the style, to 13.
        assertEquals("XLSXEditor.setRangeBorder('border-outside',13,'#41464b');", js());
        ((View) editor.findViewById(R.id.xlsxColor)).findViewWithTag("#0188fb").performClick();
        // A new colour keeps style 13: the border settings add up across clicks.
        assertEquals("XLSXEditor.setRangeBorder('border-outside',13,'#0188fb');", js());

        footer(R.id.ibtnCellSetting, R.id.tvAddRowAbove);
        assertEquals("XLSXEditor.insertRow(0);", js());
        editor.findViewById(R.id.tvDelCol).performClick();
        assertEquals("XLSXEditor.deleteColumn();", js());

        // Undo and redo follow SETCELLSTYLES.
        View undo = editor.findViewById(R.id.rlUndo), redo = editor.findViewById(R.id.rlRedo);
        // loaded's SETCELLSTYLES had undo off.
        assertFalse(undo.isEnabled());
        // Each SETCELLSTYLES sets both buttons from its flags.
        page("SETCELLSTYLES", CELL.replace("\"undo\":false", "\"undo\":true"));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // An available action shows its dark arrow, an unavailable one the gray.
        assertEquals(R.mipmap.icon_undo, shadowOf(((ImageView) editor.findViewById(R.id.ivUndo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_redo_gray, shadowOf(((ImageView) editor.findViewById(R.id.ivRedo)).getDrawable()).getCreatedFromResId());
        undo.performClick();
        assertEquals("XLSXEditor.undo();", js());
        page("SETCELLSTYLES", CELL.replace("\"redo\":false", "\"redo\":true"));
        // This payload says undo false, so undo goes off again while redo comes on.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        // SHEETDATA: the document's JSON and its search text.
        page("SHEETDATA", sheetData("Hello", "Sheet1"));
        // Fully qualified because java.io.File is imported.
        cc.norsavio.mobile.excel.app.Sqlite.File json = dao.getFile(doc.getFileId());
        // The JSON is written off the main thread, so await polls for it.
        AppHarness.await(() -> dao.readFileJson(json).contains("Hello"));
        // The search text is each cell's text followed by a space, here "Hello ".
        AppHarness.await(() -> dao.getDocsInfo(doc.getID()) != null
                && "Hello ".equals(dao.getDocsInfo(doc.getID()).getDescribe()));

        // No cell selected: the footer's buttons refuse.
        page("CANCELSELECTED", "");
        // With the selection cancelled, the formula button only gives a toast.
        editor.findViewById(R.id.ibtnFormula).performClick();
        assertEquals("请选择单元格", ShadowToast.getTextOfLatestToast());
        // No formula screen was started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void sheetsAddSwitchRenameAndDelete() throws Exception {
        create();
        // A limit of 2 sheets.
        loaded("2", "Sheet1");
        editor.findViewById(R.id.rlAddSheet).performClick();
        // Add sends the next index, 1 with one sheet; the tab appears only after the page answers
        // SETSHEETACTIVE.
        assertEquals("XLSXEditor.setSheetIndex(1);", js());
        page("SETSHEETACTIVE", "1");
        // 2100 ms lets the delayed tab refresh run.
        idle(2100);
        assertEquals(List.of("Sheet1", "Sheet2"), tabs());
        editor.findViewById(R.id.rlAddSheet).performClick();
        // At the limit no call is sent and the tab count stays 2.
        assertEquals("Sheet表最多创建2张", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tabs().size());

        tab(0).performClick();
        // Tapping an unselected tab switches sheets.
        assertEquals("XLSXEditor.setSheetIndex(0);", js());
        page("SETSHEETACTIVE", "0");
        idle(500);

        // Rename: a tap on the selected tab opens its menu.
        tab(0).performClick();
        dialogView(R.id.tvRename).performClick();
        // Empty names, names with "/" and names of another sheet are refused in the dialog; a
        // valid name gives no toast.
        assertEquals("请输入Sheet名称", confirmInput(""));
        assertEquals("名称中不能包含特殊字符", confirmInput("a/b"));
        assertEquals("Sheet名称已存在", confirmInput("Sheet2"));
        assertNull(confirmInput("Data"));
        // The tab is renamed only when the page answers SETSHEETNAME.
        assertEquals("XLSXEditor.setSheetName(0,'Data');", js());
        page("SETSHEETNAME", "{\"index\":0,\"name\":\"Data\"}");
        idle(200);
        assertEquals(List.of("Data", "Sheet2"), tabs());

        // Delete: a long press opens the menu on that tab.
        tab(1).performLongClick();
        dialogView(R.id.tvDelete).performClick();
        dialogView("confirm").performClick();
        assertEquals("XLSXEditor.setSheetDelete(1);", js());
        // The tab goes only when the page answers DELSHEET.
        page("DELSHEET", "1");
        idle(200);
        assertEquals(List.of("Data"), tabs());
        tab(0).performLongClick();
        dialogView(R.id.tvDelete).performClick();
        // The last sheet is refused at once, with no confirm dialog or call.
        assertEquals("Sheet表仅一张无法删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsOfAnAddedSheetChangeOnlyOnTheMainThread() throws Exception {
        create();
        loaded("15", "Sheet1");
        // The page sends an added sheet's callbacks at once, on its own thread.
        FutureTask<Void> bridge = new FutureTask<>(() -> {
            // Three callbacks sent back to back on one thread, with no looper run between them.
            JsXlsxCallbackReceiver.create().executeCallback("SHEETACTIVE", "[1,1]");
            JsXlsxCallbackReceiver.create().executeCallback("SHEETDATA", sheetData("", "Sheet1", "Sheet2"));
            JsXlsxCallbackReceiver.create().executeCallback("SETSHEETACTIVE", "1");
        }, null);
        new Thread(bridge).start();
        bridge.get();
        // Right after the bridge thread ends the tab list still has one item: the change waits on
        // the main thread.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.recyclerSheets)).getAdapter().getItemCount());
        idle(600);
        // After the looper runs both tabs show.
        assertEquals(List.of("Sheet1", "Sheet2"), tabs());
    }

    @Test
    public void sheetViewMadeInCodeLoadsThePage() {
        XlsxWebView made = new XlsxWebView(main);
        // A view built in code loads sheet.html itself.
        assertEquals("file:///android_asset/sheet.html", shadowOf(made).getLastLoadedUrl());
    }

    @Test
    public void saveNamesUntitledDocWritesXlsxOrGivesUpOrFails() throws Exception {
        // An existing document named Taken makes that name collide in the save dialog.
        dao.createDoc("Taken", DaoManager.DEFALUTFOLDER, 1);
        Docs doc = create();
        loaded("15", "Sheet1");
        idle(200);
        editor.findViewById(R.id.rlSave).performClick();
        assertEquals("请输入工作表名称", confirmInput(""));
        // The name is checked against existing document titles.
        assertEquals("工作表名称已存在", confirmInput("Taken"));
        assertNull(confirmInput("Budget"));
        assertEquals("XLSXEditor.save('application/octet-stream');", js());
        // The page sends the data, then the workbook.
        page("SHEETDATA", sheetData("Hello", "Sheet1"));
        // The workbook arrives as a callback whose id is the MIME type and whose payload is
        // base64.
        page("application/octet-stream", "UEsDBBQAAAAIAA==");
        // Path is the root file's base path + "/user_0/" + title + ".xlsx"; user_0 because reset
        // leaves DaoManager.userId at 0 and nobody logged in.
        File xlsx = new File(dao.getFile(doc.getFileId()).getRootFile().getBasePath() + "/user_0/Budget.xlsx");
        // Waits until the file has the 10 bytes the test expects from this payload.
        AppHarness.await(() -> xlsx.length() == 10);
        idle(400);
        assertTrue(editor.isFinishing());
        // The saved document takes the typed title and is marked titled and saved.
        AppHarness.await(() -> dao.getDoc(doc.getID()).getStatus() == DaoManager.YESSAVE);
        assertEquals("Budget", dao.getDoc(doc.getID()).getTitle());
        assertEquals(DaoManager.YESTITLE, dao.getDoc(doc.getID()).getIsTitle());

        // "放弃" in the name dialog sends the new document to the recycle bin.
        Docs other = create();
        loaded("15", "Sheet1");
        editor.findViewById(R.id.rlSave).performClick();
        // Cancel in the name dialog gives up the save.
        dialogView("cancel").performClick();
        assertTrue(editor.isFinishing());
        // The given-up document is moved to the recycle folder.
        assertEquals(DaoManager.RECYCLEFOLDER, dao.getDoc(other.getID()).getFolderId());

        // A page that never answers the footer's save: "保存失败" after 10 s, still unsaved.
        Intent intent = new Intent(main, XlsxEditorActivity.class)
                .putExtra("docId", dao.getDocByTitle("Taken", List.of(1, 2)).getID());
        // Taken is already titled, so the footer save below asks for no name.
        Docs taken = open(intent);
        loaded("15", "Sheet1");
        editor.findViewById(R.id.ibtnSaveTime).performClick();
        assertEquals("XLSXEditor.save('application/octet-stream');", js());
        // 10100 ms is just past the 10 s wait for the workbook.
        idle(10100);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the editor open.
        assertFalse(editor.isFinishing());
        // The save is over: later edits leave the document unsaved.
        page("SHEETDATA", sheetData("Later", "Sheet1"));
        cc.norsavio.mobile.excel.app.Sqlite.File json = dao.getFile(taken.getFileId());
        AppHarness.await(() -> dao.readFileJson(json).contains("Later"));
        // The data is written, but the document stays unsaved.
        assertEquals(DaoManager.NOTSAVE, dao.getDoc(taken.getID()).getStatus());
    }

    @Test
    public void formulaFromListWithRangeAndErrorMessages() throws Exception {
        create();
        loaded("15", "Sheet1");
        editor.findViewById(R.id.ibtnFormula).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(XlsxFormulaActivity.class.getName(), asked.intent.getComponent().getClassName());
        XlsxFormulaActivity list = Robolectric.buildActivity(XlsxFormulaActivity.class, asked.intent).setup().get();
        ListView lv = list.findViewById(R.id.lvFormulas);
        // The list shows 12 formulas.
        assertEquals(12, lv.getAdapter().getCount());

        // The help icon opens the info page of that formula.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivHelp).performClick();
        // The help icon of row 0 starts the info page.
        Intent info = shadowOf(list).getNextStartedActivity();
        XlsxFormulaInfoActivity page = Robolectric.buildActivity(XlsxFormulaInfoActivity.class, info).setup().get();
        assertEquals("SUM(A2:A10)", ((TextView) page.findViewById(R.id.tvExample)).getText().toString());
        assertEquals("SUM", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        // Choosing row 0 sets RESULT_OK with that FormulaBean.
        lv.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("SUM", ((FormulaBean) picked.getSerializableExtra("formula")).getTag());
        // Hands the result back to the editor, which opens the range dialog.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, picked);

        // No range: refused; then A2 to E5.
        ShadowToast.reset();
        // Kept to prove the refused confirm sends nothing.
        String before = js();
        dialogView(R.id.tvOk).performClick();
        assertEquals("请输入取值区域", ShadowToast.getTextOfLatestToast());
        assertEquals(before, js());
        ((EditText) dialogView(R.id.etNumber1)).setText("a2");
        ((EditText) dialogView(R.id.etNumber2)).setText("e5");
        // Lowercase cell names are sent uppercase, joined as A2:E5.
        dialogView(R.id.tvOk).performClick();
        assertEquals("XLSXEditor.formula('SUM','A2:E5');", js());

        // Each error code of the FORMULA callback must show a dialog whose content view holds the
        // paired message.
        String[][] codes = {{"params err", "参数错误"}, {"formula err", "求值函数错误"},
                {"range err", "取值区域输入格式错误(示例A2)"}, {"range row over", "取值区域行不能超出表最大行"},
                {"range col over", "取值区域列不能超出表最大列"}, {"range repeat", "取值区域与选中单元格不能重叠"}};
        for (String[] code : codes) {
            page("FORMULA", code[0]);
            assertEquals(code[1], ((TextView) dialogView("content")).getText().toString());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        page("FORMULA", "formula success");
        // Success opens no new dialog.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedPictureGoesToPageAndDeleteRemovesIt() throws Exception {
        create();
        loaded("15", "Sheet1");
        footer(R.id.ibtnCellImg, R.id.tvGallery);
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The gallery control asks the picture selector with CHOOSE_REQUEST.
        assertEquals(PictureConfig.CHOOSE_REQUEST, asked.requestCode);

        File png = new File(editor.getCacheDir(), "pick.png");
        // Bytes 1, 2, 3 show up base64-encoded in the data URI below.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        // The compress path is what the editor reads the picture from.
        media.setCompressPath(png.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertEquals("XLSXEditor.setCellImage('data:image/png;base64,AQID');", js());

        editor.findViewById(R.id.tvDelImage).performClick();
        assertEquals("XLSXEditor.delCellImage();", js());

        // A picked item without any path sends nothing.
        picked.set(0, new LocalMedia());
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The item with no path sends nothing, so the last call is still delCellImage.
        assertEquals("XLSXEditor.delCellImage();", js());
    }
}
