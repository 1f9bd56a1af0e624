/*
 * Reply envelope whose data is the shop list, one TemplateBean per template.
 */
package com.telririx.bklib.bean;

import java.util.List;

public class TemplateListBeans extends CommonBean {
    private List<TemplateBean> data;

    public List<TemplateBean> getData() {
        return data;
    }
}
