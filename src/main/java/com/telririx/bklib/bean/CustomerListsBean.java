/*
 * Reply envelope carrying one CustomerBean as data, next to CommonBean's stateCode and msg.
 */
package com.telririx.bklib.bean;

public class CustomerListsBean extends CommonBean {
    private CustomerBean data;

    public CustomerBean getData() {
        return data;
    }
}
