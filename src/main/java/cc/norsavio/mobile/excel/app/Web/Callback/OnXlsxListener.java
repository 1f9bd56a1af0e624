package cc.norsavio.mobile.excel.app.Web.Callback;

/**
 * Editor commands issued from the app UI toward the spreadsheet page.
 */
public interface OnXlsxListener {

    void onFormula();

    /**
     * title is the document title and data the sheets' JSON, both passed as strings.
     */
    void create(int type, String title, String data);

    void importData(String data, String filename);

    void save(String mime);

    void redo();

    void undo();

    void setCellImage(String image);

    void delCellImage();

    void onSelectPhoto(int index);

    void onDelPhoto();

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

    //设置边框
    void setBorderStyle(int style);

    //设置边框颜色
    void setBorderColor(String color);

    //元素的背景色
    void setBackgroundColor();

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

    //设置弹出键盘软件类型
    void setKeyBoard(int KeyBoard);

    //设置下一个单元格
    void setNextCell();

    //滚动到当前单元格
    void scrollCell();

    /**
     * Save without a filename, unlike save(String).
     */
    void onSave();

    void setCellValue(String value);

    /**
     * Border takes a string type here and a numeric style in setBorderStyle.
     */
    void setBorderType(String border);

    /**
     * Applies a colour under the given theme key.
     */
    void setThemeColor(String theme,String color);
}
