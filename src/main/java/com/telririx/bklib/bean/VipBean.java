package com.telririx.bklib.bean;

/**
 * One VIP plan. type: 1 month, 2 quarter, 3 half-year, 6 year. tempType 0 counts tempNum per
 * month, anything else per day.
 */
public class VipBean {
    private int id;
    private int type;
    private int price;
    private String unit;
    private int tempNum;
    /**
     * For example, tempNum 5 with tempType 0 is 5 per month, and with tempType 1 it is 5 per day.
     */
    private int tempType;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public int getTempNum() {
        return tempNum;
    }

    public int getTempType() {
        return tempType;
    }
}
