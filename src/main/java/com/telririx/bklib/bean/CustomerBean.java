/*
 * Holds three customer-service strings under separate keys, with plain getters and setters and no
 * checks.
 */
package com.telririx.bklib.bean;

/**
 * Unlike the other beans here it is not Serializable, and any field missing from the data stays
 * null.
 */
public class CustomerBean {
   private String  norsavio_customer;
   private String  pre_customer;
   private String  after_customer;

    public String getNorsavio_customer() {
        return norsavio_customer;
    }

    public void setNorsavio_customer(String norsavio_customer) {
        this.norsavio_customer = norsavio_customer;
    }

    public String getPre_customer() {
        return pre_customer;
    }

    public void setPre_customer(String pre_customer) {
        this.pre_customer = pre_customer;
    }

    public String getAfter_customer() {
        return after_customer;
    }

    public void setAfter_customer(String after_customer) {
        this.after_customer = after_customer;
    }
}
