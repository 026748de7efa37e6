/*
 * Keeps each user's review list in SQLite as rows of uuid, date text, word and a status flag,
 * where status 0 marks a word not yet reviewed and 1 a reviewed one. getInstance reopens the
 * shared MySQLiteHelper connection if needed, and checkAndCreate must have built the table before
 * the other methods can find it. The day-based queries match COL_DATE against today's date
 * formatted with FORMAT. updateTodayReviewRecord moves rows from 0 to 1, and clear drops a user's
 * rows.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWord;
import com.norretro.api.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBReviewRecord {
    /**
     * Dates are stored as text in this pattern, so equality on COL_DATE works only when writers
     * use the same zero-padded year-month-day form.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final String TB_NAME = "review_record";
    /**
     * Prefix for index names; with a column appended it gives, for example,
     * idx_review_record_date.
     */
    private static final String IDX_NAME = "idx_" + TB_NAME + "_";
    private static final String COL_DATE = "date"; // varchar(50) default ''
    private static final String COL_UUID = "uuid"; // varchar(50) default ''
    private static final String COL_WORD = "word"; // varchar(100) COLLATE NOCASE
    private static final String COL_STATUS = "status"; // int default 0

    private static DBReviewRecord instance = null;

    private DBReviewRecord() {
    }

    /**
     * Returns the shared instance and, on every call, reopens the MySQLiteHelper connection if it
     * was closed, so callers can use getDatabase right after.
     */
    public static DBReviewRecord getInstance() {
        if (instance == null) {
            instance = new DBReviewRecord();
        }
        if (!MySQLiteHelper.getInstance().isOpen()) {
            MySQLiteHelper.getInstance().open();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS on the table and on all four single-column indexes lets this run at every
     * start. The table is created first because CREATE INDEX fails on a missing table. The word
     * and uuid columns compare case-insensitively. Any failure is logged and swallowed, and the
     * exception then skips the DBTable registration.
     */
    public void checkAndCreate() {
        try {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_DATE + " varchar(50) default '',"
                    + COL_WORD + " varchar(100) COLLATE NOCASE , "
                    + COL_UUID + " varchar(50) default '' collate nocase,"
                    + COL_STATUS + " int default 0"
                    + ")";
            db.execSQL(sql);
            db.execSQL("CREATE INDEX IF NOT EXISTS "
                    + IDX_NAME + COL_DATE + " ON " + TB_NAME + " (" + COL_DATE + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS "
                    + IDX_NAME + COL_WORD + " ON " + TB_NAME + " (" + COL_WORD + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS "
                    + IDX_NAME + COL_UUID + " ON " + TB_NAME + " (" + COL_UUID + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS "
                    + IDX_NAME + COL_STATUS + " ON " + TB_NAME + " (" + COL_STATUS + " )");
            DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
        } catch (Exception e) {
            Log.v("create review_record", e.getMessage());
        }
    }

    /**
     * 检查是否有今天的复习记录
     */
    public boolean hasTodayReviewRecord(String uuid) {
        if (StrUtil.isBlank(uuid)) {
            return false;
        }
        // Stays false when the database is null, the query throws, or no row matches.
        boolean ret = false;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String date = FORMAT.format(new Date());
                // Counts rows of any status for this uuid and today's date, so a day whose words
                // are all reviewed still returns true.
                String sql = "select count(1) from " + TB_NAME + " where " + COL_UUID + "=? and " + COL_DATE + "=?";
                cursor = db.rawQuery(sql, new String[]{uuid, date});
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    ret = count != 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 获取今天的复习单词
     */
    public List<VoWord> getTodayReviewWords(String uuid) {
        List<VoWord> ret = new ArrayList<>();
        if (StrUtil.isBlank(uuid)) {
            return ret;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            Cursor cursor = null;
            // Joins to the word table through a subquery on today's status-0 rows; IN ignores
            // duplicate words in the subquery. The select order must match the i++ reads below.
            String sql = "select word,phonetic,base,helptxt,helppic,base_short,english_to_english,etyma from "
                    + DBWord.TB_NAME
                    + " where " + COL_WORD
                    + " in (select " + COL_WORD + " from " + TB_NAME + " where " + COL_UUID + "=? and " + COL_DATE + "=? and " + COL_STATUS + "=?" + ")";
            String date = FORMAT.format(new Date());
            try {
                // Status is bound as the string "0"; the int column's affinity makes SQLite
                // compare it as the number 0.
                cursor = db.rawQuery(sql, new String[]{uuid, date, String.valueOf(0)});
                while (cursor.moveToNext()) {
                    int i = 0;
                    VoWord word = new VoWord();
                    word.setWord(cursor.getString(i++));
                    word.setPhonetic(cursor.getString(i++));
                    word.setBase(cursor.getString(i++));
                    word.setHelptxt(cursor.getString(i++));
                    word.setHelppic(cursor.getString(i++));
                    word.setBaseShort(cursor.getString(i++));
                    word.setEnglishToEnglish(cursor.getString(i++));
                    // Last column is read without an increment; i is 7 here, the etyma column.
                    word.setEtyma(cursor.getString(i));
                    ret.add(word);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 复习单词数量
     */
    public int getTodayReviewRecord(String uuid) {
        int ret = 0;
        if (StrUtil.isBlank(uuid)) {
            return 0;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                String date = FORMAT.format(new Date());
                // Same filter as getTodayReviewWords but counting rows, so a word with two pending
                // rows today is counted twice here.
                String sql = "select count(1) from " + TB_NAME + " where " + COL_UUID + "=? and " + COL_DATE + "=? and " + COL_STATUS + "=0";
                cursor = db.rawQuery(sql, new String[]{uuid, date});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 更新单词复习状态
     */
    public void updateTodayReviewRecord(String uuid, String word) {
        if (StrUtil.isBlank(uuid) || StrUtil.isBlank(word)) {
            return;
        }
        // Returns early when no row exists for this uuid and word on any date.
        if (!isExist(uuid, word)) {
            return;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COL_STATUS, 1);
                // Sets status to 1 on every pending row for this uuid and word, whatever its date;
                // rows already at 1 are left alone by the status=0 term.
                db.update(TB_NAME, contentValues, COL_UUID + "=? and " + COL_WORD + "=? and " + COL_STATUS + "=?", new String[]{uuid, word, String.valueOf(0)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除复习记录
     */
    public void clear(String uuid) {
        if (StrUtil.isBlank(uuid)) {
            return;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            try {
                // Removes rows of every date and status for the uuid.
                String sql = "delete from " + TB_NAME + " where " + COL_UUID + "=?";
                db.execSQL(sql, new String[]{uuid});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断复习记录是否存在
     */
    public boolean isExist(String uuid, String word) {
        boolean ret = false;
        if (StrUtil.isBlank(uuid) || StrUtil.isBlank(word)) {
            return ret;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                // No date or status filter: true if the word was ever recorded for this uuid.
                String sql = "select count(1) from " + TB_NAME + " where " + COL_UUID + "=? and " + COL_WORD + "=?";
                cursor = db.rawQuery(sql, new String[]{uuid, word});
                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        ret = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

}
