/*
 * Maps User to table user for greenDAO's AbstractDao, in the column order ID, unionID, nickname,
 * userType, imgId. That order is repeated in the Property ordinals, the CREATE TABLE text, the
 * bind indexes 1 to 5 and the cursor offsets 0 to 4, which must stay in step. The base class uses
 * bindValues to write, readEntity and readKey to read rows, and updateKeyAfterInsert to give an
 * inserted entity its generated ID.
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
 * DAO for table "user".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, long.class, "ID", true, "ID");
        public final static Property UnionID = new Property(1, String.class, "unionID", false, "unionID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "nickname");
        public final static Property UserType = new Property(3, String.class, "userType", false, "userType");
        public final static Property ImgId = new Property(4, long.class, "imgId", false, "imgId");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses between plain CREATE TABLE, which fails if user exists, and CREATE TABLE IF NOT
        // EXISTS, which then does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"unionID\" TEXT ," + // 1: unionID
                "\"nickname\" TEXT ," + // 2: nickname
                "\"userType\" TEXT ," + // 3: userType
                "\"imgId\" INTEGER NOT NULL );"); // 4: imgId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Resets every index first. Each of the three text fields is bound only when non-null, and
        // must otherwise read as NULL instead of a value left from an earlier user.
        stmt.clearBindings();

        long ID = entity.getID();
        // An ID of 0 is left unbound, so SQLite generates the key on insert.
        if (ID != 0) {
            stmt.bindLong(1, ID);
        }

        // Example: a user with only nickname set binds index 3, and indexes 2 and 4 stay NULL.
        String unionID = entity.getUnionID();
        if (unionID != null) {
            stmt.bindString(2, unionID);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(4, userType);
        }
        // imgId is always bound, since its column is NOT NULL.
        stmt.bindLong(5, entity.getImgId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // The same bindings, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        // Each text column is checked with isNull, so NULL comes back as null for unionID,
        // nickname and userType.
        entity.setUnionID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Puts the generated row id into the entity, so hasKey turns true and later saves update
        // that row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Treats ID 0 as no key yet. The entity must not be null, unlike in getKey.
        return entity.getID() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
