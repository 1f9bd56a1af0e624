package cc.norsavio.mobile.excel.app.Web.data;

import java.util.List;

/**
 * A whole document as the page sends it: the sheets of a workbook, or for other document types
 * their title, picture (base64) or html.
 */
public class DocData {
    private String title;
    /**
     * Null until set. The other fields also stay null when that part is absent.
     */
    private List<SheetData> data;
    private String base64;
    private String html;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SheetData> getData() {
        return data;
    }

    public void setData(List<SheetData> data) {
        this.data = data;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
