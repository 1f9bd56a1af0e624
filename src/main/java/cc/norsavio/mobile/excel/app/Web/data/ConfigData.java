/*
 * Holds a sheet's config values rowlen, columnlen, rowhidden, colhidden, merge and borderInfo.
 * Each field is typed Object and has a plain getter and setter, so any value shape is stored and
 * returned without checking or conversion.
 */
package cc.norsavio.mobile.excel.app.Web.data;

public class ConfigData {
    private Object borderInfo;

    public Object getRowlen() {
        return rowlen;
    }

    public void setRowlen(Object rowlen) {
        this.rowlen = rowlen;
    }

    public Object getColumnlen() {
        return columnlen;
    }

    public void setColumnlen(Object columnlen) {
        this.columnlen = columnlen;
    }

    /**
     * Every field here starts null and stays null until its setter is called.
     */
    private Object rowlen;
    private Object columnlen;
    private Object rowhidden;
    private Object colhidden;
    private Object merge;

    public Object getMerge() {
        return merge;
    }

    public void setMerge(Object merge) {
        this.merge = merge;
    }

    public Object getBorderInfo() {
        return borderInfo;
    }

    public void setBorderInfo(Object borderInfo) {
        this.borderInfo = borderInfo;
    }

    public Object getRowhidden() {
        return rowhidden;
    }

    public void setRowhidden(Object rowhidden) {
        this.rowhidden = rowhidden;
    }

    public Object getColhidden() {
        return colhidden;
    }

    public void setColhidden(Object colhidden) {
        this.colhidden = colhidden;
    }
}
