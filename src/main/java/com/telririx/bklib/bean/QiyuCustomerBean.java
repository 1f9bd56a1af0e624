package com.telririx.bklib.bean;

/**
 * One customer-service seat; status 1 means online.
 */
public class QiyuCustomerBean {
    /**
     * Gson leaves 0 when the key is missing, which reads as not online.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
