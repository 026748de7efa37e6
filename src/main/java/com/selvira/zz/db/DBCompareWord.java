/*
 * Keeps the per-user word-list table, where each row ties a user id, a list id and a word to a
 * study status, a last-view time, a sync flag and a state; state -1 marks a row removed logically
 * but not yet deleted. Callers get the singleton through getInstance, which also reopens the
 * shared helper database, and checkAndCreate builds the table and indexes before any query needs
 * them. Many reads join the row's word to the word table for its text fields and to the user-word
 * table for its degree, and keep only rows with state 0. The sync helpers import remote words
 * inside a transaction and export rows as JSON files.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.CompareWord;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoCompareWord;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.VoWordBook;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBCompareWord{

	//声明该表中的列属性
	public static final String COL_CID = "cid";
	public static final String COL_UID = "uid";
	public static final String COL_STUDYSTATUS = "studystatus";
	public static final String COL_SYNC = "sync";
	public static final String COL_WORD = "word";
	public static final String COL_STATE = "state";
	//表名
	public static final String TB_NAME = MDataBase.TAB_COMPAREWORD.getKey();
	/**
	 * Holds the last time a word was viewed. updateForLastTime writes it together with the studied
	 * status, and it is indexed like the other filter columns.
	 */
	private static final String COL_WBLAST_TIEM = "wblast_tiem";	
	//已学状态
	public static final int STATUS_UNSTUDIED = 0;
	/**
	 * The study status column holds only these two values here: 0 for unstudied and 1 for studied.
	 * Some queries write the literal 1 or "0"/"1" instead of these constants, so the values must
	 * stay in step.
	 */
	public static final int STATUS_STUDIED = 1;
	
	//索引名
	private static final String IDX_NAME = "idx_"+TB_NAME+"_";
	
	/**
	 * Created lazily on the first getInstance call. Every data method reads the database handle
	 * from the helper rather than from this object.
	 */
	private static DBCompareWord instance = null;
	private DBCompareWord(){		
	}
	/**
	 * Besides returning the single instance, this reopens the helper database whenever it is
	 * closed. Code that closed the database can call this to get an open handle again before the
	 * next query.
	 */
	public static DBCompareWord getInstance() {
		if(instance == null) {
			instance = new DBCompareWord();
		}
		if(!MySQLiteHelper.getInstance().isOpen()){
			MySQLiteHelper.getInstance().open();
		}
		
		return instance;
	}
	
	//检查并创建此表
	public void checkAndCreate(){
		// Each statement uses IF NOT EXISTS, so this can run at every start without error. Any
		// exception is printed and swallowed, so a failed step leaves the steps after it unrun and
		// the caller is not told.
		try {
			// uid defaults to the empty string and compares case-insensitively. The word also uses
			// NOCASE, so "Apple" and "apple" count as the same row in lookups on this table.
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			String sql = "CREATE TABLE IF NOT EXISTS "+TB_NAME+" (id INTEGER PRIMARY KEY AUTOINCREMENT"
					+""+", "+COL_CID+" varchar(50)"
					+", "+COL_UID+" varchar(50) default '' COLLATE NOCASE "		
					+", "+COL_STUDYSTATUS+" int default 0 " 
					+""+", "+COL_WBLAST_TIEM+" long default 0"
					+""+", "+COL_SYNC+" int default 0"
					+""+", "+COL_STATE+" int default 0"
					+", "+COL_WORD+" varchar(100) COLLATE NOCASE "
					+")";
			
			db.execSQL(sql);
			
			sql = "CREATE INDEX IF NOT EXISTS "+IDX_NAME+COL_UID+" ON "+TB_NAME+" ("+COL_UID+" )";
			db.execSQL(sql);
			sql = "CREATE INDEX IF NOT EXISTS "+IDX_NAME+COL_CID+" ON "+TB_NAME+" ("+COL_CID+" )";
			db.execSQL(sql);
			sql = "CREATE INDEX IF NOT EXISTS "+IDX_NAME+COL_STUDYSTATUS+" ON "+TB_NAME+" ("+COL_STUDYSTATUS+" )";
			db.execSQL(sql);
			sql = "CREATE INDEX IF NOT EXISTS "+IDX_NAME+COL_WBLAST_TIEM+" ON "+TB_NAME+" ("+COL_WBLAST_TIEM+" )";
			db.execSQL(sql);
			sql = "CREATE INDEX IF NOT EXISTS "+IDX_NAME+COL_WORD+" ON "+TB_NAME+" ("+COL_WORD+" )";
			db.execSQL(sql);
			
			//登记表
			VoTable vo = new VoTable(TB_NAME,0);
			// Records the table name in the table registry once the table and its indexes exist.
			DBTable.getInstance().addOrUpdate(vo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//获取词表单词 未学习 个数
	public int getUnStudyedsNum(String uid, String cid) {
		// Returns -1 both for bad input and for a failed query, so callers can tell an error apart
		// from a real count of 0.
		if(uid == null || StrUtil.isBlank(cid)) {
			return -1;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select count(1) "; 
				sql += " from "+TB_NAME;
				
				sql += " where "+COL_CID+"=?";
				sql += " and ";
				sql += COL_UID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_STUDYSTATUS+" = "+STATUS_UNSTUDIED;
				
				// The arguments follow the placeholder order cid, uid, state. State "0" leaves out
				// logically removed rows, and the status constant is written straight into the
				// SQL.
				cursor = db.rawQuery(sql, new String[]{cid,uid,String.valueOf(0)});
				if(cursor != null && cursor.moveToNext()) {
					return cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return -1;
	}
	
	//获取词表单词 已学习 个数（已掌握，未掌握）
	public int[] getStudyedStatusNum(String uid, String cid) {
		// Result[0] counts studied words whose user-word degree is at least 30, and result[1]
		// counts the remaining studied words. For example, with 50 studied rows of which 20 have
		// degree >= 30, the result is {20, 30}. On failure the array stays {0, 0}.
		int[] result  =new int[2];
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select count(1) "; 
				sql += " from "+TB_NAME;
				
				sql += " where ";
				sql += COL_UID+" = ?";
				sql += " and ";
				sql += COL_CID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_STUDYSTATUS+" = "+STATUS_STUDIED;
				
				cursor = db.rawQuery(sql, new String[]{uid,cid,String.valueOf(0)});
				if(cursor != null && cursor.moveToFirst()) {
					int a = cursor.getInt(0);
					cursor.close();
					
					// Adds a word filter to the same query, so its count is a subset of the first
					// count a. The subquery is limited to this uid, and a fourth argument is
					// appended for it.
					sql = sql+" and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid = ? and degree >= 30)";
					cursor = db.rawQuery(sql, new String[]{uid,cid,String.valueOf(0),uid});
					int b = 0;
					if(cursor != null && cursor.moveToFirst()) {
						b =   cursor.getInt(0);
					}
					
					result[0] = b;
					result[1] = a-b;
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return result;
	}
	//获取词表单词 已学习 个数
	public int getStudyedNum(String uid, String cid) {
		// Counts the same rows as the first query of getStudyedStatusNum, without the degree
		// split. It returns 0 when the database is missing or the query fails.
		int result  =0;
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select count(1) "; 
				sql += " from "+TB_NAME;
				
				sql += " where ";
				sql += COL_UID+" = ?";
				sql += " and ";
				sql += COL_CID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_STUDYSTATUS+" = "+STATUS_STUDIED;
				
				cursor = db.rawQuery(sql, new String[]{uid,cid,String.valueOf(0)});
				if(cursor != null && cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return result;
	}
	
	
	//查询词表中该单词是否已学
	public boolean isStudyed(String uid, String cid, String name) {
		// Only the first matching row is read. A word with no row, or with state -1, counts as not
		// studied.
		if(uid == null || StrUtil.isBlank(cid) || StrUtil.isBlank(name)) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select "+COL_STUDYSTATUS; 
				sql += " from "+TB_NAME;
				
				sql += " where "+COL_CID+"=?";
				sql += " and ";
				sql += COL_UID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_WORD+" = ? ";
				
				cursor = db.rawQuery(sql, new String[]{cid,uid,String.valueOf(0),name});
				if(cursor != null && cursor.moveToFirst()) {
					int studystatus = cursor.getInt(0);
					if(STATUS_STUDIED == studystatus) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return false;
	}
	
	
	//获取词表单词 熟词 个数
	public int getHandsdNum(String uid, String cid) {
		// Counts studied, active rows whose word has a user-word degree from 90 to 100 inclusive
		// for the same user. It returns 0 on failure.
		int result  =0;
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select count(1) "; 
				sql += " from "+TB_NAME;
				
				sql += " where ";
				sql += COL_UID+" = ?";
				sql += " and ";
				sql += COL_CID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_STUDYSTATUS+" = "+STATUS_STUDIED;
				// The bounds are inclusive, so a degree of exactly 90 or exactly 100 is counted.
				sql += " and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid = ? and degree <= 100 and degree >= 90 )";
				
				
				cursor = db.rawQuery(sql, new String[]{uid,cid,String.valueOf(0),uid});
				if(cursor != null && cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return result;
	}
	
	//词表中是否存在未学习的单词
	public boolean isExistUnStudy(String uid, String cid) {
		// Unlike getUnStudyedsNum, this catches only SQLException and gives false for bad input,
		// so any failure looks like "nothing left to study".
		if(uid == null || StrUtil.isBlank(cid)) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			
			try {
				String sql = "select count(1) "; 
				sql += " from "+TB_NAME;
				
				sql += " where "+COL_CID+"=?";
				sql += " and ";
				sql += COL_UID+" = ? ";
				sql += " and ";
				sql += COL_STATE+" =?";
				sql += " and ";
				sql += COL_STUDYSTATUS+" = "+STATUS_UNSTUDIED;
				
				cursor = db.rawQuery(sql, new String[]{cid,uid,String.valueOf(0)});
				if(cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0) > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 获取一批单词
	 * @return
	 */
	public List<VoWord> getStudyWords(boolean isexistUnStudy,String uid, String cid) {
		// Returns up to CommonStatic.WORD_NUM words in the word table's randnum order. The list is
		// created only when the first row arrives, so it returns null rather than an empty list
		// when no word matches.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			List<VoWord> lstWords = null;
			
			Cursor cursor = null;
			try {
				//从数据库中查询一批...
				StringBuffer sql = new StringBuffer();
				sql.append("select a.");
				sql.append("word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from ");
				sql.append(DBWord.TB_NAME+" a ");
				sql.append(" join ");
				sql.append(TB_NAME+" b");
				sql.append(" on a.word=");
				sql.append(" b."+COL_WORD);
				sql.append(" where ");
				sql.append("b."+COL_STATE+" = ?");
				sql.append(" and b."+COL_CID+" = ? ");
				sql.append(" and b."+DBCompareWord.COL_STUDYSTATUS+" = ? ");
				sql.append(" and b."+DBCompareWord.COL_UID+" =? ");
				sql.append("  order by a.randnum");
				sql.append(" limit "+CommonStatic.WORD_NUM);
				// The flag picks the status: true asks for unstudied words (status 0), false for
				// studied ones (status 1). The first argument keeps only active rows.
				cursor = db.rawQuery(sql.toString(), new String[]{"0",cid,String.valueOf(isexistUnStudy?0:1),uid});
				if(cursor != null) {
					VoWord word = null;
					while(cursor.moveToNext()) {
						word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));					
						word.setEtyma(cursor.getString(7)); //词源
						
						if(lstWords == null) {
							lstWords = new ArrayList<VoWord>();
						}
						lstWords.add(word);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
			return lstWords;
		}
		
		return null;
	}
	
	
	/**
	 * 获取未被学习的随机单词
	 * @return
	 */
	public List<VoWord> getUnStudyWord(String uid, String cid, int num) {
		// A num of 0 gives null here. A negative num passes this check but is then rejected by
		// getUnStudyedWords, which also gives null.
		if(StrUtil.isBlank(uid) || StrUtil.isBlank(cid) || num == 0) {
			return null;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			return getUnStudyedWords(db,uid,cid,num);
		}
		
		return null;
	}
	
	/**
	 * 获取未被学习的随机单词
	 * @param db
	 * @param num
	 * @return
	 */
	private List<VoWord> getUnStudyedWords(SQLiteDatabase db, String uid, String cid, int num) {
		// Same query as getStudyWords with the status fixed at unstudied and the limit taken from
		// num. It returns null when no row matches, because the list is created lazily.
		if(db != null && uid != null && !StrUtil.isBlank(cid) && num > 0) {
			List<VoWord> lstWords = null;
			//先随机一批...
			Cursor cursor = null;
			try {
				//从数据库中查询一批...
				StringBuffer sql = new StringBuffer();
				sql.append("select a.");
				sql.append("word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from ");
				sql.append(DBWord.TB_NAME+" a ");
				sql.append(" join ");
				sql.append(TB_NAME+" b");
				sql.append(" on a.word=");
				sql.append(" b."+COL_WORD);
				sql.append(" where ");
				sql.append("b."+COL_STATE+" = ?");
				sql.append(" and b."+COL_CID+" = ? ");
				sql.append(" and b."+DBCompareWord.COL_STUDYSTATUS+" = ? ");
				sql.append(" and b."+DBCompareWord.COL_UID+" =? ");
				sql.append("  order by a.randnum");
				// num is appended straight into the SQL. The guard above makes sure it is
				// positive.
				sql.append(" limit "+num);
				cursor = db.rawQuery(sql.toString(), new String[]{"0",cid,String.valueOf(0),uid});
				if(cursor != null) {
					VoWord word = null;
					while(cursor.moveToNext()) {
						word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));					
						word.setEtyma(cursor.getString(7)); //词源
						
						if(lstWords == null) {
							lstWords = new ArrayList<VoWord>();
						}
						lstWords.add(word);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
			
			return lstWords;
		}
		
		return null;
	}
	
	
	//获取用户单词表中的单词
	public VoWord getWord(String uid,String name) {
		// Looks the word up in the user-word table rather than in the list table, so any word the
		// user has studied is found whatever list it came from.
		if(StrUtil.isBlank(uid)) {
			return null;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		VoWord word = null;
		if(db != null) {
			Cursor cursor = null;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("select a.");
				sql.append("word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from ");
				sql.append(DBWord.TB_NAME+" a ");
				sql.append(" join ");
				sql.append(DBUserWord.TB_NAME+" b");
				sql.append(" on a.word=");
				sql.append(" b.word");
				sql.append(" where ");
				sql.append("b.uid = ?");
				sql.append(" and b.word =? ");

				cursor = db.rawQuery(sql.toString(), new String[]{uid,name});
				if(cursor != null) {
					// If several rows join, each one overwrites word, so the last row read is
					// returned. It returns null when nothing matches.
					while(cursor.moveToNext()) {
						word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));
						word.setEtyma(cursor.getString(7)); //词源					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return word;
	}
	
	//获取词表中的单词
	public VoWord getWord(String uid,String cid, String name) {
		// Requires the word to be an active member of the given list for this user before its text
		// fields are returned. A word with state -1 gives null.
		if(StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return null;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		VoWord word = null;
		if(db != null) {
			Cursor cursor = null;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("select a.");
				sql.append("word,a.phonetic,a.base,a.helptxt,a.helppic,a.base_short,a.english_to_english,a.etyma from ");
				sql.append(DBWord.TB_NAME+" a ");
				sql.append(" join ");
				sql.append(TB_NAME+" b");
				sql.append(" on a.word=");
				sql.append(" b."+COL_WORD);
				sql.append(" where ");
				sql.append("b."+COL_STATE+" = ?");
				sql.append(" and b."+COL_CID+" = ? ");
				sql.append(" and b."+COL_UID+" =? ");
				sql.append(" and a.word="+"?");
				sql.append("  order by a.word asc");

				cursor = db.rawQuery(sql.toString(), new String[]{"0",cid,uid,name});
				if(cursor != null) {
					// The ascending order matters only when more than one row matches. The loop
					// keeps the last row.
					while(cursor.moveToNext()) {
						word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));
						word.setEtyma(cursor.getString(7)); //词源					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		
		return word;
	}
	
	
	//指定用户单词是否存在
	public boolean isExist(String uid,String cid,String word2) {
		// Counts rows whatever their state, so a logically removed word still counts as existing.
		if(StrUtil.isBlank(uid) || StrUtil.isBlank(cid) || StrUtil.isBlank(word2)) {
			return false;
		}
		
		boolean ret = false;
		Cursor cursor = null;
		// The SQL is built before the database check. It runs only once a non-null handle is
		// found.
		String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if(db == null) {
				return ret;
			}
			cursor = db.rawQuery(sql, new String[]{uid,cid,word2});
			if(cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				ret = count > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return ret;
	}

	
	/**
	 * 记忆方案中获取
	 * @param cid
	 * @return
	 */
	public int getFirstId(String uid, String cid) {
		// Gives the smallest row id among this user's active rows in the list, or -1 when there
		// are none or the query fails. getStudyWordsById takes this as its starting point.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			int id = -1;
			Cursor cursor = null;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("select id");
				sql.append(" from "+TB_NAME);
				sql.append(" where ");
				sql.append(COL_STATE+" = ?");
				sql.append(" and "+COL_CID+" = ? ");
				sql.append(" and "+COL_UID+" = ? ");
				// AUTOINCREMENT ids grow with insertion order, so the first row returned belongs
				// to the earliest inserted active word.
				sql.append("  order by  id asc ");
				
				cursor = db.rawQuery(sql.toString(), new String[]{"0",cid,uid});
				if(cursor != null && cursor.moveToFirst()) {
					id = cursor.getInt(0);
					return id;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
			
			return -1;
		}
		
		return -1;
	}
	
	
	/**
	 * 获取一批单词 （）
	 * @param uid
	 * @param cid
	 * @param id
	 * @return
	 */
	public List<VoWord> getStudyWordsById(String uid, String cid,int id) {
		// Returns word-table data for the list's active words from the given row id on, leaving
		// out words that have degree 100 in the user-word table. It returns null when nothing
		// matches.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			List<VoWord> lstWords = null;
			
			Cursor cursor = null;
			try {
				StringBuffer sql = new StringBuffer();
				//从单词列表中选取记忆中的单词...
				sql.append("select word,phonetic,base,helptxt,helppic,base_short,english_to_english,etyma");
				sql.append(" from "+DBWord.TB_NAME);
				sql.append(" where word in ");
				{
					//选取id之后添加且未完全掌握的单词
					sql.append(" (");
					sql.append("select "+COL_WORD+" from "+TB_NAME);
					sql.append(" where "+COL_STATE+" = ?");
					sql.append(" and "+COL_CID+" = ? ");
					sql.append(" and "+COL_UID+" =? ");
					// The id bound is inclusive, so passing the result of getFirstId covers every
					// active row of the list.
					sql.append(" and id >= ? ");
					sql.append(" and "+COL_WORD+" ");
					sql.append(" not in ");
					sql.append(" (");
					sql.append("select word from "+DBUserWord.TB_NAME);
					// This subquery has no uid filter. A word with degree 100 for any user-word
					// row is left out.
					sql.append(" where degree = 100");
					sql.append(")");
					// The limit sits inside the IN subquery, so it caps how many candidate words
					// are chosen before the outer select on the word table. The outer result comes
					// in the word table's own order.
					sql.append(" limit "+CommonStatic.WORD_NUM);
					sql.append(")");
				}

				cursor = db.rawQuery(sql.toString(), new String[]{"0",cid,uid,String.valueOf(id)});
				if(cursor != null) {
					VoWord word = null;
					while(cursor.moveToNext()) {
						word = new VoWord();
						word.setWord(cursor.getString(0));
						word.setPhonetic(cursor.getString(1));
						word.setBase(cursor.getString(2));
						word.setHelptxt(cursor.getString(3));
						word.setHelppic(cursor.getString(4));
						word.setBaseShort(cursor.getString(5));
						word.setEnglishToEnglish(cursor.getString(6));					
						word.setEtyma(cursor.getString(7)); //词源
						
						if(lstWords == null) {
							lstWords = new ArrayList<VoWord>();
						}
						lstWords.add(word);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					try {
						cursor.close();
					} catch (Exception e2) {
					}
				}
			}
			return lstWords;
		}
		
		return null;
	}
	
	
	/**
	 * 逻辑删除
	 * @param word
	 * @param cid
	 * @return
	 */
	public boolean removeLogic(String uid, String cid, String word) {
		// Marks the row with state -1 and resets sync to 0 instead of deleting it. removePhysics
		// later deletes rows in that state. It returns true once the update has run without an
		// exception, even if no row matched.
		if(uid == null || StrUtil.isBlank(cid)) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {		
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_STATE, -1);
				cv.put(COL_SYNC, 0);
				
				db.update(TB_NAME, cv, COL_UID+"=? and "+COL_CID+" =?  and "+COL_WORD+" =?", new String[]{uid,cid,word});
				 
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * 物理删除
	 * @param uid
	 * @return
	 */
	public boolean removePhysics(String uid) {
		if(uid == null) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			
			try {
				// Deletes only this user's rows in state -1, so active rows stay in place.
				db.delete(TB_NAME, COL_UID+"=? and "+COL_STATE+" =? ", new String[]{uid,"-1"});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return false;
	}
	
	/**
	 * 更新每个单词的最后浏览时间
	 * @return
	 */
	public boolean updateForLastTime(VoWordBook wordBook, String uid, String word,long lastTime) {
		// Stamps the word with the given time and marks it studied within the book's list. Nothing
		// is written when wordBook is null or the word is blank.
		if(!StrUtil.isBlank(word)) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if(db != null) {				
				ContentValues cv = new ContentValues();
				if(wordBook != null) {
					try {
						cv.put(COL_WBLAST_TIEM, lastTime);
						cv.put(COL_STUDYSTATUS, STATUS_STUDIED);
						
						db.update(TB_NAME, cv, COL_WORD+"=? and "+COL_CID+"=?  and "+COL_UID+" =?", new String[]{word,wordBook.getCid(),uid});
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 所有单词都背熟了
	 * @param wordBook
	 * @param uid
	 * @return
	 */
	public boolean updateToStudied(VoWordBook wordBook, String uid) {
		// Marks every unstudied row of the book's list studied when its word already appears in
		// the user-word table for the same uid.
		boolean ret = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {				
			ContentValues cv = new ContentValues();
			if(wordBook != null) {
				try {
					// The uid placeholder appears twice, for the outer row and for the user-word
					// subquery, which is why it is passed twice in the argument array.
					String wheresqlcString = COL_UID+" =? and "+COL_CID+" = ? and "+COL_STUDYSTATUS+" =0 and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid = ? )";
					cv.put(COL_STUDYSTATUS, STATUS_STUDIED);
					
					db.update(TB_NAME, cv, wheresqlcString, new String[]{uid,wordBook.getCid(),uid});
									 
					return ret;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Hands rows whose uid matches the empty-string argument, which is the column's default value,
	 * over to the given uid. A blank uid does nothing.
	 */
	public void updateToUid(String uid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {			
			if(StrUtil.isNotBlank(uid)){
				ContentValues cv = new ContentValues();
				String wheresqlcString = COL_UID+" = ?  ";
				try {
					cv.put(COL_UID, uid);				
					db.update(TB_NAME, cv, wheresqlcString, new String[]{""});								 
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 同步在线词表的单词到本地数据库
	 * @param voWords
	 * @param cid
	 * @return
	 */
	public boolean synWords(List<VoWord> voWords,String cid,String uid) {
		// Applies a downloaded batch in one transaction. A word whose syn is -1 has its list row
		// deleted; any other word is added as unstudied with sync 1. Each word is also written to
		// the word table. An empty list gives false.
		if(voWords == null || StrUtil.isBlank(cid)) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			
			int l = voWords.size();
			if(l > 0) {
				// add and DBWord write through the same helper database, so their changes join
				// this transaction and are rolled back if an exception escapes the loop.
				db.beginTransaction();
				try {
					for (int i = 0; i < l; ++i) {
						VoWord word = voWords.get(i);
						// A failed delete is swallowed here, so it does not abort the batch or
						// roll back the other words.
						if(-1 == word.getSyn()) {
							//删除							
							try {
								db.delete(TB_NAME, COL_WORD+"=? and "+COL_CID+"=?  and "+COL_UID+" =?", new String[]{word.getWord(),cid,uid});
							} catch (Exception e) {
							}
						} else {
							//添加
							VoCompareWord voCompareWord = new VoCompareWord(cid, uid, word.getWord(), DBCompareWord.STATUS_UNSTUDIED);
							// add skips words already in the list, so an existing row keeps its
							// study status and its sync value.
							add(voCompareWord,true);
						}
						
						DBWord.getInstance().addOrUpdate(word);
					} 				
					// This is reached only if every iteration finished. Otherwise endTransaction
					// in the finally block rolls back the whole batch.
					db.setTransactionSuccessful();	
					
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				
			}
		}
		
		return false;
	}
	
	//插入
	public boolean add(VoCompareWord item,boolean isSyn) {
		// An existing row counts as success and is left unchanged. Inserted rows get the item's
		// status and the sync flag, while state keeps its column default of 0.
		if(item == null) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			//插入
			if(isExist(db,item)) {
				return true;
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_CID, item.getCid());
				cv.put(COL_UID, item.getUid());
				cv.put(COL_STUDYSTATUS, item.getStudystatus());
				cv.put(COL_WORD, item.getWord());
				cv.put(COL_SYNC, isSyn?1:0);			
				
				db.insert(TB_NAME, null, cv);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	//本地数据库中是否存在
	public boolean isExist(SQLiteDatabase db,VoCompareWord item) {
		// Counts rows whatever their state, so a logically removed row still blocks an add.
		boolean ret = false;
		if(item == null) {
			return ret;
		}
		
		if(db != null) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from "+TB_NAME+" where "+COL_CID+"=?  and "+COL_WORD+"=? and "+COL_UID+" = ?";
				cursor = db.rawQuery(sql, new String[]{item.getCid(),item.getWord(),item.getUid()});
				if(cursor != null && cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					ret = count > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return ret;
	}
	
	//删除
	public void del(VoCompareWord item) {
		// Uses the helper database. The three-argument version below does the actual delete with
		// exceptions printed and swallowed.
		del(MySQLiteHelper.getInstance().getDatabase(), item);
	}
	
	//删除
	public void del(SQLiteDatabase db,VoCompareWord item) {
		// A null item or handle does nothing.
		if(item != null && db != null) {
			del(db, item.getCid(), item.getUid(), item.getWord());
		}
	}
	
	//删除
	protected void del(SQLiteDatabase db,String cid,String uid,String word) {
		// Deletes rows with this key physically, whatever their state.
		if(db != null) {
			try {
				db.delete(TB_NAME, COL_WORD+"=? and "+COL_CID+"=? and "+COL_UID+" =?", new String[]{word,cid,uid});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	//本地已存在：更新，否则：插入
	public boolean addOrUpdate(SQLiteDatabase db,VoCompareWord item,boolean isSyn) {
		// Picks update or insert from the same key check. The update branch always returns false,
		// and insert returns true unless it throws, so the result shows which branch ran rather
		// than whether data changed.
		return isExist(db,item) ? update(db, item, isSyn) : insert(db, item, isSyn);
	}
	
	//更新
	private boolean update(SQLiteDatabase db,VoCompareWord item,boolean isSyn) {
		// Changes only the study status and the sync flag, keyed on word, cid and uid. The row's
		// state and last-view time stay as they were.
		if(item != null && db != null) {
			ContentValues cv = new ContentValues();
			try {
				cv.put(COL_STUDYSTATUS, item.getStudystatus());
				cv.put(COL_SYNC, isSyn?1:0);
				
				db.update(TB_NAME, cv, COL_WORD+"=? and "+COL_CID+"=? and "+COL_UID+"=?", new String[]{item.getWord(),item.getCid(),item.getUid()});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	//插入
	public boolean insert(SQLiteDatabase db,VoCompareWord item,boolean isSyn) {
		// Inserts without an existence check, so only addOrUpdate or a prior check keeps the key
		// unique. Nothing in the table schema enforces it.
		if(item == null) {
			return false;
		}
		
		if(db != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_CID, item.getCid());
				cv.put(COL_UID, item.getUid());
				cv.put(COL_STUDYSTATUS, item.getStudystatus());
				cv.put(COL_WORD, item.getWord());
				cv.put(COL_SYNC, isSyn?1:0);			
				
				db.insert(TB_NAME, null, cv);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	//本地数据库中是否存在
	public boolean isExist(VoCompareWord item) {
		// Same check as isExist(db, item), but it gets the database from the helper and binds the
		// arguments in word, cid, uid order.
		boolean ret = false;
		if(item == null) {
			return ret;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from "+TB_NAME+" where "+COL_WORD+"=? and "+COL_CID+"=? and "+COL_UID+"=?";
				cursor = db.rawQuery(sql, new String[]{item.getWord(),item.getCid(),item.getUid()});
				if(cursor != null && cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					ret = count > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return ret;
	}
	
	//更新
	private boolean update(VoCompareWord item,boolean isSyn) {
		// Runs the update through the helper database with the same return value as the handle
		// version.
		return update(MySQLiteHelper.getInstance().getDatabase(), item, isSyn);
	}
	
	/**
	 * 插入词表单词对应记忆内容
	 * @param db
	 * @param uid
	 * @param cid
	 * @param words
	 * @return
	 */
	public void add(SQLiteDatabase db,String uid,String cid,List<String> words,boolean isSyn) {
		// Inserts each word not yet in the list as an unstudied, active row. A list with null or
		// empty input does nothing.
		if(db == null || words == null || StrUtil.isBlank(cid) || uid == null) {
			return;
		}
		int l = words.size();
		if(l > 0) {
			// The transaction is marked successful even if some inserts fail, so the words that
			// went in are kept while the failed ones are only printed.
			db.beginTransaction();
			for( int i = 0; i < l; ++i) {
				String word = words.get(i);
				//本地数据库中不存在：插入
				if(!isExist(db, uid, cid, word)) {
					// isExist gives false for a blank word, so a blank entry is inserted with an
					// empty or null word rather than skipped.
					try {
						ContentValues cv = new ContentValues();
						cv.put(COL_CID, cid);
						cv.put(COL_UID, uid);
						cv.put(COL_WORD, word);			
						cv.put(COL_SYNC, isSyn?1:0);			
						
						db.insert(TB_NAME, null, cv);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			try {
				// Catching here makes sure endTransaction still runs in the finally block.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}
	
	//本地数据库中是否存在
	private boolean isExist(SQLiteDatabase db,String uid,String cid,String word) {
		// A null uid is refused, but an empty uid is allowed, which matches the empty-string
		// column default.
		boolean ret = false;
		if(uid == null || StrUtil.isBlank(cid) || StrUtil.isBlank(word)) {
			return ret;
		}
		
		if(db != null) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from "+TB_NAME+" where "+COL_CID+"=?  and "+COL_WORD+"=? and "+COL_UID+" = ?";
				cursor = db.rawQuery(sql, new String[]{cid,word,uid});
				if(cursor != null && cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					ret = count > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		
		return ret;
	}
	
	//插入
	public boolean add(SQLiteDatabase db,VoCompareWord item,boolean isSyn) {
		// Same as add(item, isSyn) but on the caller's handle, so it can run inside a transaction
		// the caller opened.
		if(item == null) {
			return false;
		}
		
		if(db != null) {
			//插入
			if(isExist(db,item)) {
				return true;
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_CID, item.getCid());
				cv.put(COL_UID, item.getUid());
				cv.put(COL_STUDYSTATUS, item.getStudystatus());
				cv.put(COL_WORD, item.getWord());
				cv.put(COL_SYNC, isSyn?1:0);			
				
				db.insert(TB_NAME, null, cv);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	//插入
	public boolean add(SQLiteDatabase db,VoCompareWord item,int state,int sync) {
		// The only insert path that sets state explicitly, for example -1 to store a row that is
		// already logically removed. sync is stored as given rather than mapped from a boolean.
		if(item == null) {
			return false;
		}
		
		if(db != null) {
			//插入
			if(isExist(db,item)) {
				return true;
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_CID, item.getCid());
				cv.put(COL_UID, item.getUid());
				cv.put(COL_STUDYSTATUS, item.getStudystatus());
				cv.put(COL_WORD, item.getWord());
				cv.put(COL_SYNC, sync);			
				cv.put(COL_STATE, state);			
				
				db.insert(TB_NAME, null, cv);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	//将词表单词信息写到文件中
	public void writeSynJson(String uid, String fileName) {
		// Writes one JSON file named by the current time in milliseconds under the directory
		// fileName. The file holds every word that DBWordStatus reports as needing sync for the
		// user.
		if(StrUtil.isBlank(fileName) || StrUtil.isBlank(uid)) {
			return;
		}
		
		try {
			// A null list means nothing is written. An empty list still produces a file with an
			// empty array.
			List<Word> lstUserWord = DBWordStatus.getInstance().getSynchronizeWords(uid);
			if(lstUserWord == null) {
				return;
			}
			
			JSONArray jsonArray = new JSONArray();
			JSONObject  firstJSONObject = new JSONObject();
			JSONObject  userbookwordJSONObject = null;
			
			for (Word vo : lstUserWord) {
				userbookwordJSONObject = new JSONObject();
				
				userbookwordJSONObject.put(COL_UID, uid);
				userbookwordJSONObject.put(COL_CID, vo.getCid());
				userbookwordJSONObject.put("w", vo.getWord());
				
				userbookwordJSONObject.put("ltt", vo.getLastTime());
				// Clamps syn to at most 0. For example, a synchronize value of 1 is written as 0,
				// and -1 stays -1.
				userbookwordJSONObject.put("syn", Math.min(0, vo.getSynchronize()));
							
				jsonArray.put(userbookwordJSONObject);
			}
			
			firstJSONObject.put("userbookword", jsonArray);	
			
			//写入文件
			String filePath = fileName+"/"+System.currentTimeMillis()+".json";
			// Any failure, including one from the file write, is printed and leaves no partial
			// state in the database.
			FileUtil.writeFile(filePath, firstJSONObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits the words into files of at most 1000 entries. For example, 2500 words give files with
	 * 1000, 1000 and 500 entries. Each entry is written with ltt -1 and syn 0.
	 */
	public void writeSynJson(String uid,String cid,List<String> words,String fileName) {
		if(StrUtil.isBlank(fileName) || words == null || StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return;
		}
		
		JSONArray jsonArray = null;
		JSONObject  firstJSONObject = null;
		JSONObject  userbookwordJSONObject = null;
		int count = 0;//每个文件最多写入1000条
		int l = words.size();
		for (int i = 0; i < l; ++i) {
			try {
				if(firstJSONObject == null){
					firstJSONObject = new JSONObject();
					jsonArray = new JSONArray();
				}
				
				userbookwordJSONObject = new JSONObject();
				
				userbookwordJSONObject.put(COL_UID, uid);
				userbookwordJSONObject.put(COL_CID, cid);
				userbookwordJSONObject.put("w", words.get(i));
				
				userbookwordJSONObject.put("ltt", -1);
				userbookwordJSONObject.put("syn", 0);
							
				jsonArray.put(userbookwordJSONObject);
				
				++count;
				// The file is flushed either when it reaches 1000 entries or at the last word.
				// After a flush the objects are reset to null, so the next iteration starts a new
				// file.
				if(count >= 1000 || i == (l-1)) {
					firstJSONObject.put("userbookword", jsonArray);	
					
					//写入文件
					String filePath = fileName+"/"+System.currentTimeMillis()+".json";
					FileUtil.writeFile(filePath, firstJSONObject.toString());
					
					jsonArray = null;
					firstJSONObject = null;
					count = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	//获取相似的单词
	public List<VoWord> getSimilarWords(String uid,VoWord word) {
		// Builds up to three words of the user that share a prefix with the given word, then
		// appends the word itself last, so the list holds at most four entries.
		if(StrUtil.isBlank(uid) || word == null) {
			return null;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			Cursor cursor = null;
			List<VoWord> lstWords = null;
			String sql = " select c.word,c.phonetic,c.base,c.helptxt,c.helppic,c.base_short,c.english_to_english,c.etyma";
				sql+=" from ";
				sql+=DBWord.TB_NAME+" c ";
				sql+=" join "+DBCompareWord.TB_NAME+" d";
				sql+=" on c.word="+"d."+DBCompareWord.COL_WORD;
				sql+=" where d."+DBCompareWord.COL_UID+"=? and c.word like ?";
				sql+=" limit ?";
				try {
					lstWords = new ArrayList<VoWord>();
					// The first prefix is the first half of the word. For "station" (length 7) it
					// is "sta", and later rounds halve it to "s" and then to the empty string.
					String w = word.getWord().substring(0, word.getWord().length()/2);
					// Each round runs the query with the current prefix. Once the prefix is empty,
					// the pattern "%" matches every word of the user, and after that round the
					// loop stops at the length check below.
					while(lstWords.size()<3){
						cursor = db.rawQuery(sql, new String[]{uid,w+"%",String.valueOf(3)});
						if(cursor != null){
							while(cursor.moveToNext()){
								// Skips the word being compared against, so it is added only once,
								// at the end.
								if(cursor.getString(0).equals(word.getWord()))continue;
								VoWord vw  = new VoWord();
								vw.setWord(cursor.getString(0));
								vw.setPhonetic(cursor.getString(1));
								vw.setBase(cursor.getString(2));
								vw.setHelptxt(cursor.getString(3));
								vw.setHelppic(cursor.getString(4));
								vw.setBaseShort(cursor.getString(5));
								vw.setEnglishToEnglish(cursor.getString(6));
								vw.setEtyma(cursor.getString(7));
								// Words found again in a later round with a shorter prefix are
								// filtered out by VoWord.equals, so repeats do not fill the three
								// slots.
								if(!lstWords.contains(vw)){
									lstWords.add(vw);
								}
								if(lstWords.size()==3){
									break;
								}
							}
							cursor.close();
							//不足3个时缩短前缀再查
							if(lstWords.size()<3){
								// Stops once the empty prefix has been tried, so the loop ends
								// even when the user has fewer than three other words.
								if(w.length()==0)break;
								w = w.substring(0,w.length()/2);	
							}
						}
					}
					// The source word is always the last element, after the similar words.
					lstWords.add(word);
					return lstWords;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(cursor != null){
						try {
							cursor.close();
						} catch (Exception e2) {
						}
					}
				}
			}
		return null;
	}
	
	/**
	 * 从用户词表中推荐与当前单词相似的单词（不含当前单词）
	 * @param uid
	 * @param stwBean
	 * @return
	 */
	public List<VoWord> getStartLearn(String uid, VoWord stwBean) {
		// Collects up to four of the user's words that start with the second half of the given
		// word, shortening that tail on each round.
		if(stwBean == null){
			return null;
		}
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null){
			List<VoWord> lstWordBeans = null;
			String DBsql = " select c.word,c.phonetic,c.base,c.helptxt,c.helppic,c.base_short,c.english_to_english,c.etyma";
			DBsql+=" from ";
			DBsql+=DBWord.TB_NAME+" c ";
			DBsql+=" join "+DBCompareWord.TB_NAME+" d";
			DBsql+=" on c.word="+"d."+DBCompareWord.COL_WORD;
			DBsql+=" where d."+DBCompareWord.COL_UID+"=? and d."+DBCompareWord.COL_WORD+" like ?";
			
			Cursor cursor = null;
			try{
				//单词的后半部分
				String leftWord  = stwBean.getWord().substring(stwBean.getWord().length()/2);
				//释义为空时抛出异常，返回null
				stwBean.getBase().length();
				
				// This line runs only after stwBean.getBase() succeeded, so a word without a base
				// definition never gets a list.
				lstWordBeans = new ArrayList<VoWord>();
				while(true){
					// The size check comes before the query, so a round that reaches four words
					// ends the search without running another query.
					if(lstWordBeans.size()>=4){
						break;
					}
					cursor = db.rawQuery(DBsql, new String[]{uid,leftWord+"%"});
					while(cursor.moveToNext()){
						// The word itself is never returned, and duplicates across rounds are
						// filtered by VoWord.equals.
						if(stwBean.getWord().equals(cursor.getString(0)))continue;
						VoWord vw  = new VoWord();
						vw.setWord(cursor.getString(0));
						vw.setPhonetic(cursor.getString(1));
						vw.setBase(cursor.getString(2));
						vw.setHelptxt(cursor.getString(3));
						vw.setHelppic(cursor.getString(4));
						vw.setBaseShort(cursor.getString(5));
						vw.setEnglishToEnglish(cursor.getString(6));
						vw.setEtyma(cursor.getString(7));
						if(!lstWordBeans.contains(vw)){
							lstWordBeans.add(vw);
						}
						if(lstWordBeans.size()==4)break;
					}
					cursor.close();
					// A one-letter tail stays the same, because length/2 is 0: "station" gives
					// "tion", "on", "n", and the search then stops. An empty word keeps an empty
					// tail, which matches every word of the user.
					String prevWord = leftWord;
					if(StrUtil.isNotBlank(leftWord))
					leftWord = leftWord.substring(leftWord.length()/2);
					if(leftWord.equals(prevWord))break;
				}
				return lstWordBeans;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 查询已学单词背默的程序中 通过拼音游戏，推荐的单词。
	 * @param uid
	 * @param cid：记忆词表id
	 * @param count:查询多少条数据
	 * @return
	 */
    public List<VoWord> getStudyedWords(String uid,String cid,int count) {
		// Returns up to count of the user's words in the list, chosen at random, whose user-word
		// degree is 900 or less.
		if(StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return null;
		}
		// A count of 0 gives null. A negative count is passed to LIMIT as is.
		if(count == 0){
			return null;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			List<VoWord> lstWords2 = null;
			String sql = " select c.word,c.phonetic,c.base,c.helptxt,c.helppic,c.base_short,c.english_to_english,c.etyma";
			sql+=" from ";
			sql+=DBWord.TB_NAME+" c ";
			sql+=" join "+DBCompareWord.TB_NAME+" d";
			sql+=" on c.word="+"d."+DBCompareWord.COL_WORD;
			sql+=" join "+DBUserWord.TB_NAME+" e";
			sql+=" on d."+DBCompareWord.COL_WORD+"="+"e.word";
			sql+=" where ";
			sql+=" d."+DBCompareWord.COL_UID+"=?";
			// The degree bound is bound as the string "900". SQLite compares it as a number when
			// the column has numeric affinity.
			sql+="  and e.degree<=?";
			sql+=" and d."+DBCompareWord.COL_CID+"=?";
			sql+=" order by random() limit ?";
			Cursor cursor= null;
			try {
				lstWords2 = new ArrayList<VoWord>();
				// The arguments follow the placeholders: uid, degree bound, cid, limit.
				cursor = db.rawQuery(sql, new String[]{uid,String.valueOf(900),cid,String.valueOf(count)});
				while(cursor.moveToNext()){
					VoWord vw  = new VoWord();
					vw.setWord(cursor.getString(0));
					vw.setPhonetic(cursor.getString(1));
					vw.setBase(cursor.getString(2));
					vw.setHelptxt(cursor.getString(3));
					vw.setHelppic(cursor.getString(4));
					vw.setBaseShort(cursor.getString(5));
					vw.setEnglishToEnglish(cursor.getString(6));
					vw.setEtyma(cursor.getString(7));
					// A word joined through more than one row is added only once, so the list may
					// hold fewer than count entries.
					if(!lstWords2.contains(vw)){
						lstWords2.add(vw);
					}
					if(lstWords2.size() == count){
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cursor != null){
					cursor.close();
				}
			}
			return lstWords2;
		}
		
		return null;
	}
    
    /**
     * 升级，的时候
     * @param newUid 新的id
     * @param oldUid 原先的id
     */
	public void upgrade(SQLiteDatabase db, String newUid, String oldUid) {
		// Moves every row of the old uid to the new one, whatever the list or state. Failures are
		// printed and swallowed.
		ContentValues cv = null;
		if(db != null){
			try {
				//更新词表
				cv = new ContentValues();
				cv.put(COL_UID, newUid);
				
				db.update(TB_NAME, cv, COL_UID+"=?", new String[]{oldUid});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
    
    /**
     * 获取词表中音标为空的单词
     * @param uid
     * @param wordBookId
     * @return
     */
    public List<String> getWordWithoutPhonetic(String uid,String wordBookId) {
    	// Always returns a list, which is empty when the database is missing or the query fails.
    	List<String> lstWords = new ArrayList<String>();
    	SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
    	if(db != null) {
    		Cursor cursor = null;
    		try {
    			// Matches only an empty-string phonetic. A NULL phonetic does not satisfy "=", so
    			// such words are not listed. The list subquery does not filter on state.
    			String sql = "select word from "+DBWord.TB_NAME+" where word in (select "+DBCompareWord.COL_WORD+" from "+DBCompareWord.TB_NAME+" where "+DBCompareWord.COL_UID+"=? and "+DBCompareWord.COL_CID+"=?) and phonetic=?";
				cursor = db.rawQuery(sql, new String[]{uid,wordBookId,""});
				if(cursor != null) {
					while(cursor.moveToNext()) {
						lstWords.add(cursor.getString(0));
					}
				}
    		} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
    	}
    	return lstWords;
    }
    
    /**
     * Counts the same rows that getWordWithoutPhonetic lists, and returns 0 on failure.
     */
    public int getWordWithoutPhoneticNum(String uid,String wordBookId) {
    	SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
    	if(db != null) {
    		Cursor cursor = null;
    		try {
    			String sql = "select count(1) from "+DBWord.TB_NAME+" where word in (select "+DBCompareWord.COL_WORD+" from "+DBCompareWord.TB_NAME+" where "+DBCompareWord.COL_UID+"=? and "+DBCompareWord.COL_CID+"=?) and phonetic=?";
				cursor = db.rawQuery(sql, new String[]{uid,wordBookId,""});
				if(cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
    		} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
    	}
    	return 0;
    }
    
    /**
     * 重置词表：单词状态设为未学，并删除用户对应单词的学习信息
     * @return
     */
    public boolean reset(String uid,String cid) {
    	// Sets the list's words back to unstudied and deletes the user's learning rows for those
    	// words. It returns true only if the status update changed at least one row.
    	if(StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
    		return false;
    	}
    	
    	boolean ret = false;
    	SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
    	if(db != null) {
    		try {
    			//更新词表状态
				String whereClause =COL_UID+"=? and "+COL_WORD+" in (select "+DBCompareWord.COL_WORD+" from "+DBCompareWord.TB_NAME+" where "+DBCompareWord.COL_UID+"=? and "+DBCompareWord.COL_CID+"=?)";
				// The update matches this user's rows by word, so a word that is also in another
				// of the user's lists is reset there too.
				ContentValues cv = new ContentValues();
				//状态设置为未学
				cv.put(DBCompareWord.COL_STUDYSTATUS, DBCompareWord.STATUS_UNSTUDIED);
				// The two steps run without a transaction. If the delete below fails, the status
				// change stays in place.
				int m = db.update(TB_NAME, cv, whereClause, new String[]{uid,uid,cid});
				ret = m > 0;
				
				//删除该词表该用户对应所有单词的阶段信息
				whereClause = COL_UID+"=? and word in (select "+DBCompareWord.COL_WORD+" from "+DBCompareWord.TB_NAME+" where "+DBCompareWord.COL_UID+"=? and "+DBCompareWord.COL_CID+"=?)";
				// This deletes from the user-word table, so the degrees behind the mastery counts
				// above are lost for these words.
				db.delete(DBUserWord.TB_NAME, whereClause, new String[]{uid,uid,cid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	return ret;
    }

    /**
     * 随机获取一个单词
     * @param uid
     * @param cid:词表id，为空时取该用户所有词表
     * @param isStudyed:已学1，未学0；
     * @return
     */
    public VoWord getRandomWord(String uid,String cid,boolean isStudyed) {
    	// Picks one random word of the user with the requested status, from one list or from all
    	// of the user's lists when cid is blank. It returns null when nothing matches.
    	if(StrUtil.isNotBlank(uid)){
    		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
    		if(db != null){
    			Cursor cursor = null;
    			try {
    				String status = isStudyed?"1":"0";
    				String where = "";
    				String[] args;
    				// The argument array must follow the placeholder order: uid first from the
    				// outer condition, then cid when present, then the status.
    				if(StrUtil.isNotBlank(cid)){
    					where = COL_CID+"=? and "+COL_STUDYSTATUS+"=?";
    					args = new String[]{uid,cid,status};
    				}else{
    					where=COL_STUDYSTATUS+"=?";
    					args = new String[]{uid,status};
    				}
    				// There is no state filter, so a logically removed word can be picked.
    				String sql = "select word,phonetic,base,helptxt,helppic,base_short,english_to_english,etyma from "+DBWord.TB_NAME+" where word in (select "+COL_WORD+" from "+TB_NAME+" where "+COL_UID+"=? and "+where+") order by random() limit 1";
    				cursor = db.rawQuery(sql,args);
    				if(cursor != null && cursor.moveToFirst()) {
    					VoWord word = new VoWord();
    					word.setWord(cursor.getString(0));
    					word.setPhonetic(cursor.getString(1));
    					word.setBase(cursor.getString(2));
    					word.setHelptxt(cursor.getString(3));
    					word.setHelppic(cursor.getString(4));
    					word.setBaseShort(cursor.getString(5));
    					word.setEnglishToEnglish(cursor.getString(6));
    					word.setEtyma(cursor.getString(7));
    					return word;
    				}
    			} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(cursor != null) {
						cursor.close();
					}
				}
    		}
    	}
    	return null;
    }
    
    /**
	 * 添加到用户单词表
	 * @param db
	 * @param compareWord ： 要添加或更新的实体
	 */
	public boolean addOrUpdate(SQLiteDatabase db, CompareWord compareWord) {
		// Inserts or updates by the uid, cid and word key, through SQLUtil on the handle that was
		// passed in. The return value comes from SQLUtil.
		boolean ret = false;
		if(db == null || compareWord == null) {
			return ret;
		}
		
		//判断本地数据库中是否存在，若存在：更新，若不存在：添加
		String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
		// The existence check runs on the given handle, but the insert and update below go through
		// SQLUtil without it.
		boolean isExist = SQLUtil.getInt(db, sql, new String[]{compareWord.getUid(),compareWord.getCid(),compareWord.getWord()}) > 0;
		
		ContentValues cv = new ContentValues();
		//学习状态
		cv.put(COL_STUDYSTATUS, compareWord.getStudyStatus());
		//同步状态
		cv.put(COL_SYNC, compareWord.getSynchronize());
		
		if(!isExist) {
			//本地数据库中不存在
			cv.put(COL_UID, compareWord.getUid());
			cv.put(COL_CID, compareWord.getCid());
			cv.put(COL_WORD, compareWord.getWord());
			// Replaces the sync value put above, so a new row is always stored with sync -1, while
			// an existing row gets compareWord's own value.
			cv.put(COL_SYNC, -1);
			
			ret = SQLUtil.insert(TB_NAME, cv);
		} else {
			//本地数据库中存在
			String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
			ret = SQLUtil.update(TB_NAME, cv, whereClause, new String[]{compareWord.getUid(),compareWord.getCid(),compareWord.getWord()});
		}
		
		return ret;
	}
	
	/**
	 * 添加或更新词表单词状态
	 * @param uid
	 * @param cid
	 * @param name
	 * @param isStudy：是否学过
	 * @return
	 */
	public boolean addOrUpdate(String uid,String cid,String name,boolean isStudy){
		// Stores the study status for one word, inserting the row when it is missing. New rows
		// take the column defaults for state and sync, and blank input gives false.
		boolean ret = false;
		if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(cid) && StrUtil.isNotBlank(name)){
			//是否学习过?1:0;
			int studystatus = isStudy?1:0;
			//判断本地数据库中是否存在，若存在：更新，若不存在：添加
			String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
			boolean isExist = SQLUtil.getInt(sql, new String[]{uid,cid,name}) > 0;
			
			ContentValues cv = new ContentValues();
			//更新学习状态
			cv.put(COL_STUDYSTATUS, studystatus);
			
			if(!isExist) {
				//本地数据库中不存在
				cv.put(COL_UID, uid);
				cv.put(COL_CID, cid);
				cv.put(COL_WORD, name);

				// No sync value is written, so a new row keeps the default 0 and an existing row
				// keeps its current flag.
				ret = SQLUtil.insert(TB_NAME, cv);
			} else {
				//本地数据库中存在
				String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
				ret = SQLUtil.update(TB_NAME, cv, whereClause, new String[]{uid,cid,name});
			}
		}
		return ret;
	}
    
    /**
	 * 获取词表单词数
	 * @param uid
	 * @param cid
	 * @return
	 */
	public int getCount(String uid,String cid) {
		// Counts every row of the list, including rows in state -1 and both study statuses.
		String sql = "select count(1) from "+TB_NAME+" where "+COL_UID+"=? and "+COL_CID+"=?";
		return SQLUtil.getInt(sql, new String[]{uid,cid});
	}

    //uid用户id,cid：词书id,word:单词
    public boolean delete(SQLiteDatabase db,String uid,String cid,String word) {
		// Deletes the row physically on the caller's handle. The result comes from SQLUtil.delete,
		// and blank input gives false.
		boolean ret = false;
		if(db == null || StrUtil.isBlank(word) || StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return ret;
		}
		
		String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
		ret = SQLUtil.delete(db, TB_NAME, whereClause, new String[]{uid,cid,word});
		
		return ret;
	}
    
    /**
     * Same delete without a handle, so SQLUtil picks the database itself.
     */
    public boolean delete(String uid,String cid,String word) {
		boolean ret = false;
		if(StrUtil.isBlank(word) || StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return ret;
		}
		
		String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
		ret = SQLUtil.delete(TB_NAME, whereClause, new String[]{uid,cid,word});
		
		return ret;
	}
    
	//用户id,cid：词书id,words单词集合
	public boolean delete(String uid,String cid,List<String> words) {
		// Deletes each word in one transaction and returns true once at least one delete has
		// reported success.
		if(StrUtil.isBlank(cid) || StrUtil.isBlank(uid) || words == null) {
			return false;
		}
		
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null) {
			boolean isSuccess = false;
			try {
				db.beginTransaction();
				String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+"=?";
				for (String word : words) {
					// After the first success, later results are ignored. The flag only records
					// whether any word was deleted, not whether all of them were.
					if(!isSuccess) {
						boolean b = SQLUtil.delete(db, TB_NAME, whereClause, new String[]{uid,cid,word});
						isSuccess =  b ? true : false;
					} else {
						SQLUtil.delete(db, TB_NAME, whereClause, new String[]{uid,cid,word});
					}
				} 
			
				db.setTransactionSuccessful();
			} catch(Exception e) {
			} finally {
				db.endTransaction();
			}

			return isSuccess;
		}
		
		return false;
	}
    
	/**
	 * Marks as studied every row of the list whose word is already in the user-word table for the
	 * same user.
	 */
	public void update(String uid, String cid) {
		if(StrUtil.isNotBlank(uid)&& StrUtil.isNotBlank(cid)){
			ContentValues cv = new ContentValues();
			cv.put(COL_STUDYSTATUS, 1);
			String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid=?)";
			SQLUtil.update(TB_NAME, cv, whereClause, new String[]{uid,cid,uid});
		}
	}
	
    //将用户单词表中已有的单词标记为已学
    public void update(String uid) {
    	// Same as the list version, but across all of the user's lists.
    	if(StrUtil.isNotBlank(uid)){
    		ContentValues cv = new ContentValues();
			cv.put(COL_STUDYSTATUS, 1);
			String whereClause = COL_UID+"=? and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid=?)";
			SQLUtil.update(TB_NAME, cv, whereClause, new String[]{uid,uid});
    	}
    }
    
    /**
     * Runs directly on the given handle with no catch around it, so a failure from db.update
     * reaches the caller, which may be inside its own transaction.
     */
    public void update(SQLiteDatabase db, String uid, String cid) {
		if(db != null && StrUtil.isNotBlank(uid)&& StrUtil.isNotBlank(cid)){
			ContentValues cv = new ContentValues();
			cv.put(COL_STUDYSTATUS, 1);
			String whereClause = COL_UID+"=? and "+COL_CID+"=? and "+COL_WORD+" in (select word from "+DBUserWord.TB_NAME+" where uid=?)";
			db.update(TB_NAME, cv, whereClause, new String[]{uid,cid,uid});
		}
	}
    
    //获取uid下今天学习的词表单词量
    public int getTodayCount(String uid,String cid) {
    	// Counts learning records of the user stamped from the start of today to the start of
    	// tomorrow, both ends inclusive, for words in the given list. Blank input gives 0.
    	if(StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(cid)){
			long start = DateUtil.getTodayCalendar().getTimeInMillis();
			long end = DateUtil.getTomorrowCalendar().getTimeInMillis();
			
			// The WHERE clause tests columns of both left-joined tables, so rows without a
			// learning record or a list entry drop out as in an inner join. Each matching record
			// is counted once.
			String sql = "select count(1) from "+DBWord.TB_NAME+" as a left join "+DBLearningRecord.TB_NAME+" as b on a.word=b.word left join "+TB_NAME+" as c on a.word=c.word and b.uid=c.uid where b.uid=? and b.stime>=? and b.stime<=? and c.cid=?";
			return SQLUtil.getInt(sql, new String[]{uid,String.valueOf(start),String.valueOf(end),cid});
    	}
    	return 0;
    }
    
    //获取表中记录总数
    public int getCount() {
    	// Counts all rows of all users and states.
    	String sql = "select count(1) from "+TB_NAME;
    	return SQLUtil.getInt(sql);
    }
    
    //获取某用户下所有单词
    public List<CompareWord> getWords(SQLiteDatabase db,String uid) {
    	// Builds the column list with CompareWord.column and maps the rows through SQLUtil, with
    	// no state filter.
    	String sql = "select "+CompareWord.column(null)+" from "+TB_NAME+" where "+COL_UID+"=?";
		return SQLUtil.getCompareWords(db, sql, new String[]{uid});
    }
}
