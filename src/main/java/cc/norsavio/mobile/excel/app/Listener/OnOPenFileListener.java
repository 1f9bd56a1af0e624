/*
 * Two callbacks that each hand the implementer an int type code.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnOPenFileListener {
    void onTakePhoto(int type);
    void onSelectPhoto(int type);
}
