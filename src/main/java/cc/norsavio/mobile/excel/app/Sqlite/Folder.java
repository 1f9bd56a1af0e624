/*
 * Plain holder for one folder row, written and read by FolderDao. It has no relation getters, and
 * Docs.getFolder loads it by the docs row's folderId.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 文件夹，1是根目录，2是回收站
 * 表folder，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class Folder {

    private long ID;
    private String name;
    private long userId;
    /**
     * Plain long values that FolderDao stores unchanged in NOT NULL INTEGER columns.
     */
    private long createTime;
    private long updateTime;

    public Folder() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
