/*
 * Turns each spreadsheet command into a JavaScript call on the page's XLSXEditor object and passes
 * it to the inherited exec, which holds it until the sheet page has loaded. Before a string
 * argument goes inside a single-quoted literal, escapeJs escapes it so that quotes, backslashes
 * and line breaks cannot end the literal early. Numbers are appended directly. Zoom runs the other
 * way: the base class's pinch handling calls setScale, and this class overrides it to forward the
 * scale to the page through setSheetZoom. setCellValue is the one string command that uses
 * SheetCellUtils.changeStr instead of escapeJs.
 */
package cc.norsavio.mobile.excel.app.Web.Xlsx;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxSettingListener;
import cc.norsavio.mobile.excel.app.Web.Utils.SheetCellUtils;

public class XlsxWebView extends XlsxWebViewAbstract implements OnXlsxSettingListener {

    public XlsxWebView(Context context) {
        super(context);
    }

    public XlsxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollCell() {
        // Runs 100 ms later on the view's message queue. exec then keeps retrying every 100 ms
        // until the page is ready, so the scroll reaches the page no sooner than 100 ms after this
        // call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                exec("XLSXEditor.scrollCell();");
            }
        }, 100);
    }

    @Override
    public void setSheetIndex(int sheetIndex) {
        // The index is appended as a decimal literal, so 2 gives XLSXEditor.setSheetIndex(2);.
        exec("XLSXEditor.setSheetIndex(" + sheetIndex + ");");
    }

    @Override
    public void setSheetName(int index, String sheetName) {
        // For example, index 1 and name Q1's give XLSXEditor.setSheetName(1,'Q1\'s'); the escaped
        // quote keeps the literal closed.
        exec("XLSXEditor.setSheetName(" + index + ",'" + escapeJs(sheetName) + "');");
    }

    @Override
    public void setSheetDelete(int index) {
        exec("XLSXEditor.setSheetDelete(" + index + ");");
    }

    @Override
    public void setBold() {
        exec("XLSXEditor.setBold();");
    }

    @Override
    public void setItalic() {
        exec("XLSXEditor.setItalic();");
    }

    @Override
    public void setUnderline() {
        exec("XLSXEditor.setUnderline();");
    }

    @Override
    public void setStrikeThrough() {
        exec("XLSXEditor.setStrikeThrough();");
    }

    @Override
    public void setJustifyLeft() {
        exec("XLSXEditor.setJustifyLeft();");
    }

    @Override
    public void setJustifyCenter() {
        exec("XLSXEditor.setJustifyCenter();");
    }

    @Override
    public void setJustifyRight() {
        exec("XLSXEditor.setJustifyRight();");
    }

    @Override
    public void setVerticalTop() {
        exec("XLSXEditor.setVerticalTop();");
    }

    @Override
    public void setVerticalCenter() {
        exec("XLSXEditor.setVerticalCenter();");
    }

    @Override
    public void setVerticalBottom() {
        exec("XLSXEditor.setVerticalBottom();");
    }

    @Override
    public void setFontSize(int size) {
        exec("XLSXEditor.setFontSize(" + size + ");");
    }

    @Override
    public void setFontColor(String color) {
        exec("XLSXEditor.setFontColor('" + escapeJs(color) + "');");
    }

    @Override
    public void setBackgroundColor(String color) {
        exec("XLSXEditor.setBackgroundColor('" + escapeJs(color) + "');");
    }

    @Override
    public void setCellValue(String cellStr) {
        // The cell text is escaped by SheetCellUtils.changeStr, not escapeJs, so what can safely
        // appear inside the quotes depends on that helper.
        exec("XLSXEditor.setCellValue('" + SheetCellUtils.changeStr(cellStr) + "');");

    }

    @Override
    public void setRangeBorder(String type, int style, String color) {
        // The border style is a plain int and is not quoted. The type and color strings are quoted
        // and escaped.
        exec("XLSXEditor.setRangeBorder('" + escapeJs(type) + "'," + style + ",'" + escapeJs(color) + "');");

    }

    @Override
    public void clearCell() {
        exec("XLSXEditor.clearCell();");

    }

    @Override
    public void create(int type, String title, String data) {
        // Backslashes are turned into the &backslash; marker before escaping, so the page sees
        // that marker instead of a backslash; a null or empty data skips this step and reaches
        // escapeJs unchanged.
        if (!TextUtils.isEmpty(data))
            data = data.replaceAll("\\\\", "&backslash;");
        // data has no backslashes left after the replacement above, so escapeJs only escapes its
        // quotes and line breaks. A null title or data becomes the quoted text 'null'.
        exec("XLSXEditor.create(" + type + ",'" + escapeJs(title) + "','" + escapeJs(data) + "');");

    }

    @Override
    public void save(String mime) {
        exec("XLSXEditor.save('" + escapeJs(mime) + "');");

    }

    @Override
    public void importData(String data, String filename) {
        exec("XLSXEditor.importData('" + escapeJs(data) + "','" + escapeJs(filename) + "');");
    }

    @Override
    public void insertRow(int direction) {
        exec("XLSXEditor.insertRow(" + direction + ");");
    }

    @Override
    public void deleteRow() {
        exec("XLSXEditor.deleteRow();");
    }

    @Override
    public void insertColumn(int direction) {
        exec("XLSXEditor.insertColumn(" + direction + ");");
    }

    @Override
    public void deleteColumn() {
        exec("XLSXEditor.deleteColumn();");
    }

    @Override
    public void setRangeMerge() {
        exec("XLSXEditor.setRangeMerge();");
    }

    @Override
    public void cancelRangeMerge() {
        exec("XLSXEditor.cancelRangeMerge();");
    }

    @Override
    public void setSheetZoom(float scale, int status) {
        // The float is appended with Java's float-to-string form, so 1.5f and status 0 give
        // XLSXEditor.setSheetZoom(1.5,0);.
        exec("XLSXEditor.setSheetZoom(" + scale + "," + status + ");");
    }

    @Override
    public void setNextCell() {
        exec("XLSXEditor.setNextCell();");
    }

    @Override
    public void setEnter() {
        exec("XLSXEditor.setEnter();");
    }

    @Override
    public void undo() {
        exec("XLSXEditor.undo();");
    }

    @Override
    public void redo() {
        exec("XLSXEditor.redo();");
    }

    @Override
    public void sheetDestroy() {
        // Calls the page's destroy function; the Java method name differs from the JavaScript one.
        exec("XLSXEditor.destroy();");
    }

    @Override
    public void setThemeColor(String original, String target) {
        exec("XLSXEditor.setThemeColor('" + escapeJs(original) + "','" + escapeJs(target) + "');");
    }

    @Override
    public void setCellImage(String imgStr) {
        exec("XLSXEditor.setCellImage('" + escapeJs(imgStr) + "');");
    }

    @Override
    public void delCellImage() {
        exec("XLSXEditor.delCellImage();");
    }

    @Override
    public void setFormula(String formula, String cellAddr) {
        // Calls the page function named formula, passing the formula text first and the cell
        // address second.
        exec("XLSXEditor.formula('" + escapeJs(formula) + "','" + escapeJs(cellAddr) + "');");
    }

    /**
     * Called by the pinch listener with status 0 on each scale step and with status 1 when the
     * gesture ends. The base implementation is empty, so the real work is forwarding the value to
     * the page.
     */
    @Override
    protected void setScale(float scale, int status) {
        super.setScale(scale, status);
        setSheetZoom(scale, status);
    }

    /**
     * Escapes backslash, both quote types, CR, LF, U+2028 and U+2029, each of which would break or
     * end a quoted JavaScript string. Other characters, including other control characters, are
     * copied unchanged. Example: a\b'c becomes a\\b\'c. A null input returns the four letters
     * null, and callers then wrap them in quotes.
     */
    private static String escapeJs(String value) {
        if (value == null)
            return "null";
        // The input length is only the starting capacity; the builder grows when escapes add
        // characters.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
