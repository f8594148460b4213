/*
 * Wraps SQLiteOpenHelper so that building one opens the database at once and creates its single
 * table from a SQL statement the caller supplies. The public constructor stores that SQL before it
 * opens anything, because the first open of a new database calls onCreate, which reads the field.
 * The opened write and read handles are then cached and returned by the getters.
 */
package com.ixlefen.commonsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yw.game.sdk.utils.L;

/**
 * Description: 数据库帮助类
 */
public class YWGameDataBaseOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = YWGameDataBaseOpenHelper.class.getSimpleName();

    /**
     * This must be set before initDB runs, and it is only executed when the database file does not
     * exist yet.
     */
    private String createTableSQL = "";

    private SQLiteDatabase sqLiteWriteDatabase = null;
    private SQLiteDatabase sqLiteReadDatabase = null;

    public YWGameDataBaseOpenHelper(Context context, String name, int version, String createTableSQL) {
        this(context, name, null, version);

        this.createTableSQL = createTableSQL;
        initDB();
    }

    private YWGameDataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 初始化db
     */
    private void initDB() {
        // Opening inside the constructor means that, for a new database, onCreate runs on the
        // caller's thread before the constructor returns.
        sqLiteWriteDatabase = this.getWritableDatabase();
        sqLiteReadDatabase = this.getReadableDatabase();
    }

    public SQLiteDatabase getSqLiteReadDatabase() {
        return sqLiteReadDatabase;
    }

    public SQLiteDatabase getSqLiteWriteDatabase() {
        return sqLiteWriteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // An empty or null statement leaves the database without a table, and the only sign of it
        // is an error log.
        if (! TextUtils.isEmpty(createTableSQL)) {
            sqLiteDatabase.execSQL(createTableSQL);
        } else {
            L.e(TAG, "the createTableSQL is null, please check it!");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
