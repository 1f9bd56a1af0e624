/*
 * Three callbacks: two pass a string and one takes no argument.
 */
package cc.norsavio.mobile.excel.app.Listener;

public interface OnSearchListener {
    void onSearch(String value);
    void onInput(String keyWord);
    void onBack();
}
