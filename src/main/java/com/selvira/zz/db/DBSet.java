/*
 * Stores per-user settings in one SQLite table, where the integer type column decides what the
 * text value columns hold: the default word book id, a daily learning target per word book, or one
 * row per newly learned word. getInstance returns the shared object and reopens the helper's
 * database if it was closed. checkAndCreate must have run for the table to exist. The schema
 * enforces no uniqueness, so writers run a count(1) lookup first and then update or insert.
 * Failures are caught and printed, and callers see false, null, -1 or 0 instead.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

//用户的一些数据
public class DBSet {
    private static final String TB_NAME = MDataBase.TAB_MYSET.getKey();
    /**
     * Prefix for both index names, so the uid index is named idx_ plus the table name plus _uid.
     */
    private static final String IDX_NAME = "idx_" + TB_NAME + "_";
    /**
     * Type values pick the row kind, and each kind uses the value columns differently.
     */
    public static final int TYPE_DEF_WORDBOOK = 0;//默认的单词本
    /**
     * A row of this type keeps the word book id in value, the target count as text in value1, and
     * value2 set to "0" when first inserted.
     */
    public static final int TYPE_LEARN_TODAY = 1;//今日要学单词本的单词数量 当前今日学习状态
    /**
     * A row of this type is written for each learned word, with the word book id in value and the
     * word id in value1.
     */
    public static final int TYPE_LEARN_NEWWORD = 2;//新学单词

    private static final String COL_UID = "uid";
    private static final String COL_TYPE = "type";
    /**
     * Every value column is text, so numbers such as the daily target are written with
     * String.valueOf and read back with Integer.parseInt.
     */
    private static final String COL_VALUE = "value";// 需要存 varchar(50)
    private static final String COL_VALUE1 = "value1";// 第1个值
    private static final String COL_VALUE2 = "value2";// 第2个值
    private static final String COL_VALUE3 = "value3";// 第3个值
    private static final String COL_VALUE4 = "value4";// 第4个值

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static DBSet instance = null;

    private DBSet() {
    }

    public static DBSet getInstance() {
        if (instance == null) {
            instance = new DBSet();
        }
        // This runs on every call, not only the first, so a database closed elsewhere is reopened
        // before the caller's next getDatabase.
        if (!MySQLiteHelper.getInstance().isOpen()) {
            MySQLiteHelper.getInstance().open();
        }
        return instance;
    }

    public void checkAndCreate() {
        try {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            // uid is declared COLLATE NOCASE, so every uid comparison below ignores ASCII case:
            // "Ab" and "ab" select the same rows.
            String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_UID + " VARCHAR(50) COLLATE NOCASE , "
                    + COL_VALUE + " VARCHAR(50), "
                    + COL_VALUE1 + " VARCHAR(50), "
                    + COL_VALUE2 + " VARCHAR(50), "
                    + COL_VALUE3 + " VARCHAR(255), "
                    + COL_VALUE4 + " VARCHAR(255), "
                    + COL_TYPE + " INTEGER"
                    + ")";
            db.execSQL(sql);
            // IF NOT EXISTS on the table and both indexes lets checkAndCreate run repeatedly
            // without error.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_UID + " ON " + TB_NAME + " (" + COL_UID + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_TYPE + " ON " + TB_NAME + " (" + COL_TYPE + " )");
            // Registers the table name through DBTable with 0, only after the table and indexes
            // were created without an exception.
            DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only for the default word book. It rejects a null uid or blank id, then updates when a
     * uid and type row already exists and inserts otherwise.
     */
    private boolean addOrUpdate(String uid, int type, String id) {
        if (uid == null || StrUtil.isBlank(id)) {
            return false;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            if (isExist(db, uid, type)) {
                return update(db, uid, type, id);
            }
            return add(db, uid, type, id);
        }

        return false;
    }

    /**
     * Fills only type, value and uid, so value1 to value4 stay null on rows added here. true means
     * the insert call returned without a SQLException.
     */
    private boolean add(SQLiteDatabase db, String uid, int type, String id) {
        boolean ret = false;
        if (db == null || uid == null || StrUtil.isBlank(id)) {
            return ret;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(COL_TYPE, type);
            cv.put(COL_VALUE, id);
            cv.put(COL_UID, uid);
            db.insert(TB_NAME, null, cv);
            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private boolean update(SQLiteDatabase db, String uid, int type, String id) {
        boolean ret = false;
        if (db == null) {
            return ret;
        }
        ContentValues cv = new ContentValues();
        try {
            cv.put(COL_VALUE, id);
            // The argument order, type then uid, follows the order of the placeholders in the
            // where clause.
            db.update(TB_NAME, cv, COL_TYPE + "=? and " + COL_UID + "=? ", new String[]{String.valueOf(type), uid});
            ret = true;
        } catch (SQLException e) {
            Log.v("add to " + TB_NAME, e.getMessage());
        }
        return ret;
    }

    /**
     * Counts rows for the uid and type pair. Any count above zero is true. A SQLException yields
     * false, which leads addOrUpdate to insert.
     */
    private boolean isExist(SQLiteDatabase db, String uid, int type) {
        boolean ret = false;
        if (uid == null) {
            return ret;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_TYPE + " =?";
            cursor = db.rawQuery(sql, new String[]{uid, String.valueOf(type)});
            if (cursor != null && cursor.moveToFirst()) {
                int num = cursor.getInt(0);
                if (num > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (SQLException e) {
            ret = false;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Assigns the given uid to rows whose uid equals the empty string. A blank uid skips the
     * update.
     */
    public void updateToUid(String uid) {
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null && StrUtil.isNotBlank(uid)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(COL_UID, uid);
                db.update(TB_NAME, cv, COL_UID + " = ? ", new String[]{""});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value column of the first matching row. It returns null for a null uid, a
     * missing database, no row, or any exception.
     */
    public String getValue(String uid, int type) {
        if (uid == null) {
            return null;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String sql = "select " + COL_VALUE + " from " + TB_NAME + " where " + COL_UID + "=? and " + COL_TYPE + " =? ";
                cursor = db.rawQuery(sql, new String[]{uid, String.valueOf(type)});
                if (cursor != null && cursor.moveToFirst()) {
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return null;
    }

    public String getDefWordBook(String uid) {
        if (uid != null) {
            return getValue(uid, TYPE_DEF_WORDBOOK);
        }
        return null;
    }

    /**
     * The static MDataBase.DEF_WORDBOOK_CID is set only after a successful write, so a failed
     * write leaves the cached id unchanged.
     */
    public boolean updateDefWordBook(String uid, String cid) {
        boolean ret = addOrUpdate(uid, TYPE_DEF_WORDBOOK, cid);
        if (ret) {
            MDataBase.DEF_WORDBOOK_CID = cid;
        }
        return ret;
    }

    /**
     * 设置某个单词本每日学习目标
     */
    public void setTodayLearnTarget(String uid, String cid, int num) {
        // The row is found by uid, type and word book id. An existing row gets only value1
        // replaced, so its value2 survives. A new row starts with value2 "0". For example, num 20
        // stores "20" in value1.
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null && uid != null && StrUtil.isNotBlank(cid)) {
            Cursor cursor = null;
            try {
                String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_TYPE + " =? and " + COL_VALUE + " = ? ";
                cursor = db.rawQuery(sql, new String[]{uid, String.valueOf(TYPE_LEARN_TODAY), cid});
                int count = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                // The cursor is closed before writing, and setting it to null makes the finally
                // block skip a second close.
                cursor.close();
                cursor = null;
                if (count > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put(COL_VALUE1, String.valueOf(num));
                    db.update(TB_NAME, cv, COL_UID + " = ?"
                            + " and " + COL_VALUE + " = ? and " + COL_TYPE + " = ? ", new String[]{uid, cid, String.valueOf(TYPE_LEARN_TODAY)});
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put(COL_VALUE1, String.valueOf(num));
                    cv.put(COL_VALUE2, String.valueOf(0));
                    cv.put(COL_VALUE, cid);
                    cv.put(COL_UID, uid);
                    cv.put(COL_TYPE, TYPE_LEARN_TODAY);
                    db.insert(TB_NAME, null, cv);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 清空今日学习状态
     */
    public boolean removeTodayLearn(String uid) {
        // Deletes target rows for this user across every word book. It returns true whenever
        // delete did not throw, even if no row matched.
        boolean ret = false;
        if (uid != null) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                try {
                    db.delete(TB_NAME, COL_UID + " = ? "
                            + " and " + COL_TYPE + " = ? ", new String[]{uid, String.valueOf(TYPE_LEARN_TODAY)});
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 清空某个单词本
     */
    public boolean removeTodayLearn(String uid, String cid) {
        boolean ret = false;
        if (uid != null && StrUtil.isNotBlank(cid)) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                try {
                    // Adds value equal to cid to the condition, so target rows of the user's other
                    // word books are kept.
                    db.delete(TB_NAME, COL_UID + " = ? "
                            + " and " + COL_TYPE + " = ? and " + COL_VALUE + " =?", new String[]{uid, String.valueOf(TYPE_LEARN_TODAY), cid});
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 查看某个单词本每日学习目标
     */
    public int getTodayLearnTarget(String uid, String cid) {
        // Parses value1 of the first matching row, so a stored "20" returns 20. It returns -1 for
        // a null uid, a missing database or no row. A value1 that is not a number also gives -1,
        // because the NumberFormatException is caught by the Exception handler.
        if (uid != null) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    String sql = "select " + COL_VALUE1 + " from " + TB_NAME + " where " + COL_UID + " = ? and " + COL_VALUE + " = ? "
                            + " and " + COL_TYPE + " = ? ";
                    cursor = db.rawQuery(sql, new String[]{uid, cid, String.valueOf(TYPE_LEARN_TODAY)});
                    if (cursor != null && cursor.moveToFirst()) {
                        return Integer.parseInt(cursor.getString(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 设置新学单词
     */
    public void setTodayLearnWords(String uid, String cid, String wid) {
        // Inserts a row only when no row with the same uid, cid and wid exists. Calling twice with
        // the same word leaves one row, so getTodayLearnWordsNum counts it once.
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null && uid != null && StrUtil.isNotBlank(cid) && StrUtil.isNotBlank(wid)) {
            Cursor cursor = null;
            try {
                // value1 holds the word id on rows of this type, which is why it joins the
                // duplicate check.
                String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_TYPE + " =? and " + COL_VALUE + " = ? and " + COL_VALUE1 + " = ? ";
                cursor = db.rawQuery(sql, new String[]{uid, String.valueOf(TYPE_LEARN_NEWWORD), cid, wid});
                boolean ret = false;
                if (cursor != null && cursor.moveToFirst()) {
                    int num = cursor.getInt(0);
                    ret = num > 0;
                }
                cursor.close();
                cursor = null;
                if (!ret) {
                    ContentValues cv = new ContentValues();
                    cv.put(COL_VALUE1, wid);
                    cv.put(COL_VALUE, cid);
                    cv.put(COL_UID, uid);
                    cv.put(COL_TYPE, TYPE_LEARN_NEWWORD);
                    db.insert(TB_NAME, null, cv);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 查看某个单词本今日学了多少新学单词
     */
    public int getTodayLearnWordsNum(String uid, String cid) {
        // Counts the new-word rows for the user and word book. num stays 0 for a null uid, a
        // missing database or an exception, so 0 can also mean failure.
        int num = 0;
        if (uid != null) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + " = ? and " + COL_VALUE + " = ? "
                            + " and " + COL_TYPE + " = ? ";
                    cursor = db.rawQuery(sql, new String[]{uid, cid, String.valueOf(TYPE_LEARN_NEWWORD)});
                    if (cursor != null && cursor.moveToFirst()) {
                        num = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return num;
    }

    /**
     * 查看某个单词本今日学了哪些新学单词
     */
    public List<String> getTodayLearnWords(String uid, String cid) {
        // Collects value1, the word id, from every matching row. The query has no ORDER BY, so the
        // list order is the order the cursor returns. The result is an empty list when no rows
        // match, and null for a null uid, a missing database or an exception.
        if (uid != null) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    String sql = "select " + COL_VALUE1 + " from " + TB_NAME + " where " + COL_UID + " = ? and " + COL_VALUE + " = ? "
                            + " and " + COL_TYPE + " = ? ";
                    cursor = db.rawQuery(sql, new String[]{uid, cid, String.valueOf(TYPE_LEARN_NEWWORD)});
                    if (cursor != null) {
                        List<String> ret = new ArrayList<>();
                        // A fresh cursor starts before the first row, so moveToNext visits every
                        // row beginning with the first.
                        while (cursor.moveToNext()) {
                            ret.add(cursor.getString(0));
                        }
                        return ret;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 清空新学单词记录
     */
    public boolean removeTodayLearnWords(String uid) {
        // Deletes new-word rows for this user across all word books. True only means delete did
        // not throw.
        boolean ret = false;
        if (uid != null) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (db != null) {
                try {
                    db.delete(TB_NAME, COL_UID + " = ? "
                            + " and " + COL_TYPE + " = ? ", new String[]{uid, String.valueOf(TYPE_LEARN_NEWWORD)});
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 升级
     */
    public void upgrade(SQLiteDatabase db, String uuid, String email) {
        // Works on the database passed in rather than the helper's. It rewrites uid from email to
        // uuid on every matching row, and the NOCASE collation makes the email match ignore case.
        if (db != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COL_UID, uuid);
                db.update(TB_NAME, contentValues, COL_UID + "=?", new String[]{email});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
