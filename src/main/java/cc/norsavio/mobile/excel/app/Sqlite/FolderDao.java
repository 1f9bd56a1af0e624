/*
 * Maps Folder objects to and from the folder table. bindValues writes a Folder into insert and
 * update statements by 1-based parameter index, and readEntity reads it back by 0-based cursor
 * offset, both in the order set in Properties. The new row id is copied into the entity after an
 * insert. Because Folder has no relations, no session is kept and attachEntity is not overridden.
 * Docs reaches this DAO through its session in getFolder.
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
 * DAO for table "folder".
 */
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "folder";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset and is one less than the bind index; for example,
         * updateTime at offset 4 binds at index 5.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property UserId = new Property(2, long.class, "userId", false, "userId");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "updateTime");
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS; with false it fails on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"folder\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"name\" TEXT ," + // 1: name
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"updateTime\" INTEGER NOT NULL );"); // 4: updateTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clearing removes an earlier entity's values, so unbound slots are stored as NULL.
        stmt.clearBindings();

        long ID = entity.getID();
        // Zero is left unbound so the AUTOINCREMENT key assigns the id.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String name = entity.getName();
        // name is the only nullable column, so a null name stays unbound.
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        Folder entity = new Folder();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // Only name is checked for NULL, because the schema marks every other column NOT NULL.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // Stores the assigned row id so that later updates and deletes find this row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // 0 means unsaved, the same marker that bindValues leaves unbound.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
