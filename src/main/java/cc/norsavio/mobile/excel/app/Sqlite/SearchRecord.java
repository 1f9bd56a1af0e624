/*
 * Plain data holder for one search_record row, mapped column for column by SearchRecordDao. Only
 * keyWord may be null. type, userId and createTime are kept in NOT NULL columns, so an unset one
 * is saved as 0, the primitive default.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 搜索记录
 * 表search_record，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class SearchRecord {

    private long ID;
    private String keyWord;
    private int type;
    private long userId;
    private long createTime;

    public SearchRecord() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
