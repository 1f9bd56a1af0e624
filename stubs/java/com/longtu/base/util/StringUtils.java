// Stand-in for com.longtu.base.util.StringUtils of the maker's base library (not published); only what the app calls.
package com.longtu.base.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
