/*
 * Reply envelope whose data is the list of VipBean plans.
 */
package com.telririx.bklib.bean;

import java.util.List;

public class VipListsBean extends CommonBean {
    private List<VipBean> data;

    public List<VipBean> getData() {
        return data;
    }
}
