package cc.norsavio.mobile.excel.app.Web.data;

/**
 * State of the selection: whether undo and redo are possible, whether it is merged, its
 * background colour, and how many rows and columns it spans out of all of the sheet's.
 */
public class StylesData {
    private boolean undo;
    private boolean redo;
    private boolean merge;
    /**
     * Read by XlsxTextFormatView, where empty or "#FFFFFF" counts as no background.
     */
    private String backgroundColor;
    /**
     * rowNum and columnNum count the selection, allRowNum and allColumnNum the whole sheet. So
     * rowNum == allRowNum means every row is selected.
     */
    private int rowNum;
    private int columnNum;
    private int allRowNum;
    private int allColumnNum;

    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    public boolean isRedo() {
        return redo;
    }

    public void setRedo(boolean redo) {
        this.redo = redo;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public int getAllRowNum() {
        return allRowNum;
    }

    public void setAllRowNum(int allRowNum) {
        this.allRowNum = allRowNum;
    }

    public int getAllColumnNum() {
        return allColumnNum;
    }

    public void setAllColumnNum(int allColumnNum) {
        this.allColumnNum = allColumnNum;
    }
}
