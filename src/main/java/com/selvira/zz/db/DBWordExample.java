/*
 * Stores example sentences for words in the table named by MDataBase.TAB_WORDEXAMPLE, matched on
 * the word and English sentence pair, with Chinese text and two pronunciation fields.
 * checkAndCreate builds the table and a word index and registers it with DBTable. addOrUpdate
 * writes a Sentence either on a given database or through SQLUtil, and getSentence reads back the
 * newest row for a word.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.bean.Sentence;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

public class DBWordExample {
	public static final String TB_NAME = MDataBase.TAB_WORDEXAMPLE.getKey();
	public static final String COL_WORD = "word";
	public static final String COL_ENGLISH = "english";
	public static final String COL_PRON = "pron";
	public static final String COL_PRONPATH = "pronpath";
	public static final String COL_CHINESE = "chinese";

	public static final String IDX_NAME = "idx_" + TB_NAME + "_";

	private static DBWordExample instance = null;

	private DBWordExample() {
	}

	public static DBWordExample getInstance() {
		if (instance == null) {
			instance = new DBWordExample();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	/**
	 * word is declared COLLATE NOCASE, so the word=? lookups in this class match without regard to
	 * ASCII letter case; for example, "Apple" finds "apple". Failures are only logged.
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase hp = MySQLiteHelper.getInstance().getDatabase();
			String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ " ( id INTEGER PRIMARY KEY AUTOINCREMENT, word VARCHAR(100) COLLATE NOCASE "
					+ ", english text default '', pron VARCHAR(255), pronpath VARCHAR(255), chinese text default '')";
			hp.execSQL(sql);
			// 创建索引
			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_WORD + " ON " + TB_NAME + " (" + COL_WORD + " )";
			hp.execSQL(sql);

			// 表信息入库
			DBTable.getInstance().addOrUpdate(hp, new VoTable(MDataBase.TAB_WORDEXAMPLE.getKey(), MDataBase.TAB_WORDEXAMPLE.getValue()));

		} catch (Exception ex) {
			Log.v("create " + TB_NAME, ex.getMessage());
		}
	}

	/**
	 * Existing rows get only chinese, pron and pronpath replaced; word and english are set only on
	 * insert. Returns false when insert returns -1 or when update changes no rows.
	 */
	public boolean addOrUpdate(SQLiteDatabase db, Sentence sentence) {
		if (db == null || sentence == null) {
			return false;
		}
		boolean result = true;
		boolean isExist = false;
		String sql = "select count(1) from " + TB_NAME + " where word=? and english=?";
		int n = SQLUtil.getInt(db, sql, sentence.getWord(), sentence.getEnglish());
		if (n > 0) {
			isExist = true;
		}
		ContentValues ctv = new ContentValues();
		ctv.put(COL_CHINESE, sentence.getChinese());
		// The URL goes into pron and the local path into pronpath.
		ctv.put(COL_PRON, sentence.getUrl());
		ctv.put(COL_PRONPATH, sentence.getPath());

		if (!isExist) {
			ctv.put(COL_ENGLISH, sentence.getEnglish());
			ctv.put(COL_WORD, sentence.getWord());
			if(db.insert(TB_NAME, null, ctv)<=0){
				result = false;
			}
		} else {
			sql = COL_WORD + "=? and " + COL_ENGLISH + "=?";
			if(db.update(TB_NAME, ctv, sql, new String[] { sentence.getWord(), sentence.getEnglish() })<=0){
				result = false;
			}
		}

		return result;
	}

	/**
	 * Same flow as the database-taking version, but the count, insert and update all go through
	 * SQLUtil, whose returned flag becomes the result.
	 */
	public boolean addOrUpdate(Sentence sentence) {
		if (sentence == null) {
			return false;
		}
		boolean result = false;
		boolean isExist = false;
		String sql = "select count(1) from " + TB_NAME + " where word=? and english=?";
		int n = SQLUtil.getInt(sql, sentence.getWord(), sentence.getEnglish());
		if (n > 0) {
			isExist = true;
		}
		ContentValues ctv = new ContentValues();
		ctv.put(COL_CHINESE, sentence.getChinese());
		ctv.put(COL_PRON, sentence.getUrl());
		ctv.put(COL_PRONPATH, sentence.getPath());

		if (!isExist) {
			ctv.put(COL_ENGLISH, sentence.getEnglish());
			ctv.put(COL_WORD, sentence.getWord());
			result= SQLUtil.insert(TB_NAME, ctv);
		} else {
			sql = COL_WORD + "=? and " + COL_ENGLISH + "=?";
			result= SQLUtil.update(TB_NAME, ctv, sql, sentence.getWord(), sentence.getEnglish());
		}
		return result;
	}
	
	/**
	 * Ordering by id descending with limit 1 picks the most recently inserted row for the word. A
	 * blank word returns null without any query.
	 */
	public Sentence getSentence(String word) {
		Sentence sentence = null;
		if (StrUtil.isNotBlank(word)) {
			String sql = "select " + Sentence.column(null) + " from " + TB_NAME + " where " + COL_WORD
					+ "=? order by id desc limit ?";
			sentence = SQLUtil.getSentence(sql, word, String.valueOf(1));
		}
		return sentence;
	}

}
