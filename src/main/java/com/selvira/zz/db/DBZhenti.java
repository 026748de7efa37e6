/*
 * Keeps exam sentences for words in the word_zhenti table, looked up by the word column, together
 * with English, Chinese and memo text. checkAndCreate builds the table with indexes on word and en
 * and registers it with DBTable at version 0. add, update and one addOrUpdate write a Zhenti
 * through SQLUtil, another addOrUpdate writes on a caller's database, and getZhenti reads one row
 * back.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

public class DBZhenti {
	public static final String TB_NAME = "word_zhenti";
	public static final String COL_ID = "id";
	public static final String COL_WORD = "word";
	public static final String COL_ENGLISH = "en";
	public static final String COL_CHINESE = "cn";
	public static final String COL_MEMO = "memo";

	public static final String IDX_NAME = "idx_word_zhenti_";

	private static DBZhenti instance;

	private DBZhenti() {
	}

	public static DBZhenti getInstance() {
		if (instance == null) {
			instance = new DBZhenti();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	/**
	 * Creates the indexes idx_word_zhenti_word and idx_word_zhenti_en. Errors are printed and
	 * swallowed.
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			String sql = "create table if not exists " + TB_NAME + "(" + "id integer primary key autoincrement,"
					+ COL_WORD + " varchar(50)," + COL_ENGLISH + " varchar(1024)," + COL_CHINESE + " varchar(1024),"
					+ COL_MEMO + " varchar(1024))";
			db.execSQL(sql);

			// 创建索引
			sql = "create index if not exists " + IDX_NAME + COL_WORD + " on " + TB_NAME + "(" + COL_WORD + ")";
			db.execSQL(sql);

			sql = "create index if not exists " + IDX_NAME + "en" + " on " + TB_NAME + "(" + COL_ENGLISH + ")";
			db.execSQL(sql);
			// 表信息入库
			DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the sentence to en and the base text to cn. There is no existence check here, so
	 * callers that want one row per word go through addOrUpdate.
	 */
	public boolean add(Zhenti zhenti){
		boolean result = false;
		if(zhenti!=null){
			ContentValues ctv = new ContentValues();
			ctv.put(COL_WORD, zhenti.getWord());
			ctv.put(COL_ENGLISH, zhenti.getSentence());
			ctv.put(COL_CHINESE, zhenti.getBase());
			ctv.put(COL_MEMO, zhenti.getMemo());
			
			result = SQLUtil.insert(TB_NAME, ctv);
		}
		return result;
	}
	
	/**
	 * Matching on word=? rewrites every row with that word. The word column itself is never
	 * changed.
	 */
	public boolean update(Zhenti zhenti){
		boolean result = false;
		if (zhenti != null) {
			ContentValues ctv = new ContentValues();
			ctv.put(COL_ENGLISH, zhenti.getSentence());
			ctv.put(COL_CHINESE, zhenti.getBase());
			ctv.put(COL_MEMO, zhenti.getMemo());

			String sql = COL_WORD + "=?" ;
			result = SQLUtil.update(TB_NAME, ctv, sql, zhenti.getWord());
		}
		return result;
	}

	/**
	 * A blank word makes exist return false, so that case takes the insert path.
	 */
	public boolean addOrUpdate(Zhenti zhenti) {
		boolean result = false;
		if (zhenti == null) {
			return result;
		}
		boolean isExist = exist(zhenti.getWord());
		if (!isExist) {
			result = add(zhenti);
		} else {
			result = update(zhenti);
		}
		return result;
	}
	
	/**
	 * A blank word returns false without running a query.
	 */
	public boolean exist(String word){
		boolean result = false;
		if (StrUtil.isNotBlank(word)) {
			String sql = "select count(1) from " + TB_NAME + " where " + COL_WORD + "=?";
			int n = SQLUtil.getInt(sql, word);
			if (n > 0)
				result = true;
		}
		return result;
	}

	/**
	 * Existence is checked through exist, which goes through SQLUtil rather than db, and only the
	 * write runs on db. Returns false when insert returns -1 or update changes no rows.
	 */
	public boolean addOrUpdate(SQLiteDatabase db, Zhenti zhenti) {
		if (db == null || zhenti == null) {
			return false;
		}
		boolean result = true;

		boolean isExist = exist(zhenti.getWord());

		ContentValues ctv = new ContentValues();
		ctv.put(COL_ENGLISH, zhenti.getSentence());
		ctv.put(COL_CHINESE, zhenti.getBase());
		ctv.put(COL_MEMO, zhenti.getMemo());

		if (!isExist) {
			ctv.put(COL_WORD, zhenti.getWord());
			if (db.insert(TB_NAME, null, ctv) <= 0) {
				result = false;
			}
		} else {
			String sql = COL_WORD + "=?";
			if (db.update(TB_NAME, ctv, sql, new String[] { zhenti.getWord() }) <= 0) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * limit 1 without an order by returns whichever matching row SQLite yields first. A blank word
	 * gives null.
	 */
	public Zhenti getZhenti(String word) {
		Zhenti zhenti = null;
		if (StrUtil.isNotBlank(word)) {
			String sql = "select " + Zhenti.column(null) + " from " + TB_NAME + " where " + COL_WORD + "=?"
					+ " limit ?";
			zhenti = SQLUtil.getZhenti(sql, word, String.valueOf(1));
		}
		return zhenti;
	}

}
