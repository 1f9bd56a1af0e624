package com.telririx.bklib.bean;

import java.util.List;

/**
 * What the vip page is given: the user's nickname and the plans.
 */
public class JsVipInfoBean {
    private String nickname;
    /**
     * Gson leaves out null fields, so a null list produces no "data" key at all.
     */
    private List<JsVipBean> data;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setData(List<JsVipBean> data) {
        this.data = data;
    }
}
