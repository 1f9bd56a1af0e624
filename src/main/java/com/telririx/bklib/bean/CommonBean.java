package com.telririx.bklib.bean;

/**
 * The reply envelope every endpoint shares: stateCode 0 means success and msg is shown to the
 * user. The other reply beans extend it and add their own data; field names are the JSON keys.
 */
public class CommonBean {
    /**
     * Gson leaves it 0 when the key is missing, which reads as success.
     */
    private int stateCode;
    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }
}
