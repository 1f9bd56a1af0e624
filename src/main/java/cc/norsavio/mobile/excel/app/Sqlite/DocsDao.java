/*
 * Maps Docs objects to and from the docs table for greenDAO. createTable issues the CREATE
 * statement. bindValues fills insert and update statements by 1-based parameter index, and
 * readEntity fills a Docs from a cursor by 0-based offset; both follow the order fixed in
 * Properties. After an insert, the new row id is copied into the entity, and each attached entity
 * gets this DAO's session so its file and folder relations can load. Adding a column shifts every
 * later index in createTable, Properties, bindValues and readEntity.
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
 * DAO for table "docs".
 */
public class DocsDao extends AbstractDao<Docs, Long> {

    public static final String TABLENAME = "docs";

    /**
     * Properties of entity Docs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal equals the cursor offset that readEntity uses and is one less than the bind
         * index.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property IsTitle = new Property(2, int.class, "isTitle", false, "isTitle");
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property FileId = new Property(4, long.class, "fileId", false, "fileId");
        public final static Property Status = new Property(5, int.class, "status", false, "status");
        public final static Property SyncStatus = new Property(6, int.class, "syncStatus", false, "syncStatus");
        public final static Property See = new Property(7, int.class, "see", false, "see");
        public final static Property FolderId = new Property(8, long.class, "folderId", false, "folderId");
        public final static Property IsCollect = new Property(9, int.class, "isCollect", false, "isCollect");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "createTime");
        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "updateTime");
        public final static Property UserId = new Property(12, long.class, "userId", false, "userId");
    }

    /**
     * Kept separately from the base class so that attachEntity can hand it to each Docs.
     */
    private DaoSession daoSession;

    public DocsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds the IF NOT EXISTS prefix so a second call does nothing, while false makes
        // CREATE fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // title is the only nullable column, and every other non-key column is NOT NULL, matching
        // the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"docs\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"title\" TEXT ," + // 1: title
                "\"isTitle\" INTEGER NOT NULL ," + // 2: isTitle
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"fileId\" INTEGER NOT NULL ," + // 4: fileId
                "\"status\" INTEGER NOT NULL ," + // 5: status
                "\"syncStatus\" INTEGER NOT NULL ," + // 6: syncStatus
                "\"see\" INTEGER NOT NULL ," + // 7: see
                "\"folderId\" INTEGER NOT NULL ," + // 8: folderId
                "\"isCollect\" INTEGER NOT NULL ," + // 9: isCollect
                "\"createTime\" INTEGER NOT NULL ," + // 10: createTime
                "\"updateTime\" INTEGER NOT NULL ," + // 11: updateTime
                "\"userId\" INTEGER NOT NULL );"); // 12: userId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Docs entity) {
        // Clearing drops the previous entity's values, so any slot left unbound becomes NULL
        // rather than old data.
        stmt.clearBindings();

        long ID = entity.getID();
        // A zero ID stays unbound, so the AUTOINCREMENT key lets SQLite pick the next row id; any
        // other ID is stored as given.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String title = entity.getTitle();
        // A null title stays unbound and is stored as SQL NULL.
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Bind indexes are 1-based, so column offset n binds at index n+1; for example, isTitle at
        // offset 2 binds at index 3.
        stmt.bindLong(3, entity.getIsTitle());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getFileId());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSyncStatus());
        stmt.bindLong(8, entity.getSee());
        stmt.bindLong(9, entity.getFolderId());
        stmt.bindLong(10, entity.getIsCollect());
        stmt.bindLong(11, entity.getCreateTime());
        stmt.bindLong(12, entity.getUpdateTime());
        stmt.bindLong(13, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Docs entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Docs entity) {
        // greenDAO calls this when it attaches a Docs, and setting the session here is what lets
        // getFile and getFolder load rows.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always at offset 0, counted from where this entity's columns start in the
        // cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Docs readEntity(Cursor cursor, int offset) {
        Docs entity = new Docs();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Docs entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // Only title is checked for NULL, because the schema forbids NULL in every other column.
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsTitle(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setFileId(cursor.getLong(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setSyncStatus(cursor.getInt(offset + 6));
        entity.setSee(cursor.getInt(offset + 7));
        entity.setFolderId(cursor.getLong(offset + 8));
        entity.setIsCollect(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setUserId(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Docs entity, long rowId) {
        // Writes the SQLite row id into the entity, so after an insert getID matches the row even
        // when the key was left unbound.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Docs entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Docs entity) {
        // Rows inserted with an unbound key get ids from 1 upward, so 0 marks an entity that is
        // not yet stored.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
