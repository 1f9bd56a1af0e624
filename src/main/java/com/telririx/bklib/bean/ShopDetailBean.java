package com.telririx.bklib.bean;

import java.io.Serializable;

/**
 * Template details; Serializable because it is passed to the order screen as an Intent extra.
 */
public class ShopDetailBean implements Serializable {
    /**
     * Serializable only through its fields: every field must stay a primitive, a String or another
     * Serializable type, or the Intent extra fails.
     */
    private int id;
    private String name;
    private String imgUrl;
    private int price;
    private int useNum;
    // 1 = cloud document
    private int isCloud;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getUseNum() {
        return useNum;
    }

    public int getIsCloud() {
        return isCloud;
    }
}
