/*
 * Entity for one history_docs row, mapped column for column by HistoryDocsDao, plus a lazily
 * loaded link from fileId to a File entity. getFile needs the DaoSession that HistoryDocsDao hands
 * over in attachEntity through __setDaoSession. An instance made with new and never attached
 * throws instead. The cached File is reloaded whenever fileId no longer matches the key it was
 * loaded for.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import org.greenrobot.greendao.DaoException;

/**
 * 文档的历史版本，json存放在assets/doc/history_json/下
 * 表history_docs，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class HistoryDocs {

    private long ID;
    private long docId;
    private long fileId;
    private String title;
    private int isTitle;
    private long createTime;

    private File file;
    /**
     * Key the cached file was loaded for. It is null until the first getFile call, so the first
     * call always queries.
     */
    private transient Long file__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public HistoryDocs() {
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

    public long getFileId() {
        return this.fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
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

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** To-one relationship, resolved on first access. */
    public File getFile() {
        long __key = this.fileId;
        // Example: after a load for fileId 7, setFileId(9) makes 7 differ from 9, so the next call
        // loads row 9. A key with no row leaves file null, and each call with that key then
        // queries again.
        if (file__resolvedKey == null || !file__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDao targetDao = daoSession.getFileDao();
            File fileNew = targetDao.load(__key);
            // Only the assignment pair is done under the entity's lock, so file and its key are
            // replaced together. The load itself runs outside the lock.
            synchronized (this) {
                file = fileNew;
                file__resolvedKey = __key;
            }
        }
        return file;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
