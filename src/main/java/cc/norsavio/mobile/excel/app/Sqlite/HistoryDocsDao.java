/*
 * Maps HistoryDocs to the history_docs table for greenDAO's AbstractDao, which drives the calls.
 * bindValues fills insert and update statements, readEntity and readKey turn cursor rows back into
 * entities, and updateKeyAfterInsert stores the generated row id. Column order is fixed in places
 * that must agree: the Property ordinals, the CREATE TABLE list, the bind indexes and the cursor
 * offsets. Unlike the other DAOs here, it keeps the session so attachEntity can give it to each
 * entity for getFile.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "history_docs".
 */
public class HistoryDocsDao extends AbstractDao<HistoryDocs, Long> {

    public static final String TABLENAME = "history_docs";

    /**
     * Properties of entity HistoryDocs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property DocId = new Property(1, long.class, "docId", false, "docId");
        public final static Property FileId = new Property(2, long.class, "fileId", false, "fileId");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property IsTitle = new Property(4, int.class, "isTitle", false, "isTitle");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "createTime");
    }

    private DaoSession daoSession;

    public HistoryDocsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing. With false, SQLite raises an error if
        // history_docs already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"history_docs\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"docId\" INTEGER NOT NULL ," + // 1: docId
                "\"fileId\" INTEGER NOT NULL ," + // 2: fileId
                "\"title\" TEXT ," + // 3: title
                "\"isTitle\" INTEGER NOT NULL ," + // 4: isTitle
                "\"createTime\" INTEGER NOT NULL );"); // 5: createTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryDocs entity) {
        // The statement can be reused for many entities. Without clearing, a null title would keep
        // the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        long ID = entity.getID();
        // ID 0 stays unbound, so column 1 is NULL and SQLite's AUTOINCREMENT picks the new key.
        // Bind indexes are 1-based, one above the Property ordinals: title, ordinal 3, binds at 4.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());
        stmt.bindLong(3, entity.getFileId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getIsTitle());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryDocs entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(HistoryDocs entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the ID is read at
        // offset + 0 without building the entity.
        return cursor.getLong(offset + 0);
    }

    @Override
    public HistoryDocs readEntity(Cursor cursor, int offset) {
        HistoryDocs entity = new HistoryDocs();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryDocs entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        entity.setDocId(cursor.getLong(offset + 1));
        entity.setFileId(cursor.getLong(offset + 2));
        // Keeps SQL NULL in title as null. The other columns are NOT NULL and are read directly.
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTitle(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryDocs entity, long rowId) {
        // Writes the new row id back, so hasKey turns true and later update or delete calls target
        // this row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryDocs entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryDocs entity) {
        // Requires a non-null entity, unlike getKey, which returns null for null.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
