/*
 * Shared static settings: a list of openable formats that starts empty here, and three folder
 * paths under ExcelOneApplication.AppPath, each ending in a slash. The paths are built once, when
 * Config is first loaded, so AppPath must be set before then, and later changes to it are not
 * followed.
 */
package cc.norsavio.mobile.excel.app.Untils;

import cc.norsavio.mobile.excel.app.Application.ExcelOneApplication;

import java.util.ArrayList;
import java.util.List;

public class Config {
    //支持打开的文件格式
    public static List<String> formats = new ArrayList<>();
    //模板缓存、历史图片和客服上传图片的文件夹
    public static String docTempPath = ExcelOneApplication.AppPath + "/docTemp/";
    public static String picBase64Path = ExcelOneApplication.AppPath + "/picBase64/";
    public static String customerPath = ExcelOneApplication.AppPath + "/customer/";
}
