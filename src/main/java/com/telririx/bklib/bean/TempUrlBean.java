/*
 * Groups three default download URLs, for pptx, docx and xlsx files, as Serializable strings that
 * may each be null.
 */
package com.telririx.bklib.bean;

import java.io.Serializable;

public class TempUrlBean implements Serializable {
    //ppt的默认下载地址
    private String pptxUrl;
    //docx的默认下载地址
    private String docxUrl;
    /**
     * Like the two URLs above, null until set; the getter returns it unchanged.
     */
    private String xlsxUrl;

    public String getPptxUrl() {
        return pptxUrl;
    }

    public void setPptxUrl(String pptxUrl) {
        this.pptxUrl = pptxUrl;
    }

    public String getDocxUrl() {
        return docxUrl;
    }

    public void setDocxUrl(String docxUrl) {
        this.docxUrl = docxUrl;
    }

    public String getXlsxUrl() {
        return xlsxUrl;
    }

    public void setXlsxUrl(String xlsxUrl) {
        this.xlsxUrl = xlsxUrl;
    }
}
