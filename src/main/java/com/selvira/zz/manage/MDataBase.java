/*
 * Creates the app's tables through their DB* singletons, compares the schema versions declared
 * here against those recorded by DBTable to decide which tables to upgrade, and moves data out of
 * legacy tb_* tables into the current ones. The static UID and EMAIL hold the logged-in user and
 * are refreshed from DBZZUser. The entry point upgradeDb_MAX_VER opens the database if needed and
 * creates missing tables. When the SQLite user version is not 20, it runs the legacy migration
 * inside one transaction, stamps version 20 and then reloads the login statics. A separate routine
 * relocates audio files from an old directory.
 */
package com.selvira.zz.manage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Sentence;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBCompareWord;
import com.selvira.zz.db.DBSetting;
import com.selvira.zz.db.DBGoodItem;
import com.selvira.zz.db.DBGoodList;
import com.selvira.zz.db.DBLabel;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBLog;
import com.selvira.zz.db.DBMyGood;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBPaptFive;
import com.selvira.zz.db.DBReviewRecord;
import com.selvira.zz.db.DBSet;
import com.selvira.zz.db.DBTable;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.DBWordBook;
import com.selvira.zz.db.DBWordBookState;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.DBZhenti;
import com.selvira.zz.db.DBZhentiMaterial;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.vo.VoCompareWord;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.VoWordBook;
import com.norretro.api.util.StrUtil;
import com.norretro.api.vo.VoKeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MDataBase {
	
	public final static String GID_HELPER = "6000";					// 小助手
	public final static String GID_MEMBER = "6001";					// 会员记录
	public final static String GID_SETMEAL = "6006";					// 套餐
	public final static String GID_AD = "6007";						// 广告
	
	
	/**
	 * Each constant pairs a table name with the schema version this build expects; getAllTable
	 * turns them into the map that the upgrade checks compare against the versions stored by
	 * DBTable, so raising a value here is what makes that table upgrade.
	 */
	public static final VoKeyValue TAB_COMPAREWORD	= new VoKeyValue("compareword", 0);
	public static final VoKeyValue TAB_GOOD_ITEM	= new VoKeyValue("gooditem", 0);
	public static final VoKeyValue TAB_GOODLIST	= new VoKeyValue("goodlist", 0);
	public static final VoKeyValue TAB_LEARNING_RECORD	= new VoKeyValue("learning_record", 0);
	public static final VoKeyValue TAB_LOG	= new VoKeyValue("mylog", 0);
	public static final VoKeyValue TAB_MYGOOD	= new VoKeyValue("tb_mygoods", 0);
	public static final VoKeyValue TAB_PAPT_FIVE	= new VoKeyValue("papt_five", 0);
	public static final VoKeyValue TAB_USER	= new VoKeyValue("myuser", 0);
	public static final VoKeyValue TAB_USERWORD	= new VoKeyValue("userword", 2);
	public static final VoKeyValue TAB_WORD	= new VoKeyValue("word", 1);
	public static final VoKeyValue TAB_WORDBOOK	= new VoKeyValue("wordbook", 1);
	public static final VoKeyValue TAB_WORDEXAMPLE	= new VoKeyValue("wordexample", 0);
	public static final VoKeyValue TAB_MYSET	= new VoKeyValue("myset", 0);
	public static final VoKeyValue TAB_ZZUSER	= new VoKeyValue("zzuser", 0);
	public static final VoKeyValue TAB_NOTE       = new VoKeyValue("word_note", 1);
	public static final VoKeyValue TAB_ZHENTI    = new VoKeyValue("word_zhenti", 0);
	public static final VoKeyValue TAB_LABEL    = new VoKeyValue("word_label", 1);
	public static final VoKeyValue TAB_WORD_STATUS  = new VoKeyValue("word_status", 0);
	public static final VoKeyValue TAB_BOOK_STATUS	= new VoKeyValue("book_status", 0);
	public static final VoKeyValue TAB_ZHENTI_MATERIAL	= new VoKeyValue("zhenti_material", 0);
	public static final VoKeyValue TAB_ZHENTI_WORD	= new VoKeyValue("zhenti_word", 0);
	
	/**
	 * Shared process-wide login state, written only through resetUserStatic; an empty string means
	 * no user is logged in, never null.
	 */
	public static String UID = "";
	public static String EMAIL = "";
	
	public static String DEF_WORDBOOK_CID = null;						// 缺省生词本ID
	
	/**
	 * Only a last user whose isLogin() is true counts; otherwise both statics are reset to empty.
	 * Note that EMAIL is filled from the user's getUid() while UID comes from getUuid().
	 */
	public static void initLoginUid() {
		final VoUser user = DBZZUser.getInstance().getLastUser();
		String uid = "";
		String email = "";
		if(null != user && user.isLogin()) {
			uid = user.getUuid();
			email = StrUtil.nvl(user.getUid());
		}
		resetUserStatic(uid, email);
	}
	
	/**
	 * Normalises nulls so readers of UID and EMAIL can compare strings without null checks.
	 */
	public static void resetUserStatic(String uid, String email) {
		UID = null == uid ? "" : uid;
		EMAIL = StrUtil.nvl(email);
	}
	
	// 检测表是否存在，不存在的创建
	public static void checkAndCreateTables() {
		//  创建 (更新) 表名称版本表
		DBTable.getInstance().checkAndCreate();
		
		// 创建 (更新) 我的用户表
		DBZZUser.getInstance().checkAndCreate();
		
		// 创建 (更新) 我的商品组表 goodlist
		DBGoodList.getInstance().checkAndCreate();
		
		// 创建 (更新) 我的商品项表 gooditem
		DBGoodItem.getInstance().checkAndCreate();
		
        // 我的商品表 mygoods
        DBMyGood.getInstance().checkAndCreate();
        
        //  我的近五年表
        DBPaptFive.getInstance().checkAndCreate();
		
        // 学习记录表
        DBLearningRecord.getInstance().checkAndCreate();
        
        // 用户单词表
        DBUserWord.getInstance().checkAndCreate();
        
        // 生词本单词表
        DBCompareWord.getInstance().checkAndCreate();
        
        // 单词表
        DBWord.getInstance().checkAndCreate();
        
        // 单词例解表
        DBWordExample.getInstance().checkAndCreate();
        
        // 生词本表
        DBWordBook.getInstance().checkAndCreate();
		
		// 我的记录表
		DBLog.getInstance().checkAndCreate();
		
		// 我的设置表
		DBSet.getInstance().checkAndCreate();
		
		// 我的复习记录表
		DBReviewRecord.getInstance().checkAndCreate();
		
		// 生词状态
        DBWordBookState.getInstance().checkAndCreate();
        
		// 我的笔记
		DBNote.getInstance().checkAndCreate();
		
		DBZhenti.getInstance().checkAndCreate();
		
		DBLabel.getInstance().checkAndCreate();
		
		DBWordStatus.getInstance().checkAndCreate();
		
		DBBookStatus.getInstance().checkAndCreate();
		
		DBZhentiMaterial.getInstance().checkAndCreate();
		
		DBZhentiWord.getInstance().checkAndCreate();
		
		// 配置表 setting (SettingProvider)
		DBSetting.getInstance().checkAndCreate();
	}

	/**
	 * Removes every row of the named table by passing null where-arguments; unlike the other
	 * helpers it is an instance method. It does nothing if no database is open, and errors are
	 * printed rather than thrown.
	 */
	public void clear(String tb_name) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(null != db) {
			try {
				db.delete(tb_name, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// table 检测
	public static boolean tabbleIsExist(String tableName){
		// Any failure, including a null name, no open database or a query error, yields false
		// rather than an exception.
		boolean result = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(tableName == null || null == db) {
			return false;
		}
		Cursor cursor = null;
		try {
		    // Counts sqlite_master entries of type table with the given name (trimmed), so a
		    // positive count means the table exists; the name is bound as a parameter.
		    String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
		    cursor = db.rawQuery(sql, new String[] { tableName.trim() });
		    if(cursor.moveToNext()){
		        int count = cursor.getInt(0);
		        if(count>0){
		            result = true;
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 删除表
	public static void drop(String tb_name) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(null != db) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + tb_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports, without changing anything, whether at least one table has a local version below the
	 * version declared in getAllTable.
	 */
	public static boolean checkAndUpdateTable() {
		Map<String, Integer> map_local = new HashMap<String, Integer>();
		List<VoTable> tables = DBTable.getInstance().getAllTables();
		// With no rows in the version table there is nothing to compare, so it reports no upgrade
		// needed.
		if(null == tables || tables.isEmpty()) {
			return false;
		}else {
			for(VoTable t : tables) {
				map_local.put(t.getTable(), t.getVersion());
			}
		}
		// Iterates the declared tables, not the local ones, so a local table missing from
		// getAllTable is never considered.
		Map<String, Integer> map_pub = getAllTable();
		Set<String> set = map_pub.keySet();
		Iterator<String> iter_pub = set.iterator();
		
		Integer localVer;
		Integer pubVer;
		String key;
		while(iter_pub.hasNext()){
			key = iter_pub.next();
			localVer = map_local.get(key);
			pubVer = map_pub.get(key);
			// A declared table with no local version row is skipped, not treated as outdated.
			if(null == localVer || null == pubVer) {
				continue;
			}
			
			// Returns on the first outdated table found; for example userword declared at 2 with a
			// local version of 1 gives true.
			if(localVer < pubVer) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same comparison as checkAndUpdateTable, but it upgrades every outdated table through the
	 * supplied handle, for use while a database transaction or open callback already owns that
	 * handle.
	 */
	public static void upgradeTable(SQLiteDatabase db) {
		Map<String, Integer> map_local = new HashMap<String, Integer>();
		List<VoTable> tables = DBTable.getInstance().getAllTables();
		for(VoTable t : tables) {
			map_local.put(t.getTable(), t.getVersion());
		}
		Map<String, Integer> map_pub = getAllTable();
		Set<String> set = map_pub.keySet();
		Iterator<String> iter_pub = set.iterator();
		
		Integer localVer;
		Integer pubVer;
		String key;
		while(iter_pub.hasNext()){
			key = iter_pub.next();
			localVer = map_local.get(key);
			pubVer = map_pub.get(key);
			if(null == localVer || null == pubVer) {
				continue;
			}
			
			if(localVer < pubVer) {
				// Tables are visited in the LinkedHashMap insertion order of getAllTable, so
				// upgrades run in that listed order.
				DBTable.getInstance().upgradeTable(db, key);
			}
		}
	}
	
	/**
	 * Same loop as the overload above, but it lets DBTable obtain its own database handle for each
	 * upgrade.
	 */
	public static void upgradeTable() {
		Map<String, Integer> map_local = new HashMap<String, Integer>();
		List<VoTable> tables = DBTable.getInstance().getAllTables();
		for(VoTable t : tables) {
			map_local.put(t.getTable(), t.getVersion());
		}
		Map<String, Integer> map_pub = getAllTable();
		Set<String> set = map_pub.keySet();
		Iterator<String> iter_pub = set.iterator();
		
		Integer localVer;
		Integer pubVer;
		String key;
		while(iter_pub.hasNext()){
			key = iter_pub.next();
			localVer = map_local.get(key);
			pubVer = map_pub.get(key);
			if(null == localVer || null == pubVer) {
				continue;
			}
			
			if(localVer < pubVer) {
				DBTable.getInstance().upgradeTable(key);
			}
		}
	}
	
	/**
	 * Builds the declared name-to-version map in a fixed order. Only these nineteen tables take
	 * part in version comparison; zhenti_material and zhenti_word have constants but are not
	 * listed here.
	 */
	public static Map<String, Integer> getAllTable() {

		Map<String, Integer> map_pub = new LinkedHashMap<String, Integer>();
		map_pub.put(TAB_COMPAREWORD.getKey(), (Integer) TAB_COMPAREWORD.getValue());
		map_pub.put(TAB_GOOD_ITEM.getKey(), (Integer) TAB_GOOD_ITEM.getValue());
		map_pub.put(TAB_GOODLIST.getKey(), (Integer) TAB_GOODLIST.getValue());
		map_pub.put(TAB_LEARNING_RECORD.getKey(), (Integer) TAB_LEARNING_RECORD.getValue());
		map_pub.put(TAB_LOG.getKey(), (Integer) TAB_LOG.getValue());
		map_pub.put(TAB_MYGOOD.getKey(), (Integer) TAB_MYGOOD.getValue());
		map_pub.put(TAB_MYSET.getKey(), (Integer) TAB_MYSET.getValue());
		map_pub.put(TAB_PAPT_FIVE.getKey(), (Integer) TAB_PAPT_FIVE.getValue());
		map_pub.put(TAB_USER.getKey(), (Integer) TAB_USER.getValue());
		map_pub.put(TAB_USERWORD.getKey(), (Integer) TAB_USERWORD.getValue());
		map_pub.put(TAB_WORD.getKey(), (Integer) TAB_WORD.getValue());
		map_pub.put(TAB_WORDBOOK.getKey(), (Integer) TAB_WORDBOOK.getValue());
		map_pub.put(TAB_WORDEXAMPLE.getKey(), (Integer) TAB_WORDEXAMPLE.getValue());
		map_pub.put(TAB_ZZUSER.getKey(), (Integer) TAB_ZZUSER.getValue());
		map_pub.put(TAB_NOTE.getKey(), (Integer) TAB_NOTE.getValue());
		map_pub.put(TAB_ZHENTI.getKey(), (Integer) TAB_ZHENTI.getValue());
		map_pub.put(TAB_LABEL.getKey(), (Integer) TAB_LABEL.getValue());
		map_pub.put(TAB_WORD_STATUS.getKey(), (Integer) TAB_WORD_STATUS.getValue());
		map_pub.put(TAB_BOOK_STATUS.getKey(), (Integer) TAB_BOOK_STATUS.getValue());
		return map_pub;
	}

	/**
	 * Class-level synchronized, as is onUpgrade_MAX_VER, so the migration cannot run twice at
	 * once; the nested call reuses the same lock.
	 */
	public static synchronized void upgradeDb_MAX_VER(int upgrade) {
		// Only when upgrade equals 1 is the database closed first, so the copy works on a file
		// with no open handle.
		if(1 == upgrade) {
			if(null != MySQLiteHelper.getInstance().getDatabase() && MySQLiteHelper.getInstance().getDatabase().isOpen()) {
				MySQLiteHelper.getInstance().close();
			}
			// 拷贝数据库到指定目录
			MySQLiteHelper.getInstance().copyDbToSdcard();
		}
		// After the close above, or if the database was never opened, it is reopened here and the
		// tables are created before any migration reads or writes them.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(null == db || !db.isOpen()) {
			MySQLiteHelper.getInstance().open();
			db = MySQLiteHelper.getInstance().getDatabase();
			checkAndCreateTables();
		}
		if(null != db && db.isOpen()) {
			int oldVersion = db.getVersion();
			// Any stored version other than 20, whether lower or higher, triggers the migration.
			// If it throws, setTransactionSuccessful is skipped, endTransaction rolls everything
			// back and the version stays unchanged, so the next call tries again.
			if(oldVersion != 20) {
				db.beginTransaction();
				try {
					onUpgrade_MAX_VER(db, oldVersion, false);
					// The version is stamped inside the same transaction as the data moves, so
					// both commit together or neither does.
					db.setVersion(20);
					db.setTransactionSuccessful();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
		
		// Runs last so the login statics reflect the user rows that the migration may just have
		// written into the new user table.
		initLoginUid();
	}

	/**
	 * Copies users, collected courses, words, word-book entries and examples from the legacy
	 * tables into the new ones, then drops the legacy tables. Each read is in its own try, so a
	 * legacy table that is absent or lacks a column only skips that section. The reads must stay
	 * before the drops at the end, or there would be nothing left to copy.
	 */
	private static synchronized void onUpgrade_MAX_VER(SQLiteDatabase db, int oldVersion,  boolean isHasOldZZSDDB) {
		// The target tables must exist before addOrUpdate writes into them.
		checkAndCreateTables();
		
		// 更新我的用户数据
		Cursor cursor = null;
		try {
			// The eighth column, current, marks the user who was logged in; it maps to setLogin
			// when it equals 1.
			cursor = db.rawQuery("select uid , pwd , nick , sex , birth , tel , purl, current from  tb_user ", null);
			if(null != cursor) {
				while(cursor.moveToNext()) {
					String cuid = cursor.getString(0);
					// Rows with a blank uid are not migrated.
					if(StrUtil.isNotBlank(cuid)) {
						VoUser user = new VoUser();
						user.setUid(cuid);
						user.setPassword(cursor.getString(1));
						user.setUname(cursor.getString(2));
						user.setSex(cursor.getString(3));
						user.setBirth(cursor.getString(4));
						user.setMoblile(cursor.getString(5));
						user.setPurl(cursor.getString(6));
						user.setLogin((1 == cursor.getInt(7)));
						DBZZUser.getInstance().addOrUpdate(db, user, false, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		// 更新生词本数据
		try {
			// Only courses flagged collect = 1 become word books.
			cursor = db.rawQuery("select cid , name , uid from  tb_course where collect = 1", null);
			if(null != cursor) {
				while(cursor.moveToNext()) {
					VoWordBook wb = new VoWordBook();
					wb.setCid(cursor.getString(0));
					wb.setTitle(cursor.getString(1));
					wb.setUid(cursor.getString(2));
					DBWordBook.getInstance().addOrUpdate(db, wb, false, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		// 更新单词数据
		try {
			// Word details are copied for every legacy row, whatever the old version.
			cursor = db.rawQuery("select word , phonetic , base , pronurl , pronpath ,lptxt , lptic from  tb_newword", null);
			if(null != cursor) {
				while(cursor.moveToNext()) {
					VoWord word = new VoWord();
					word.setWord(cursor.getString(0));
					word.setPhonetic(cursor.getString(1));
					word.setBase(cursor.getString(2));
					word.setHelptxt(cursor.getString(5));
					word.setHelppic(cursor.getString(6));
					DBWord.getInstance().addOrUpdate(db, word);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		// 更新我的生词本表
		if(oldVersion >= 11) {
			try {
				// From version 11 the legacy rows carry a catitle column, so words are split into
				// one word book per owner and title pair.
				cursor = db.rawQuery("select uid,word,sync,collect,catitle,degree,loop , errors from  tb_newword ", null);
				if(null != cursor) {
					String word;
					String title;
					String uuid,cid;
					int degree,sync,loop,state, errors;
					
					String lastWord;
					String lastUUID;
					String lastCID;
					
					int compare_success = 0;
					
					List<VoWordBook> lists = new ArrayList<VoWordBook>();
					VoCompareWord data;
					VoWordBook bookData;
					while(cursor.moveToNext()) {
						compare_success = 0;
						uuid = cursor.getString(0);
						word = cursor.getString(1);
						sync = cursor.getInt(2);
						state = cursor.getInt(3);
						title = cursor.getString(4);
						degree = cursor.getInt(5);
						loop = cursor.getInt(6);
						errors = cursor.getInt(7);
						int l = lists.size();
						cid = null;
						// Linear search of the word books created so far; if several match, the
						// last one found wins.
						for(int i = 0; i < l; i++) {
							bookData = lists.get(i);
							if(null != uuid && uuid.equals(bookData.getUid()) && null != title && title.equals(bookData.getTitle())) {
								cid = bookData.getCid();
							}
						}
						// The first row with a new uid and title pair creates its book. A title
						// equal to the default literal gets the fixed id def_wordbook_10001, so it
						// is the same across users and runs; any other title gets a random UUID.
						if(StrUtil.isBlank(cid)) {
							bookData = new VoWordBook();
							bookData.setUid(uuid);
							bookData.setTitle(title);
							// 默认生词本
							if("\u9ed8\u8ba4\u751f\u8bcd\u672c".equals(title)) {
								cid = "def_wordbook_10001";
							}else {
								cid = UUID.randomUUID().toString();
							}
							bookData.setCid(cid);
							DBWordBook.getInstance().addOrUpdate(db, bookData, true, true);
							lists.add(bookData);
							// 更新缺省生词本
							if("def_wordbook_10001".equals(cid)) {
								DBSet.getInstance().updateDefWordBook(uuid, cid);
							}
						}
						lastWord = word;
						lastUUID = uuid;
						lastCID = cid;
						
						data = new VoCompareWord();
						data.setCid(lastCID);
						data.setWord(lastWord);
						data.setUid(lastUUID);
						data.setStudystatus(loop > 0 ? 1 : 0);
						// collect is mapped so that a negative state stores 1 and a value of 0 or
						// more stores 0; for example collect -1 gives compare_success 1. A
						// positive loop count marks the word as studied.
						compare_success = state >= 0 ? 0 : 1;
						DBCompareWord.getInstance().add(db, data, compare_success, sync);
						
						// Learning progress (degree, loop, errors, sync) is kept per user and word
						// separately from the word-book membership.
						DBUserWord.getInstance().addNoExist(db, word, uuid, degree, sync, loop, errors);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}else if(oldVersion >= 4) {
			try {
				// Versions 4 to 10 have no title column, so every word goes into the single
				// default word book. Only versions after 4 carry sync, which is why the query for
				// version 4 selects six columns.
				if(4 == oldVersion) {
					cursor = db.rawQuery("select uid , word , collect , degree , loop  , errors from  tb_newword ", null);
				}else {
					cursor = db.rawQuery("select uid , word , collect , degree , loop , errors , sync from  tb_newword ", null);
				}
				if(null != cursor) {
					String word;
					String uuid,cid;
					String lastWord;
					String lastUUID;
					String lastCID;
					int degree,sync,loop,state, errors;
					int compare_success = 0;
					// sync stays 0 for version 4 because column 6 is never read there.
					sync = 0;
					cid = null;
					VoCompareWord data;
					while(cursor.moveToNext()) {
						uuid = cursor.getString(0);
						word = cursor.getString(1);
						state = cursor.getInt(2);
						degree = cursor.getInt(3);
						loop = cursor.getInt(4);
						errors = cursor.getInt(5);
						// 只有版本 4 之后的表才有 sync 列
						if(4 != oldVersion) {
							sync = cursor.getInt(6);
						}
						
						// cid is set on the first row only, so the default book and the DBSet
						// default are created once, using that first row's uid; later rows of any
						// uid reuse the same cid.
						if(StrUtil.isBlank(cid)) {
							VoWordBook bookData = new VoWordBook();
							bookData.setTitle("\u9ed8\u8ba4\u751f\u8bcd\u672c");
							bookData.setUid(uuid);
							bookData.setCid("def_wordbook_10001");
							DBWordBook.getInstance().addOrUpdate(db, bookData, true, true);
							cid = bookData.getCid();
							DBSet.getInstance().updateDefWordBook(uuid, cid);
						}
						lastWord = word;
						lastUUID = uuid;
						lastCID = cid;
						
						data = new VoCompareWord();
						data.setCid(lastCID);
						data.setWord(lastWord);
						data.setUid(lastUUID);
						data.setStudystatus(loop > 0 ? 1 : 0);
						compare_success = state >= 0 ? 0 : 1;
						DBCompareWord.getInstance().add(db, data, compare_success, sync);
						
						DBUserWord.getInstance().addNoExist(db, word, uuid, degree, sync, loop, errors);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		// 更新单词例句数据
		if(oldVersion >= 11) {
			// Examples from version 11 onward also carry an audio url and a local path; versions 9
			// and 10 only have the word and both translations, and older databases copy no
			// examples.
			try {
				cursor = db.rawQuery("select word , english , chinese , url , pronpath from  tb_wordexample", null);
				if(null != cursor) {
					Sentence sentence;
					while(cursor.moveToNext()) {
						sentence = new Sentence();
						sentence.setWord(cursor.getString(0));
						sentence.setEnglish(cursor.getString(1));
						sentence.setChinese(cursor.getString(2));
						sentence.setUrl(cursor.getString(3));
						sentence.setPath(cursor.getString(4));
						DBWordExample.getInstance().addOrUpdate(db, sentence);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}else if(oldVersion >= 9) {
			try {
				cursor = db.rawQuery("select word , english , chinese from  tb_wordexample", null);
				if(null != cursor) {
					Sentence sentence;
					while(cursor.moveToNext()) {
						sentence = new Sentence();
						sentence.setWord(cursor.getString(0));
						sentence.setEnglish(cursor.getString(1));
						sentence.setChinese(cursor.getString(2));
						DBWordExample.getInstance().addOrUpdate(db, sentence);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		// These drops sit outside any try block, so a failure here propagates to upgradeDb_MAX_VER
		// and rolls back the whole migration.
		db.execSQL("DROP TABLE IF EXISTS tb_barrier");
		db.execSQL("DROP TABLE IF EXISTS tb_course_game");
		db.execSQL("DROP TABLE IF EXISTS tb_game");
		db.execSQL("DROP TABLE IF EXISTS tb_downapp");
		db.execSQL("DROP TABLE IF EXISTS tb_good");
		db.execSQL("DROP TABLE IF EXISTS tb_gooditem");
		db.execSQL("DROP TABLE IF EXISTS tb_imageword");
		db.execSQL("DROP TABLE IF EXISTS tb_course_log");
		db.execSQL("DROP TABLE IF EXISTS tb_word_log");
		db.execSQL("DROP TABLE IF EXISTS tb_top");
		db.execSQL("DROP TABLE IF EXISTS tb_worddetails");
		db.execSQL("DROP TABLE IF EXISTS tb_wordexample");
		db.execSQL("DROP TABLE IF EXISTS tb_word");
		db.execSQL("DROP TABLE IF EXISTS tb_newword");
		db.execSQL("DROP TABLE IF EXISTS tb_course");
		db.execSQL("DROP TABLE IF EXISTS tb_user");
		db.execSQL("DROP TABLE IF EXISTS tb_wordbook");
	}

	/** 迁移语音到 norretro **/
	public static synchronized void moveMp3() {
		// Walks one level of subdirectories under the old audio path and moves each entry by
		// replacing every "selvira" in its full path with "norretro". The result of renameTo is
		// ignored, so an entry that cannot be moved stays where it was.
		File f = new File(Common.OLD_AUDIOPATH);
		if (f.exists() && f.isDirectory()) {
			File[] fs = f.listFiles();
			// listFiles returns null on an I/O error or if the path is not a readable directory,
			// so the method stops instead of throwing.
			if(null == fs) {
				return;
			}
			for (int i = 0; i < fs.length; i++) {
				File cdir = fs[i];
				if (null == cdir || !cdir.exists() || !cdir.isDirectory()) {
					continue;
				}
				File[] fs2 = cdir.listFiles();
				if(null == fs2) {
					continue;
				}
				for (int j = 0; j < fs2.length; j++) {
					File mf = fs2[j];
					mf.renameTo(new File(mf.getPath().replace("selvira", "norretro")));
				}
			}
		}
	}
}
