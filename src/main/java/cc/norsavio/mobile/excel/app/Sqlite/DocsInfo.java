/*
 * Plain holder for one docs_info row, written and read by DocsInfoDao. docId is stored as a plain
 * number, and no getter loads a related row from it.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 文档的描述，搜索时使用
 * 表docs_info，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class DocsInfo {

    private long ID;
    private long docId;
    private String describe;

    public DocsInfo() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getDocId() {
        return this.docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public String getDescribe() {
        return this.describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
