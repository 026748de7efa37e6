/*
 * Creates a key/value configuration table; getInstance only builds the singleton and, unlike the
 * other table classes, does not open the MySQLiteHelper connection.
 */
package com.selvira.zz.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 配置表
 */
public class DBSetting {
    public static final String TB_NAME = "setting";
    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";
    private static DBSetting instance;

    public static DBSetting getInstance() {
        if (instance == null) {
            instance = new DBSetting();
        }
        return instance;
    }

    /**
     * 检查并创建
     */
    public void checkAndCreate() {
        try {
            SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance().getDatabase();
            // IF NOT EXISTS makes this repeatable; key has no unique constraint, and errors are
            // printed and swallowed.
            sqLiteDatabase.execSQL("create table if not exists " + TB_NAME + "(id integer primary key autoincrement,"
                    + COL_KEY + " text,"
                    + COL_VALUE + " text)");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
