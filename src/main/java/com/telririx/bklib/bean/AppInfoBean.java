/*
 * Reply of the app-info endpoint: the CommonBean envelope with one AppBean as data.
 */
package com.telririx.bklib.bean;

public class AppInfoBean extends CommonBean {
    private AppBean data;

    public AppBean getData() {
        return data;
    }
}
