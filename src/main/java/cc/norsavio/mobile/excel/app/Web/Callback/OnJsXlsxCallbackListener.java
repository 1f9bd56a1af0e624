/*
 * Callback targets for JsXlsxCallbackReceiver, one per recognised id; each String method receives
 * the page's params unparsed, and because calls arrive from the JavaScript bridge, implementations
 * run off the UI thread.
 */
package cc.norsavio.mobile.excel.app.Web.Callback;

public interface OnJsXlsxCallbackListener {

    void setXlsxData(String params);

    void setSelectCell(boolean select);

    void setSelectSheet(String params);

    void setCellTag(String params);

    void onDbclickCell();

    void setSheetActive(String params);

    void setSheetMaxNum(String params);

    void onFormula(String params);

    void setBorderCall(String params);

    void setStyles(String params);

    void setCellVal(String params);

    void setSheetName(String params);

    void setSheetXlsxSave(String params);

    void setRangeWH(String params);

    void setSheetDeleteIndex(String params);

    void setSheetZoom(String params);

    void setSheetScale(String params);
}
