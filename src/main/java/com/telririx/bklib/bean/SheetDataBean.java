/*
 * Wraps the one sheetData string that getFileJson's response is converted into.
 */
package com.telririx.bklib.bean;

public class SheetDataBean {
    private String sheetData;

    public String getSheetData() {
        return sheetData;
    }

    public void setSheetData(String sheetData) {
        this.sheetData = sheetData;
    }
}
