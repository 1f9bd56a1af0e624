package cc.norsavio.mobile.excel.app.Web.data;

/**
 * Default crop of a picture in a sheet: its size and its offset inside the cell range.
 */
public class ImgDefaultCropData {
    /**
     * All four are 0 until set. The class has no accessors.
     */
    private float width;
    private float height;
    private float offsetLeft;
    private float offsetTop;
}
