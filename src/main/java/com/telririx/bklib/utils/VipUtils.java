/*
 * Integer and string code constants with no behaviour of their own.
 */
package com.telririx.bklib.utils;

public class VipUtils {
    /**
     * MONTHTYPE and DAYTYPE form their own set, and their values overlap the plan codes below:
     * DAYTYPE and MONTHCOMMON are both 1. The two sets cannot be told apart by value alone.
     */
    public static final int MONTHTYPE = 0;//月类型
    public static final int DAYTYPE = 1;//天类型
    public static final int MONTHCOMMON = 1;//正常-月型
    public static final int THREEMONTHCOMMON = 2;//正常-季度型
    public static final int HALFYEARCOMMON = 3;//正常-半年型
    public static final int YEARCOMMON = 6;//正常-年型

    /**
     * Each S-code is the matching plain code plus 10; for example, YEARCOMMON 6 becomes
     * SYEARCOMMON 16.
     */
    public static final int SMONTHCOMMON = 11;//正常-月型
    public static final int STHREEMONTHCOMMON = 12;//正常-季度型
    public static final int SHALFYEARCOMMON = 13;//正常-半年型
    public static final int SYEARCOMMON = 16;//正常-年型

    /**
     * String codes; TEMP is the only one that is two letters long.
     */
    public static final String TIPS = "T";//tips
    public static final String SHARE = "S";//share
    public static final String IMPORT = "I";//import
    public static final String HISTORY = "H";//history
    public static final String TEMP = "TP";

}
