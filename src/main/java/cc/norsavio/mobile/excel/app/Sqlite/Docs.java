/*
 * Row object for the docs table, filled by DocsDao column by column in the order of its fields.
 * Besides getters and setters, it resolves two to-one relations. getFile and getFolder load the
 * related row by fileId or folderId through the DaoSession that DocsDao sets on attach, then keep
 * that row until the id field changes. An instance made with new has no session until DocsDao
 * attaches it, and those two getters throw until then.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import org.greenrobot.greendao.DaoException;

/**
 * 一个文档(表格、文档、图片等)；内容的json在assets/doc/json/下，文件名来自file
 * 表docs，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class Docs {

    /**
     * DocsDao binds this only when it is nonzero, and it copies the new row id in after an insert.
     */
    private long ID;
    private String title;
    private int isTitle;
    private int type;
    private long fileId;
    private int status;
    private int syncStatus;
    private int see;
    private long folderId;
    private int isCollect;
    private long createTime;
    private long updateTime;
    private long userId;

    /**
     * Cached related row, valid only while file__resolvedKey equals fileId.
     */
    private File file;
    /**
     * Boxed so that null can mean never resolved, and transient so Java serialization skips it.
     */
    private transient Long file__resolvedKey;
    private Folder folder;
    private transient Long folder__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Docs() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsTitle() {
        return this.isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileId() {
        return this.fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getSee() {
        return this.see;
    }

    public void setSee(int see) {
        this.see = see;
    }

    public long getFolderId() {
        return this.folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getIsCollect() {
        return this.isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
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

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public File getFile() {
        // The id is read once, so the check and the load use the same value. Example: if fileId 5
        // was resolved earlier and fileId is then set to 7, 7 differs from the cached 5, so row 7
        // is loaded.
        long __key = this.fileId;
        if (file__resolvedKey == null || !file__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDao targetDao = daoSession.getFileDao();
            // load returns null when no file row has this id, and that null is cached under the
            // key just like a found row.
            File fileNew = targetDao.load(__key);
            // Only the two assignments are locked, so two threads may both load, but the cached
            // row and its key are always written together.
            synchronized (this) {
                file = fileNew;
                file__resolvedKey = __key;
            }
        }
        return file;
    }

    /** To-one relationship, resolved on first access. */
    public Folder getFolder() {
        // Follows the same pattern as getFile, keyed by folderId and loaded through FolderDao.
        long __key = this.folderId;
        if (folder__resolvedKey == null || !folder__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FolderDao targetDao = daoSession.getFolderDao();
            Folder folderNew = targetDao.load(__key);
            synchronized (this) {
                folder = folderNew;
                folder__resolvedKey = __key;
            }
        }
        return folder;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by DocsDao.attachEntity; without it, both relation getters throw DaoException.
        this.daoSession = daoSession;
    }
}
