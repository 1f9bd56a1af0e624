/*
 * Two argument-free callbacks, each implemented separately by the listener.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnSheetListener {
    void onSheetRename();
    void onSheetDelete();
}
