/*
 * Keeps per-user purchase records for goods in a SQLite table reached through the shared
 * MySQLiteHelper. Each row holds a user id, a product id and, in col_purchase, a Util.MD5 digest
 * of uid + state + pid rather than a plain flag. Readers recompute the digest with STATE_PURCHASE
 * and compare it, so a row counts as bought only when the stored digest matches. checkAndCreate
 * builds the table and its two indexes. Writers first check for an existing uid/pid row, then
 * update it or insert a new one.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

/**
 * 我的商品
 */
public class DBMyGood {

	public static final String TB_NAME = MDataBase.TAB_MYGOOD.getKey(); // 表名
	private static final String COL_UID = "col_uid"; // 用户id
	private static final String COL_PID = "col_pid"; // 商品id
	private static final String COL_PURCHASE = "col_purchase";

	/**
	 * Index names are this prefix plus the column, e.g. idx_<table>_col_uid.
	 */
	private static final String IDX_NAME = "idx_" + TB_NAME + "_";
	/**
	 * These state numbers become part of the digest input; the readers here only test against
	 * STATE_PURCHASE.
	 */
	public static final int STATE_NOT_PURCHASE = 0;
	public static final int STATE_PURCHASE = 1;

	private static DBMyGood instance = null;

	private DBMyGood() {

	}

	/**
	 * Creates the singleton lazily, and on every call reopens the shared helper if it is closed.
	 */
	public static DBMyGood getInstance() {
		if (instance == null) {
			instance = new DBMyGood();
		}

		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}

