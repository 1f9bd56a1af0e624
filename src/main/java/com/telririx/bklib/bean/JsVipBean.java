/*
 * A plan record the app builds and hands to the vip page. Setters fill it and Gson reads the
 * fields as JSON keys. Only idname has a getter, so it is the one field Java code can read back
 * after filling.
 */
package com.telririx.bklib.bean;

/**
 * A VIP plan as the vip page reads it (serialised with Gson).
 */
public class JsVipBean {
    private int id;
    /**
     * A whole number, so no fractional price can be carried.
     */
    private int price;
    private String unit;
    private int tempNum;
    private int tempType;
    // "year", "month" or "other"
    private String idname;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTempNum(int tempNum) {
        this.tempNum = tempNum;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    /**
     * The only getter, so idname is the only field callers can test on a built plan.
     */
    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public void setName(String name) {
        this.name = name;
    }
}
