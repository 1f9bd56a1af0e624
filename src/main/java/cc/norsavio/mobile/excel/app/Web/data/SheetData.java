/*
 * Holds one sheet's state: index, name and order; row and column counts; status, active and
 * grid-line flags; zoomRatio and scroll offsets; rh_height and ch_width; a ConfigData; the
 * CellData list; and images. Each member has a plain getter and setter that stores or returns the
 * value as given, with no validation. Config, cell data and images are separate objects held by
 * reference, so a caller that changes them also changes what this sheet holds.
 */
package cc.norsavio.mobile.excel.app.Web.data;

import java.util.List;

public class SheetData {
    /**
     * The trailing comments give sample values; every int field is 0 until it is set.
     */
    private int index;//0,
    private String name;//"Sheet1",
    private int order;//0,
    private int row;//84,
    private int column;//26,
    private int status;//0,
    private int active;//1,
    private int showGridLines;//1,
    /**
     * Defaults to 0.0 rather than 1.0 until setZoomRatio is called.
     */
    private float zoomRatio;
    private ConfigData config;
    private int rh_height;
    private int ch_width;
    private float scrollLeft;
    private float scrollTop;

    /**
     * getCelldata returns the same list the setter received, not a copy, so a caller's edits to
     * the list show up here.
     */
    private List<CellData> celldata;
    /**
     * Typed Object, unlike celldata, so its structure is whatever was passed to setImages.
     */
    private Object images;

    public Object getImages() {
        return images;
    }

    public void setImages(Object images) {
        this.images = images;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowGridLines() {
        return showGridLines;
    }

    public void setShowGridLines(int showGridLines) {
        this.showGridLines = showGridLines;
    }

    public int getCh_width() {
        return ch_width;
    }

    public void setCh_width(int ch_width) {
        this.ch_width = ch_width;
    }

    public int getRh_height() {
        return rh_height;
    }

    public void setRh_height(int rh_height) {
        this.rh_height = rh_height;
    }

    public float getScrollLeft() {
        return scrollLeft;
    }

    public void setScrollLeft(float scrollLeft) {
        this.scrollLeft = scrollLeft;
    }

    public float getScrollTop() {
        return scrollTop;
    }

    public void setScrollTop(float scrollTop) {
        this.scrollTop = scrollTop;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigData getConfig() {
        return config;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public List<CellData> getCelldata() {
        return celldata;
    }

    public void setCelldata(List<CellData> celldata) {
        this.celldata = celldata;
    }
}