		return instance;
	}

	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ " (id integer primary key autoincrement, "
					+ COL_UID + " varchar(50) , " // 用户id
					+ COL_PID + " varchar(25) , " // 商品id

					+ COL_PURCHASE + "  varchar(500) )";

			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_UID + " ON "
					+ TB_NAME + " (" + COL_UID + " )";
			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_PID + " ON "
					+ TB_NAME + " (" + COL_PID + " )";
			db.execSQL(sql);
			// Registers the table in DBTable with version 0; any exception from creation or
			// registration is only logged.
			DBTable.getInstance().addOrUpdate( new VoTable( TB_NAME , 0 ));
		} catch (Exception e) {
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}

	public boolean addOrUpdate(String uuid, String gid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

		return addOrUpdate(db, uuid, gid);
	}

	/**
	 * Marks gid as purchased for uuid by storing MD5(uuid + "1" + gid); uid "u7" with gid "42"
	 * digests the string "u7142". Returns false for a blank gid or a null db; uuid is not checked.
	 * Otherwise returns true unless update or insert throws SQLException; their return values are
	 * not examined.
	 */
	protected boolean addOrUpdate(SQLiteDatabase db, String uuid, String gid) {
		boolean ret = false;

		if (db != null && StrUtil.isNotBlank(gid)) {
			ContentValues cv = new ContentValues();
			cv.put(COL_PURCHASE,
					Util.MD5(uuid + DBMyGood.STATE_PURCHASE + gid));
			// The existence probe picks update or insert; uid and pid go into cv only on insert,
			// because the update matches them in its where clause.
			ret = isExist(db, uuid, gid);
			if (ret) {
				ret = true;
				String where = COL_PID + "=? and " + COL_UID + "=?";
				try {
					db.update(TB_NAME, cv, where,
							new String[] { gid, uuid });
				} catch (SQLException e) {
					e.printStackTrace();
					ret = false;
				}
			} else {
				ret = true;
				try {
					cv.put(COL_UID, uuid);
					cv.put(COL_PID, gid);
					db.insert(TB_NAME, null, cv);
				} catch (SQLException e) {
					e.printStackTrace();
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Counts rows for gid and uuid; false for a blank gid, a null db, a failed query or a zero
	 * count.
	 */
	private boolean isExist(SQLiteDatabase db, String uuid, String gid) {
		boolean ret = false;

		int count = 0;
		if (db != null && StrUtil.isNotBlank(gid)) {
			String sql = "select count(1) from " + TB_NAME + " where "
					+ COL_PID + "=? and " + COL_UID + "=?";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, new String[] { gid, uuid });
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}

				if (count > 0) {
					ret = true;
				} else {
					ret = false;
				}
			} catch (SQLException e) {
				Log.v("select from " + TB_NAME, e.getMessage());
				ret = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * 6006 清理所有缓存 6001 头像设置 永久是否会员
	 * 
	 * @param uuid
	 * @return
	 */
	public boolean removeForever(String uuid) {
		// Deletes only the rows with product ids 6001 and 6006 for this uid; returns the helper's
		// delete result, or false for a blank uid or a thrown exception.
		boolean ret = false;
		if (StrUtil.isNotBlank(uuid)) {
			try {
				ret = MySQLiteHelper.getInstance().delete(TB_NAME,
						"(" + COL_PID + "=? or " + COL_PID + "=?) and "
								+ COL_UID + "=?",
						new String[] { "6001", "6006", uuid });
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	/**
	 * 判断商品是否被购买
	 * 
	 * @param pid
	 * @return
	 */
	public boolean isPurchaseByPid(String uuid, String pid) {
		boolean ret = false;

		Cursor cursor = null;
		if (StrUtil.isBlank(pid)) {
			return ret;
		}

		try {
			final String sql = "select " + COL_PURCHASE + " from " + TB_NAME
					+ " " + "where " + COL_UID + "=?" + " and " + COL_PID
					+ "=?";
			cursor = MySQLiteHelper.getInstance().select(sql,
					new String[] { uuid, pid });
			// Only the first matching row is compared; missing rows and swallowed exceptions leave
			// false.
			if (cursor != null && cursor.moveToFirst()) {
				ret = Util.MD5(uuid + DBMyGood.STATE_PURCHASE + pid).equals(
						cursor.getString(0));
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception ex2) {
			}
		}

		return ret;
	}

	/**
	 * Same digest check as isPurchaseByPid, but against the given db; false for a null db or blank
	 * gid.
	 */
	protected boolean isPurchase(SQLiteDatabase db, String uuid, String gid) {
		boolean ret = false;

		if (db != null && StrUtil.isNotBlank(gid)) {
			String sql = "select " + COL_PURCHASE + " from " + TB_NAME + " " + "where " + COL_UID + "=?" + " and " +COL_PID + " = ?";
			Cursor cursor = null;

			try {
				cursor = db.rawQuery(sql, new String[] { uuid, gid });
				if (cursor != null && cursor.moveToFirst()) {
					ret = Util.MD5(uuid + DBMyGood.STATE_PURCHASE + gid)
							.equals(cursor.getString(0));
				}
			} catch (Exception e) {
				Log.v("select from " + TB_NAME, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return ret;
	}

	public void updateOrSaveForGoods(String uuid, String pid, int isPurchase) {
		// Ids 6001 and 6006 are never written here.
		if("6001".equals( pid )||"6006".equals( pid )) {
			return;
		}
		Cursor cursor = null;
		try {
			final String sql = "select 1 from "  + TB_NAME + " where " + COL_UID + "=? and " + COL_PID + "=?";
			cursor = MySQLiteHelper.getInstance().select(sql, new String[]{uuid, pid});
			if(null != cursor && cursor.moveToFirst()) {
				// The digest uses the passed state, so isPurchase 0 stores MD5(uuid + "0" + pid),
				// which the readers report as not purchased.
				update(uuid, pid, Util.MD5(uuid + isPurchase + pid));
			} else {
				save(uuid, pid, Util.MD5(uuid + isPurchase + pid));
			}
		} catch (Exception e) {
			;
		} finally {
			try {
				if (null != cursor) {
					cursor.close();
				}
			} catch (Exception e2) {
				;
			}
		}
	}
	/**
	 * Inserts one row through the helper with bound arguments; false if it throws.
	 */
	private boolean save(String uuid, String pid, String md5purchase) {
		boolean bret = false;
		final String sql = "insert into " + TB_NAME + "(" + COL_UID + ","
				+ COL_PID + "," + COL_PURCHASE + "  ) values(?,?,?)";
		try {
			bret = MySQLiteHelper.getInstance().execSQL(
					sql,
					new Object[] {
							uuid,
							pid,
							md5purchase});
		} catch (Exception ex) {
		}
		return bret;
	}
	/**
	 * Rewrites only the digest of the existing uid/pid row; false if the helper throws.
	 */
	private boolean update(String uuid, String pid, String md5purchase) {
		boolean bret = false;
		final String sql = "update " + TB_NAME + " set " + COL_PURCHASE + " =?  where " + COL_UID + "=? and " + COL_PID + "=?";
		try {
			bret = MySQLiteHelper.getInstance().execSQL(
					sql,
					new Object[] {
							md5purchase,
							uuid,
							pid});
		} catch (Exception ex) {
		}
		return bret;
	}
}
