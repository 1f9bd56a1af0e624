/*
 * A single callback that passes only an int position for the chosen entry.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnItemSheetListener {
    void onItemSheet(int position);
}
