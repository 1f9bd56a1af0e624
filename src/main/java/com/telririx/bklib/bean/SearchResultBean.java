package com.telririx.bklib.bean;

/**
 * One row of a document search: the doc's ID, title, update time (epoch seconds), type and the
 * text it was matched in.
 */
public class SearchResultBean {
    private long ID;
    private String title;
    /**
     * Seconds, not milliseconds: multiply by 1000 before making a Date, e.g. 1700000000 becomes
     * 1700000000000.
     */
    private long updateTime;
    private int type;
    private String describe;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
