/*
 * Holds a set of int switches plus one logo URL string, and is Serializable so it can be
 * serialized inside AppBean's v5Code field. Each switch stays 0 when not set.
 */
package com.telririx.bklib.bean;

import java.io.Serializable;

public class VerCodeBean implements Serializable {
    private int bd;
    //微信展示二维码
   private int code;
    //企业微信
   private int ecode;
    //展示logo
   private String logoUrl;
    //小米
   private int mi;
    //华为
   private int hw;
    //qq
   private int qq;
    //oppo
   private int op;
    //vivo
   private int vo;

    public int getMi() {
        return mi;
    }

    public void setMi(int mi) {
        this.mi = mi;
    }

    public int getHw() {
        return hw;
    }

    public void setHw(int hw) {
        this.hw = hw;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getVo() {
        return vo;
    }

    public void setVo(int vo) {
        this.vo = vo;
    }

    public int getBd() {
        return bd;
    }

    public void setBd(int bd) {
        this.bd = bd;
    }


    /**
     * Any int passes through the setter, since nothing here limits the value to 0 or 1.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    /**
     * May be null, and no URL check is done before it is stored or returned.
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
