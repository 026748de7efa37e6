/*
 * Static helpers over the shared SQLite database returned by MySQLiteHelper. Some methods only
 * build SQL text: the spaced-repetition "due" condition, the easy-word subquery, quoted IN lists,
 * column lists, and create, index and alter statements. The rest run a query or a write and map
 * rows through bean factories such as UserWord.getUserWord or DatabaseColumn.get. Most runners
 * come in pairs: one fetches the singleton database itself, the other takes a db, e.g. the one
 * handed to Transaction callbacks. Runners catch exceptions, print them and return 0, false or
 * null, so callers see a failure only as that default value.
 */
package com.selvira.zz.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.CompareWord;
import com.selvira.zz.bean.LearnRecord;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.UserWord;
import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.DatabaseColumn;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.transaction.Transaction;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public final class SQLUtil {
	/**
	 * 将用户单词库中，将用户记忆的单词分成记忆曲线
	 * @param studiedWord 是否包含学习过的单词(flag=0)
	 * @param hardWord 是否包含艰涩的单词(flag=1)
	 * @return
	 */
	public static String getCurveOfMemory(String uid,boolean studiedWord,boolean hardWord){
		// Stage intervals: index i holds the wait for period i+1, so eight stages: 5 min, 30 min,
		// 12 h, 1 d, 2 d, 4 d, 7 d, 15 d.
		long minute = 60*1000;
		List<Long> times = new ArrayList<Long>();
		times.add(minute * 5);
		times.add(minute * 30);
		times.add(minute * 60 * 12);
		times.add(minute * 60 * 24);
		times.add(minute * 60 * 24 * 2);
		times.add(minute * 60 * 24 * 4);
		times.add(minute * 60 * 24 * 7);
		times.add(minute * 60 * 24 * 15);
		
		StringBuilder condition = new StringBuilder();
		// One timestamp serves every stage, so the thresholds are computed from the moment the SQL
		// is built, not when it runs. Period 1 with now = 1,000,000,000 gives
		// last_time<=999700000.
		long now = System.currentTimeMillis();
		condition.append("(");
		// Joins the stages with OR, so a row matches only when its period is 1 to 8 and its own
		// interval has passed; other period values never match.
		for(int i=0;i<times.size();i++){
			int period = i + 1;
			long last_time = times.get(i);
			String temp = "period="+period+" and last_time<="+(now - last_time);
			condition.append(temp);
			if(i < times.size() - 1){
				condition.append(" or ");
			}
		}
		condition.append(")");
		String flagSql = "";
		// Both flags select flag 0 or 1; one flag selects just that value; neither gives 1=1,
		// which leaves flag unrestricted.
		if(studiedWord && hardWord){
			//学习过的和艰涩的都要
			flagSql = "(flag=1 or flag=0)";
		}else{
			if(studiedWord){
				flagSql = "flag=0";
			}else if(hardWord){
				flagSql = "flag=1";
			}else{
				flagSql = "1=1";
			}
		}
		// 转义单引号，防止uid破坏sql
		String safeUid = uid == null ? null : uid.replace("'", "''");
		// Wrapped in parentheses so callers can use it as a subquery, e.g. word in (...).
		// degree<90 is the exact complement of getEasyWord's degree>=90. order by flag desc lists
		// flag 1 before flag 0.
		String sql = "(select word from "+DBUserWord.TB_NAME+" where uid='"+safeUid+"' and "+condition.toString()+" and degree<90 and "+flagSql+" order by flag desc)";
		return sql;
	}
	
	/**
	 * 将用户单词库中，将用户记忆的单词分成记忆曲线
	 * @param alias 表别名，为空时不加前缀
	 * @return
	 */
	public static String getCurveOfMemory(String alias){
		// Same eight stages as the overload above, but returns only the parenthesised time
		// condition, with no uid, flag or degree filter.
		long minute = 60*1000;
		List<Long> times = new ArrayList<Long>();
		times.add(minute * 5);
		times.add(minute * 30);
		times.add(minute * 60 * 12);
		times.add(minute * 60 * 24);
		times.add(minute * 60 * 24 * 2);
		times.add(minute * 60 * 24 * 4);
		times.add(minute * 60 * 24 * 7);
		times.add(minute * 60 * 24 * 15);
		
		StringBuilder condition = new StringBuilder();
		long now = System.currentTimeMillis();
		condition.append("(");
		for(int i=0;i<times.size();i++){
			int period = i + 1;
			long last_time = times.get(i);
			String temp = "";
			// A blank alias gives bare column names; alias "u" gives u.period=1 and
			// u.last_time<=... for joined queries.
			if(StrUtil.isBlank(alias)){
				temp = "period="+period+" and last_time<="+(now - last_time);
			}else{
				temp = alias+".period="+period+" and "+alias+".last_time<="+(now - last_time);
			}
			condition.append(temp);
			if(i < times.size() - 1){
				condition.append(" or ");
			}
		}
		condition.append(")");
		return condition.toString();
	}
	/**
	 * 判断单词是否是用户记忆曲线中的单词
	 * */
	public static boolean isCurveMemory(String uid,String word){
		// A blank uid or word returns false without touching the database.
		if(StrUtil.isNotBlank(word) && StrUtil.isNotBlank(uid)){
			// Passes a null alias because the query reads a single unaliased table; uid and word
			// are bound as arguments, not concatenated.
			String sql = "select count(1) from "
					+ DBUserWord.TB_NAME + " where uid=? and word=? and "
					+ SQLUtil.getCurveOfMemory(null);
			// getInt yields 0 on any error, so a failed query also reads as "not due".
			int count = SQLUtil.getInt(sql, uid,word);
			return count > 0;
		}
		return false;
	}
	
	/**
	 * Reads column 0 of the first row. Returns 0 when there is no database, no row, or an
	 * exception; the cursor is always closed in finally.
	 */
	public static long getLong(String sql, String... args) {
		long temp = 0;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	/**
	 * Same as getLong but reads an int; a count(1) query always returns exactly one row.
	 */
	public static int getInt(String sql, String... args) {
		int temp = 0;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	/**
	 * Variant on a caller-supplied db, so it can run inside a transaction's callbacks.
	 */
	public static int getInt(SQLiteDatabase db, String sql, String... args) {
		int temp = 0;
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	/**
	 * Maps only the first row. Returns null for no database, no row, or an error.
	 */
	public static Sentence getSentence(String sql, String... args) {
		Sentence temp = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = Sentence.getSentence(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, so true means a row id came back.
	 */
	public static boolean insert(String table, ContentValues values) {
		boolean temp = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			try {
				temp = db.insert(table, null, values) != -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	public static boolean insert(SQLiteDatabase db, String table,
			ContentValues values) {
		boolean temp = false;
		if (db != null) {
			try {
				temp = db.insert(table, null, values) != -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * True only when at least one row changed; zero matches and an error both give false.
	 */
	public static boolean update(String table, ContentValues values,
			String where, String... args) {
		boolean temp = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			try {
				temp = db.update(table, values, where, args) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	public static boolean update(SQLiteDatabase db, String table,
			ContentValues values, String where, String... args) {
		boolean temp = false;
		if (db != null) {
			try {
				temp = db.update(table, values, where, args) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * As with update, deleting nothing and failing are both reported as false.
	 */
	public static boolean delete(String table, String where, String... args) {
		boolean temp = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			try {
				temp = db.delete(table, where, args) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	public static boolean delete(SQLiteDatabase db, String table,
			String where, String... args) {
		boolean temp = false;
		if (db != null) {
			try {
				temp = db.delete(table, where, args) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * First-row mapper like getSentence, for Zhenti.
	 */
	public static Zhenti getZhenti(String sql, String... args) {
		Zhenti temp = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = Zhenti.getZhenti(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}
	
	/**
	 * First-row mapper for UserWord.
	 */
	public static UserWord getUserWord(String sql, String... args) {
		UserWord temp = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = UserWord.getUserWord(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	public static UserWord getUserWord(SQLiteDatabase db, String sql, String... args) {
		UserWord temp = null;
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					temp = UserWord.getUserWord(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return temp;
	}

	/**
	 * An empty result gives an empty list. An exception while reading skips the return inside try,
	 * so even rows already read are dropped and null is returned.
	 */
	public static List<UserWord> getUserWords(String sql, String... args) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					List<UserWord> temp = new ArrayList<UserWord>();
					while (cursor.moveToNext()) {
						UserWord word = UserWord.getUserWord(cursor);
						temp.add(word);
					}
					return temp;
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

	public static List<UserWord> getUserWords(SQLiteDatabase db, String sql,
			String... args) {
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					List<UserWord> temp = new ArrayList<UserWord>();
					while (cursor.moveToNext()) {
						UserWord word = UserWord.getUserWord(cursor);
						temp.add(word);
					}
					return temp;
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

	/**
	 * Same contract as getUserWords: empty list for no rows, null for no database or an error.
	 */
	public static List<Zhenti> getZhentis(String sql, String... args) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					List<Zhenti> temp = new ArrayList<Zhenti>();
					while (cursor.moveToNext()) {
						Zhenti word = Zhenti.getZhenti(cursor);
						temp.add(word);
					}
					return temp;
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

	/**
	 * Same contract for LearnRecord rows.
	 */
	public static List<LearnRecord> getLearnRecords(String sql, String... args) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					List<LearnRecord> temp = new ArrayList<LearnRecord>();
					while (cursor.moveToNext()) {
						LearnRecord word = LearnRecord.getLearnRecord(cursor);
						temp.add(word);
					}
					return temp;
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

	/**
	 * 用户的简单词（被标记为很简单或掌握度达到90）
	 * @param uid
	 * @return
	 */
	public static String getEasyWord(String uid) {
		// Subquery of words the user marked flag=2 or has at degree 90 or above; uid quotes are
		// doubled like in getCurveOfMemory.
		String easy = "(select word from " + DBUserWord.TB_NAME
				+ " where uid='" + (uid == null ? null : uid.replace("'", "''")) + "' and (flag=2 or degree>=90))";
		return easy;
	}

	/**
	 * 总词库大小
	 * @return
	 */
	public static int getWordCount() {
		// Counts rows in the word table; 0 on failure.
		String sql = "select count(1) from " + DBWord.TB_NAME;
		return SQLUtil.getInt(sql);
	}

	/**
	 * Unlike getUserWords, the list is assigned before the loop, so an exception midway returns
	 * the rows read so far. Null only when there is no database or rawQuery throws.
	 */
	public static List<CompareWord> getCompareWords(String sql, String... args) {
		List<CompareWord> temp = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					temp = new ArrayList<CompareWord>();
					while (cursor.moveToNext()) {
						CompareWord word = CompareWord.getCompareWord(cursor);
						temp.add(word);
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
		return temp;
	}

	/**
	 * Same as the overload above on a caller-supplied db.
	 */
	public static List<CompareWord> getCompareWords(SQLiteDatabase db, String sql,
			String... args) {
		List<CompareWord> temp = null;
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					temp = new ArrayList<CompareWord>();
					while (cursor.moveToNext()) {
						CompareWord word = CompareWord.getCompareWord(cursor);
						temp.add(word);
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
		return temp;
	}

	/**
	 * Collects column 0 of every row; like getCompareWords, an error midway returns the partial
	 * list.
	 */
	public static List<String> getStrings(String sql, String... args) {
		List<String> temp = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, args);
				if (cursor != null) {
					if (temp == null) {
						temp = new ArrayList<String>();
					}
					while (cursor.moveToNext()) {
						temp.add(cursor.getString(0));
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
		return temp;
	}

	/**
	 * bindArgs fill ? placeholders. Errors are printed and swallowed, with no result to report.
	 */
	public static void execSQL(String sql, Object... bindArgs) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			try {
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void execSQL(SQLiteDatabase db, String sql,
			Object... bindArgs) {
		if (db != null) {
			try {
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters. onStart runs before beginTransaction, outside the transaction. onExecute runs
	 * inside it. onComplete runs after the transaction is marked successful but before
	 * endTransaction commits. Returns true only when every step up to onComplete finished.
	 */
	public static boolean transaction(Transaction transaction) {
		boolean temp = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			// Ensures endTransaction is called only when beginTransaction succeeded, e.g. not when
			// onStart throws.
			boolean began = false;
			try {
				transaction.onStart(db);
				db.beginTransaction();
				began = true;
				transaction.onExecute(db);
				db.setTransactionSuccessful();
				transaction.onComplete(db);
				temp = true;
			} catch (Exception e) {
				try {
					transaction.onError(e);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} finally {
				// onError can fire twice: once for the body and again if endTransaction itself
				// throws.
				try {
					if (began) {
						db.endTransaction();
					}
				} catch (Exception e) {
					try {
						transaction.onError(e);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Builds a quoted SQL IN list: ["a","o'clock"] gives ('a','o''clock'). A null or empty list
	 * gives "()".
	 */
	public static String getWords(List<String> words) {
		String temp = "()";
		if (words != null && !words.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			builder.append("(");
			for (int i = 0; i < words.size(); i++) {
				String word = words.get(i);
				// 转义单引号，如 o'clock
				builder.append("'").append(word == null ? null : word.replace("'", "''")).append("'");
				if (i < words.size() - 1) {
					builder.append(",");
				}
			}
			builder.append(")");
			temp = builder.toString();
		}
		return temp;
	}

	/**
	 * Every column is declared text: columns id and word give "id text,word text"; an empty array
	 * gives "".
	 */
	public static String getCreateColumnSql(DatabaseColumn column) {
		String[] temp = column.getColumns();
		String type = "text";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < temp.length; i++) {
			String name = temp[i];
			builder.append(name).append(" ").append(type);
			if (i < temp.length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	/**
	 * 判断表字段是否存在
	 * @param table 表名
	 * @param column 字段名
	 * @param db SQLiteDatabase
	 * @return true-表示存在 false-表示不存在 
	 */
	public static boolean existColumn(SQLiteDatabase db,String table,String column){
		// Selects from the table only to read the result's column names, which need no rows. A
		// missing table throws, which is caught, giving false.
		Cursor cursor = null;
		boolean temp = false;
		try{
			String sql = "select * from "+table;
			cursor = db.rawQuery(sql, new String[]{});
			String columns[] = cursor.getColumnNames();
			for (String column_ : columns) {
				boolean exist = temp || StringUtil.equals(column_, column);
				if(exist){
					temp = true;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// close swallows any exception, including the one a null cursor raises when rawQuery
			// failed.
			close(cursor);
		}
		return temp;
	}
	
	/**
	 * "if not exists" lets this run again on an existing index without failing; all three names
	 * are pasted in unquoted.
	 */
	public static String getIndexColumnSql(String table,String indexName,String columnName){
		return "create index if not exists "+indexName+" on "+table+" ("+columnName+")";
	}
	
	/**
	 * Alias "w" with columns id and word gives "w.id,w.word"; a blank alias gives "id,word".
	 */
	public static String getColumns(String alias, DatabaseColumn column) {
		String[] columns = column.getColumns();
		return getColumns(alias, columns);
	}

	public static String getColumns(String alias, String[] columns) {
		StringBuilder builder = new StringBuilder();
		if (StrUtil.isNotBlank(alias)) {
			for (int i = 0; i < columns.length; i++) {
				builder.append(alias).append(".").append(columns[i]);
				if (i < columns.length - 1) {
					builder.append(",");
				}
			}
		} else {
			for (int i = 0; i < columns.length; i++) {
				builder.append(columns[i]);
				if (i < columns.length - 1) {
					builder.append(",");
				}
			}
		}
		return builder.toString();
	}

	/**
	 * The caller owns the returned cursor and must close it. A null database or a query error is
	 * caught and returns null.
	 */
	public static Cursor getCursor(String sql, String... args) {
		Cursor temp = null;
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			temp = db.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Same as above on a caller-supplied db.
	 */
	public static Cursor getCursor(SQLiteDatabase db, String sql,
			String... args) {
		Cursor temp = null;
		try {
			temp = db.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Any close failure is printed and ignored.
	 */
	public static void close(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only type 0 acts, adding a text column; other values do nothing. Unlike most helpers here,
	 * exceptions reach the caller.
	 */
	public static void alter(SQLiteDatabase db, int type, String table,
			String column) {
		if (type == 0) {
			String sql = "alter table " + table + " add " + column + " "
					+ "text";
			db.execSQL(sql);
		}
	}

	/**
	 * get单个对象
	 * @param type 对象类型
	 * @param sql sql
	 * @param args 参数
	 * @return
	 */
	public static Object getObject(DatabaseColumn type,String sql,String... args){
		// Maps only the first row through type.get; returns null when there is no row or on an
		// error.
		Object temp = null;
		try{
			Cursor cursor = getCursor(sql,args);
			if(cursor != null && cursor.moveToFirst()){
				temp = type.get(cursor);
			}
			close(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * get集合对象
	 * @param type 对象类型
	 * @param sql sql
	 * @param args 参数
	 * @return
	 */
	public static List<? extends Object> getObjects(DatabaseColumn type,String sql,String... args){
		// Maps every row through type.get. An exception midway returns the rows collected so far,
		// since the list is assigned before the loop.
		List<Object> temp = null;
		try{
			Cursor cursor = getCursor(sql,args);
			if(cursor != null){
				temp = new ArrayList<Object>();
				while(cursor.moveToNext()){
					temp.add(type.get(cursor));
				}
			}
			close(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * get单个对象
	 * @param type 对象类型
	 * @param sql sql
	 * @param args 参数
	 * @param db SQLiteDatabase
	 * @return
	 */
	public static Object getObject(DatabaseColumn type,SQLiteDatabase db,String sql,String... args){
		// Same as the first getObject but uses the given db.
		Object temp = null;
		try{
			Cursor cursor = getCursor(db,sql,args);
			if(cursor != null && cursor.moveToFirst()){
				temp = type.get(cursor);
			}
			close(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * get集合对象
	 * @param type 对象类型
	 * @param sql sql
	 * @param args 参数
	 * @param db SQLiteDatabase
	 * @return
	 */
	public static List<? extends Object> getObjects(DatabaseColumn type,SQLiteDatabase db,String sql,String... args){
		// Same as the first getObjects but uses the given db.
		List<Object> temp = null;
		try{
			Cursor cursor = getCursor(db,sql,args);
			if(cursor != null){
				temp = new ArrayList<Object>();
				while(cursor.moveToNext()){
					temp.add(type.get(cursor));
				}
			}
			close(cursor);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
}
