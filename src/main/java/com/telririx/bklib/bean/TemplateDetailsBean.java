/*
 * Reply of a template-details call: data holds two URLs, fileUrl and tempFileUrl. Each is null
 * when absent from the JSON.
 */
package com.telririx.bklib.bean;

public class TemplateDetailsBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fileUrl;
        private String tempFileUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getTempFileUrl() {
            return tempFileUrl;
        }
    }
}
