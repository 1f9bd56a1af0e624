/*
 * Reply of the seat-online query. Besides the envelope's stateCode and msg, data carries its own
 * code and message. list holds one QiyuCustomerBean per seat, and each seat's status says whether
 * it is online.
 */
package com.telririx.bklib.bean;

import java.util.List;

public class QiyuCustomerOnlineBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A second status code inside data, separate from the envelope's stateCode.
         */
        private int code;
        private String message;
        // Typed, so Gson builds QiyuCustomerBean items for the caller's cast.
        private List<QiyuCustomerBean> list;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public List<QiyuCustomerBean> getList() {
            return list;
        }
    }
}
