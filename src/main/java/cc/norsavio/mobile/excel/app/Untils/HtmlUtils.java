/*
 * Turns html into plain text for search descriptions with one static method, and gives an empty
 * string for null input.
 */
package cc.norsavio.mobile.excel.app.Untils;

public class HtmlUtils {

    /**
     * 去掉html的标签，只留下文字(用作文档的搜索描述)。script和style里的内容去掉，常用的实体还原，
     * 连续的空白合成一个空格。例如"<p>a&amp;b</p><p>c</p>"得到"a&b c"。
     */
    public static String HtmlToStr(String html) {
        if (html == null) {
            return "";
        }
        // Tags become spaces so that neighbouring blocks stay apart. "&amp;" is decoded last, so
        // "&amp;lt;" yields "&lt;" rather than "<".
        String str = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return str.replaceAll("\\s+", " ").trim();
    }
}
