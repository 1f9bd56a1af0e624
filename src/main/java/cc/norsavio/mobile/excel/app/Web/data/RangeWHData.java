package cc.norsavio.mobile.excel.app.Web.data;

/**
 * Width and height of the selected cell or range, in pixels.
 */
public class RangeWHData {
    /**
     * Floats, so fractional pixel sizes are kept. Both are 0 until set.
     */
    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
