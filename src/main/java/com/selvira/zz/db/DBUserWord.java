/*
 * Stores each user's per-word study record (degree, period, review and error counts, flag, first
 * and last times) in one SQLite table and derives study statistics and word lists from it. Callers
 * get the singleton through getInstance, which also reopens the shared MySQLiteHelper database if
 * it is closed; checkAndCreate or addColumns set up the schema and record its version in DBTable.
 * Test results come in through the addOrUpdate overloads, which insert a row the first time a
 * uid/word pair is seen and adjust counters afterwards. Read methods count or list those rows,
 * often joined with DBWord's table for the word's display fields, and writeSynJson dumps
 * DBWordStatus's sync list to a timestamped JSON file.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.bean.UserWord;
import com.selvira.zz.bean.Word;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWord;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// User Word
public class DBUserWord {
	
	/**
	 * Values for the flag column; its default of 0 in the table definition equals FLAG_STUDY.
	 */
	public static final int FLAG_STUDY = 0;
	public static final int FLAG_EASY = 1;
	public static final int FLAG_HARD = 2;
	
	/**
	 * Moves every row whose uid equals the second argument over to srcUid, so the argument order
	 * is target-then-source. Any exception, including SQL errors, is printed and swallowed, so the
	 * caller cannot tell whether rows changed.
	 */
	public void upgrade(SQLiteDatabase db, String srcUid, String uid){
		try{
			if(db != null){
				ContentValues values = new ContentValues();
				values.put(COL_UID, srcUid);
				db.update(TB_NAME, values, "uid=?", new String[]{uid});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes nothing when uid or dir is blank or the sync list is null; an empty list still writes
	 * a file holding an empty "userword" array.
	 */
	public void writeSynJson(String uid, String dir){
		if(StrUtil.isNotBlank(dir) && StrUtil.isNotBlank(uid))
			try{
				// The exported rows come from DBWordStatus, not from this table's own queries.
				List<Word> synWords = com.selvira.zz.db.DBWordStatus.getInstance().getSynchronizeVocabulary(uid);
				
				if(synWords != null){
					JSONArray jsonArray = new JSONArray();
					// Result shape is {"userword":[{w,de,flag,times,err,ltt,prd,ftt}, ...]}, one
					// object per synced word in list order.
					JSONObject json = new JSONObject();
					
					for(Word synWord : synWords){
						JSONObject tempJson = new JSONObject();
						tempJson.put("w", synWord.getWord());//w
						tempJson.put("de", synWord.getDegree());//de
						tempJson.put("flag", synWord.getFlag());//flag
						tempJson.put("times", synWord.getTimes());//times
						tempJson.put("err", synWord.getErrorTimes());//err
						tempJson.put("ltt", synWord.getLastTime());//ltt
						tempJson.put("prd", synWord.getPeriod());//prd
						tempJson.put("ftt", synWord.getFirstTime());//ftt
						jsonArray.put(tempJson);
					}
					
					json.put("userword", jsonArray);
					// The file name is the current epoch milliseconds, so two calls in the same
					// millisecond target the same path.
					FileUtil.writeFile(dir + "/"+ System.currentTimeMillis() + ".json", json.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * 把uid为空的记录更新到指定的uid
	 * @param uid
	 */
	public void updateToUid(String uid){
		// Rows inserted without a uid carry the column default '', so this claims all such
		// anonymous rows for the given user.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null && StrUtil.isNotBlank(uid)) {
			ContentValues values = new ContentValues();
			try {
				values.put(COL_UID, uid);
				db.update(TB_NAME, values, COL_UID + " = ?", new String[]{""});
			}catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
			}
		}
	}
	
	// 手工设置为熟词
	public boolean setHands(String uid, String word){
		// Only updates an existing row, so it returns false when the word is not yet in the user's
		// book.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		boolean ret = false; // default
		// 如果单词存在于单词本中则更新
		if(db != null && StrUtil.isNotBlank(word) && uid != null){
			// Negative arguments mean leave that column unchanged: period and last_time stay,
			// error_times and times are reset to 0 and degree is set to 100.
			ret = update(db, word, uid, -1, 0, 100, -1,0);
		}
		return ret;
	}
	
	//取消手工设置为熟词
	public boolean cancelHands(String uid, String word){
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		boolean ret = false; // default
		// 如果单词存在于单词本中则更新
		if(db != null && StrUtil.isNotBlank(word) && uid != null){
			// Only degree changes, to 50; period, error_times, last_time and times are all passed
			// as -1 and left untouched.
			ret = update(db, word, uid, -1, -1, 50, -1,-1);
		}
		return ret;
	}
	
	//	判断单词是否已存在
	private boolean isExist(SQLiteDatabase db, String word, String uid){
		// Blank word or null uid yields false without querying.
		boolean ret = false; // default
		if(db != null && StrUtil.isNotBlank(word) && uid != null){
			Cursor cursor = null;
			try{
				// Both uid and word columns are declared COLLATE NOCASE, so this match ignores
				// letter case, e.g. "Apple" finds a row stored as "apple".
				String sql = "select count(1) from " + TB_NAME + " where " + COL_WORD + "=? and " + COL_UID + " = ?";
				cursor = db.rawQuery(sql, new String[]{word, uid});
				if(cursor != null){
					if(cursor.moveToFirst()){
						if(cursor.getInt(0) > 0){
							ret = true;
						}else{
							ret = false;
						}
					}
				}
			}catch (SQLException e) {
				Log.v("select from " + TB_NAME, e.getMessage());
				ret = false;
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 增加记录，如果单词或uid为空则不插入数据。
	 * @param db
	 * @param word
	 * @param uid
	 * @param degree
	 * @return true|false
	 */
	private boolean add(SQLiteDatabase db, String word, String uid, int period,
			int errorTimes, int degree, long lastTime, int times){
		// An SQLException is logged and turns the result to false.
		boolean ret = true; // default
		if(db != null && StrUtil.isNotBlank(word) && uid != null){
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, uid);
				values.put(COL_WORD, word);
				// Each negative argument leaves its column out of the insert, so the table default
				// (0) applies instead; e.g. period -1 stores period 0.
				if (period >= 0) {
					values.put(COL_PERIOD, period);
				}
				if (lastTime >= 0) {
					values.put(COL_LAST_TIME, lastTime);
				}
				if(degree >= 0){
					values.put(COL_DEGREE, degree);
				}
				if (errorTimes >= 0) {
					values.put(COL_ERROR_TIMES, errorTimes);
				}
				if (times >= 0) {
					values.put(COL_TIMES, times);
				}
				db.insert(TB_NAME, null, values);
			}catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
				ret = false;
			}
		}
		return ret;
	}
	
	private boolean update(SQLiteDatabase db, String word, String uid,
			int loop, int errorTimes, int degree, long lastTime, int times){
		// Returns true only when at least one row matched word and uid; an SQLException is logged
		// and the result stays false.
		boolean ret = false; // default
		if(db != null){
			ContentValues values = new ContentValues();
			try {
				// Same negative-means-skip convention as add; if every argument is negative the
				// ContentValues is empty.
				if (loop >= 0) {
					values.put(COL_PERIOD, loop);
				}
				if (lastTime >= 0) {
					values.put(COL_LAST_TIME, lastTime);
				}
				if(degree >= 0){
					values.put(COL_DEGREE, degree);
				}
				if (errorTimes >= 0) {
					values.put(COL_ERROR_TIMES, errorTimes);
				}
				if (times >= 0) {
					values.put(COL_TIMES, times);
				}
				if(db.update(TB_NAME, values, COL_WORD + "=? and " + COL_UID + " =?", new String[]{word, uid}) > 0){
					ret = true;
				}else{
					ret = false;
				}
			}catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Uses the shared helper database; see the overload below for the insert-or-update rule.
	 */
	public boolean addOrUpdate(String word, String uid, int loop, int errorTimes, int degree, long lastTime, int times){
		return this.addOrUpdate(MySQLiteHelper.getInstance().getDatabase(), word, uid,loop, errorTimes, degree, lastTime, times);
	}
	
	/**
	 * 测试完单词后增加或更新熟悉度
	 * @param db
	 * @param word
	 * @param uid
	 * @param degree
	 * @return
	 */
	public boolean addOrUpdate(SQLiteDatabase db, String word, String uid, int loop,
			int errorTimes, int degree, long lastTime, int times){
		boolean ret = false; // default
		// 如果单词存在于单词本中则更新
		if(db != null && StrUtil.isNotBlank(word) && uid != null){
			// Checks and then writes in two separate statements, choosing update for a known pair
			// and add for a new one with the same sentinel arguments.
			if(isExist(db, word, uid)){
				// 如果单词已经存在 则更新
				ret = update(db, word, uid, loop, errorTimes, degree, lastTime, times);
			}else{
				// 如果不存在则插入
				ret = add(db, word, uid, loop, errorTimes, degree, lastTime, times);
			}
		}
		return ret;
	}
	
	/**
	 * 获取已学单词，熟悉度不低于STATUS_LEARN_POINT的算已学
	 * @return
	 */
	public int getKnowNum(String uid){
		// No blank check on uid; a null uid would reach the bind arguments directly.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		int ret = 0;
		if(db != null){
			Cursor cursor = null;
			try{
				// The threshold is bound as text; the int column's numeric affinity makes SQLite
				// compare it as a number, so a degree of 30 counts and 29 does not.
				cursor = db.rawQuery("select count(1) from  "
						+ TB_NAME + " where " + COL_UID + " =?  and " + COL_DEGREE + ">=?", new String[]{uid, String.valueOf(com.selvira.zz.db.DBUserWord.STATUS_LEARN_POINT)});
				if(cursor != null){
					if(cursor.moveToFirst()){
						ret = cursor.getInt(0);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * 获取用户单词本中在词库里存在的单词数
	 * @param uid
	 * @return
	 */
	public int getLearnNum(String uid){
		// Counts only user words that also appear in DBWord's table; a word present there several
		// times is counted once per match.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		int ret = 0;
		if(db != null){
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select count(1) from (( select "
						+ COL_WORD + " from  "
						+ TB_NAME + "  where " + COL_UID + " =?  ) as a join " + DBWord.TB_NAME + " b on a." + COL_WORD + " = b.word ) ", new String[]{uid});
				if(cursor != null){
					if(cursor.moveToFirst()){
						ret = cursor.getInt(0);

					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns 0 both when the row is missing and when its stored degree is 0, so callers cannot
	 * tell the two apart.
	 */
	public int getDegree(String uid, String word){
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		int ret = 0; // 默认
		if(StrUtil.isNotBlank(word) && uid != null && db != null){
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select "
						+ COL_DEGREE + " from  "
						+ TB_NAME + " where " + COL_UID + " =?  and "+ COL_WORD + "=?", new String[]{uid, word});
				if(cursor != null){
					if(cursor.moveToFirst()){
						ret = cursor.getInt(0);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {

					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Inserts only when the uid/word pair has no row yet; an existing row is left as is and the
	 * method still returns true.
	 */
	public boolean addNoExist(SQLiteDatabase db, String word, String uid, int degree, int sync, int loop, int errors){
		boolean ret = true; // default
		if(db != null && !isExist(db, word, uid)){
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, uid);
				values.put(COL_WORD, word);
				values.put(COL_DEGREE, degree);
				values.put(COL_SYNC, sync);
				values.put(COL_PERIOD, loop);
				values.put(COL_ERROR_TIMES, errors);
				
				db.insert(TB_NAME, null, values);
			}catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
				ret = false;
			}
		}
		return ret;
	}
	
//	添加不存在的行
	public boolean addNoExist(SQLiteDatabase db, String word, String uid, int degree, int sync){
		// Same as the overload above but without period and error counts, which then take their
		// column default of 0.
		boolean ret = true; // default
		if(db != null && !isExist(db, word, uid)){
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, uid);
				values.put(COL_WORD, word);
				values.put(COL_DEGREE, degree);
				values.put(COL_SYNC, sync);
				db.insert(TB_NAME, null, values);
			}catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * used to create table
	 */
	public static final String TB_NAME = MDataBase.TAB_USERWORD.getKey();
	/**
	 * Column names shared with queries elsewhere; COL_SYNC stays private and is only written by
	 * addNoExist.
	 */
	public static final String COL_UID = "uid";
	public static final String COL_WORD = "word";
	public static final String COL_PERIOD = "period";
	public static final String COL_TIMES = "times";
	public static final String COL_ERROR_TIMES = "error_times";
	public static final String COL_DEGREE = "degree";
	
	private static final String COL_SYNC = "sync";
	public static final String COL_LAST_TIME = "last_time";
	public static final String COL_FLAG = "flag";
	public static final String COL_FIRST_TIME = "first_time";
	
	/**
	 * Index names are this prefix plus a column name, e.g. the uid index is "idx_" + TB_NAME +
	 * "_uid".
	 */
	private static final String IDX_NAME = "idx_" + TB_NAME + "_";
	private static DBUserWord instance = null;
	/**
	 * A new word answered correctly on its first test starts at degree 30, exactly this threshold,
	 * so it counts as known at once; a first wrong answer starts at 25 and does not.
	 */
	public static final int STATUS_LEARN_POINT = 30;
	
	private DBUserWord(){}
	
	/**
	 * Every call checks the helper and reopens it when closed, so callers can use the database
	 * right after getInstance.
	 */
	public static DBUserWord getInstance(){
		if(instance == null){
			instance = new DBUserWord();
		}
		if(!MySQLiteHelper.getInstance().isOpen()){
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}
	
	public void checkAndCreate(){
		try{
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			// CREATE IF NOT EXISTS leaves an older table untouched, so flag and first_time may
			// still be missing afterwards; that is why the column check follows.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TB_NAME
					+ " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_UID + " varchar(50) default ''  COLLATE NOCASE , "
					+ COL_WORD + " varchar(100)  COLLATE NOCASE ,"
					+ COL_PERIOD + " int default 0, "
					+ COL_TIMES + " int default 0, "
					+ COL_ERROR_TIMES + " int default 0, "
					+ COL_DEGREE + " int default 0, "
					+ COL_SYNC + " int default 0 , "
					+ COL_LAST_TIME + " long default 0,"
					+ COL_FLAG + " int default 0,"
					+ COL_FIRST_TIME + " long default 0)"
					);

			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_UID + " ON " + TB_NAME + " (" + COL_UID +" )");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_WORD + " ON " + TB_NAME + " (" + COL_WORD + " )");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_DEGREE + " ON " + TB_NAME + " (" + COL_DEGREE + " )");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_TIMES + " ON " + TB_NAME + " (" + COL_TIMES + " )");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_ERROR_TIMES + " ON " + TB_NAME + " (" + COL_ERROR_TIMES + " )");
			
			boolean hasColumn = false;
			// Both newer columns must be present before the flag index is built and the current
			// table version from MDataBase is recorded.
			if(MySQLiteHelper.getInstance().existCol(TB_NAME, COL_FLAG) &&
					MySQLiteHelper.getInstance().existCol(TB_NAME, COL_FIRST_TIME)){
				hasColumn = true;
			}
			
			if(hasColumn){
				db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_FLAG + " ON " + TB_NAME + " (" + COL_FLAG + " )");
				DBTable.getInstance().addOrUpdate(new VoTable(MDataBase.TAB_USERWORD.getKey(), (Integer)MDataBase.TAB_USERWORD.getValue()));
			}else{
				// When either newer column is missing the table is recorded with version 0
				// instead.
				DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
			}

		}catch(Exception e){
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}
	
	/**
	 * Adds flag and first_time only if absent, so it can run more than once; the flag index is
	 * created after the column exists, then the current version is recorded through the same db
	 * handle.
	 */
	public void addColumns(SQLiteDatabase db){
		if(db != null){
			try{
				boolean hasColumns =  MySQLiteHelper.getInstance().existCol(TB_NAME, COL_FLAG);
				if(!hasColumns){
					db.execSQL("alter table " + TB_NAME + " add " + COL_FLAG + " int default 0");
				}
				if(!MySQLiteHelper.getInstance().existCol(TB_NAME, COL_FIRST_TIME)){
					db.execSQL("alter table " + TB_NAME + " add " + COL_FIRST_TIME + " long default 0");
				}
				db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_FLAG + " ON " + TB_NAME + " (" + COL_FLAG + " )");
				DBTable.getInstance().addOrUpdate(db, new VoTable(MDataBase.TAB_USERWORD.getKey(), (Integer)MDataBase.TAB_USERWORD.getValue()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	public void remove(String uid, String word){
		// Nothing is deleted when either argument is blank; matching follows the NOCASE columns.
		if(!StrUtil.isBlank(uid) && !StrUtil.isBlank(word)){
			Cursor cursor = null;
			try{
				String sql = "delete from " + TB_NAME + " where " + COL_UID + "=? and " + COL_WORD + "=?";
				SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
				db.execSQL(sql, new Object[]{uid, word});
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	//获取当天复习的单词
	public List<VoWord> getTodayReviewWords(String uid){
		List<VoWord> list = new ArrayList<VoWord>();
		// Caps the result at 100 words, drawn from at most 300 rows of the inner limit.
		int curveCount = 100;
		int dayWords = 300;
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null){
			Cursor cursor = null;
			try{
				// The word's display fields come from DBWord's table, so user words missing there
				// are dropped; the join on b again filters to this uid.
				String sql = "select a.word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from "+com.selvira.zz.db.DBWord.TB_NAME +" a join "+TB_NAME+" b on a."+COL_WORD+"=b."+COL_WORD+" where a.word in (select "+COL_WORD+" from "+TB_NAME+" where "+COL_UID+"=? and "+COL_LAST_TIME+">=(select min("+COL_LAST_TIME+") from "+TB_NAME+" limit ?) order by "+COL_PERIOD+" asc limit ?) and b."+COL_UID+"=?";
				// Placeholders bind as uid to the word subquery, dayWords to the inner limit, then
				// curveCount to the outer limit, then uid. The words are taken in ascending period order.
				cursor = db.rawQuery(sql, new String[]{uid,String.valueOf(dayWords),String.valueOf(curveCount),uid});
				if(cursor != null){
					// Each row maps columns 0 to 7 in select order onto one VoWord; errors are
					// printed and whatever rows were read so far are returned.
					while(cursor.moveToNext()){
						VoWord word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));
						word.setEtyma(cursor.getString(7));
						list.add(word);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
		}
		return list;
	}
	
	
	//错的多的单词
	public List<VoWord> getHardWords(String uid, String cid){
		List<VoWord> list = new ArrayList<VoWord>();
		// A word must have been missed at least three times to qualify.
		int hardCount = 3;
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null){
			Cursor cursor = null;
			try{
				// The 1.0 factor forces real division; e.g. 3 errors in 7 tests gives 0.43 > 0.33
				// and qualifies, while 3 in 9 gives exactly 1/3 and does not. With times 0
				// SQLite's division yields NULL, so such rows are excluded.
				String sql = "select a.word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from "
				+com.selvira.zz.db.DBWord.TB_NAME
				+" a join "+TB_NAME
				+" b on a."+COL_WORD+"=b."+COL_WORD+" join "+DBCompareWord.TB_NAME
				+" c on c."+COL_WORD+"=b."+COL_WORD+" and c.uid=b."+COL_UID
				+" where a.word in (select "+COL_WORD+" from "+TB_NAME+" where "+COL_UID+"=?) and (1.0 * b."+COL_ERROR_TIMES+" / b."+COL_TIMES+") > (1.0/3) and b."+COL_ERROR_TIMES+">=? and b."+COL_UID+"=? and c.cid=? order by b."+COL_DEGREE+" asc";
				// Bind order: uid for the subquery, the error minimum, uid for b, then cid;
				// results come back lowest degree first.
				cursor = db.rawQuery(sql, new String[]{uid,String.valueOf(hardCount),uid,cid});
				if(cursor != null){
					while(cursor.moveToNext()){
						VoWord word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));
						word.setEtyma(cursor.getString(7));
						list.add(word);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		return list;
	}
	
	// 返回一个随机的单词。
	public VoWord getRandomWord(){
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		// Returns null when the query finds no row or fails.
		VoWord word = null;
		if(db != null ){
			Cursor cursor = null;
			try{
				String sql = "select a.word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from "+com.selvira.zz.db.DBWord.TB_NAME+" a where a.word in (select "+COL_WORD+" from "+TB_NAME+" where "+COL_UID+"=?) order by random() limit 1";
				// The uid bound here is MDataBase.UID, not a parameter of this method.
				cursor = db.rawQuery(sql, new String[]{MDataBase.UID});
				if(cursor != null && cursor.moveToFirst()){
					word = new VoWord();
					word.setWord(cursor.getString(0));
					word.setPhonetic(cursor.getString(1));
					word.setBase(cursor.getString(2));
					word.setHelptxt(cursor.getString(3));
					word.setHelppic(cursor.getString(4));
					word.setBaseShort(cursor.getString(5));
					word.setEnglishToEnglish(cursor.getString(6));
					word.setEtyma(cursor.getString(7));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		return word;
	};
	
	/**
	 * 按记忆曲线需要复习的单词数
	 * @param uid
	 * @return
	 */
	public int getReviewCount(String uid){
		int reviewCount = 0;
		// The review condition is SQL text produced by SQLUtil.getCurveOfMemory and appended after
		// the uid filter.
		String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+SQLUtil.getCurveOfMemory(null);
		reviewCount = SQLUtil.getInt(sql, uid);
		return reviewCount;
	}
	
	public boolean addOrUpdate(SQLiteDatabase db, UserWord uw){
		// Returns false for a null db or UserWord, and otherwise follows the insert or update
		// result.
		boolean ret = true;
		if(db != null && uw != null){
			// All seven stat columns are written on both paths; uid and word are added only for an
			// insert, because the update finds the row by them.
			ContentValues values = new ContentValues();
			values.put(COL_DEGREE, uw.getDegree());
			values.put(COL_ERROR_TIMES, uw.getErros());
			values.put(COL_FLAG, uw.getFlag());
			values.put(COL_LAST_TIME, uw.getLastTimes());
			values.put(COL_PERIOD, uw.getPeriod());
			values.put(COL_TIMES, uw.getTimes());
			values.put(COL_FIRST_TIME, uw.getFirstTime());
			
			boolean exist = false;
			{
				String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_WORD + "=?";
				if(SQLUtil.getInt(db, sql, uw.getUid(), uw.getWord()) > 0){
					exist = true;
				}
			}
			
			if(!exist){
				values.put(COL_UID, uw.getUid());
				values.put(COL_WORD, uw.getWord());
				
				// Insert returns the new row id or -1, so any positive id counts as success.
				if(db.insert(TB_NAME, null, values) > 0 ){
					ret = true;
				}else{
					ret = false;
				}
			}else{
				if(db.update(TB_NAME, values, COL_UID+"=? and "+COL_WORD+"=?", new String[]{uw.getUid(), uw.getWord()}) > 0){
					ret = true;
				}else{
					ret = false;
				}
			}
		}else{
			ret = false;
		}
		return ret;
	}

	// 评为会、不会都算一次复习
	public boolean addOrUpdate(SQLiteDatabase db, String uid,
			String word, boolean dododo, int flag) {
		boolean ret = true;
		// Blank uid or word or a null db returns false without touching the table.
		if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word) && db != null){
			boolean isExist = false;
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			
			if(SQLUtil.getInt(db, sql, uid, word) > 0){
				isExist = true;
			}

			ContentValues values = new ContentValues();
			if(!isExist){
				int times = 1;
				// First rating of a pair: times 1, period 1, and degree 30 when known or 25 when
				// not, e.g. errors 1 gives 30 - 1 * 5 = 25. First and last time are both set to
				// now.
				int errors = dododo ? 0:1;
				int degree = 30 - errors * 5;
				values.put(COL_FLAG, flag);
				values.put(COL_UID, uid);
				values.put(COL_WORD, word);
				values.put(COL_PERIOD, 1);
				values.put(COL_TIMES, times);
				values.put(COL_ERROR_TIMES, errors);
				values.put(COL_DEGREE, degree);
				values.put(COL_LAST_TIME, System.currentTimeMillis());
				values.put(COL_FIRST_TIME, System.currentTimeMillis());
				
				if(db.insert(TB_NAME, null, values) != -1){
					ret = true;
				}else{
					ret = false;
				}
			}else{
				// For an existing row the full record is read back so every column can be
				// rewritten from it.
				sql = "select "+UserWord.column(null)+" from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
				UserWord uw = SQLUtil.getUserWord(sql, uid, word);
				uw.setTimes(uw.getTimes()  + 1);
				uw.setFlag(flag);
				if(dododo){
					// A known rating adds 10 capped at 100, e.g. 95 becomes 100; period grows only
					// when SQLUtil.isCurveMemory reports the word as due, and last_time moves to
					// now.
					uw.setDegree(Math.min(100, uw.getDegree() + 10));
					
					if(SQLUtil.isCurveMemory(uid, word)){
						uw.setPeriod(uw.getPeriod() + 1);
					}
					uw.setLastTimes(System.currentTimeMillis());
				}else{
					// An unknown rating subtracts 5 with no lower bound, e.g. 3 becomes -2, adds
					// an error, and leaves period and last_time unchanged.
					uw.setDegree(uw.getDegree() - 5);
					uw.setErros(uw.getErros() + 1);
				}

				// Every column is written back, including first_time, so the stored first-seen
				// time is kept as read.
				values.put(COL_FLAG, uw.getFlag());
				values.put(COL_PERIOD, uw.getPeriod());
				values.put(COL_TIMES, uw.getTimes());
				values.put(COL_ERROR_TIMES, uw.getErros());
				values.put(COL_DEGREE, uw.getDegree());
				values.put(COL_LAST_TIME, uw.getLastTimes());
				values.put(COL_FIRST_TIME, uw.getFirstTime());
				
				if(db.update(TB_NAME, values, COL_UID+"=? and "+COL_WORD+"=?", new String[]{uid,word}) > 0){
					ret = true;
				}else{
					ret = false;
				}
			}
		}else{
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Same rules as the overload above, but every read and write goes through SQLUtil's own
	 * database access instead of a passed handle.
	 */
	public boolean addOrUpdate(String uid,
			String word, boolean dododo, int flag) {
		boolean ret = true;
		if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word)){
			boolean isExist = false;
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			
			if(SQLUtil.getInt(sql, uid, word) > 0){
				isExist = true;
			}

			ContentValues values = new ContentValues();
			if(!isExist){
				int times = 1;
				int errors = dododo ? 0:1;
				int degree = 30 - errors * 5;
				values.put(COL_FLAG, flag);
				values.put(COL_UID, uid);
				values.put(COL_WORD, word);
				values.put(COL_PERIOD, 1);
				values.put(COL_TIMES, times);
				values.put(COL_ERROR_TIMES, errors);
				values.put(COL_DEGREE, degree);
				values.put(COL_LAST_TIME, System.currentTimeMillis());
				values.put(COL_FIRST_TIME, System.currentTimeMillis());
				
				// The outcome of this path is whatever SQLUtil.insert reports.
				ret = SQLUtil.insert(TB_NAME, values);
			}else{
				sql = "select "+UserWord.column(null)+" from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
				UserWord uw = SQLUtil.getUserWord(sql, uid, word);
				uw.setTimes(uw.getTimes()  + 1);
				uw.setFlag(flag);
				if(dododo){
					uw.setDegree(Math.min(100, uw.getDegree() + 10));
					
					if(SQLUtil.isCurveMemory(uid, word)){
						uw.setPeriod(uw.getPeriod() + 1);
					}
					uw.setLastTimes(System.currentTimeMillis());
				}else{
					uw.setDegree(uw.getDegree() - 5);
					uw.setErros(uw.getErros() + 1);
				}

				values.put(COL_FLAG, uw.getFlag());
				values.put(COL_PERIOD, uw.getPeriod());
				values.put(COL_TIMES, uw.getTimes());
				values.put(COL_ERROR_TIMES, uw.getErros());
				values.put(COL_DEGREE, uw.getDegree());
				values.put(COL_LAST_TIME, uw.getLastTimes());
				values.put(COL_FIRST_TIME, uw.getFirstTime());
				
				// The outcome of this path is whatever SQLUtil.update reports.
				ret = SQLUtil.update(TB_NAME, values, COL_UID+"=? and "+COL_WORD+"=?", uid,word);
			}
		}else{
			ret = false;
		}
		
		return ret;
	}

	public int getCount(String uid) {
		int count = 0;
		
		// A blank uid gives 0 without querying.
		if(StrUtil.isNotBlank(uid)){
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=?";
			count = SQLUtil.getInt(sql, uid);
		}
		
		
		return count;
	}
	
	public int getWordFlag(String uid, String word){
		// -1 is returned only for blank arguments; a missing row yields whatever SQLUtil.getInt
		// returns for an empty result.
		int flag = -1;
		if(StrUtil.isNotBlank(word) && StrUtil.isNotBlank(uid)){
			String sql = "select "+COL_FLAG+" from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			flag = SQLUtil.getInt(sql, uid, word);
		}
		
		return flag;
	}
	
	public boolean exist(String uid,String word) {
		// Blank uid or word gives false; otherwise true only when a matching row exists.
		boolean ret = true;
		
		if(StrUtil.isNotBlank(word) && StrUtil.isNotBlank(uid)){
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_WORD+"=?";
			ret = SQLUtil.getInt(sql, uid, word) > 0;
		}else{
			ret = false;
		}
		
		return ret;
	}

	public int getTodayLearn(String uid) {
		int ret = 0;
		
		if(StrUtil.isNotBlank(uid)){
			// The window runs from DateUtil's today instant to its tomorrow instant, both in epoch
			// milliseconds like the stored times.
			long todayTime = DateUtil.getTodayCalendar().getTimeInMillis();
			long tomorrowTime = DateUtil.getTomorrowCalendar().getTimeInMillis();
			// A row counts when it was last studied at or after the start of the window and first
			// seen no later than its end.
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and last_time>=? and first_time<=?";
			ret = SQLUtil.getInt(sql, uid, String.valueOf(todayTime),String.valueOf(tomorrowTime));
		}
		
		return ret;
	}
	
	/**
	 * Counts rows of every user, unlike the uid overload.
	 */
	public int getCount(){
		String sql = "select count(1) from "+TB_NAME;
		return SQLUtil.getInt(sql);
	}

	/**
	 * Selects the columns named by UserWord.column(null) for one uid on the given handle and lets
	 * SQLUtil map each row to a UserWord.
	 */
	public List<UserWord> getWords(SQLiteDatabase db, String uid) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("select ");
		sb.append(UserWord.column(null));
		sb.append(" from ");
		sb.append(TB_NAME);
		sb.append(" where ");
		sb.append(COL_UID);
		sb.append("=?");
		
		return SQLUtil.getUserWords(db,sb.toString(), uid);
	}
}
