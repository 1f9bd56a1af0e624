/*
 * Reply envelope whose data is the ShopDetailBean of one template.
 */
package com.telririx.bklib.bean;

public class ShopInfoBean extends CommonBean {
    private ShopDetailBean data;

    public ShopDetailBean getData() {
        return data;
    }
}
