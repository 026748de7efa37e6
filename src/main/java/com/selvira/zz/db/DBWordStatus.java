/*
 * Stores per-user, per-cid word progress in the SQLite table word_status and serves the reads and
 * writes of the learning screens through one lazily created shared instance. Rows are addressed in
 * practice by uid, cid and word: add, update and addOrUpdate write whole Word objects, while the
 * updateVocabulary methods copy only progress fields from rows under cid "9998" to the same word
 * under other cids. Most queries are assembled with StringBuilder, take filter and sort fragments
 * from LearnUtil, and turn each row back into a Word through get(Cursor). Removal is either a hard
 * delete or setting sync to -1, which updateAndDelete later turns into real deletes while
 * resetting sync 1 to 0. The table and its indexes exist only after checkAndCreate has run.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.SearchWord;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DatabaseColumn so this object can be passed to SQLUtil's query helpers; getColumns
 * lists the data columns and get(Cursor) is the method here that turns one result row into a Word.
 */
public class DBWordStatus implements DatabaseColumn {

    public static final String TB_NAME = "word_status";

    /**
     * Set on the first getInstance call and shared afterwards; the synchronized write methods
     * below all lock on this one object.
     */
    public static DBWordStatus instance;

    /**
     * 索引名前缀
     */
    public static final String IDX_NAME = "idx_" + TB_NAME + "_";

    /**
     * Defaults to -1 in the table and is set back to -1 by resetWords; the learned-word draw in
     * getWordsWithStatus leaves out rows whose flag is 2.
     */
    public static final String COL_FLAG = "flag";

    /**
     * Written as 1 or 0 from Word.isStatus() and read back as true only when the stored value is
     * 1.
     */
    public static final String COL_STATUS = "status";

    /**
     * Defaults to 0; the remove methods and delete with a non-numeric cid set it to -1,
     * updateAndDelete deletes -1 rows and turns 1 into 0, and the synchronize queries pick rows
     * where it is not 0.
     */
    public static final String COL_SYNC = "sync";

    public static final String COL_WORD = "word";

    public static final String COL_CID = "cid";

    public static final String COL_UID = "uid";

    public static final String COL_BASE = "base";

    public static final String COL_PHONETIC = "phonetic";

    public static final String COL_ENGLISH_TO_ENGLISH = "english_to_english";

    public static final String COL_PERIOD = "period";

    /**
     * Integer with default 0; the learned-word draw in getWordsWithStatus keeps only rows whose
     * degree is below 90.
     */
    public static final String COL_DEGREE = "degree";

    public static final String COL_TIMES = "times";

    public static final String COL_ERROR_TIMES = "error_times";

    /**
     * Declared TEXT in the table, but written from and read back as the long values of Word.
     */
    public static final String COL_LAST_TIME = "last_time";

    public static final String COL_FIRST_TIME = "first_time";

    public static final String COL_HELP_TEXT = "help_text";

    /**
     * Private, so instances come only from getInstance.
     */
    private DBWordStatus() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DBWordStatus getInstance() {
        if (instance == null) {
            instance = new DBWordStatus();
        }
        return instance;
    }

    /**
     * Returns a new list of the 16 data column names, without the id key, so callers may change
     * it; it holds the same names as getColumns() but in another order, so positions must not be
     * matched between the two.
     */
    public static List<String> columns() {
        List<String> list = new ArrayList<String>();
        list.add(COL_UID);
        list.add(COL_CID);
        list.add(COL_WORD);
        list.add(COL_BASE);
        list.add(COL_PHONETIC);
        list.add(COL_ENGLISH_TO_ENGLISH);
        list.add(COL_FLAG);
        list.add(COL_STATUS);
        list.add(COL_SYNC);
        list.add(COL_DEGREE);
        list.add(COL_PERIOD);
        list.add(COL_TIMES);
        list.add(COL_ERROR_TIMES);
        list.add(COL_LAST_TIME);
        list.add(COL_FIRST_TIME);
        list.add(COL_HELP_TEXT);
        return list;
    }

