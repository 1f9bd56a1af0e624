/*
 * Six argument-free callbacks, one per action, whose behavior the implementer supplies.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnMoreViewListener {
    void onDocShare();
    void onDocRename();
    void onDocHistory();
    void onDocDelete();
    void onDocMove();
    void onDocRecovery();
}
