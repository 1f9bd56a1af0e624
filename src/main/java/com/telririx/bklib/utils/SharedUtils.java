/*
 * Stores app settings in one private SharedPreferences file named by PROJECT, mostly as a setter
 * and getter pair per key. Setters write with commit(), which blocks until the write is saved, and
 * its boolean result is dropped. Getters return a fixed default when the key was never written,
 * and several URL getters also fall back to that default when StringUtils.isEmpty rejects the
 * stored string. Almost every method reassigns the static sharedPreferences field instead of
 * reading it, and only the soft-height pair goes through the lazy helper. Two getters reshape
 * data: the customer logo URL gains a size suffix, and the stamp list is decoded from JSON.
 */
package com.telririx.bklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedUtils {

    /**
     * Shared by all methods, and most of them overwrite it on each call, so it holds whichever
     * handle was fetched last; every fetch names the same PROJECT file.
     */
    private static SharedPreferences sharedPreferences;
    private static final String REDIS_BASE_URL = "https://api.config-store.example/";
    public static final String PPTX_VIDEO_SUFFIX = "?imageMogr2/thumbnail/800x/crop/x450";
    /**
     * Used by getXlsxListsSuffix both as the missing-key default and as the fallback for an empty
     * stored value.
     */
    private static final String XLSX_LISTS_SUFFIX = "?imageView2/2/w/450";
    public static final String customerLogoUrl = "https://img.zcool.cn/community/01eb8261d7b46311013f01cd628716.jpg";

    /**
     * Every accessor opens the preferences file with this name in MODE_PRIVATE.
     */
    private static final String PROJECT = "PREFS_STORE";

    /**
     * Fills the shared field on first use and reuses it afterwards. Other methods overwrite the
     * field too, so it returns whatever handle is there, which is always for the same file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    public static void setBaseUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("baseUrl", value);
        // commit() writes before it returns, so a following getBaseUrl sees the new value.
        edit.commit();
    }

    public static String getBaseUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        String baseUrl = sharedPreferences.getString("baseUrl", "https://api.appone.example/");
        // A stored value that isEmpty rejects is replaced by the same constant used as the
        // default, so saving a blank string cannot blank the base URL.
        if (!StringUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        return "https://api.appone.example/";
    }

    /**
     * This class has no setter for rootId, so the getter returns 0 until other code writes the
     * key.
     */
    public static long getRootID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        return sharedPreferences.getLong("rootId", 0);
    }


    public static String getRedisBaseUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        String redisUrl = sharedPreferences.getString("redisBaseUrl", REDIS_BASE_URL);
        // Same fallback pattern as getBaseUrl, but it uses the StringUtils class from
        // com.longtu.base.util instead of the unqualified one.
        if (!com.longtu.base.util.StringUtils.isEmpty(redisUrl)) {
            return redisUrl;
        }
        return REDIS_BASE_URL;
    }

    public static void setWxCustomer(Context context, boolean value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isWxCustomer", value);
        edit.commit();
    }

    public static boolean getWxCustomer(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Defaults to true, so the flag reads as set until false has been saved.
        return sharedPreferences.getBoolean("isWxCustomer", true);
    }

    public static void setLogoUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("logoUrl", value);
        edit.commit();
    }

    /**
     * Unlike the base URL getters, this returns a stored empty string unchanged; the default
     * applies only when the key is absent.
     */
    public static String getLogoUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        return sharedPreferences.getString("logoUrl", "https://img.zcool.cn/community/01thhq7p4two7cud5nagof3635.png");
    }

    public static void setCustomerUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("customerUrl", value);
        edit.commit();
    }

    /**
     * Default is UrlUtils.customerUrl, which the saved value overrides.
     */
    public static String getCustomerUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        return sharedPreferences.getString("customerUrl", UrlUtils.customerUrl);
    }

    public static void setXlsxListsSuffix(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("xlsxListsSuffix", value);
        edit.commit();
    }

    //获取Excel列表缩略尺寸
    public static String getXlsxListsSuffix(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Falls back to XLSX_LISTS_SUFFIX both when the key is missing and when the stored string
        // is empty.
        String xlsxListsSuffix = sharedPreferences.getString("xlsxListsSuffix", XLSX_LISTS_SUFFIX);
        if (!com.longtu.base.util.StringUtils.isEmpty(xlsxListsSuffix)) {
            return xlsxListsSuffix;
        }
        return XLSX_LISTS_SUFFIX;
    }

    public static void setCmsgUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("cmsgUrl", value);
        edit.commit();
    }

    public static String getCmsgUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // UrlUtils.cmsgUrl is package-private, so this getter is how code outside the package gets
        // that default.
        return sharedPreferences.getString("cmsgUrl", UrlUtils.cmsgUrl);
    }

    public static void setCustomerLogoUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The key is spelled "customerlogoUrl" and is separate from the "logoUrl" key used by
        // setLogoUrl; the getter must read the same spelling.
        edit.putString("customerlogoUrl", value);
        edit.commit();
    }

    // 按图床追加缩略图参数
    public static String getCustomerLogoUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // This local shadows the static customerLogoUrl, so the class name is needed to reach the
        // default.
        String customerLogoUrl = sharedPreferences.getString("customerlogoUrl", SharedUtils.customerLogoUrl);

        // The suffix is added on every read and never saved, so a stored value that already ends
        // with it would get it twice. A URL that matches neither substring, or that matches only
        // at index 0, is returned unchanged.
        if (customerLogoUrl.indexOf(".meipian.") > 0)
            customerLogoUrl += "?imageMogr2/thumbnail/150x";
        else if (customerLogoUrl.indexOf(".zcool.") > 0)
            customerLogoUrl += "@150w";
        return customerLogoUrl;
    }


    public static void setCould(Context context, int isCould) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("isCould", isCould);
        edit.commit();
    }

    public static int getCould(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Returns 1 when the key was never written.
        return sharedPreferences.getInt("isCould", 1);
    }

    public static void setCustomerStamp(Context context, List<Long> timeList) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a JSON array such as [5400,32400], which getCustomeStamp parses back.
        editor.putString("customerStamp", new Gson().toJson(timeList));
        editor.commit();
    }

    public static List<Long> getCustomeStamp(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        String timeString = sharedPreferences.getString("customerStamp", "");
        List<Long> timeList = new ArrayList<>();
        // Built-in list used when nothing is saved: 90*60 = 5400 and 9*60*60 = 32400. The l suffix
        // makes each product a long, so it boxes to Long.
        timeList.add(90 * 60l);
        timeList.add(9 * 60 * 60l);
        // Saved JSON replaces both defaults instead of merging with them, and an empty stored
        // string keeps the defaults. Malformed JSON makes Gson throw, and this method does not
        // catch it.
        if (!com.longtu.base.util.StringUtils.isEmpty(timeString)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List<Long> type, so Gson builds
            // Long elements instead of its default numeric type.
            timeList = gson.fromJson(timeString, new TypeToken<List<Long>>() {
            }.getType());
        }
        return timeList;
    }


    public static void setSoftHeight(Context context, int softHeight) {
        // Only the soft-height pair goes through the lazy helper, and the helper's result is
        // assigned back to the same field.
        sharedPreferences = SharedUtils.getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("softHeight", softHeight);
        edit.commit();
    }

    /**
     * Returns a boxed Integer that is 600 when unset. It is never null, because getInt yields a
     * primitive.
     */
    public static Integer getSoftHeight(Context context) {
        sharedPreferences = SharedUtils.getSharedPreferences(context);
        return sharedPreferences.getInt("softHeight", 600);
    }

    public static void setPhotoID(Context context, String id) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("photoId", id);
        edit.commit();
    }

    public static String getPhotoID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no id was saved.
        return sharedPreferences.getString("photoId", "");
    }

    public static void setAgreeUse(Context context, boolean agreeUse) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("agreeUse", agreeUse);
        edit.commit();
    }

    /**
     * Reads the "agreeUse" key, which is separate from the "agreement" key read by getAgreement;
     * both default to false.
     */
    public static boolean getAgreeUse(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agreeUse", false);
    }

    /*****
     * 保存用户信息
     * @param context
     * @param value
     */
    public static void setUserInfo(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("userInfo", value);
        edit.commit();
    }

    /*****
     * 读取用户信息
     * @param context
     * @return
     */
    public static String getUserInfo(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Returns null when nothing was saved, so callers must check for null before parsing.
        return sharedPreferences.getString("userInfo", null);
    }

    public static void setAgreement(Context context, boolean value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("agreement", value);
        edit.commit();
    }

    /*****
     * 读取协议同意状态
     * @param context
     * @return
     */
    public static boolean getAgreement(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agreement", false);
    }

    /****
     * 设置版本号
     * @param context
     * @param value
     */
    public static void setVersion(Context context, int value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("verCode", value);
        edit.commit();
    }

    public static int getVersion(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Defaults to UserContact.initVerCode (100), the same value UserContact.verCode starts
        // with.
        return sharedPreferences.getInt("verCode", com.telririx.bklib.utils.UserContact.initVerCode);
    }


    public static void setWxPayUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("wxPayUrl", value);
        edit.commit();
    }

    public static String getWxPayUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        String wxPayUrl = sharedPreferences.getString("wxPayUrl", UrlUtils.wxPayUrl);
        // As in getBaseUrl, an empty stored URL falls back to UrlUtils.wxPayUrl.
        if (!StringUtils.isEmpty(wxPayUrl)) {
            return wxPayUrl;
        }
        return UrlUtils.wxPayUrl;
    }

    public static void setPayStatusUrl(Context context, String value) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("payStatusUrl", value);
        edit.commit();
    }


    public static String getPayStatusUrl(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        //默认值
        String payStatusUrl = sharedPreferences.getString("payStatusUrl", UrlUtils.payStatusUrl);
        // Uses the same empty-value fallback, here to UrlUtils.payStatusUrl.
        if (!StringUtils.isEmpty(payStatusUrl)) {
            return payStatusUrl;
        }
        return UrlUtils.payStatusUrl;
    }

    /*****
     * 小程序id
     * @param context
     * @param mpId
     */
    public static void setMpID(Context context, String mpId) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("mpId", mpId);
        edit.commit();
    }

    /****
     * 获取小程序id
     * @param context
     * @return
     */
    public static String getMpID(Context context) {
        sharedPreferences = context.getSharedPreferences(PROJECT, Context.MODE_PRIVATE);
        // Returns an empty string when no id is set.
        return sharedPreferences.getString("mpId", "");
    }
}
