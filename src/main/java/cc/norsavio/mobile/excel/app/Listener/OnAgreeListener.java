/*
 * Declares five argument-free callbacks, and the implementer reacts to whichever one is fired.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnAgreeListener {
    void onSeeAgreement();
    void onSeePolicies();
    void onAgreeYes();
    void onAgreeNo();
    void onChild();
}
