package com.telririx.bklib.bean;

public class UserVipBean {
    // end of membership, epoch seconds
    private long vipEndTime;
    // the VipBean.id of the plan, compared with ==
    private int vipId;
    // templates used
    private int vipRecord;

    /**
     * Seconds: compare it with System.currentTimeMillis() / 1000, not with the raw millis.
     */
    public long getVipEndTime() {
        return vipEndTime;
    }

    public int getVipId() {
        return vipId;
    }

    public int getVipRecord() {
        return vipRecord;
    }
}
