package cc.norsavio.mobile.excel.app.Untils;

public class ColorUtils {

    /**
     * Lower-case hex, left-padded with zeros to digits, e.g. toHex(1, 2) gives "01".
     */
    public static String toHex(int value, int digits) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value));
        // Only pads; longer output is kept, e.g. toHex(256, 2) gives "100".
        while (hex.length() < digits) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }
}
