/*
 * A thin subclass that only forwards the context, database name and cursor factory to the greenDAO
 * open helper, which adds the schema version.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开数据库，第一次打开时由DaoMaster.OpenHelper创建所有的表。
 * 现在只有第一个版本，所以没有升级的处理。
 */
public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
