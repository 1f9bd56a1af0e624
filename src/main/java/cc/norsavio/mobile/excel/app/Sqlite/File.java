/*
 * Row object for the file table with one to-one relation. getRootFile loads the RootFile whose key
 * equals rootId, through the session that FileDao attaches, and caches it. It loads again only
 * when rootId changes. Without an attached session, that getter throws DaoException.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import org.greenrobot.greendao.DaoException;

/**
 * 一个json文件的记录，路径为根路径(rootFile)加文件名
 * 表file，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class File {

    private long ID;
    private String fileName;
    private int syncStatus;
    private long rootId;

    /**
     * Cached relation, valid only while rootFile__resolvedKey equals rootId; a null key means it
     * has never been resolved.
     */
    private RootFile rootFile;
    private transient Long rootFile__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public File() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getRootId() {
        return this.rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    /** To-one relationship, resolved on first access. */
    public RootFile getRootFile() {
        long __key = this.rootId;
        // Example: if rootId 3 was resolved and setRootId(4) is then called, 4 differs from the
        // cached 3, so RootFile 4 is loaded. A missing row caches null.
        if (rootFile__resolvedKey == null || !rootFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RootFileDao targetDao = daoSession.getRootFileDao();
            RootFile rootFileNew = targetDao.load(__key);
            // The row and its key are assigned together under this object's lock.
            synchronized (this) {
                rootFile = rootFileNew;
                rootFile__resolvedKey = __key;
            }
        }
        return rootFile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
