/*
 * Plain data holder for one images row, filled and read by ImagesDao. url may be null because its
 * column allows NULL, while size is stored NOT NULL.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 图片(用户头像)
 * 表images，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class Images {

    private long ID;
    private String url;
    private long size;

    public Images() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
