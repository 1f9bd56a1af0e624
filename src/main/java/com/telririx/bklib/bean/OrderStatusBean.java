/*
 * Reply of an order-status query. data.status says whether the order is paid, type says which kind
 * of order it is, and userVip holds a membership record.
 */
package com.telririx.bklib.bean;

public class OrderStatusBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 1 = paid
        private int status;
        // 1 = vip order, 2 = template order
        private int type;
        /**
         * The same UserVipBean type as UserBean.user_vip, so it can be stored there through
         * setUser_vip.
         */
        private UserVipBean userVip;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public UserVipBean getUserVip() {
            return userVip;
        }
    }
}