    public void checkAndCreate() {
        try {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

            // id is an autoincrement key and the statement declares no unique constraint on uid,
            // cid and word, so the count check in addOrUpdate is what keeps those triples from
            // being inserted twice.
            StringBuffer buf = new StringBuffer();
            buf.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append(" (");
            buf.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
            buf.append(COL_UID).append(" TEXT, ");
            buf.append(COL_CID).append(" TEXT, ");
            buf.append(COL_WORD).append(" TEXT, ");
            buf.append(COL_BASE).append(" TEXT, ");
            buf.append(COL_PHONETIC).append(" TEXT, ");
            buf.append(COL_HELP_TEXT).append(" TEXT, ");
            buf.append(COL_ENGLISH_TO_ENGLISH).append(" TEXT, ");
            // Counter and state columns carry defaults so a row inserted without them starts at 0,
            // with flag at -1.
            buf.append(COL_PERIOD).append(" INTEGER DEFAULT 0, ");
            buf.append(COL_DEGREE).append(" INTEGER DEFAULT 0, ");
            buf.append(COL_TIMES).append(" INTEGER DEFAULT 0, ");
            buf.append(COL_ERROR_TIMES).append(" INTEGER DEFAULT 0, ");
            buf.append(COL_FLAG).append(" INTEGER DEFAULT -1, ");
            buf.append(COL_STATUS).append(" INTEGER DEFAULT 0, ");
            buf.append(COL_LAST_TIME).append(" TEXT, ");
            buf.append(COL_FIRST_TIME).append(" TEXT, ");
            buf.append(COL_SYNC).append(" INTEGER DEFAULT 0)");
            // IF NOT EXISTS makes this a no-op once the table exists, so the method can run at
            // every start; it does not change an existing table whose columns differ from this
            // list.
            db.execSQL(buf.toString());

            // Indexes cover the columns that most WHERE clauses here filter on: word, cid, uid,
            // status and flag.
            db.execSQL("create index if not exists " + IDX_NAME + COL_WORD + " on " + TB_NAME + "("
                    + COL_WORD + ")");
            db.execSQL("create index if not exists " + IDX_NAME + COL_CID + " on " + TB_NAME + "("
                    + COL_CID + ")");
            db.execSQL("create index if not exists " + IDX_NAME + COL_UID + " on " + TB_NAME + "("
                    + COL_UID + ")");
            db.execSQL("create index if not exists " + IDX_NAME + COL_STATUS + " on " + TB_NAME + "("
                    + COL_STATUS + ")");
            db.execSQL("create index if not exists " + IDX_NAME + COL_FLAG + " on " + TB_NAME + "("
                    + COL_FLAG + ")");

            // Records the table under the key and integer value of MDataBase.TAB_WORD_STATUS; this
            // runs only when every statement above succeeded, since any exception jumps straight
            // to the catch.
            DBTable.getInstance().addOrUpdate(
                    new VoTable(MDataBase.TAB_WORD_STATUS.getKey(),
                            ((Integer) MDataBase.TAB_WORD_STATUS.getValue()).intValue()));
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal that the table or an index
            // may be missing.
            e.printStackTrace();
        }
    }

