/*
 * Reply of order creation. data holds the payment link in pay.url and the order's number in
 * order.no. Either nested object stays null when its key is missing from the JSON, so callers
 * check before reading.
 */
package com.telririx.bklib.bean;

public class OrderCreateBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Groups the two objects found under data.
     */
    public static class DataBean {
        private PayBean pay;
        private OrderBean order;

        public PayBean getPay() {
            return pay;
        }

        public OrderBean getOrder() {
            return order;
        }
    }

    public static class PayBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class OrderBean {
        // A String: the pay screen reads it back with getStringExtra("no").
        private String no;

        public String getNo() {
            return no;
        }
    }
}
