package cc.norsavio.mobile.excel.app.Web.View;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case, as cell addresses are written (a2 shows as A2).
 */
public class TransInformation extends ReplacementTransformationMethod {

    /**
     * Both arrays must keep the same length and order: each letter maps to the one at its index.
     * Only the shown text changes.
     */
    private static final char[] lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return lower;
    }

    @Override
    protected char[] getReplacement() {
        return upper;
    }
}
