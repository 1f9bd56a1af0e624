/*
 * Holds one image's fields: size, id, src, a position flag, row and column lists, crop data and
 * type. It declares no accessors.
 */
package cc.norsavio.mobile.excel.app.Web.data;

import java.util.List;

public class ImgData {
    private float originWidth;
    private float originHeight;
    private String id;
    private String src;
    private boolean isFixedPos;//true,
    private List<Integer> rows;//[6,7],
    private List<Integer> columns;//[13,13],
    private ImgDefaultCropData crop;
    private int type;
}
