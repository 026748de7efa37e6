/*
 * Tracks, for each user and word-book pair, an upgrade level and a sync time in the wordbookstate
 * table, on the database that MySQLiteHelper holds. getInstance reopens that helper if it is
 * closed. checkAndCreate builds the table and a uid index and registers the table with DBTable.
 * The other public methods read or write rows matched on the uid and cid pair. Writes come in two
 * forms: one does its existence check and its write on a SQLiteDatabase the caller passes in, the
 * other fetches the helper's database itself. Query errors are printed and turned into default
 * results (false, 0 or an empty list) instead of being thrown.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWordBookState;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class DBWordBookState {
	public static final String TB_NAME = "wordbookstate";
	public static final String COL_UID = "uid";
	public static final String COL_CID = "cid";
	public static final String COL_SYN_TIME = "syn_time";
	public static final String COL_UPGRADE = "upgrade";

	/**
	 * Prefix for index names, so the uid index is named idx_wordbookstate_uid.
	 */
	private static final String IDX_NAME = "idx_" + TB_NAME + "_";

	private static DBWordBookState instance = null;

	/**
	 * Returns the one shared instance, creating it on first use. On every call it also reopens the
	 * helper when isOpen reports it closed, so later getDatabase calls have an open connection to
	 * use.
	 */
	public static DBWordBookState getInstance() {
		if (instance == null) {
			instance = new DBWordBookState();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	/**
	 * The "if not exists" clauses make this repeatable at each start. syn_time is declared as
	 * long, a type name SQLite gives numeric affinity. The table is registered in DBTable with
	 * version 0. Any exception is printed and swallowed, so callers cannot tell whether creation
	 * worked.
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (db != null) {
				// 创建表
				String sql = null;
				sql = "create table if not exists " + TB_NAME + "(" + "id integer primary key autoincrement,"
						+ COL_UID + " varchar(50)," + COL_CID + " varchar(50)," + COL_UPGRADE + " int default 0,"
						+ COL_SYN_TIME + " long default 0" + ")";
				db.execSQL(sql);

				// 创建索引
				sql = "create index if not exists " + IDX_NAME + COL_UID + " on " + TB_NAME + " (" + COL_UID + ")";
				db.execSQL(sql);

				// 表信息入库
				DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts all four columns for a new pair and does nothing when uid or cid is blank. The
	 * schema has no unique constraint on uid and cid, so only the callers' existence check keeps a
	 * second row for the same pair from being added.
	 */
	private void add(SQLiteDatabase db, VoWordBookState wordBookState) {
		if (db == null || wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return;
		}
		if (db != null) {
			ContentValues ctv = new ContentValues();
			ctv.put(COL_CID, cid);
			ctv.put(COL_UPGRADE, wordBookState.getUpgrade());
			ctv.put(COL_SYN_TIME, wordBookState.getSyn_time());
			ctv.put(COL_UID, uid);
			db.insert(TB_NAME, null, ctv);
		}

	}

	/**
	 * Writes only the fields whose value is above zero, so zero means "keep what is stored". For
	 * example, upgrade 0 with syn_time 5 sets only syn_time, and when both are 0 no SQL runs at
	 * all.
	 */
	private void update(SQLiteDatabase db, VoWordBookState wordBookState) {
		if (db == null || wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return;
		}
		if (db != null) {
			ContentValues ctv = new ContentValues();
			boolean isUpdate = false;
			if (wordBookState.getUpgrade() > 0) {
				ctv.put(COL_UPGRADE, wordBookState.getUpgrade());
				isUpdate = true;
			}
			if (wordBookState.getSyn_time() > 0) {
				ctv.put(COL_SYN_TIME, wordBookState.getSyn_time());
				isUpdate = true;
			}
			if (isUpdate) {
				db.update(TB_NAME, ctv, COL_UID + "=? and " + COL_CID + "=?", new String[] { uid, cid });
			}
		}
	}

	/**
	 * Same insert as the database-taking add, but on the helper's database. It is reached from the
	 * one-argument addOrUpdate.
	 */
	private void add(VoWordBookState wordBookState) {
		if (wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return;
		}
		SQLiteDatabase sdb = MySQLiteHelper.getInstance().getDatabase();
		if (sdb != null) {
			ContentValues ctv = new ContentValues();
			ctv.put(COL_CID, cid);
			ctv.put(COL_UPGRADE, wordBookState.getUpgrade());
			ctv.put(COL_SYN_TIME, wordBookState.getSyn_time());
			ctv.put(COL_UID, uid);

			sdb.insert(TB_NAME, null, ctv);
		}
	}

	/**
	 * Same positive-only rule as the database-taking update, run on the helper's database.
	 */
	private void update(VoWordBookState wordBookState) {
		if (wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return;
		}
		SQLiteDatabase sdb = MySQLiteHelper.getInstance().getDatabase();
		if (sdb != null) {
			ContentValues ctv = new ContentValues();
			boolean isUpdate = false;
			if (wordBookState.getUpgrade() > 0) {
				ctv.put(COL_UPGRADE, wordBookState.getUpgrade());
				isUpdate = true;
			}
			if (wordBookState.getSyn_time() > 0) {
				ctv.put(COL_SYN_TIME, wordBookState.getSyn_time());
				isUpdate = true;
			}
			if (isUpdate) {
				sdb.update(TB_NAME, ctv, COL_UID + "=? and " + COL_CID + "=?", new String[] { uid, cid });
			}
		}
	}

	/**
	 * Decides between insert and update with isExist. A new row stores upgrade and syn_time as
	 * given, even when they are zero, while an existing row keeps its old values wherever the new
	 * ones are zero. A blank uid or cid writes nothing.
	 */
	public void addOrUpdate(VoWordBookState wordBookState) {
		if (wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (!StrUtil.isBlank(uid) && !StrUtil.isBlank(cid)) {
			if (!isExist(uid, cid)) {
				add(wordBookState);
			} else {
				update(wordBookState);
			}

		}

	}

	/**
	 * Does the count and the write on the same caller-supplied db. Any exception is printed, and
	 * the finally block always closes the cursor.
	 */
	public void addOrUpdate(SQLiteDatabase db, VoWordBookState wordBookState) {
		if (db == null || wordBookState == null) {
			return;
		}
		String uid = wordBookState.getUid();
		String cid = wordBookState.getCid();
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid) || db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			boolean exist = false;
			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=?";
			cursor = db.rawQuery(sql, new String[] { uid, cid });
			// A count(1) query always yields one row, so n above 0 means at least one row exists
			// for the pair.
			if (cursor != null && cursor.moveToFirst()) {
				int n = cursor.getInt(0);
				if (n > 0) {
					exist = true;
				}
			}
			if (!exist) {
				add(db, wordBookState);
			} else {
				update(db, wordBookState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 检查单词本升级状态：有记录时升级值小于2返回 true；无记录时对比单词表中有数据返回 true
	 */
	public boolean isUpgrade(String uid, String cid) {
		boolean flag = false;
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return flag;
		}
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				// The join means a state row counts only if the word-book table has a row with the
				// same cid. A stored upgrade of 1 gives true, and 2 or more gives false.
				String sql = "select a." + COL_UPGRADE + " from " + TB_NAME + " a join " + DBWordBook.TB_NAME
						+ " b on a." + COL_CID + "=b.cid where a." + COL_UID + "=? and a."
						+ COL_CID + "=?";
				cursor = db.rawQuery(sql, new String[] { uid, cid });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int n = cursor.getInt(0);
						flag = n < 2 ? true : false;
					} else {
						// 不存在时候，判断单词本是否刷新
						cursor.close();
						// This path runs when no joined state row exists: 3 compare-word rows for
						// the pair give true, and 0 rows give false. The first cursor is closed
						// before it is replaced, so the finally block only has to close this one.
						sql = "select count(1) from " + DBCompareWord.TB_NAME + " where uid=? and cid=?";
						cursor = db.rawQuery(sql, new String[] { uid, cid });
						if (cursor.moveToFirst()) {
							int n = cursor.getInt(0);
							flag = n > 0 ? true : false;
						}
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
		return flag;
	}

	/**
	 * Only ever raises the stored level. With a stored 1, a call with 2 writes 2; with a stored 3,
	 * a call with 2 changes nothing. When no row exists, nothing is inserted, and a value of 0 or
	 * below is ignored.
	 */
	public void upgrade(String uid, String cid, int upgrade) {
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid) || upgrade <= 0) {
			return;
		}
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			String sql = "select " + COL_UPGRADE + " from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID
					+ "=?";
			cursor = db.rawQuery(sql, new String[] { uid, cid });
			if (cursor != null && cursor.moveToFirst()) {
				int n = cursor.getInt(0);
				if (n < upgrade) {
					ContentValues ctv = new ContentValues();
					ctv.put(COL_UPGRADE, upgrade);
					db.update(TB_NAME, ctv, COL_UID + "=? and " + COL_CID + "=?", new String[] { uid, cid });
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

	/**
	 * Returns false for a blank key, a missing database or a failed query, so callers cannot tell
	 * those cases apart from "no row".
	 */
	public boolean isExist(String uid, String cid) {
		if (StrUtil.isBlank(uid) || StrUtil.isBlank(cid)) {
			return false;
		}

		boolean flag = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null) {
			return flag;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=?";
			cursor = db.rawQuery(sql, new String[] { uid, cid });
			if (cursor != null && cursor.moveToFirst()) {
				int n = cursor.getInt(0);
				flag = n > 0 ? true : false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Takes the latest sync time across all of the user's books. uid is not checked for blank
	 * here, and max over no rows yields SQL NULL.
	 */
	public long getSynLongTime(String uid) {
		long l = 0;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select max(" + COL_SYN_TIME + ") from " + TB_NAME + " where " + COL_UID + "=?";
				cursor = db.rawQuery(sql, new String[] { uid });
				if (cursor != null && cursor.moveToFirst()) {
					l = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return l;
	}
	
	/**
	 * When several rows share the pair, the value comes from the first row the query returns.
	 */
	public long getSynLongTime(String uid,String cid) {
		if (StrUtil.isBlank(uid)||StrUtil.isBlank(cid)) {
			return 0;
		}
		long l = 0;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select "+COL_SYN_TIME+" from " + TB_NAME + " where " + COL_UID + "=? and "+COL_CID+" =?";
				cursor = db.rawQuery(sql, new String[] { uid,cid });
				if (cursor != null && cursor.moveToFirst()) {
					l = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return l;
	}

	/**
	 * Returns an empty list when the database is missing, no rows match, or the query fails. uid
	 * is copied from the argument into each item rather than read from the row.
	 */
	public List<VoWordBookState> getAllWordBookStates(String uid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		List<VoWordBookState> states = new ArrayList<>();
		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_CID + "," + COL_UPGRADE + "," + COL_SYN_TIME + " from " + TB_NAME
						+ " where " + COL_UID + "=?";
				cursor = db.rawQuery(sql, new String[] { uid });
				if (cursor != null) {
					while (cursor.moveToNext()) {
						VoWordBookState state = new VoWordBookState(uid, cursor.getString(0), cursor.getInt(1),
								cursor.getLong(2));
						states.add(state);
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
		return states;
	}
	
	/**
	 * Moves every row whose uid equals email over to uuid. Rows already stored under uuid are not
	 * merged, so afterwards the same cid can appear twice under uuid.
	 */
	public void upgrade(SQLiteDatabase db,String uuid,String email) {
		if (db == null) {
			return;
		}
		try {
			ContentValues value = new ContentValues();
			value.put(COL_UID, uuid);
			db.update(TB_NAME, value, COL_UID + "=?", new String[] {email });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
