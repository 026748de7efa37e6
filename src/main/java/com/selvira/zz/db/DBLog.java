/*
 * Keeps a simple log table of text entries keyed by a millisecond timestamp and tagged with an
 * integer type. addLog writes entries, getLog reads all entries of one type, and delLog deletes a
 * slice of a list getLog returned. nextTime holds the only shared state, the last handed-out time.
 * Each instance method uses the shared MySQLiteHelper database.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class DBLog {

	private DBLog() {
	}

	private static DBLog instance = null;

	/**
	 * Creates the singleton lazily, and on every call reopens the shared helper if it was closed.
	 */
	public static DBLog getInstance() {
		if (instance == null)
			instance = new DBLog();
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	public static final String TB_NAME = MDataBase.TAB_LOG.getKey();

	private static final String COL_TIME = "ztime";
	private static final String COL_TYPE = "type";
	private static final String COL_LOG = "log";

	public static final int TYPE_PATE = 0;
	public static final int TYPE_EVENT = 1;
	

	public void checkAndCreate() {
		try {

			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			// ztime is the primary key, so addLog hands out a distinct time for each row.
			// A duplicate would make insert return -1 instead of throwing, so the catch in addLog
			// would never see it.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
					+ COL_TIME + " long  primary key, " + COL_TYPE + " int, "
					+ COL_LOG + " text )");

			// Registers the table with DBTable under the value 0. Failures are only logged.
			DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));

		} catch (Exception e) {
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}

	/**
	 * Returns every row of the type with no guaranteed order, or null when there is no database or
	 * the query fails before the list is built.
	 */
	public List<BaseLog> getLog(int type) {
		List<BaseLog> result = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {

			Cursor cursor = null;

			try {
				String sql = "select " + COL_TIME + " , " + COL_TYPE + " , "
						+ COL_LOG + " from " + TB_NAME + " where " + COL_TYPE
						+ " =?";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });

				if (cursor != null) {
					result = new ArrayList<BaseLog>();
					while (cursor.moveToNext()) {
						result.add(new BaseLog(cursor.getLong(0), cursor
								.getInt(1), cursor.getString(2)));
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

	/**
	 * Deletes list entries from startIndex to endIndex inclusive, matching on time and type, all
	 * in one transaction. Any exception, including an index outside the list, skips
	 * setTransactionSuccessful, so endTransaction rolls back every delete in the range. total only
	 * has to be positive.
	 */
	public void delLog(int startIndex, int endIndex, List<BaseLog> list,
			final int total) {
		if (list != null) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			if (db != null && total > 0) {
				db.beginTransaction();
				try {
					for (int i = startIndex; i <= endIndex; i++) {
						BaseLog bl = list.get(i);
						db.delete(TB_NAME, COL_TIME + " =? and " + COL_TYPE
								+ " =?",
								new String[] { String.valueOf(bl.getTime()),
										String.valueOf(bl.getType()) });
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

		}
	}

	private static long lastTime = 0L;

	/**
	 * Returns a time strictly greater than any earlier result in this process. Example: two calls
	 * within millisecond 1000 return 1000 and then 1001. It is synchronized, so concurrent callers
	 * cannot get the same value.
	 */
	private static synchronized long nextTime() {
		long now = System.currentTimeMillis();
		if (now <= lastTime)
			now = lastTime + 1;
		lastTime = now;
		return now;
	}

	/**
	 * Blank text is ignored. Failures are printed and not reported to the caller.
	 */
	public void addLog(final String log, final int type) {
		if (!StrUtil.isBlank(log)) {

			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (db != null) {
				try {
					ContentValues cv = new ContentValues();
					cv.put(COL_LOG, log);
					cv.put(COL_TIME, nextTime());
					cv.put(COL_TYPE, type);
					db.insert(TB_NAME, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds one log row as time, type and text, in the form getLog returns and delLog matches on.
	 */
	public static  class BaseLog {
		private long time = 0l;
		private String value = "";
		private int type = 0;

		public BaseLog() {
			super();

		}

		public BaseLog(long time, int type, String value) {
			super();
			this.time = time;
			this.type = type;
			this.value = value;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {

			return null;
		}
	}

}
