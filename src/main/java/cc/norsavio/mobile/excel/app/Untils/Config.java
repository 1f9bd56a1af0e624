package cc.norsavio.mobile.excel.app.Untils;

import java.util.ArrayList;
import java.util.List;

public class Config {
    //支持打开的文件格式
    public static List<String> formats = new ArrayList<>();
}
