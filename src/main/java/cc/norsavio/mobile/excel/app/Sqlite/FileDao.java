/*
 * Maps File objects to and from the file table. Statement parameters are bound by 1-based index
 * and cursor columns are read by 0-based offset, both in the order set in Properties. After an
 * insert, the row id is copied into the entity. attachEntity hands each attached File this DAO's
 * session so that getRootFile can reach RootFileDao.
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
 * DAO for table "file".
 */
public class FileDao extends AbstractDao<File, Long> {

    public static final String TABLENAME = "file";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset, and the bind index is the ordinal plus one; for
         * example, rootId at offset 3 binds at index 4.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "fileName");
        public final static Property SyncStatus = new Property(2, int.class, "syncStatus", false, "syncStatus");
        public final static Property RootId = new Property(3, long.class, "rootId", false, "rootId");
    }

    /**
     * Stored for attachEntity, which passes it to each File.
     */
    private DaoSession daoSession;

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, while false lets CREATE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"file\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"fileName\" TEXT ," + // 1: fileName
                "\"syncStatus\" INTEGER NOT NULL ," + // 2: syncStatus
                "\"rootId\" INTEGER NOT NULL );"); // 3: rootId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, File entity) {
        // Clearing first stops values from a previously bound entity from leaking into unbound
        // slots.
        stmt.clearBindings();

        long ID = entity.getID();
        // An ID of 0 stays unbound, letting the AUTOINCREMENT key choose the next id.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String fileName = entity.getFileName();
        // fileName is the only nullable column, so a null value is left unbound and stored as
        // NULL.
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        stmt.bindLong(3, entity.getSyncStatus());
        stmt.bindLong(4, entity.getRootId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, File entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(File entity) {
        // Gives the File this DAO's session; without it, getRootFile throws.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public File readEntity(Cursor cursor, int offset) {
        File entity = new File();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // Only fileName needs a NULL check, because the other columns are NOT NULL.
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSyncStatus(cursor.getInt(offset + 2));
        entity.setRootId(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(File entity, long rowId) {
        // Writes back the assigned row id so that getID and hasKey reflect the stored row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(File entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(File entity) {
        // 0 means unsaved, matching the unbound key in bindValues.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
