/*
 * Reply of the template download call, nested two levels deep. The file URL and the template name
 * sit in data.template, so callers go through getData().getTemplate(), and either step may be
 * null.
 */
package com.telririx.bklib.bean;

public class TemplateDownUrlBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TemplateFileBean template;

        public TemplateFileBean getTemplate() {
            return template;
        }
    }

    public static class TemplateFileBean {
        private String tempFileUrl;
        private String name;

        public String getTempFileUrl() {
            return tempFileUrl;
        }

        public String getName() {
            return name;
        }
    }
}
