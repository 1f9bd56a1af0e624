/*
 * Maps Images to the images table for greenDAO's AbstractDao. bindValues writes an entity into an
 * insert or update statement, readEntity fills one from a cursor row, and updateKeyAfterInsert
 * records the key SQLite generated. The Property ordinals 0 to 2, the CREATE TABLE columns and the
 * cursor offsets all follow the order ID, url, size, and must change together.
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
 * DAO for table "images".
 */
public class ImagesDao extends AbstractDao<Images, Long> {

    public static final String TABLENAME = "images";

    /**
     * Properties of entity Images.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "url");
        public final static Property Size = new Property(2, long.class, "size", false, "size");
    }

    public ImagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so a repeat call does nothing instead of failing on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"images\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"url\" TEXT ," + // 1: url
                "\"size\" INTEGER NOT NULL );"); // 2: size
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Images entity) {
        // Clearing first matters because the statement is reused. A null url is left unbound and
        // must read as NULL, not as the last entity's url.
        stmt.clearBindings();

        long ID = entity.getID();
        // An unsaved entity with ID 0 leaves column 1 NULL, so SQLite assigns the next key.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Images entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Images readEntity(Cursor cursor, int offset) {
        Images entity = new Images();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Images entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // The url column allows NULL, so it is checked before getString. size is NOT NULL and is
        // read straight.
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Images entity, long rowId) {
        // rowId becomes the entity's ID, so saving the same object again updates that row instead
        // of inserting a new one.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Images entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Images entity) {
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
