/*
 * Maps DocsInfo objects to and from the docs_info table. bindValues and readEntity follow the
 * column order fixed in Properties, 1-based for statement parameters and 0-based from the cursor
 * offset. The new row id is written back after an insert. Unlike DocsDao, it keeps no session
 * reference and does not override attachEntity, because DocsInfo has no relations to load.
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
 * DAO for table "docs_info".
 */
public class DocsInfoDao extends AbstractDao<DocsInfo, Long> {

    public static final String TABLENAME = "docs_info";

    /**
     * Properties of entity DocsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal doubles as the cursor offset, and the bind index is the ordinal plus one.
         */
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property DocId = new Property(1, long.class, "docId", false, "docId");
        public final static Property Describe = new Property(2, String.class, "describe", false, "describe");
    }

    public DocsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked; otherwise CREATE fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"docs_info\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"docId\" INTEGER NOT NULL ," + // 1: docId
                "\"describe\" TEXT );"); // 2: describe
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DocsInfo entity) {
        stmt.clearBindings();

        long ID = entity.getID();
        // Zero is left unbound so SQLite assigns the key; any other value is written as it is.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getDocId());

        String describe = entity.getDescribe();
        // A null describe is left unbound, which stores NULL in the nullable TEXT column.
        if (describe != null) {
            stmt.bindString(3, describe);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DocsInfo entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public DocsInfo readEntity(Cursor cursor, int offset) {
        DocsInfo entity = new DocsInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DocsInfo entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        entity.setDocId(cursor.getLong(offset + 1));
        // describe is the only column that can hold NULL, so it is the only one checked.
        entity.setDescribe(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DocsInfo entity, long rowId) {
        // Copies the assigned row id back so that hasKey turns true after an insert.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DocsInfo entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DocsInfo entity) {
        // 0 is the unsaved marker, matching the unbound key in bindValues.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
