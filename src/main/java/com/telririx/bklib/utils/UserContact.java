/*
 * Holds app-wide constants plus public mutable static fields that any code can read and overwrite.
 * The list and bean fields stay null until something assigns them.
 */
package com.telririx.bklib.utils;

import com.telririx.bklib.bean.AppBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.bean.VipBean;

import java.util.List;

public class UserContact {

    public final static String ProjectName = "makeexcel";
    public static List<String> listStrategys;
    public final static String defalutAvatarUrl = "http://v1.img-cdn.example/ico_share_logo.png";

    public static final String WX = "WX";
    public static final String QQ = "QQ";


    /**
     * Starting value for verCode, and the value SharedUtils.getVersion returns when nothing is
     * saved.
     */
    public final static int initVerCode = 100;
    public static int verCode = initVerCode;
    public static String appVer = "1.0.0";
    public static List<VipBean> listVips;
    public static String wxCode;
    public static UserBean userBean;
    public static AppBean appBean;
    /**
     * Holds 0 until it is assigned.
     */
    public static int wxErrCode;

}
