package com.telririx.bklib.bean;

/**
 * The JSON kept on disk for a document: {"data": "..."}, where data is the document's content
 * (the sheets as JSON, the HTML or the base64 picture).
 */
public class DocDataBean {
    /**
     * The whole content is one string, so a large document is held fully in memory.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