    // 存在则更新，不存在则插入
    public synchronized boolean addOrUpdate(SQLiteDatabase db, Word word) {
        // Works on the database passed in, while the overload without one leaves the database
        // choice to SQLUtil; synchronized on the shared instance so the count and the following
        // insert or update are not interleaved with another synchronized write from this class.
        boolean result = false;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select count(1) from ").append(TB_NAME).append(" where ");
            sql.append(COL_UID).append("=? and ");
            sql.append(COL_CID).append("=? and ");
            sql.append(COL_WORD).append("=?");
            // Counts rows with the same uid, cid and word: zero leads to add, one or more to
            // update, which rewrites every matching row. Example: uid u1, cid 12, word apple with
            // no such row is inserted; a second call with the same triple updates that row.
            result = SQLUtil.getInt(db, sql.toString(), word.getUid(), word.getCid(), word.getWord()) > 0;
            if (!result) {
                result = add(db, word);
            } else {
                result = update(db, word);
            }
        } catch (Exception e) {
            // An exception here leaves result false unless add or update had already set it.
            e.printStackTrace();
        }
        return result;
    }
    
    // 插入
    public synchronized boolean add(SQLiteDatabase db, Word word) {
        // Copies all 16 data columns from the Word, status as 1 or 0; uid, cid and word are
        // written here because they identify the row, while update leaves them out.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_BASE, word.getBase());
            values.put(COL_ENGLISH_TO_ENGLISH, word.getEnglishToEnglish());
            values.put(COL_PHONETIC, word.getPhonetic());
            values.put(COL_HELP_TEXT, word.getHelpText());
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_TIMES, word.getTimes());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_SYNC, word.getSynchronize());
            values.put(COL_UID, word.getUid());
            values.put(COL_CID, word.getCid());
            values.put(COL_WORD, word.getWord());
            // Returns SQLUtil.insert's boolean; an exception while building the values is printed
            // and gives false.
            result = SQLUtil.insert(db, TB_NAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    // 更新
    public synchronized boolean update(SQLiteDatabase db, Word word) {
        // Writes the 13 non-key columns to every row matching uid, cid and word; the key columns
        // are kept out of values so they serve only to find the rows.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_BASE, word.getBase());
            values.put(COL_ENGLISH_TO_ENGLISH, word.getEnglishToEnglish());
            values.put(COL_PHONETIC, word.getPhonetic());
            values.put(COL_HELP_TEXT, word.getHelpText());
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_TIMES, word.getTimes());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_SYNC, word.getSynchronize());
            // The three placeholders are bound in the order uid, cid, word by the last arguments
            // of the update call, so the clause and the argument order must change together.
            StringBuilder where = new StringBuilder();
            where.append(COL_UID).append("=? and ");
            where.append(COL_CID).append("=? and ");
            where.append(COL_WORD).append("=?");
            result = SQLUtil.update(db, TB_NAME, values, where.toString(), word.getUid(), word.getCid(), word.getWord());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 存在则更新，不存在则插入
    public synchronized boolean addOrUpdate(Word word) {
        // Same flow as the overload that takes a database, but the count, insert and update all
        // use the SQLUtil overloads without a database argument.
        boolean result = false;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select count(1) from ").append(TB_NAME).append(" where ");
            sql.append(COL_UID).append("=? and ");
            sql.append(COL_CID).append("=? and ");
            sql.append(COL_WORD).append("=?");
            result = SQLUtil.getInt(sql.toString(), word.getUid(), word.getCid(), word.getWord()) > 0;
            if (!result) {
                result = add(word);
            } else {
                result = update(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 插入
    public synchronized boolean add(Word word) {
        // Same 16 columns as add(db, word), inserted through SQLUtil.insert without a database
        // argument; a column added to one add method must also be added to the other and to
        // get(Cursor).
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_BASE, word.getBase());
            values.put(COL_ENGLISH_TO_ENGLISH, word.getEnglishToEnglish());
            values.put(COL_PHONETIC, word.getPhonetic());
            values.put(COL_HELP_TEXT, word.getHelpText());
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_TIMES, word.getTimes());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_SYNC, word.getSynchronize());
            values.put(COL_UID, word.getUid());
            values.put(COL_CID, word.getCid());
            values.put(COL_WORD, word.getWord());
            result = SQLUtil.insert(TB_NAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 更新
    public synchronized boolean update(Word word) {
        // Mirror of update(db, word) without a database argument; its column set has to stay in
        // step with that method.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_BASE, word.getBase());
            values.put(COL_ENGLISH_TO_ENGLISH, word.getEnglishToEnglish());
            values.put(COL_PHONETIC, word.getPhonetic());
            values.put(COL_HELP_TEXT, word.getHelpText());
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_TIMES, word.getTimes());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_SYNC, word.getSynchronize());
            StringBuilder where = new StringBuilder();
            where.append(COL_UID).append("=? and ");
            where.append(COL_CID).append("=? and ");
            where.append(COL_WORD).append("=?");
            result = SQLUtil.update(TB_NAME, values, where.toString(), word.getUid(), word.getCid(), word.getWord());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exact lookup on the uid, cid and word triple, with this object passed to SQLUtil.getObject
     * as the DatabaseColumn.
     */
    public Word getWord(String uid, String cid, String word) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_CID).append("=? and ");
        sql.append(COL_WORD).append("=?");
        return (Word) SQLUtil.getObject(this, sql.toString(), uid, cid, word);
    }

    // 从词汇表获取
    public Word getWordFromVocabulary(String uid, String word) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_CID).append("=? and ");
        sql.append(COL_WORD).append("=?");
        // Same query as getWord(uid, cid, word) with cid fixed to "9998".
        return (Word) SQLUtil.getObject(this, sql.toString(), uid, "9998", word);
    }
    
    /**
     * Looks the word up across all cids of the user and keeps the row with the smallest cid. cid
     * is a TEXT column, so ordering is by string: for cids "10" and "9", "10" comes first. The
     * limit is bound as the string "1".
     */
    public Word getWord(String uid, String word) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_WORD).append("=? order by cid asc limit ?");
        return (Word) SQLUtil.getObject(this, sql.toString(), uid, word, String.valueOf(1));
    }

    /**
     * Filter comes from LearnUtil.getNormalCondition and order from LearnUtil.getSortOrder; group
     * by word folds rows sharing a word into one result, and SQLite chooses which row supplies the
     * other columns.
     */
    public List<Word> getWords(String uid, String cid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString());
    }

    /**
     * Same as getWords(uid, cid) with an extra status filter, bound as "1" for true and "0" for
     * false.
     */
    public List<Word> getWordsWithStatus(String uid, String cid, boolean status) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append(COL_STATUS).append("=? group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(status ? 1 : 0));
    }

    /**
     * Random draw of at most num rows for a session; unlike the overload without num there is no
     * group by, so rows are not folded by word.
     */
    public List<Word> getWordsWithStatus(String uid, String cid, boolean status, int num) {
        StringBuilder sql = new StringBuilder();
        if (status) {
            // 已学单词
            sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
            sql.append(TB_NAME).append(" where ");
            sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
            sql.append(COL_STATUS).append("=? and ");
            // Learned picks keep only rows with status 1, degree below 90 and flag other than 2; a
            // row with degree 90 or flag 2 is never drawn here even though it counts as learned.
            sql.append(COL_DEGREE).append("<? and ");
            sql.append(COL_FLAG).append("!=? order by random() ");
            sql.append("limit ?");
            return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(1), String.valueOf(90),
                    String.valueOf(2), String.valueOf(num));
        } else {
            // 未学单词
            sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
            sql.append(TB_NAME).append(" where ");
            sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
            // Unlearned picks filter on status 0 only; random() ordering means repeated calls
            // return different samples.
            sql.append(COL_STATUS).append("=? order by random() ");
            sql.append("limit ?");
            return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(0), String.valueOf(num));
        }
    }

    /**
     * The int argument picks the extra filter: 0 gives LearnUtil.getStudyCondition, 1 gives
     * getHardCondition, and any other value, negatives included, gives getEasyCondition.
     */
    public List<Word> getWordsWithFlag(String uid, String cid, int falg) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        if (0 == falg) {
            sql.append(LearnUtil.getStudyCondition());
        } else if (1 == falg) {
            sql.append(LearnUtil.getHardCondition());
        } else {
            sql.append(LearnUtil.getEasyCondition());
        }
        sql.append(" group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString());
    }

    /**
     * All rows meeting LearnUtil.getReviewCondition for the user and cid, one per word, in
     * LearnUtil's sort order.
     */
    public List<Word> getWordsForReview(String uid, String cid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid, cid));
        sql.append(" group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString());
    }

    /**
     * Random draw of at most num review rows, limited to words in the set that
     * LearnUtil.getDistinctWordCondition builds for uid and cid "9998"; getReviewNumber(uid, cid)
     * counts this same pool, which lets getNotLearnWords and getLearnWords cap num by it.
     */
    public List<Word> getWordsForReview(String uid, String cid, int num) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid, cid)).append(" and ");
        sql.append(COL_WORD).append(" in ");
        sql.append(LearnUtil.getDistinctWordCondition(uid, "9998"));
        sql.append(" order by random() limit ?");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(num));
    }

    /**
     * Review rows for the user under the one-argument getReviewCondition, with no cid filter added
     * here, folded by word.
     */
    public List<Word> getWordsForReview(String uid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid)).append(" group by ");
        sql.append(COL_WORD).append(" ").append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString());
    }

    /**
     * Counts rows, not distinct words, under the same filter as getWordsForReview(uid, cid, num);
     * callers use the count as the upper bound for that method's limit.
     */
    public int getReviewNumber(String uid, String cid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid, cid)).append(" and ");
        sql.append(COL_WORD).append(" in ");
        sql.append(LearnUtil.getDistinctWordCondition(uid, "9998"));
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * Like getReviewNumber(uid, cid) but with cid "9998" used for both the review filter and the
     * word set.
     */
    public int getReviewNumber(String uid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid, "9998")).append(" and ");
        sql.append(COL_WORD).append(" in ");
        sql.append(LearnUtil.getDistinctWordCondition(uid, "9998"));
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * Rows of the cid whose first_time lies between stime and etime, both ends included, folded by
     * word.
     */
    public List<Word> getWordsWithTime(String uid, String cid, long stime, long etime) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append("(").append(COL_FIRST_TIME).append(">=? and ");
        sql.append(COL_FIRST_TIME).append("<=?) group by ");
        sql.append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(stime), String.valueOf(etime));
    }

    /**
     * Selects cid "9998" rows whose word appears in DBLearningRecord's table for this user with
     * stime between the two bounds; the three bound values, uid, stime and etime, all belong to
     * the subquery, and its order by does not change which rows match.
     */
    public List<Word> getWordsWithTime(String uid, long stime, long etime) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998")).append(" and ");
        sql.append(COL_WORD).append(" in (");
        sql.append("select distinct word from ").append(DBLearningRecord.TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append("stime").append(">=? and ");
        sql.append("stime").append("<=? order by ");
        sql.append("stime").append(" desc");
        sql.append(") group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, String.valueOf(stime), String.valueOf(etime));
    }

    // 某时间段内首次学习的单词数量
    public int getCountWithTime(String uid, String cid, long stime, long etime) {
        // Counts matching rows with no grouping by word; the range includes both stime and etime.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append("(").append(COL_FIRST_TIME).append(">=? and ");
        sql.append(COL_FIRST_TIME).append("<=?)");
        return SQLUtil.getInt(sql.toString(), String.valueOf(stime), String.valueOf(etime));
    }

    /**
     * All cid "9998" rows of the user that pass getNormalCondition, one per word, in LearnUtil's
     * sort order.
     */
    public List<Word> getVocabulary(String uid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998"))
                .append(" group by ").append(COL_WORD).append(" ");
        sql.append(LearnUtil.getSortOrder());
        return (List<Word>) SQLUtil.getObjects(this, sql.toString());
    }

    // 词汇表中需要同步的单词
    public List<Word> getSynchronizeVocabulary(String uid) {
        // cid "9998" rows whose sync is anything other than 0, rows marked -1 included, folded by
        // word, with neither getNormalCondition nor a sort order applied.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_CID).append("=? and ");
        sql.append(COL_SYNC).append("!=? group by ").append(COL_WORD);
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, "9998",
                String.valueOf(0));
    }

    /**
     * Same selection as getVocabulary(uid) but run on the passed database and without the sort
     * order; updateVocabulary(db, uid) reads its word list from here.
     */
    public List<Word> getVocabulary(SQLiteDatabase db, String uid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998")).append(" group by ");
        sql.append(COL_WORD);
        return (List<Word>) SQLUtil.getObjects(this, db, sql.toString());
    }

    /**
     * Counts cid "9998" rows that pass getNormalCondition and whose word is in the distinct-word
     * set built for the same uid and cid.
     */
    public int getVocabularyNumber(String uid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998"));
        sql.append(" and ").append(COL_WORD).append(" in ");
        sql.append(LearnUtil.getDistinctWordCondition(uid, "9998"));
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * Row count for the cid with status 1 when status is true and 0 otherwise; getNotLearnWords
     * uses both counts to size its shares.
     */
    public int getWordNumberWithStatus(String uid, String cid, boolean status) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append(COL_STATUS).append("=?");
        return SQLUtil.getInt(sql.toString(), String.valueOf(status ? 1 : 0));
    }

    public List<Word> getNotLearnWords(String uid, String cid) {
        List<Word> list = null;

        // The session size is CommonStatic.WORD_NUM, but never less than 5.
        int count = Math.max(CommonStatic.WORD_NUM, 5);
        // About 60% of the session goes to unlearned words, truncated and capped by how many
        // exist. Example: count 10 with 20 unlearned and 3 learned rows gives hasNotLearn = min(6,
        // 20) = 6.
        int hasNotLearn = Math.min((int) (count * 0.6), getWordNumberWithStatus(uid, cid, false));
        // The rest is offered to learned words, capped the same way: continuing the example,
        // hasLearn = min(4, 3) = 3. Since count is at least 5, count minus the truncated 60% is at
        // least 2, so hasLearn is 0 only when the cid has no learned rows.
        int hasLearn = Math.min(count - hasNotLearn, getWordNumberWithStatus(uid, cid, true));

        // No unlearned words left: all count slots are filled with review words first, then random
        // learned words. Example: count 10 and 4 review rows gives 4 review plus up to 6 learned.
        // If both counts are 0 this branch still runs and returns an empty list.
        if (hasNotLearn == 0) {
            // 提前学习
            hasLearn = count;
            int num = Math.min(hasLearn, getReviewNumber(uid, cid));
            list = new ArrayList<Word>();
            if (num > 0) {
                // 复习单词
                List<Word> temp = getWordsForReview(uid, cid, num);
                // A null result is skipped, so a failed query only shortens the list.
                if (temp != null) {
                    list.addAll(temp);
                }
            }
            if (hasLearn - num > 0) {
                // 已学单词
                List<Word> temp = getWordsWithStatus(uid, cid, true, hasLearn - num);
                if (temp != null) {
                    list.addAll(temp);
                }
            }
        } else if (hasLearn == 0) {
            // 全新学习
            hasNotLearn = count;
            // No learned words: the whole session is drawn from unlearned words, and list is
            // whatever getWordsWithStatus returns, so it may be null here.
            list = getWordsWithStatus(uid, cid, false, hasNotLearn);
        } else {
            // Mixed session: review words up to hasLearn, learned words for the remainder, then
            // hasNotLearn unlearned words. Continuing the example with 2 review rows: num = min(3,
            // 2) = 2, then 1 learned and 6 unlearned, 9 words in all.
            int num = Math.min(hasLearn, getReviewNumber(uid, cid));
            list = new ArrayList<Word>();
            if (num > 0) {
                // 复习单词
                List<Word> temp = getWordsForReview(uid, cid, num);
                if (temp != null) {
                    list.addAll(temp);
                }
            }
            if (hasLearn - num > 0) {
                // 已学单词
                List<Word> temp = getWordsWithStatus(uid, cid, true, hasLearn - num);
                if (temp != null) {
                    list.addAll(temp);
                }
            }
            List<Word> temp = getWordsWithStatus(uid, cid, false, hasNotLearn);
            if (temp != null) {
                list.addAll(temp);
            }
        }
        // The list can be shorter than count when the pools are small, since each query returns at
        // most what matches.
        return list;
    }

    /**
     * Fills count slots (WORD_NUM, at least 5) with review words first and random learned words
     * for the rest, never with unlearned words; the result is always a list, possibly empty.
     */
    public List<Word> getLearnWords(String uid, String cid) {
        int count = Math.max(CommonStatic.WORD_NUM, 5);
        List<Word> list = null;
        // Example: count 10 with 12 review rows gives num 10 and no learned query; with 3 review
        // rows it gives 3 review and up to 7 learned words.
        int num = Math.min(count, getReviewNumber(uid, cid));
        List<Word> temp = null;
        list = new ArrayList<Word>();

        if (num > 0) {
            // 复习
            temp = getWordsForReview(uid, cid, num);
            if (temp != null) {
                list.addAll(temp);
            }
        }
        if (count - num > 0) {
            // 已学
            temp = getWordsWithStatus(uid, cid, true, count - num);
            if (temp != null) {
                list.addAll(temp);
            }
        }
        return list;
    }

    public List<Word> getWordsForLearn(String uid, String cid, boolean hasLimit) {
        List<Word> list = null;
        // hasLimit false gives the mixed set of getNotLearnWords, which may be null in its
        // all-unlearned case; true gives review and learned words only.
        if (!hasLimit) {
            list = getNotLearnWords(uid, cid);
        } else {
            list = getLearnWords(uid, cid);
        }
        return list;
    }

    // 需要同步的单词
    public List<Word> getSynchronizeWords(String uid) {
        // All rows of the user outside cid "9998" whose sync is not 0, without grouping, so each
        // cid's copy of a word is returned.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_CID).append("!=? and ");
        sql.append(COL_SYNC).append("!=?");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, "9998",
                String.valueOf(0));
    }

    public boolean updateVocabulary(SQLiteDatabase db, String uid) {
        // For each word held under cid "9998", copies eight progress fields (degree, error times,
        // first and last time, flag, period, status, times) onto the same word in every other cid
        // of the user.
        List<Word> list = getVocabulary(db, uid);
        boolean result = false;
        if (list != null) {
            for (Word word : list) {
                ContentValues values = new ContentValues();
                values.put(COL_DEGREE, word.getDegree());
                values.put(COL_ERROR_TIMES, word.getErrorTimes());
                values.put(COL_FIRST_TIME, word.getFirstTime());
                values.put(COL_FLAG, word.getFlag());
                values.put(COL_LAST_TIME, word.getLastTime());
                values.put(COL_PERIOD, word.getPeriod());
                values.put(COL_STATUS, word.isStatus() ? 1 : 0);
                values.put(COL_TIMES, word.getTimes());
                StringBuilder where = new StringBuilder();
                where.append(COL_UID).append("=? and ");
                where.append(COL_CID).append("!=? and ");
                where.append(COL_WORD).append("=?");
                // The update call sits left of || so it runs for every word; the result is true if
                // any update reported success, and a null or empty word list gives false.
                result = SQLUtil.update(db, TB_NAME, values, where.toString(), uid,
                                "9998", word.getWord()) || result;
            }
        }
        return result;
    }

    public boolean updateVocabulary(String uid, Word word) {
        // Single-word form of the copy in updateVocabulary(db, uid), through SQLUtil's update
        // without a database argument; the Word supplies both the values and the word to match.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_TIMES, word.getTimes());
            StringBuilder where = new StringBuilder();
            where.append(COL_UID).append("=? and ");
            where.append(COL_CID).append("!=? and ");
            where.append(COL_WORD).append("=?");
            result = SQLUtil.update(TB_NAME, values, where.toString(), uid, "9998",
                    word.getWord());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateVocabulary(SQLiteDatabase db, String uid, Word word) {
        // Same as updateVocabulary(uid, word) but run on the passed database.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_DEGREE, word.getDegree());
            values.put(COL_ERROR_TIMES, word.getErrorTimes());
            values.put(COL_FIRST_TIME, word.getFirstTime());
            values.put(COL_FLAG, word.getFlag());
            values.put(COL_LAST_TIME, word.getLastTime());
            values.put(COL_PERIOD, word.getPeriod());
            values.put(COL_STATUS, word.isStatus() ? 1 : 0);
            values.put(COL_TIMES, word.getTimes());
            StringBuilder where = new StringBuilder();
            where.append(COL_UID).append("=? and ");
            where.append(COL_CID).append("!=? and ");
            where.append(COL_WORD).append("=?");
            result = SQLUtil.update(db, TB_NAME, values, where.toString(), uid,
                    "9998", word.getWord());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isReviewWord(String uid, String word) {
        // True when at least one cid "9998" row with this word meets the review condition for the
        // user.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getReviewCondition(uid, "9998")).append(" and ");
        sql.append(COL_WORD).append("=?");
        return SQLUtil.getInt(sql.toString(), word) > 0;
    }

    public int getCount(String uid) {
        // Row count under the one-argument getNormalCondition, with no cid filter added here.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid));
        return SQLUtil.getInt(sql.toString());
    }

    public int getCount(String uid, String cid) {
        // Counts rows, not distinct words, for the cid; getMax runs the same query.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid));
        return SQLUtil.getInt(sql.toString());
    }

    public Word getLockScreenWord(String uid, String cid) {
        // Draws two random rows of the cid whose sync is not -1: the first is returned and the
        // second is attached through setErrorWord. With fewer than two rows, or a null list, the
        // access below throws, the exception is caught and the method returns null.
        Word word = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
            sql.append(TB_NAME).append(" where ");
            sql.append(COL_UID).append("=? and ");
            sql.append(COL_CID).append("=? and ");
            sql.append(COL_SYNC).append("!=? order by random() limit ?");
            List<Word> list = (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, cid,
                    String.valueOf(-1), String.valueOf(2));
            word = list.get(0);
            word.setErrorWord(list.get(1));
        } catch (Exception e) {
            e.printStackTrace();
            word = null;
        }
        return word;
    }

    public Word getLockScreenWord(String uid) {
        // Same two-row draw from cid "9998" but with no sync filter, so rows marked -1 can be
        // picked; fewer than two rows again gives null.
        Word word = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
            sql.append(TB_NAME).append(" where ");
            sql.append(COL_UID).append("=? and ");
            sql.append(COL_CID).append("=? order by random() limit ?");
            List<Word> list = (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid,
                    "9998", String.valueOf(2));
            word = list.get(0);
            word.setErrorWord(list.get(1));
        } catch (Exception e) {
            e.printStackTrace();
            word = null;
        }
        return word;
    }

    public List<Word> getOthers(String uid, String word, int num) {
        // Up to num random rows of the user in any cid whose word differs from the given one; with
        // no grouping, one word can appear more than once if it exists in several cids.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? and ");
        sql.append(COL_WORD).append("!=? order by random() limit ?");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, word, String.valueOf(num));
    }

    public List<Word> getOthers(String uid, int num) {
        // Groups by word before the random order, so each word appears at most once among the num
        // results.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(COL_UID).append("=? group by ");
        sql.append(COL_WORD).append(" order by ");
        sql.append("random() limit ?");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, String.valueOf(num));
    }

    public boolean remove(SQLiteDatabase db, String uid, String cid) {
        // Soft removal: marks every row of the cid with sync -1 instead of deleting it;
        // updateAndDelete later deletes such rows outside cid "9998".
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=?");
        ContentValues values = new ContentValues();
        values.put(COL_SYNC, -1);
        return SQLUtil.update(db, TB_NAME, values, where.toString(), uid, cid);
    }

    public boolean delete(SQLiteDatabase db, String uid, String cid) {
        // Hard delete of every row of the cid on the passed database.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=?");
        return SQLUtil.delete(db, TB_NAME, where.toString(), uid, cid);
    }

    public boolean remove(String uid, String cid, String word) {
        // Deletes the matching rows outright, unlike the two-argument remove, which only marks
        // them.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=? and ");
        where.append(COL_WORD).append("=?");
        return SQLUtil.delete(TB_NAME, where.toString(), uid, cid, word);
    }

    public boolean delete(SQLiteDatabase db, String uid, String cid, String word) {
        boolean result = false;
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=? and ");
        where.append(COL_WORD).append("=?");
        // A cid made only of digits, e.g. "123", is deleted at once; any other cid, e.g. "b7x" or
        // the empty string, is marked sync -1 instead, because matches needs the whole string to
        // be digits.
        if (cid.matches("\\d+")) {
            result = SQLUtil.delete(db, TB_NAME, where.toString(), uid, cid, word);
        } else {
            ContentValues values = new ContentValues();
            values.put(COL_SYNC, -1);
            result = SQLUtil.update(db, TB_NAME, values, where.toString(), uid, cid, word);
        }
        return result;
    }

    public boolean remove(String uid, String cid) {
        // Soft removal like remove(db, uid, cid), through SQLUtil's update without a database
        // argument.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=?");
        ContentValues values = new ContentValues();
        values.put(COL_SYNC, -1);
        return SQLUtil.update(TB_NAME, values, where.toString(), uid, cid);
    }

    public List<Word> getNotInVocabularyWords(SQLiteDatabase db, String uid, String cid) {
        // Returns cid "9998" rows whose word appears in the given cid with status 0, with
        // getNormalCondition applied on both sides; the only bound value is that status 0.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998")).append(" and ");
        sql.append(COL_WORD).append(" in (select ").append(COL_WORD).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append(COL_STATUS).append("=?)");
        return (List<Word>) SQLUtil.getObjects(this, db, sql.toString(), String.valueOf(0));
    }

    public List<Word> getNotInVocabularyWords(String uid, String cid) {
        // Same query as the overload that takes a database, run through SQLUtil's path without
        // one.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998")).append(" and ");
        sql.append(COL_WORD).append(" in (select ").append(COL_WORD).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append(COL_STATUS).append("=?)");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(0));
    }

    public boolean updateAndDelete(String uid) {
        // Outside cid "9998", rows with sync 1 are reset to 0 and rows with sync -1 are deleted.
        // The single | makes both statements run even when the first returns true; the result is
        // true if either reported success.
        ContentValues values = new ContentValues();
        values.put(COL_SYNC, 0);
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("!=? and ");
        where.append(COL_SYNC).append("=?");
        return SQLUtil.update(TB_NAME, values, where.toString(), uid, "9998",
                String.valueOf(1))
                | SQLUtil.delete(TB_NAME, where.toString(), uid, "9998",
                        String.valueOf(-1));
    }

    public List<Word> getVocabulary(String uid, long stime, long etime) {
        // cid "9998" rows whose first_time is within the two bounds, both included, with no
        // grouping or sort order.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
        sql.append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, "9998")).append(" and ");
        sql.append("(").append(COL_FIRST_TIME).append(">=? and ");
        sql.append(COL_FIRST_TIME).append("<=?)");
        return (List<Word>) SQLUtil.getObjects(this, sql.toString(), String.valueOf(stime), String.valueOf(etime));
    }

    public List<Word> getWords(String uid, String cid, List<String> words) {
        List<Word> list = null;

        // A null or empty word list gives null rather than an empty list; otherwise the IN list
        // text comes from SQLUtil.getWords and only uid and cid are bound as parameters.
        if (words != null && !words.isEmpty()) {
            String temp = SQLUtil.getWords(words);
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append(SQLUtil.getColumns(null, this)).append(" from ");
            sql.append(TB_NAME).append(" where ");
            sql.append(COL_UID).append("=? and ");
            sql.append(COL_CID).append("=? and ");
            sql.append(COL_WORD).append(" in ").append(temp).append(" group by ");
            sql.append(COL_WORD).append(" ");
            sql.append(LearnUtil.getSortOrder());
            list = (List<Word>) SQLUtil.getObjects(this, sql.toString(), uid, cid);
        }
        return list;
    }

    public boolean delete(String uid, String cid) {
        // Hard delete of the cid's rows through SQLUtil's path without a database argument.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=?");
        return SQLUtil.delete(TB_NAME, where.toString(), uid, cid);
    }

    public boolean deleteFromVocabulary(String uid, String cid) {
        // Deletes cid "9998" rows whose word is in the distinct-word set for the given cid; the
        // two bound values, uid and "9998", belong to the outer clause.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_CID).append("=? and ");
        where.append(COL_WORD).append(" in ");
        where.append(LearnUtil.getDistinctWordCondition(uid, cid));
        return SQLUtil.delete(TB_NAME, where.toString(), uid, "9998");
    }

    public boolean resetWords(String uid, String cid) {
        // Resets every row of the user whose word is in the cid's word set, in every cid including
        // "9998", not only in the given cid. Period, degree, times and error times go to 0 and
        // flag to -1, as the column defaults; base, phonetic and sync are kept.
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_WORD).append(" in ");
        where.append(LearnUtil.getDistinctWordCondition(uid, cid));
        ContentValues values = new ContentValues();
        values.put(COL_PERIOD, 0);
        values.put(COL_STATUS, 0);
        values.put(COL_TIMES, 0);
        values.put(COL_ERROR_TIMES, 0);
        values.put(COL_FLAG, -1);
        values.put(COL_FIRST_TIME, 0);
        values.put(COL_LAST_TIME, 0);
        values.put(COL_DEGREE, 0);
        return SQLUtil.update(TB_NAME, values, where.toString(), uid);
    }

    public int getCount() {
        // Counts every row in the table, across all users and cids.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME);
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * The 16 data columns without id; get(Cursor) looks columns up by name, so each column it
     * reads must stay in this array for queries that build their select list from it.
     */
    @Override
    public String[] getColumns() {
        return new String[] {
                COL_UID, COL_CID, COL_WORD, COL_BASE, COL_PHONETIC, COL_HELP_TEXT, COL_ENGLISH_TO_ENGLISH, COL_PERIOD,
                COL_DEGREE, COL_TIMES, COL_ERROR_TIMES, COL_FLAG, COL_STATUS, COL_LAST_TIME, COL_FIRST_TIME,
                COL_SYNC
        };
    }

    /**
     * Builds a Word by looking each column up by name, so the select order does not matter; status
     * becomes true only for 1, and last_time and first_time are read as longs. If a lookup throws,
     * the exception is printed and the Word filled so far is returned.
     */
    @Override
    public Object get(Cursor cursor) {
        Word vo = null;
        try {
            vo = new Word();
            vo.setUid(cursor.getString(cursor.getColumnIndex(COL_UID)));
            vo.setCid(cursor.getString(cursor.getColumnIndex(COL_CID)));
            vo.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
            vo.setBase(cursor.getString(cursor.getColumnIndex(COL_BASE)));
            vo.setPhonetic(cursor.getString(cursor.getColumnIndex(COL_PHONETIC)));
            vo.setEnglishToEnglish(cursor.getString(cursor.getColumnIndex(COL_ENGLISH_TO_ENGLISH)));
            vo.setDegree(cursor.getInt(cursor.getColumnIndex(COL_DEGREE)));
            vo.setPeriod(cursor.getInt(cursor.getColumnIndex(COL_PERIOD)));
            vo.setLastTime(cursor.getLong(cursor.getColumnIndex(COL_LAST_TIME)));
            vo.setFirstTime(cursor.getLong(cursor.getColumnIndex(COL_FIRST_TIME)));
            vo.setHelpText(cursor.getString(cursor.getColumnIndex(COL_HELP_TEXT)));
            vo.setFlag(cursor.getInt(cursor.getColumnIndex(COL_FLAG)));
            vo.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)) == 1);
            vo.setSynchronize(cursor.getInt(cursor.getColumnIndex(COL_SYNC)));
            vo.setErrorTimes(cursor.getInt(cursor.getColumnIndex(COL_ERROR_TIMES)));
            vo.setTimes(cursor.getInt(cursor.getColumnIndex(COL_TIMES)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }

    @Override
    public Object get(String sql, String... params) {
        return null;
    }

    /**
     * Same query as getCount(uid, cid): the number of rows of the cid that pass
     * getNormalCondition.
     */
    public int getMax(String uid, String cid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid));
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * Counts rows of the cid that pass getNormalCondition and whose word is also in the
     * distinct-word set built for the user and cid "9998".
     */
    public int getProgress(String uid, String cid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(1) from ").append(TB_NAME).append(" where ");
        sql.append(LearnUtil.getNormalCondition(uid, cid)).append(" and ");
        sql.append(COL_WORD).append(" in ");
        sql.append(LearnUtil.getDistinctWordCondition(uid, "9998"));
        return SQLUtil.getInt(sql.toString());
    }

    /**
     * Writes phonetic and base on every row of the user with this word, across all cids; other
     * columns are left untouched.
     */
    public boolean update(String uid, String word, String phonetic, String base) {
        ContentValues values = new ContentValues();
        values.put(COL_PHONETIC, phonetic);
        values.put(COL_BASE, base);
        StringBuilder where = new StringBuilder();
        where.append(COL_UID).append("=? and ");
        where.append(COL_WORD).append("=?");
        return SQLUtil.update(TB_NAME, values, where.toString(), uid, word);
    }

    public List<SearchWord> getSearchWords(String uid, String word) {
        List<SearchWord> list = new ArrayList<SearchWord>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            // Columns are read by position below, so the order word, base, status, cid, title here
            // must match the getter indexes.
            sql.append("select a.word,a.base,a.status,a.cid,b.title from ");
            sql.append(DBWordStatus.TB_NAME).append(" as a join ").append("book_status");
            // Inner join: rows whose uid and cid have no match in book_status are left out, and
            // cid "9998" rows are excluded explicitly.
            sql.append(" as b on a.uid=b.uid and a.cid=b.cid where ");
            sql.append("a.uid=? and a.word like ? and a.cid!=? order by a.word asc");
            StringBuilder value = new StringBuilder();
            // The term is wrapped as %term% for a substring match, so ppl matches apple; any % or
            // _ inside the term also act as LIKE wildcards.
            value.append("%").append(word).append("%");
            cursor = SQLUtil.getCursor(sql.toString(), uid, value.toString(),
                    "9998");
            while (cursor.moveToNext()) {
                SearchWord sw = new SearchWord();
                sw.setUid(uid);
                sw.setWord(cursor.getString(0));
                sw.setBase(cursor.getString(1));
                // Stored status 1 maps to learned; any other value maps to not learned.
                sw.setLearn(cursor.getInt(2) == 1);
                sw.setCid(cursor.getString(3));
                sw.setSource(cursor.getString(4));
                list.add(sw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally on both success and error; after an exception the
            // method returns the words read so far.
            SQLUtil.close(cursor);
        }
        return list;
    }
}
