/*
 * Stores and reads vocabulary entries in one SQLite table. Most methods get their database from
 * MySQLiteHelper.getInstance(), and getInstance also reopens that helper when it is closed.
 * checkAndCreate and the two addColumns methods build and migrate the schema, the addOrUpdate
 * overloads write rows, and the other methods run parameterised selects and counts. Writes choose
 * between insert and update by first counting rows with the same word, and the word key is
 * compared without regard to case because of its NOCASE collation. Most failures are caught and
 * logged or printed, so callers usually get null, false, zero or an empty list instead of an
 * exception.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.NumUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWord;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 单词数据库
 *
 *
 */
public class DBWord {

    /**
     * The table name comes from the key of MDataBase.TAB_WORD, so it is fixed when the class
     * loads. Every SQL string below is built around it.
     */
    public static final String TB_NAME = MDataBase.TAB_WORD.getKey();

    /**
     * Prefix for index names. The index on the word column is named idx_ + TB_NAME + _word, which
     * lets CREATE INDEX IF NOT EXISTS find it again on later runs.
     */
    private static final String IDX_NAME = "idx_" + TB_NAME + "_";

    /**
     * Created lazily by getInstance and kept for the life of the process. The class holds no other
     * state.
     */
    private static DBWord instance = null;

    /**
     * 单词字段
     */
    public static final String COL_WORD = "word";// 单词
    public static final String COL_PHONETIC = "phonetic";// 音标
    public static final String COL_BASE = "base";// 释义
    public static final String COL_HELPTXT = "helptxt";// 帮助

    public static final String COL_HELPPIC = "helppic";// 记忆图片

    /**
     * Set to NumUtil.randomInt() on every add and update through VoWord. No query in this class
     * reads it or orders by it. Rows inserted by the Word overload of addOrUpdate get the table
     * default of 0.
     */
    public static final String COL_RAND_NUM = "randnum";// 随机数位图词汇书更新乱序
    public static final String COL_PRON = "pron";// 单词朗读
    public static final String COL_PRONPATH = "pronpath";// 本地发音

    /**
     * base_short, english_to_english and etyma are the columns that addColumns adds to older
     * tables. A table made by checkAndCreate already has them with no default, while the added
     * columns default to the empty string.
     */
    public static final String COL_BASE_SHORT = "base_short"; // 词汇简短释意
    public static final String COL_ENGLISH_TO_ENGLISH = "english_to_english"; // 英英释义
    public static final String COL_ETYMA = "etyma";//词源

    private DBWord() {
        // Exists only to defeat instantiation
    }

    /**
     * Besides returning the singleton, each call reopens the helper's database if it has been
     * closed. This means the getDatabase() calls in the other methods see an open connection when
     * reached through this method.
     */
    public static DBWord getInstance() {
        if (null == instance) {
            instance = new DBWord();
        }
        // 如果数据库没有打开的话，则打开数据库
        if (!MySQLiteHelper.getInstance().isOpen())
            MySQLiteHelper.getInstance().open();
        return instance;
    }

