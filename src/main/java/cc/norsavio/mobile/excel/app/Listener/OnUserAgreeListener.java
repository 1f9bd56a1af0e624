/*
 * Four argument-free callbacks that the implementer handles one by one.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnUserAgreeListener {
    void onAgree();
    void onAgreeNo();
    void onPrivacy();
    void onProtocol();
}
