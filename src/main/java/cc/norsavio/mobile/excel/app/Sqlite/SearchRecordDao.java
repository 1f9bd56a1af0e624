/*
 * Maps SearchRecord to table search_record for greenDAO's AbstractDao, in the column order ID,
 * keyWord, type, userId, createTime. That order links the Property ordinals 0 to 4, the CREATE
 * TABLE text, the 1-based bind indexes 1 to 5 and the cursor offsets 0 to 4, so adding a column
 * means updating all of them together. The base class calls bindValues for writes, readEntity and
 * readKey for reads, and updateKeyAfterInsert after an insert.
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
 * DAO for table "search_record".
 */
public class SearchRecordDao extends AbstractDao<SearchRecord, Long> {

    public static final String TABLENAME = "search_record";

    /**
     * Properties of entity SearchRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "keyWord");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property UserId = new Property(3, long.class, "userId", false, "userId");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "createTime");
    }

    public SearchRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes creation conditional on the table being absent. false lets SQLite raise an
        // error if search_record exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_record\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"keyWord\" TEXT ," + // 1: keyWord
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"userId\" INTEGER NOT NULL ," + // 3: userId
                "\"createTime\" INTEGER NOT NULL );"); // 4: createTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchRecord entity) {
        // Needed because statements are reused. Without it, a null keyWord would leave the
        // previous record's keyword bound at index 2.
        stmt.clearBindings();

        long ID = entity.getID();
        // ID 0 means unsaved. Leaving index 1 NULL makes SQLite generate the key, for example the
        // next row id after the highest ever used.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
        // type is an int widened to long for binding. readEntity narrows it back with getInt.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRecord entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public SearchRecord readEntity(Cursor cursor, int offset) {
        SearchRecord entity = new SearchRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchRecord entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // keyWord is the only nullable column, so it alone is checked with isNull.
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchRecord entity, long rowId) {
        // Stores the generated row id in the entity, and the returned value becomes its key.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchRecord entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchRecord entity) {
        // A record whose ID is still 0 has no key, so greenDAO's save inserts it. The entity must
        // not be null.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class write generated keys back into SearchRecord objects through
        // updateKeyAfterInsert.
        return true;
    }

}
