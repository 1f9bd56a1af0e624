package com.telririx.bklib.bean;

/**
 * One template of the shop list.
 */
public class TemplateBean {
    // an int: it travels as an Intent extra read back with getIntExtra
    private int id;
    /**
     * Gson fills these by name, so each field must match its JSON key.
     */
    private String name;
    private String imgUrl;
    private int useNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getUseNum() {
        return useNum;
    }
}
