/*
 * Reply of login: the envelope with the signed-in UserBean as data.
 */
package com.telririx.bklib.bean;

public class UserLoginBean extends CommonBean {
    private UserBean data;

    public UserBean getData() {
        return data;
    }
}
