package cc.norsavio.mobile.excel.app.Web.data;

/**
 * Border of the selection: type such as "border-all", style 1 thin, 4 dotted, 13 thick, and a
 * colour such as "#41464b".
 */
public class BorderData {
    private String borderType;
    /**
     * An int code and not a name. It is 0 until set, which is none of the listed styles.
     */
    private int borderStyle;
    private String borderColor;

    public String getBorderType() {
        return borderType;
    }

    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
