/*
 * Records which words each user studied and at what time (stime), in one SQLite table, and answers
 * history queries from it. Each method gets the shared MySQLiteHelper database or takes one as an
 * argument, and runs its own statements. The only state is the singleton. cheakAndAdd calls
 * mustRemove, then removeLastTime, then addRecordNoExist, so a new stime past ten distinct ones
 * evicts the oldest. insert and addOrUpdate never add a second row for the same uid and word.
 * getLearnRecords and getLearnDay read those rows.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.bean.LearnRecord;
import com.selvira.zz.bean.Record;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWord;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBLearningRecord {
	private DBLearningRecord() {
	}

	private static DBLearningRecord instance = null;

	/**
	 * Creates the singleton lazily, and on every call reopens the shared helper if it was closed,
	 * so callers can use the database right away.
	 */
	public static DBLearningRecord getInstance() {
		if (instance == null)
			instance = new DBLearningRecord();
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	public static final String TB_NAME = MDataBase.TAB_LEARNING_RECORD
			.getKey();
	private static final String IDX_NAME = "idx_" + TB_NAME + "_";

	public static final String COL_STIME = "stime";
	public static final String COL_UID = "uid";
	public static final String COL_WORD = "word";

	/**
	 * Safe to call on every start, because each statement uses IF NOT EXISTS. Any failure is only
	 * logged, so the table may still be missing afterwards.
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			// COLLATE NOCASE on uid and word makes every equality test in this class ignore case
			// for ASCII letters.
			String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ", stime long" + ",uid varchar(50) default '' COLLATE NOCASE "
					+", word varchar(100) COLLATE NOCASE"
					+ " )";

			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_UID + " ON "
					+ TB_NAME + " (" + COL_UID + " )";
			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_WORD + " ON "
					+ TB_NAME + " (" + COL_WORD + " )";
			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_STIME + " ON "
					+ TB_NAME + " (" + COL_STIME + " )";
			db.execSQL(sql);

			// Registers the table with DBTable under the value 0.
			DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
		} catch (Exception e) {
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}
	
	/**
	 * Returns one long[] per distinct stime of the user, newest first, as {stime, number of rows
	 * with that stime}. Returns null if there is no database or the query throws before the list
	 * is created.
	 */
	public List<long[]> getLearingRecord(String uid) {
		List<long[]> result = null;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {

			Cursor cursor = null;

			try {
				String sql = "select count(1) ,stime from " + TB_NAME
						+ " where uid =?  GROUP  by stime order by stime desc";
				cursor = db.rawQuery(sql, new String[] { uid });
				if (cursor != null) {
					result = new ArrayList<long[]>();
					while (cursor.moveToNext()) {
						result.add(new long[] { cursor.getLong(1),
								cursor.getInt(0) });

					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Gives every row that still holds the column default '' for uid to this uid. Does nothing for
	 * a blank uid.
	 */
	public void updateToUid(String uid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null && StrUtil.isNotBlank(uid)) {
			ContentValues cv = new ContentValues();

			try {
				cv.put(COL_UID, uid);

				db.update(TB_NAME, cv, COL_UID + " = ?", new String[] { "" });
			} catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
			}
		}
	}

	/**
	 * Deletes every word row of one stime for the user. Returns true even when no row matched,
	 * because only an exception makes it false.
	 */
	public boolean remove(final long stime,String uid) {
		boolean isOk = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			try {
				db.delete(TB_NAME, COL_STIME + "=? and "+COL_UID+"=?",
						new String[] { String.valueOf(stime),uid });
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			}
		}

		return isOk;
	}

	/**
	 * Returns false when this uid already has rows at this stime, so adding to an existing session
	 * never evicts anything. Otherwise returns true once the user has RECODE_MAX_NUM distinct
	 * stime values. Example: 10 sessions are stored and an 11th stime arrives, so this returns
	 * true.
	 */
	private boolean mustRemove(SQLiteDatabase db, final long stime,String uid) {
		boolean result = false;

		if (db != null) {

			Cursor cursor = null;

			try {
				String sql = "select count(1)  from " + TB_NAME
						+ " where uid = ? and stime = ?";
				cursor = db.rawQuery(sql, new String[] {uid, String.valueOf(stime) });
				if (cursor != null && cursor.moveToFirst()) {
					// This return still runs the finally block, so the cursor is closed.
					if (cursor.getInt(0) > 0)
						return result;
				}
                // The first cursor is closed before the variable is reused, because the finally
                // block only closes the last one.
                if(cursor!=null){
                    cursor.close();
                    cursor = null;
                }
				sql = "select count(distinct  stime )  from " + TB_NAME +" where uid = ? ";
				cursor = db.rawQuery(sql, new String[] {uid });
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getInt(0) >= RECODE_MAX_NUM;
				}
			} catch (SQLException e) {
				Log.v("select from " + TB_NAME, e.getMessage());
				result = false;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return result;
	}

	/**
	 * Requires a non-blank word and uid and a positive stime. If eviction is needed but
	 * removeLastTime fails, nothing is added and the method returns false.
	 */
	public boolean cheakAndAdd(SQLiteDatabase db,final long stime, String word,String uid) {
		boolean result = false;
		if (!StrUtil.isBlank(word) && stime > 0&&!StrUtil.isBlank(uid)) {
			if (mustRemove(db,stime,uid)) {
				if (removeLastTime(db,uid))
					result = addRecordNoExist(db, stime, word,uid);
			} else {
				result = addRecordNoExist(db, stime, word,uid);
			}
		}

		return result;
	}
	
	public boolean cheakAndAdd(final long stime, String word,String uid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		return this.cheakAndAdd(db, stime,word,uid);
	}

	/**
	 * Inserts only when no identical (stime, uid, word) row exists. Returns false when insert
	 * reports -1.
	 */
	private boolean addRecordNoExist(SQLiteDatabase db, final long stime,
			String word,String uid) {
		boolean isOk = false;

		if (!StrUtil.isBlank(word) && stime > 0
				&& !isExist(db, stime, word,uid)) {
			if (db != null) {
				try {
					ContentValues cv = new ContentValues();
					cv.put(COL_UID, uid);
					cv.put(COL_STIME, stime);
					cv.put(COL_WORD, word);

					isOk = db.insert(TB_NAME, null, cv) != -1;
				} catch (SQLException e) {
					Log.v("add to " + TB_NAME, e.getMessage());
				}
			}
		}

		return isOk;
	}

	/**
	 * Returns false for a blank word or a non-positive stime without querying.
	 */
	private boolean isExist(SQLiteDatabase db, final long stime, String word,String uid) {
		
		boolean isOk = false;

		if (!StrUtil.isBlank(word) && stime > 0) {
			if (db != null) {							
				Cursor cursor = null;

				try {
					String sql = "select count(1) from " + TB_NAME + " where "+COL_STIME+"=?  and "+COL_UID+"=? and "+COL_WORD+" =?";
					cursor = db.rawQuery(sql, new String[] { String.valueOf(stime),uid,word });
					if (cursor != null && cursor.moveToFirst()) {
						isOk = cursor.getInt(0) > 0;
					}
				} catch (SQLException e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}

		return isOk;
	}

	private static final int RECODE_MAX_NUM = 10;

	/**
	 * Deletes every row at the user's smallest stime. The uid is bound twice, once for the
	 * subquery and once for the outer filter, so another user's rows are never touched.
	 */
	private boolean removeLastTime(SQLiteDatabase db,String uid) {
		boolean isOk = false;
		if (db != null) {
			try {
				db.delete(TB_NAME, COL_STIME + "=(select min(stime) from "
						+ TB_NAME + " where uid = ? ) and "+COL_UID+"=?", new String[]{uid,uid});
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			}
		}
		return isOk;
	}

	/**
	 * Returns the dictionary entries from DBWord for the words stored at this user's stime.
	 * wordDegreeType 1 to 5 limits them to DBUserWord degree bands [0,10), [10,30), [30,60),
	 * [60,90) and [90,100]. Any other value applies no degree filter.
	 */
	public List<VoWord> getStudyedWord(String uid, long stime, int wordDegreeType) {
		List<VoWord> result = null;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {

			Cursor cursor = null;
			try {
				String whereStr = "";
				if (1 == wordDegreeType) {
					whereStr = "degree < 10 and degree >= 0 ";
				}else if (2 == wordDegreeType) {
					whereStr = "degree < 30 and degree >= 10 ";
				}else if (3 == wordDegreeType) {
					whereStr = "degree < 60 and degree >= 30 ";
				}
				else if (4 == wordDegreeType) {
					whereStr = "degree < 90 and degree >= 60 ";
				}
				else if (5 == wordDegreeType) {
					whereStr = "degree <= 100 and degree >= 90 ";
				}
				String sql = "select word,phonetic,base,helptxt,helppic,base_short,english_to_english,etyma"+
						" from "+DBWord.TB_NAME+" where word in (select "+COL_WORD+" from " + TB_NAME+" where "+COL_UID+" = ? and "+COL_STIME+" = ? ";
				
				if(StrUtil.isNotBlank(whereStr)){
					// The final "))" closes both this subquery and the one opened above. The
					// unfiltered branch closes only one, which is why the two branches bind a
					// different number of arguments.
					sql += " and word in(select word from "+DBUserWord.TB_NAME+" where uid = ?  and "+whereStr+"))";
					cursor = db.rawQuery(sql, new String[] { uid, String.valueOf(stime) ,uid});
				}else{
					sql += ")";
					cursor = db.rawQuery(sql, new String[] { uid, String.valueOf(stime) });					
				}
				

				if (cursor != null) {
					result = new ArrayList<VoWord>();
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
						result.add(voWord);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
			}

		}

		return result;
	}

	public void upgrade(SQLiteDatabase db,String _uid,String olduid){
		if(db!=null){
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, _uid);
				db.update(TB_NAME, values, COL_UID+"=?", new String[]{olduid});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 添加学习记录。
	public boolean insert(String uid, String word){
		boolean fg = false;
		if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word)){
			String flg = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			int c = SQLUtil.getInt(flg, uid,word);
			if(c <= 0){
				ContentValues cv = new ContentValues();
				cv.put(COL_UID, uid);
				cv.put(COL_WORD, word);
				cv.put(COL_STIME, System.currentTimeMillis());
				fg = SQLUtil.insert(TB_NAME, cv);
			}
		}
		return fg;
	}
	/**
	 * The existence check goes through SQLUtil.getInt without the given db. Only the insert uses
	 * db.
	 */
	public boolean insert(SQLiteDatabase db,String uid, String word){
		boolean fg = false;
		if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word)){
			String flg = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			int c = SQLUtil.getInt(flg, uid,word);
			if(c <= 0){
				ContentValues cv = new ContentValues();
				cv.put(COL_UID, uid);
				cv.put(COL_WORD, word);
				cv.put(COL_STIME, System.currentTimeMillis());
				fg = SQLUtil.insert(db,TB_NAME, cv);
			}
		}
		return fg;
	}

	/**
	 * Returns one Record per calendar day that has words, newest day first, with the count of
	 * distinct words whose time falls in that day. Days with no words produce no Record. Example:
	 * three words today and two the day before yesterday give {3, today} and then {2, that day}.
	 */
	public List<Record> getLearnRecords(String uid){
		List<Record> records = null;
		if(StrUtil.isNotBlank(uid)){
			// 今天
			Calendar start = DateUtil.getTodayCalendar();
			Calendar end = DateUtil.getTomorrowCalendar();
			String sql = "select "+LearnRecord.column(null)+" from "+TB_NAME+
					" where "+COL_UID+"=? and "+COL_STIME+">?"+
					" and word in (select distinct word from word_status where uid=? and cid=?) group by "+COL_WORD+" order by "+COL_STIME+" desc";
			List<LearnRecord> vos = SQLUtil.getLearnRecords(sql, uid,String.valueOf(0),uid,"9998");
			records = new ArrayList<Record>();
			while(vos != null && !vos.isEmpty()){
				// 过滤
				List<LearnRecord> vos1 = new ArrayList<LearnRecord>();
				List<LearnRecord> skip = new ArrayList<LearnRecord>();
				for (LearnRecord vo : vos) {
					if (vo == null) {
						skip.add(vo);
						continue;
					}
					long stime = vo.getFirstTime();
					// The list is newest first, so the first record older than start ends the
					// current day. Every record after it is older. Records after end are dropped.
					if (stime > end.getTimeInMillis()) {
						skip.add(vo);
						continue;
					}
					// Both window edges are inclusive. A time equal to start or to end counts for
					// the current day.
					if (stime < start.getTimeInMillis()) {
						break;
					}else {
						vos1.add(vo);
					}
					
				}
				if(!vos1.isEmpty()){
					Record r = new Record();
					r.setCount(vos1.size());
					r.setStart(start.getTimeInMillis());
					r.setEnd(end.getTimeInMillis());
					records.add(r);
					// Counted and skipped rows are removed, so each pass shrinks the list and the
					// loop ends once it is empty.
					vos.removeAll(vos1);
				}
				vos.removeAll(skip);
				// 往前推算
				start.add(Calendar.DAY_OF_MONTH, -1);
				end.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		return records;
	}
	
	/**
	 * Sets stime on every row of this uid and word when one exists, otherwise inserts one row.
	 * Returns false for a null db or vo, or when the insert or update touched nothing.
	 */
	public boolean addOrUpdate(SQLiteDatabase db,LearnRecord vo) {
		if (db == null || vo == null) {
			return false;
		}
		boolean fg = false;
		String flg = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
		int c = SQLUtil.getInt(flg, vo.getUid(),vo.getWord());
		fg = c > 0 ? true : false;
		ContentValues cv = new ContentValues();
		cv.put(COL_STIME, vo.getFirstTime());
		if(!fg){
			cv.put(COL_UID, vo.getUid());
			cv.put(COL_WORD, vo.getWord());
			if (db.insert(TB_NAME, null, cv) <= 0) {
				return false;
			}
		} else {
			final String where = COL_UID + "=? and " + COL_WORD + "=?";
			if (db.update(TB_NAME, cv, where, new String[] { vo.getUid(), vo.getWord() }) <= 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Counts started days since the user's earliest stored time. Example: a first time 36 hours
	 * ago gives 1 full day plus a remainder, so the result is 2. Exactly 48 hours gives 2. Returns
	 * 0 when there is no positive time.
	 */
	public int getLearnDay(String uid){
		if(StrUtil.isNotBlank(uid)){
			String sql = "select min("+COL_STIME+") from "+TB_NAME+" where "+COL_UID+"=? and "+COL_STIME+">?";
			long stime = SQLUtil.getLong(sql, uid,String.valueOf(0));
			if(stime > 0){// 开始学习
				long ltime = System.currentTimeMillis() - stime;
				long dayTime = 86400000L;
				if(ltime % dayTime == 0)// 整除天数
					return (int)(ltime / dayTime);
				return (int)(ltime / dayTime) + 1;
			}
		}
		// 未开始学习
		return 0;
	}
	
	/**
	 * Deletes this user's rows whose word is in the condition LearnUtil builds for uid and cid.
	 * Only uid is passed as a bind argument.
	 */
	public boolean deleteFromVocabulary(String uid,String cid){
		String where = "uid=? and word in " + LearnUtil.getDistinctWordCondition(uid, cid);
		return SQLUtil.delete(TB_NAME, where, uid);
	}

}
