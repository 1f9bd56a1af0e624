package cc.norsavio.mobile.excel.app.Web.Callback;

/**
 * Commands sent into the spreadsheet page; mirrors much of OnXlsxListener but with value-carrying
 * variants.
 */
public interface OnXlsxSettingListener {
    void create(int type, String title, String data);
    void importData(String data, String filename);
    void save(String mime);
    void redo();
    void undo();
    void delCellImage();
    void cancelRangeMerge();
    //切换为粗体
    void setBold();
    //切换为斜体
    void setItalic();
    //设置下划线
    void setUnderline();
    //设置清除线
    void setStrikeThrough();
    //设置顶部文本对其方式
    void setVerticalTop();
    //设置居中文本对其方式
    void setVerticalCenter();
    //设置底部文本对其方式
    void setVerticalBottom();
    //设置左对齐
    void setJustifyLeft();
    //设置居中
    void setJustifyCenter();
    //设置右对齐
    void setJustifyRight();
    //设置字体颜色
    void setFontColor(String color);
    /**
     * Sets border type, style and colour in one call instead of separate style and colour calls.
     */
    void setRangeBorder(String type,int style,String color);
    //元素的背景色
    void setBackgroundColor(String color);
    //合并单元格
    void setRangeMerge();
    //清除单元格
    void clearCell();
    //插入整行
    void insertRow(int direction);
    //插入整列
    void insertColumn(int direction);
    //删除当前选中行
    void deleteRow();
    //删除当前选中列
    void deleteColumn();
    //激活当前sheet
    void setSheetIndex(int index);
    //设置sheet名
    void setSheetName(int index, String name);
    //删除选中sheet
    void setSheetDelete(int index);
    /**
     * Tears down the sheet instance.
     */
    void sheetDestroy();
    //设置文字大小
    void setFontSize(int size);
    /**
     * Handles the Enter action in the editor.
     */
    void setEnter();
    //设置下一个单元格
    void setNextCell();
    //滚动到当前单元格
    void scrollCell();
    /**
     * Writes =formula(cellAddr) into the selected cell; cellAddr is the range it reads.
     */
    void setFormula(String formula,String cellAddr);
    void setCellImage(String url);
    /**
     * Applies a zoom scale to the sheet; status is 0 while pinching and 1 when the pinch ends.
     */
    void setSheetZoom(float scale,int status);

    /**
     * Writes a plain value into the current cell.
     */
    void setCellValue(String value);

    void setThemeColor(String theme,String color);
}
