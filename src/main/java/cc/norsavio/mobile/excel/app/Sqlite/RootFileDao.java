/*
 * Maps RootFile to table root_file for greenDAO's AbstractDao, with two columns in the order ID,
 * basePath. That order is shared by the Property ordinals, the CREATE TABLE text, bind indexes 1
 * and 2, and cursor offsets 0 and 1. The base class calls bindValues on insert and update,
 * readEntity when loading, and updateKeyAfterInsert after an insert to hand back the generated
 * key.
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
 * DAO for table "root_file".
 */
public class RootFileDao extends AbstractDao<RootFile, Long> {

    public static final String TABLENAME = "root_file";

    /**
     * Properties of entity RootFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property BasePath = new Property(1, String.class, "basePath", false, "basePath");
    }

    public RootFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, SQLite fails if root_file already exists. With true, the statement is
        // skipped in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"root_file\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"basePath\" TEXT );"); // 1: basePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RootFile entity) {
        // Clears values left from an earlier use of the statement, so a null basePath really binds
        // NULL.
        stmt.clearBindings();

        long ID = entity.getID();
        // Skipping ID 0 lets AUTOINCREMENT choose the key. A nonzero ID is written as given.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String basePath = entity.getBasePath();
        if (basePath != null) {
            stmt.bindString(2, basePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RootFile entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public RootFile readEntity(Cursor cursor, int offset) {
        RootFile entity = new RootFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RootFile entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // Restores a NULL basePath as null rather than reading it as text.
        entity.setBasePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RootFile entity, long rowId) {
        // After the insert, the entity carries the generated ID, so later updates find its row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RootFile entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RootFile entity) {
        // ID 0 counts as no key, so greenDAO's save inserts instead of updating.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
