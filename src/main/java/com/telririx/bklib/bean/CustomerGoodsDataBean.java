/*
 * A write-only holder: callers fill it through the setters, and Gson reads the private fields
 * directly. So the field names below become the JSON keys the customer-service page receives, and
 * renaming one changes what that page gets. With no getters, Java code cannot read a filled card
 * back.
 */
package com.telririx.bklib.bean;

import java.io.Serializable;

/**
 * The product card sent to the customer-service page (serialised with Gson into its URL).
 */
public class CustomerGoodsDataBean implements Serializable {
    /**
     * An int, so it is serialised as a JSON number rather than true or false.
     */
    private int sendByUser;
    private String actionText;
    private String actionTextColor;
    private String title;
    private String desc;
    private String picture;
    private String note;
    private String url;

    public void setSendByUser(int sendByUser) {
        this.sendByUser = sendByUser;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setActionTextColor(String actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
