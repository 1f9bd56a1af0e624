package cc.norsavio.mobile.excel.app.Web.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.norsavio.mobile.excel.app.Web.data.CellData;

import com.google.gson.Gson;

import org.junit.Test;

/** The editor page's cell text encoding and the save job's rule for which cells are kept. */
public class SheetCellUtilsTest {

    private static boolean kept(String cellJson) {
        return SheetCellUtils.isChangeOrNotEmpty(new Gson().fromJson(cellJson, CellData.class));
    }

    @Test
    public void changeStrEncodesLineBreaksBackslashesAndQuotes() {
        // \r\n counts as one break, so the three breaks give three &enter;, not four.
        assertEquals("a&enter;b&enter;c&enter;d", SheetCellUtils.changeStr("a\r\nb\nc\rd"));
        // Backslash and single quote each get their own entity, and plain text comes back
        // unchanged.
        assertEquals("C:&backslash;x &singlequotes;y&singlequotes;", SheetCellUtils.changeStr("C:\\x 'y'"));
        assertEquals("纯文本", SheetCellUtils.changeStr("纯文本"));
    }

    @Test
    public void cellsWithoutContentOrStyleAreDropped() {
        // A null cell is never kept.
        assertFalse(SheetCellUtils.isChangeOrNotEmpty(null));
        // A cell without a v part is dropped.
        assertFalse(kept("{\"r\":0,\"c\":0}"));
        // ht 1 with vt 0 is the default alignment and counts as no change.
        assertFalse(kept("{\"r\":0,\"c\":0,\"v\":{\"ht\":1,\"vt\":0}}"));
        // The default font colour in any case, a plain-text format and a string type are no change.
        assertFalse(kept("{\"r\":1,\"c\":2,\"v\":{\"ht\":1,\"vt\":0,\"fc\":\"#41464b\",\"m\":\"\","
                + "\"ct\":{\"fa\":\"@\",\"t\":\"s\"}}}"));
    }

    @Test
    public void contentStyleOrTypeKeepsTheCell() {
        assertTrue(kept("{\"v\":{\"ht\":1,\"vt\":0,\"m\":\"1\",\"v\":\"1\"}}"));
        assertTrue(kept("{\"v\":{\"ht\":1,\"vt\":0,\"fc\":\"#ff0000\"}}"));
        // Alignment other than ht 1 / vt 0 counts as a change, and a cell without ht reads as 0.
        assertTrue(kept("{\"v\":{\"vt\":0}}"));
        // A number type keeps the cell even without a value.
        assertTrue(kept("{\"v\":{\"ht\":1,\"vt\":0,\"ct\":{\"fa\":\"General\",\"t\":\"n\"}}}"));
        // An inlineStr type keeps the cell even with an empty s list.
        assertTrue(kept("{\"v\":{\"ht\":1,\"vt\":0,\"ct\":{\"fa\":\"@\",\"t\":\"inlineStr\",\"s\":[]}}}"));
    }
}
