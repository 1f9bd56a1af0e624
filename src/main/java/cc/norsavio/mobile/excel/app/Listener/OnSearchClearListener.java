/*
 * One callback that passes the position of the entry to clear.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnSearchClearListener {
    void onClear(int position);
}
