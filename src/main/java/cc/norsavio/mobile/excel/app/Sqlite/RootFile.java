/*
 * Plain data holder for one root_file row, mapped by RootFileDao. basePath may be null because its
 * column allows NULL.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 存放文件的根路径
 * 表root_file，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class RootFile {

    private long ID;
    private String basePath;

    public RootFile() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}
