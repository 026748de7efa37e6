/*
 * Stores multiple-choice word questions in the SQLite table zhenti_word, one row per uid, cid and
 * word. Each row holds the word's English and Chinese text, its answer and error counters, four
 * option words with their base values, an answer index and a remark. The singleton creates the
 * table and its indexes through checkAndCreate, which must run before anything else touches the
 * table. Writes and lookups match rows on uid, cid and word. The two read queries left join
 * word_status to add a base column, which get(Cursor) requires.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.SQLUtil;

import java.util.ArrayList;
import java.util.List;

public class DBZhentiWord implements DatabaseColumn {

	public static final String TB_NAME = "zhenti_word";

	/**
	 * Prefix for index names; a column name is appended, so the uid index is named
	 * idx_zhenti_word_uid.
	 */
	public static final String IDX_NAME = "idx_" + TB_NAME + "_";

	public static final String COL_UID = "uid";
	public static final String COL_CID = "cid";
	public static final String COL_WORD = "word";
	public static final String COL_ENGLISH = "english";
	public static final String COL_CHINESE = "chinese";
	public static final String COL_ERROR_TIMES = "error_times";
	public static final String COL_TIMES = "times";
	public static final String COL_WORD_0 = "word_0";
	public static final String COL_WORD_1 = "word_1";
	public static final String COL_WORD_2 = "word_2";
	public static final String COL_WORD_3 = "word_3";
	public static final String COL_BASE_0 = "base_0";
	public static final String COL_BASE_1 = "base_1";
	public static final String COL_BASE_2 = "base_2";
	public static final String COL_BASE_3 = "base_3";
	public static final String COL_ANSWER = "answer";
	public static final String COL_REMARK = "remark";

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static DBZhentiWord instance;

	public static DBZhentiWord getInstance() {

		if (instance == null) {
			instance = new DBZhentiWord();
		}

		return instance;
	}

	@Override
	public String[] getColumns() {

		// The autoincrement id and the joined base column are left out of this list, so
		// get(Cursor) has to read base by its literal name.
		return new String[] { COL_UID, COL_CID, COL_WORD, COL_ENGLISH, COL_CHINESE, COL_ERROR_TIMES, COL_TIMES,
			COL_WORD_0, COL_WORD_1, COL_WORD_2, COL_WORD_3, COL_BASE_0, COL_BASE_1, COL_BASE_2, COL_BASE_3, COL_ANSWER,
			COL_REMARK };
	}

	@Override
	public ZhentiWord get(Cursor cursor) {

		// ret is assigned before any column is read, so if a later read throws, the partly filled
		// object is still returned; null comes back only if the constructor itself fails.
		ZhentiWord ret = null;

		try {

			ret = new ZhentiWord();

			ret.setUid(cursor.getString(cursor.getColumnIndex(COL_UID)));
			ret.setCid(cursor.getString(cursor.getColumnIndex(COL_CID)));
			ret.setEnglish(cursor.getString(cursor.getColumnIndex(COL_ENGLISH)));
			ret.setChinese(cursor.getString(cursor.getColumnIndex(COL_CHINESE)));
			ret.setErrorTimes(cursor.getInt(cursor.getColumnIndex(COL_ERROR_TIMES)));
			ret.setTimes(cursor.getInt(cursor.getColumnIndex(COL_TIMES)));
			ret.setRemark(cursor.getString(cursor.getColumnIndex(COL_REMARK)));
			ret.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
			ret.setAnswer(cursor.getInt(cursor.getColumnIndex(COL_ANSWER)));
			// "base" comes from the joined word_status table
			ret.setBase(cursor.getString(cursor.getColumnIndex("base")));

			List<ZhentiWord.Option> optionList = new ArrayList<ZhentiWord.Option>();

			// Option i is built from columns word_i and base_i, so the list order matches the
			// column numbering and always has four entries.
			for (int i = 0; i < 4; i++) {

				String colWord = "word_" + i;
				String colBase = "base_" + i;

				ZhentiWord.Option option = new ZhentiWord.Option();

				option.setWord(cursor.getString(cursor.getColumnIndex(colWord)));
				option.setBase(cursor.getString(cursor.getColumnIndex(colBase)));

				optionList.add(option);
			}

			ret.setOptions(optionList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public Object get(String table, String... args) {

		return null;
	}

	public void checkAndCreate() {

		try {

			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			// The id column is written out here and the rest come from getColumns, so the created
			// table always matches the column list.
			String create = "create table if not exists " + TB_NAME + "(id integer primary key autoincrement,"
				+ SQLUtil.getCreateColumnSql(this) + ")";

			db.execSQL(create);

			// The uid, cid and word indexes serve the three-key lookups in exist, update and
			// getZhentiWord, and the two-key filter in delete and getProgress.
			db.execSQL(SQLUtil.getIndexColumnSql(TB_NAME, IDX_NAME + "uid", COL_UID));
			db.execSQL(SQLUtil.getIndexColumnSql(TB_NAME, IDX_NAME + "cid", COL_CID));
			db.execSQL(SQLUtil.getIndexColumnSql(TB_NAME, IDX_NAME + "word", COL_WORD));

		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the table exists.
			e.printStackTrace();
		}
	}

	public boolean add(SQLiteDatabase db, ZhentiWord zhentiWord) {

		boolean ret = false;

		try {

			ContentValues values = new ContentValues();
			values.put(COL_UID, zhentiWord.getUid());
			values.put(COL_CID, zhentiWord.getCid());
			values.put(COL_ENGLISH, zhentiWord.getEnglish());
			values.put(COL_CHINESE, zhentiWord.getChinese());
			values.put(COL_ERROR_TIMES, zhentiWord.getErrorTimes());
			values.put(COL_TIMES, zhentiWord.getTimes());
			values.put(COL_REMARK, zhentiWord.getRemark());
			values.put(COL_ANSWER, zhentiWord.getAnswer());
			values.put(COL_WORD, zhentiWord.getWord());

			// getOptions() must hold at least four entries; a shorter list throws, the exception
			// is caught, and add returns false without inserting anything.
			for (int i = 0; i < 4; i++) {

				String colWord = "word_" + i;
				String colBase = "base_" + i;

				ZhentiWord.Option option = zhentiWord.getOptions().get(i);

				values.put(colWord, option.getWord());
				values.put(colBase, option.getBase());
			}

			// No unique constraint covers uid, cid and word, so adding the same key twice stores
			// two rows; exist can be checked first to avoid that.
			ret = SQLUtil.insert(db, TB_NAME, values);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean exist(SQLiteDatabase db, ZhentiWord zhentiWord) {

		boolean ret = false;

		try {

			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=? and "
				+ COL_WORD + "=?";

			// Any count above zero means at least one row has this key.
			ret = SQLUtil.getInt(db, sql, zhentiWord.getUid(), zhentiWord.getCid(), zhentiWord.getWord()) > 0 ? true
				: false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean update(SQLiteDatabase db, ZhentiWord zhentiWord) {

		boolean ret = false;

		try {

			// The key columns uid, cid and word are left out of the values because they form the
			// where clause that selects the row.
			ContentValues values = new ContentValues();
			values.put(COL_ENGLISH, zhentiWord.getEnglish());
			values.put(COL_CHINESE, zhentiWord.getChinese());
			values.put(COL_ERROR_TIMES, zhentiWord.getErrorTimes());
			values.put(COL_TIMES, zhentiWord.getTimes());
			values.put(COL_REMARK, zhentiWord.getRemark());

			values.put(COL_ANSWER, zhentiWord.getAnswer());

			for (int i = 0; i < 4; i++) {

				String colWord = "word_" + i;
				String colBase = "base_" + i;

				ZhentiWord.Option option = zhentiWord.getOptions().get(i);

				values.put(colWord, option.getWord());
				values.put(colBase, option.getBase());
			}

			String where = COL_UID + "=? and " + COL_CID + "=? and " + COL_WORD + "=?";

			ret = SQLUtil.update(db, TB_NAME, values, where, zhentiWord.getUid(), zhentiWord.getCid(),
				zhentiWord.getWord());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean update(ZhentiWord zhentiWord) {

		boolean ret = false;

		try {

			ContentValues values = new ContentValues();
			values.put(COL_ENGLISH, zhentiWord.getEnglish());
			values.put(COL_CHINESE, zhentiWord.getChinese());
			values.put(COL_ERROR_TIMES, zhentiWord.getErrorTimes());
			values.put(COL_TIMES, zhentiWord.getTimes());
			values.put(COL_REMARK, zhentiWord.getRemark());

			values.put(COL_ANSWER, zhentiWord.getAnswer());

			for (int i = 0; i < 4; i++) {

				String colWord = "word_" + i;
				String colBase = "base_" + i;

				ZhentiWord.Option option = zhentiWord.getOptions().get(i);

				values.put(colWord, option.getWord());
				values.put(colBase, option.getBase());
			}

			String where = COL_UID + "=? and " + COL_CID + "=? and " + COL_WORD + "=?";

			// Same as the update above, except it calls the SQLUtil.update overload that takes no
			// database handle.
			ret = SQLUtil.update(TB_NAME, values, where, zhentiWord.getUid(), zhentiWord.getCid(), zhentiWord.getWord());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean delete(SQLiteDatabase db, String uid, String cid) {

		boolean ret = false;

		try {

			// Matches on uid and cid only, so every word under that cid is removed.
			String where = COL_UID + "=? and " + COL_CID + "=?";

			ret = SQLUtil.delete(db, TB_NAME, where, uid, cid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public int[] getProgress(String uid, String cid) {

		// If the query yields no cursor or no row, the caller gets the default {0, 0}.
		int[] data = new int[2];

		String sql = "select sum(" + COL_ERROR_TIMES + ")," + "sum(" + COL_TIMES + ") from " + TB_NAME + " where "
			+ COL_UID + "=? and " + COL_CID + "=?";

		Cursor cursor = SQLUtil.getCursor(sql, uid, cid);

		if (cursor != null && cursor.moveToFirst()) {

			// SQL sum over zero matching rows is NULL, which Android's getInt reads as 0. For
			// example, error sums of 3 and times sums of 10 give {7, 10}.
			int errorTotal = cursor.getInt(0);
			int total = cursor.getInt(1);

			// [0] = correct answers, [1] = total answers
			data[0] = total - errorTotal;
			data[1] = total;
		}

		if (cursor != null) {
			cursor.close();
		}

		return data;
	}

	public ZhentiWord getZhentiWord(String uid, String cid, String word) {

		// Alias for zhenti_word in the join; word_status is aliased b.
		String t = "a";

		String sql = "select " + SQLUtil.getColumns(t, this) + ",b.base from " + TB_NAME
			+ " as " + t + " left join word_status as b on " + t + "." + COL_WORD + "=b.word"
			+ " where " + t + "." + COL_UID + "=? and " + t + "." + COL_CID + "=? and " + t + "."
			+ COL_WORD + "=? limit ?";

		// The limit is passed as the string "1" because every selection argument here is a string.
		ZhentiWord ret = (ZhentiWord) SQLUtil.getObject(this, sql, uid, cid, word, String.valueOf(1));

		return ret;
	}

	public List<ZhentiWord> getZhentiWords(String uid, String cid, int showType) {

		List<ZhentiWord> data = null;

		// The sort choice comes from stored settings, not from the caller.
		int rank = SpSet.get().getZhentiRank();

		String where = "";

		String t = "a";

		// showType 0 keeps every row, 1 keeps words answered correctly at least once, and any
		// other value keeps words answered wrongly at least once.
		if (showType == 0) {

			where = "1=1";

		} else if (showType == 1) {

			// answered correctly at least once
			where = "(" + t + "." + COL_TIMES + "-" + t + "." + COL_ERROR_TIMES + ")>0";

		} else {

			// answered wrongly at least once
			where = t + "." + COL_ERROR_TIMES + ">0";
		}

		String orderBy = "";

		// Rank 0 sorts by word, 2 shuffles, and 6 puts the most errors first. Any other rank sorts
		// by correct answers; for example, times 5 with error_times 1 ranks as 4, ahead of a word
		// scoring 2.
		if (rank == 0) {

			orderBy = "order by " + t + "." + COL_WORD + " asc";

		} else if (rank == 2) {

			// random
			orderBy = "order by random()";

		} else if (rank == 6) {

			orderBy = "order by " + t + ".error_times" + " desc";

		} else {

			orderBy = "order by (" + t + "." + COL_TIMES + "-" + t + "." + COL_ERROR_TIMES + ") desc";
		}

		// The left join keeps questions that have no word_status row, with base as null. Grouping
		// by word collapses duplicate rows for the same word into one result.
		String sql = "select " + SQLUtil.getColumns(t, this) + ",b.base from " + TB_NAME
			+ " as " + t + " left join word_status as b on " + t + "." + COL_WORD + "=b.word"
			+ " " + "where " + t + "." + COL_UID + "=? and " + t + "." + COL_CID + "=? and "
			+ where + " group by " + t + "." + COL_WORD + " " + orderBy;

		data = (List<ZhentiWord>) SQLUtil.getObjects(this, sql, uid, cid);

		return data;
	}
}