    /**
     * 检查并创建表
     */
    public void checkAndCreate() {
        // Any exception from building the table, the indexes or the DBTable record is logged at
        // verbose level and swallowed. The caller gets no return value or exception that reports a
        // failed creation.
        try {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            StringBuilder ddl = new StringBuilder();
            ddl.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append(" (");
            // The word column is the primary key with NOCASE collation. Equality lookups such as
            // word=? therefore ignore case: a stored apple is found by APPLE, and inserting Apple
            // next to apple breaks the key.
            ddl.append(COL_WORD).append(" VARCHAR(100) PRIMARY KEY  COLLATE NOCASE , ");// 单词
            ddl.append(COL_PHONETIC).append(" VARCHAR(100), ");// 音标
            ddl.append(COL_BASE).append(" VARCHAR(255), ");// 释义
            ddl.append(COL_BASE_SHORT).append(" VARCHAR(255), ");// 词汇简短释意
            ddl.append(COL_ENGLISH_TO_ENGLISH).append(" VARCHAR(255), ");// 英英释义
            ddl.append(COL_ETYMA).append(" VARCHAR(255), ");// 词源
            ddl.append(COL_HELPTXT).append(" text, ");// 帮助
            ddl.append(COL_HELPPIC).append(" VARCHAR(255), ");// 记忆图片
            // randnum is the only column with a declared default here. The other columns start as
            // NULL when an insert leaves them out.
            ddl.append(COL_RAND_NUM).append(" int default 0 ");//记忆排序
            ddl.append(" )");
            // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged. An older table keeps
            // its old columns, and this statement cannot add the newer ones; addColumns does that.
            db.execSQL(ddl.toString());
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_WORD + " ON " + TB_NAME + " (" + COL_WORD
                    + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_PHONETIC + " ON " + TB_NAME + " ("
                    + COL_PHONETIC + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_BASE + " ON " + TB_NAME + " (" + COL_BASE
                    + " )");

            // 新增列
            boolean hasColumn = MySQLiteHelper.getInstance().existCol(TB_NAME, COL_ETYMA);
            if (hasColumn) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_BASE_SHORT + " ON " + TB_NAME + " ("
                        + COL_BASE_SHORT + " )");
                db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ENGLISH_TO_ENGLISH + " ON "
                        + TB_NAME + " (" + COL_ENGLISH_TO_ENGLISH + " )");
                db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ETYMA + " ON " + TB_NAME + " ("
                        + COL_ETYMA + " )");
                DBTable.getInstance().addOrUpdate(
                        new VoTable(MDataBase.TAB_WORD.getKey(), (Integer) MDataBase.TAB_WORD
                                .getValue()));

            } else {
                DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
            }

        } catch (Exception e) {
            Log.v("create " + TB_NAME, e.getMessage());
        }
    }

    /**
     * 删除单词
     *
     * @param word
     * @return boolean
     */
    public boolean remove(String word) {

        boolean isSuccess = false;
        // Blank or null words are rejected before any database work, so they return false without
        // a delete being run.
        if (StrUtil.isNotBlank(word)) {
            SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
            if (null != db) {
                try {
                    // Success is reported whether or not a row matched, so removing a word that is
                    // not stored still returns true. Matching follows the column's NOCASE
                    // collation.
                    db.delete(TB_NAME, COL_WORD + "=? ", new String[] { word });
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return isSuccess;
    }

    /**
     * 根据单词列表查询单词列表
     *
     * @param words
     * @return List<VoWord>
     */
    public List<VoWord> getWords(List<String[]> words, int startLocation, int endLocation) {
        // Reads full rows for the words from startLocation up to but not including endLocation,
        // taking only element 0 of each String array as the word. A null list returns null. A
        // missing database or an empty list also returns null, not an empty list.
        if (null == words) {
            return null;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        List<VoWord> result = null;
        int size = words.size();
        if (null == db || size <= 0)
            return result;
        // The range is clamped to the list. For five entries, a start of -2 and an end of 10
        // become 0 and 5, so all five words are queried.
        if (endLocation > size) {
            endLocation = size;
        }
        if (startLocation < 0) {
            startLocation = 0;
        }
        Cursor cursor = null;
        try {
            String BAC = " , ";
            StringBuffer sb = new StringBuffer();
            sb.append("select ").append(COL_WORD).append(BAC);
            sb.append(COL_PHONETIC).append(BAC);
            sb.append(COL_BASE).append(BAC);
            sb.append(COL_HELPTXT).append(BAC);
            sb.append(COL_HELPPIC).append(BAC);
            sb.append(COL_BASE_SHORT).append(BAC);
            sb.append(COL_ENGLISH_TO_ENGLISH).append(BAC);
            sb.append(COL_ETYMA).append(" from ");
            sb.append(TB_NAME).append(" where ").append(COL_WORD).append(" in (");

            // Adds one placeholder per word, joined by " , " and closed after the last one. For
            // start 1 and end 3 the clause becomes in (? , ? ).
            for (int i = startLocation; i < endLocation; i++) {
                sb.append('?');
                if (i == endLocation - 1) {
                    sb.append(" )");
                } else {
                    sb.append(BAC);
                }
            }
            String[] params = new String[Math.max(0, endLocation - startLocation)];
            for (int i = startLocation; i < endLocation; i++) {
                // String.valueOf turns a null first element into the text null instead of passing
                // a null argument.
                params[i - startLocation] = String.valueOf(words.get(i)[0]);
            }
            // Rows come back in the order SQLite produces them, not in list order. Words missing
            // from the table are simply absent, so the result can be shorter than the range.
            cursor = db.rawQuery(sb.toString(), params);
            if (null == cursor) {
                return result;
            }
            while (cursor.moveToNext()) {
                VoWord voWord = new VoWord();
                voWord.setWord(cursor.getString(0));
                voWord.setPhonetic(cursor.getString(1));
                voWord.setBase(cursor.getString(2));
                voWord.setHelptxt(cursor.getString(3));
                voWord.setHelppic(cursor.getString(4));
                voWord.setBaseShort(cursor.getString(5));
                voWord.setEnglishToEnglish(cursor.getString(6));
                voWord.setEtyma(cursor.getString(7));
                // The list is created only when the first row arrives, so a query with no matches
                // returns null instead of an empty list.
                if (null == result) {
                    result = new ArrayList<VoWord>();
                }
                result.add(voWord);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing has its own try, so an exception while closing cannot replace the result
            // already gathered.
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 根据单词列表查询单词列表
     *
     * @param words
     * @return List<String>
     */
    public List<String> getWords(List<String> words) {
        // Checks which of the given words are stored and returns them as spelled in the table.
        // Because of NOCASE, asking for APPLE returns apple when that is the stored form. All
        // words go into one IN list with one placeholder each.
        if (null == words) {
            return null;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        List<String> result = null;
        int size = words.size();
        if (null == db || size <= 0)
            return result;
        Cursor cursor = null;
        try {
            String BAC = " , ";
            StringBuffer sb = new StringBuffer();
            sb.append("select ").append(COL_WORD).append(" from ");
            sb.append(TB_NAME).append(" where ").append(COL_WORD).append(" in (");

            for (int i = 0; i < size; i++) {
                sb.append('?');
                if (i == size - 1) {
                    sb.append(" )");
                } else {
                    sb.append(BAC);
                }
            }
            // The earlier return has already ruled out a size of 0, so params always gets one slot
            // per word here.
            String[] params = null;
            if (size > 0) {
                params = new String[size];
            }
            for (int i = 0; i < size; i++) {
                params[i] = words.get(i);
            }
            cursor = db.rawQuery(sb.toString(), params);
            if (null == cursor) {
                return result;
            }
            // As in the ranged overload, the result list is created lazily, so no matches gives
            // null.
            while (cursor.moveToNext()) {
                if (null == result) {
                    result = new ArrayList<String>();
                }
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 根据单词获取单词详细记录
     *
     * @param word
     * @return VoWord
     */
    public VoWord getVoWord(String word) {
        // Returns null for a blank word, a missing database, no matching row or any exception.
        // Otherwise it returns one fully filled entry.
        VoWord voWord = null;
        if (StrUtil.isBlank(word)) {
            return voWord;
        }
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return voWord;
        }
        Cursor cursor = null;
        try {
            String BAC = " , ";
            StringBuffer sb = new StringBuffer();
            sb.append("select ").append(COL_WORD).append(BAC);// 单词
            sb.append(COL_PHONETIC).append(BAC);// 音标
            sb.append(COL_BASE).append(BAC);// 释义
            sb.append(COL_HELPTXT).append(BAC);// 帮助
            sb.append(COL_HELPPIC).append(BAC);// 助记图片

            sb.append(COL_BASE_SHORT).append(BAC);// 词汇简短释意
            sb.append(COL_ENGLISH_TO_ENGLISH).append(BAC);// 英英释义
            sb.append(COL_ETYMA).append(" from "); // from
            sb.append(TB_NAME).append(" where ");
            sb.append(COL_WORD).append("=?");
            String param = word;
            // word is the primary key, so at most one row can match and only the first one is
            // read.
            cursor = db.rawQuery(sb.toString(), new String[] { param });
            if (null == cursor || !cursor.moveToFirst()) {
                return voWord;
            }
            // Column indexes 0 to 7 follow the order of the select list built above. If the
            // appended columns are reordered, these getString positions must change too.
            voWord = new VoWord();
            voWord.setWord(cursor.getString(0));
            voWord.setPhonetic(cursor.getString(1));
            voWord.setBase(cursor.getString(2));
            voWord.setHelptxt(cursor.getString(3));
            voWord.setHelppic(cursor.getString(4));
            voWord.setBaseShort(cursor.getString(5));
            voWord.setEnglishToEnglish(cursor.getString(6));
            voWord.setEtyma(cursor.getString(7));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return voWord;
    }

    /**
     * 批量添加或者更新
     *
     * @param list
     * @return boolean
     */
    public boolean addOrUpdate(List<VoWord> list) {
        // Runs every entry through addOrUpdate inside one transaction. The writes are committed
        // together, or rolled back together if an exception escapes the loop.
        boolean isSave = false;
        if (null == list)
            return isSave;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db)
            return isSave;
        int size = list.size();
        if (size <= 0) {
            return isSave;
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                VoWord voWord = list.get(i);
                // The per-row results are not checked. Only an exception escaping addOrUpdate
                // skips setTransactionSuccessful and leaves isSave false.
                addOrUpdate(voWord);
            }
            db.setTransactionSuccessful();
            isSave = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction in finally always closes the transaction. If setTransactionSuccessful
            // has not run, the whole batch is rolled back.
            db.endTransaction();
        }
        return isSave;
    }

    /**
     * 添加单个单词或更新
     *
     * @param vo
     * @return boolean
     */
    public boolean addOrUpdate(VoWord vo) {
        // Uses the helper's current database. A caller that already holds a database, for example
        // inside its own transaction, can use the two-argument overload instead.
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        return addOrUpdate(db, vo);
    }

    /**
     * @param db
     * @param vo
     * @return boolean
     */
    public boolean addOrUpdate(SQLiteDatabase db, VoWord vo) {
        boolean isSuccess;
        // An existing word is updated field by field and a new one is inserted. The check and the
        // write are two separate statements, so the choice depends on what the table held when the
        // count ran.
        if (isExist(db, vo)) {
            isSuccess = update(db, vo);
        } else {
            isSuccess = add(db, vo);
        }
        return isSuccess;
    }

    /**
     * 检查是否已经存在
     *
     * @param vo
     * @return boolean
     */
    private boolean isExist(SQLiteDatabase db, VoWord vo) {
        // Counts rows with the same word using NOCASE matching, and only SQLException is caught. A
        // null database or entry returns false, which sends addOrUpdate down the add path, where
        // add rejects it as well.
        boolean isExist = false;
        if (null == vo || null == db) {
            return isExist;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select count(1) from ");
            sb.append(TB_NAME);
            sb.append(" where ");
            sb.append(COL_WORD).append("=? ");
            c = db.rawQuery(sb.toString(), new String[] { vo.getWord() });
            if (null != c && c.moveToFirst()) {
                int count = c.getInt(0);
                if (count > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            }
        } catch (SQLException e) {
            Log.v("select from " + TB_NAME, e.getMessage());
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return isExist;
    }

    /**
     * 更新单词
     *
     * @param db
     * @param vo
     * @return boolean
     */
    private boolean update(SQLiteDatabase db, VoWord vo) {
        boolean isSuccess = false;
        if (null == vo || null == db) {
            return isSuccess;
        }
        // Only non-blank fields are written, so an update never clears a stored value. An entry
        // with a phonetic but an empty base changes the phonetic and keeps the stored base.
        ContentValues cv = new ContentValues();
        try {
            if (StrUtil.isNotBlank(vo.getPhonetic())) {
                cv.put(COL_PHONETIC, vo.getPhonetic());
            }
            if (StrUtil.isNotBlank(vo.getBase())) {
                cv.put(COL_BASE, vo.getBase());
            }
            if (StrUtil.isNotBlank(vo.getBaseShort())) {
                cv.put(COL_BASE_SHORT, vo.getBaseShort());
            }
            if (StrUtil.isNotBlank(vo.getEnglishToEnglish())) {
                cv.put(COL_ENGLISH_TO_ENGLISH, vo.getEnglishToEnglish());
            }
            if (StrUtil.isNotBlank(vo.getEtyma())) {
                cv.put(COL_ETYMA, vo.getEtyma());
            }
            if (StrUtil.isNotBlank(vo.getHelptxt())) {
                cv.put(COL_HELPTXT, vo.getHelptxt());
            }
            if (StrUtil.isNotBlank(vo.getHelppic())) {
                cv.put(COL_HELPPIC, vo.getHelppic());
            }
            // randnum is refreshed on every update, so even an entry whose other fields are all
            // blank still changes the row.
            cv.put(COL_RAND_NUM, NumUtil.randomInt());
            String whereClause = COL_WORD + "=? ";
            // The affected-row count is not checked, so success means only that no SQLException
            // was thrown.
            db.update(TB_NAME, cv, whereClause, new String[] { vo.getWord() });
            isSuccess = true;
        } catch (SQLException e) {
            Log.v("add to " + TB_NAME, e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 添加一个单词
     *
     * @param vo
     * @return boolean
     */
    private boolean add(SQLiteDatabase db, VoWord vo) {
        boolean isSuccess = false;
        // A non-blank word, the primary key, is required. Unlike update, every other field is
        // written as given, so null fields become NULL in the new row.
        if (null == vo || null == db || !StrUtil.isNotBlank(vo.getWord())) {
            return isSuccess;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(COL_WORD, vo.getWord());
            cv.put(COL_PHONETIC, vo.getPhonetic());
            cv.put(COL_BASE, vo.getBase());
            cv.put(COL_BASE_SHORT, vo.getBaseShort());
            cv.put(COL_ENGLISH_TO_ENGLISH, vo.getEnglishToEnglish());
            cv.put(COL_ETYMA, vo.getEtyma());
            cv.put(COL_HELPTXT, vo.getHelptxt());
            cv.put(COL_HELPPIC, vo.getHelppic());
            cv.put(COL_RAND_NUM, NumUtil.randomInt());
            // The primary key on word means a second insert of the same word in any letter case
            // conflicts. addOrUpdate avoids this by counting first.
            db.insert(TB_NAME, null, cv);
            isSuccess = true;
        } catch (SQLException e) {
            Log.v("add to " + TB_NAME, e.getMessage());
        }
        return isSuccess;
    }

    public List<String> getBases() {
        // Samples up to 100 random base texts. Values are trimmed, and blank or NULL ones are
        // dropped, so the list can hold fewer than 100 entries. It is empty, not null, when
        // nothing is found.
        List<String> bases = new ArrayList<String>();
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return bases;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select ");
            sb.append(COL_BASE).append(" from ").append(TB_NAME);
            // order by random() shuffles every row before the limit is applied, so each call can
            // return a different selection.
            sb.append(" order by random() limit ?");
            c = db.rawQuery(sb.toString(), new String[] { String.valueOf(100) });
            if (null == c) {
                return bases;
            }
            while (c.moveToNext()) {
                String base = c.getString(0);
                base = null == base ? null : base.trim();
                if (StrUtil.isNotBlank(base)) {
                    bases.add(base);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return bases;
    }

    /**
     * 获取单词的简短翻译
     *
     * @return List<String>
     */
    public List<String> getBaseShort() {
        // Picks up to CommonStatic.WORD_NUM random short translations that are not empty.
        List<String> bases = new ArrayList<String>();
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return bases;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select ");
            sb.append(COL_BASE_SHORT).append(" from ").append(TB_NAME);
            // The !=? test against an empty string filters out both empty values and NULLs,
            // because a comparison with NULL is never true in SQLite. Columns added by addColumns
            // default to empty, while columns created by checkAndCreate default to NULL.
            sb.append(" where ").append(COL_BASE_SHORT).append("!=? ");
            sb.append(" order by random() limit ?");
            // Both the empty string and the limit are passed as bound text parameters, the same
            // way getBases passes its limit.
            c = db.rawQuery(sb.toString(), new String[] { "", String.valueOf(CommonStatic.WORD_NUM) });
            if (null == c) {
                return bases;
            }
            while (c.moveToNext()) {
                String base = c.getString(0);
                bases.add(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return bases;
    }

    /**
     * base_short 字段的记录数
     * 
     * @return int
     */
    public int getBaseShortCount() {
        int number = 0;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return number;
        }
        Cursor c = null;
        try {
            // count(base_short) with the same != '' filter counts rows whose short translation is
            // not empty, which is the pool getBaseShort draws from. A missing database or a failed
            // query leaves 0.
            StringBuffer sb = new StringBuffer("select count(").append(COL_BASE_SHORT).append(")");
            sb.append(" from ").append(TB_NAME);
            sb.append(" where ").append(COL_BASE_SHORT).append("!=?");
            c = db.rawQuery(sb.toString(), new String[] { "" });
            if (null != c && c.moveToFirst()) {
                number = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return number;
    }

    /**
     * 随机显示成员列表的单词和释意
     *
     * @return List<VoWord>
     */
    public List<VoWord> getTestWordOptions() {
        // Returns up to CommonStatic.WORD_NUM random entries with only word and base filled in;
        // the other fields of each VoWord stay unset. Unlike getBases, empty or NULL bases are
        // kept.
        List<VoWord> bases = new ArrayList<VoWord>();
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return bases;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select ");
            sb.append(COL_WORD).append(",").append(COL_BASE);
            sb.append(" from ").append(TB_NAME);
            sb.append(" order by random() limit ?");
            c = db.rawQuery(sb.toString(), new String[] { String.valueOf(CommonStatic.WORD_NUM) });
            if (null == c) {
                return bases;
            }
            while (c.moveToNext()) {
                VoWord voWord = new VoWord();
                voWord.setWord(c.getString(0));
                voWord.setBase(c.getString(1));
                bases.add(voWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return bases;
    }

    /**
     * 修改数据库表结构，新增字段
     */
    public void addColumns() {
        // Migrates an older table through the helper's own database inside one transaction, so the
        // ALTER statements and the index creation commit together or not at all.
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return;
        }
        try {
            db.beginTransaction();

            // 新增列
            boolean hasColumn = MySQLiteHelper.getInstance().existCol(TB_NAME, COL_ETYMA);
            if (!hasColumn) {
                // Each added column defaults to the empty string with NOCASE collation, so
                // existing rows read back '' instead of NULL in these columns.
                db.execSQL("alter table " + TB_NAME + " add base_short varchar(255) default '' collate nocase");
                db.execSQL("alter table " + TB_NAME
                        + " add english_to_english varchar(255) default '' collate nocase");
                db.execSQL("alter table " + TB_NAME + " add etyma varchar(255) default '' collate nocase");
            }
            // Index creation runs whether or not any columns were added. IF NOT EXISTS lets
            // repeated runs pass without error.
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_BASE_SHORT + " ON " + TB_NAME + " ("
                    + COL_BASE_SHORT + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ENGLISH_TO_ENGLISH + " ON "
                    + TB_NAME + " (" + COL_ENGLISH_TO_ENGLISH + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ETYMA + " ON " + TB_NAME + " ("
                    + COL_ETYMA + " )");

            // Records the TAB_WORD value through DBTable, replacing the 0 that checkAndCreate
            // writes for a table that lacks these columns.
            DBTable.getInstance().addOrUpdate(
                    new VoTable(MDataBase.TAB_WORD.getKey(), (Integer) MDataBase.TAB_WORD
                            .getValue()));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 修改数据库表结构，新增字段
     *
     * @param db
     */
    public void addColumns(SQLiteDatabase db) {
        // Runs the same migration as the no-argument form, but on a database passed in by the
        // caller and without opening its own transaction. The column check still asks
        // MySQLiteHelper's instance rather than db, while the DBTable record is written through
        // db.
        try {
            if (null == db) {
                return;
            }
            // 新增列
            boolean hasColumn = MySQLiteHelper.getInstance().existCol(TB_NAME, COL_ETYMA);
            if (!hasColumn) {
                db.execSQL("alter table " + TB_NAME + " add base_short varchar(255) default '' collate nocase");
                db.execSQL("alter table " + TB_NAME
                        + " add english_to_english varchar(255) default '' collate nocase");
                db.execSQL("alter table " + TB_NAME + " add etyma varchar(255) default '' collate nocase");
            }
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_BASE_SHORT + " ON " + TB_NAME + " ("
                    + COL_BASE_SHORT + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ENGLISH_TO_ENGLISH + " ON "
                    + TB_NAME + " (" + COL_ENGLISH_TO_ENGLISH + " )");
            db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ETYMA + " ON " + TB_NAME + " ("
                    + COL_ETYMA + " )");

            DBTable.getInstance().addOrUpdate(
                    db,
                    new VoTable(MDataBase.TAB_WORD.getKey(), (Integer) MDataBase.TAB_WORD
                            .getValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单词总数
     * 
     * @return int
     */
    public int getWordCount() {
        // Counts every row through the helper's database. A missing database or any exception
        // leaves 0.
        int number = 0;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return number;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select count(1)");
            sb.append(" from ").append(TB_NAME);
            // The selection arguments are null because the statement has no placeholders.
            c = db.rawQuery(sb.toString(), null);
            if (c.moveToFirst()) {
                number = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return number;
    }

    /**
     * 获取没有音标的单词数量
     * 
     * @return int
     */
    public int getWordWithoutPhoneticCount() {
        // Counts words whose phonetic equals the empty string. NULL phonetics are not counted,
        // because NULL never compares equal.
        int number = 0;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return number;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select count(1)");
            sb.append(" from ").append(TB_NAME).append(" where ").append(COL_PHONETIC).append("=?");
            c = db.rawQuery(sb.toString(), new String[] { "" });
            if (null != c && c.moveToFirst()) {
                number = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return number;
    }

    /**
     * 获取没有音标的单词
     * 
     * @return List<String>
     */
    public List<String> getWordWithoutPhonetic() {
        // Lists words with an empty phonetic, keeping only those made entirely of ASCII letters.
        List<String> words = new ArrayList<String>();
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return words;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select ");
            sb.append(COL_WORD).append(" from ").append(TB_NAME).append(" where ").append(COL_PHONETIC)
                    .append("=?");
            c = db.rawQuery(sb.toString(), new String[] { "" });
            if (null == c) {
                return words;
            }
            // matches tests the whole string, so apple is kept while ice-cream, New York or café
            // are skipped.
            String regex = "[a-zA-Z]+";
            String word;
            while (c.moveToNext()) {
                word = c.getString(0);
                if (word.matches(regex))
                    words.add(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }

        return words;
    }

    /**
     * 随机获取一个单词
     * 
     * @return VoWord
     */
    public VoWord getRandomWord() {
        // Returns one random full entry, or null when the database is missing, the table is empty
        // or the query fails.
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
        if (null == db) {
            return null;
        }
        Cursor c = null;
        try {
            StringBuffer sb = new StringBuffer("select ");
            sb.append(COL_WORD).append(",").append(COL_PHONETIC).append(",");
            sb.append(COL_BASE).append(",").append(COL_HELPTXT).append(",");
            sb.append(COL_HELPPIC).append(",").append(COL_BASE_SHORT).append(",");
            sb.append(COL_ENGLISH_TO_ENGLISH).append(",").append(COL_ETYMA);
            sb.append(" from ").append(TB_NAME);
            sb.append(" order by random() limit 1");
            c = db.rawQuery(sb.toString(), null);
            // moveToFirst fails on an empty table, which is how the no-rows case returns null.
            if (null == c || !c.moveToFirst()) {
                return null;
            }
            VoWord vo = new VoWord();
            vo.setWord(c.getString(0));
            vo.setPhonetic(c.getString(1));
            vo.setBase(c.getString(2));
            vo.setHelptxt(c.getString(3));
            vo.setHelppic(c.getString(4));
            vo.setBaseShort(c.getString(5));
            vo.setEnglishToEnglish(c.getString(6));
            vo.setEtyma(c.getString(7));
            // Returning from inside try still runs the finally block, so the cursor is closed on
            // this path too.
            return vo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c)
                c.close();
        }
        return null;
    }
    
    /**
     * 单词表记录数
     * @return int
     */
    public int getCount() {
    	// Counts the same rows as getWordCount, but through SQLUtil.getInt instead of opening a
    	// cursor here.
    	String sql = "select count(1) from " + DBWord.TB_NAME;
        return SQLUtil.getInt(sql);
    }

    /**
     * @param db
     * @param word
     * @return boolean
     */
    public boolean addOrUpdate(SQLiteDatabase db, Word word) {
        // Writes an entry given as a Word on the caller's database, setting only base,
        // english_to_english, helptxt and phonetic. On update, etyma, base_short and helppic keep
        // their stored values; on insert, randnum gets its default of 0. Unlike the VoWord update,
        // null or empty values here overwrite stored ones.
        if (null == db || null == word) {
            return false;
        }
        String sql = "select count(1) from " + DBWord.TB_NAME + " where " + DBWord.COL_WORD
                + "=?";
        // The existence count goes through SQLUtil.getInt rather than db, with the word bound as
        // its parameter. Any count above zero selects the update path.
        int num = SQLUtil.getInt(sql, word.getWord());
        boolean exist = num > 0;
        ContentValues cv = new ContentValues();
        cv.put(DBWord.COL_BASE, word.getBase());
        cv.put(DBWord.COL_ENGLISH_TO_ENGLISH, word.getEnglishToEnglish());
        cv.put(DBWord.COL_HELPTXT, word.getHelpText());
        cv.put(DBWord.COL_PHONETIC, word.getPhonetic());
        if (!exist) {
            cv.put(DBWord.COL_WORD, word.getWord());
            // insert returns the new row id, or -1 on failure, so the result is true only when a
            // row with a positive id was written.
            return db.insert(DBWord.TB_NAME, null, cv) > 0;

        }
        String where = DBWord.COL_WORD + "=?";
        // update returns the number of rows changed. With word as the key that is at most one, so
        // true means the existing row was rewritten.
        return db.update(DBWord.TB_NAME, cv, where, new String[] { word.getWord() }) > 0;
    }

}
