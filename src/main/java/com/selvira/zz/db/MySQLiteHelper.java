/*
 * Keeps one lazily created shared instance around a single SQLiteDatabase whose file lives under
 * Common.DB_PATH. open() must run before the data methods, because those methods work only on the
 * already-open mDatabase and return false or null instead of throwing when it is closed. Opening
 * first tries a writable handle through openOrCreateDatabase and falls back to a read-only one,
 * with mIsInitializing guarding against re-entry and against close() during an open.
 * checkUpgrade2MAXVER compares the stored SQLite user version with MAX_VER. copyDbToSdcard moves a
 * database file from the app's default database folder to the external path when the target is
 * missing.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MySQLiteHelper {
	/**
	 * Target schema version; checkUpgrade2MAXVER compares it with getVersion(), the SQLite
	 * user_version of the open file.
	 */
	public static final int MAX_VER = 20;
	public static final String DB_NAME = "selvira.db";

	private static MySQLiteHelper instance = null;

	private MySQLiteHelper() {

	}

	/**
	 * The check-then-create is not synchronized, so the single instance relies on callers reaching
	 * it first from one thread.
	 */
	public static MySQLiteHelper getInstance() {
		if (instance == null) {
			instance = new MySQLiteHelper();
		}
		return instance;
	}

	private SQLiteDatabase mDatabase = null;// 数据库对象

	/**
	 * True only while getWritableDatabase or getReadableDatabase is opening a file; close() and
	 * both getters throw IllegalStateException if they see it set.
	 */
	private boolean mIsInitializing;

	/**
	 * Returns true at once for an open handle; otherwise any exception from the writable attempt
	 * moves to getReadableDatabase, and false comes back only if that also fails or yields null.
	 */
	public synchronized boolean open() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return true;
		}
		try {
			if (getWritableDatabase() == null) {
				return false;
			}
		} catch (Exception e) {
			try {
				if (getReadableDatabase() == null) {
					return false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public synchronized void close() {
		if (mIsInitializing) throw new IllegalStateException("Closed during initialization");
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			// Nulling the field makes isOpen and every data method report closed, and lets the
			// next open() start fresh.
			mDatabase = null;
		}
	}

	public boolean isOpen() {
		return mDatabase != null ? mDatabase.isOpen() : false;
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	/**
	 * 数据库文件是否存在: 0 已存在, 1 不存在, -1 SDCard读取错误
	 */
	public int isCutDB() {
		// SD availability is tested first, so -1 wins over the file check; for example, with the
		// SD card present and no file, the result is 1.
		return FileUtil.checkSD() ? getDatabaseFile().exists() ? 0 : 1 : -1;
	}

	// 1 数据库文件不存在, 0 已是 MAX_VER, 2 需要升级
	public int checkUpgrade2MAXVER() {
		File f = getDatabaseFile();
		if(!f.exists()){
			return 1;
		}else if(getCurVer() == MAX_VER){
			return 0;
		}
		return 2;
	}
	
	public int getCurVer() {
		// Opens on demand; if opening fails the result is 0, which differs from MAX_VER and
		// therefore reports 2 in checkUpgrade2MAXVER.
		if (mDatabase == null || !mDatabase.isOpen()) {
			open();
		}
		return mDatabase != null ? mDatabase.getVersion() : 0;
	}

	/**
	 * 获取数据库句柄
	 */
	private synchronized SQLiteDatabase getWritableDatabase() {
		// A read-only handle is not reused here, so a later writable open replaces it.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}

		if (mIsInitializing) throw new IllegalStateException("getWritableDatabase called recursively");

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			// Creates the file if it is absent; the null argument means the default cursor
			// factory.
			db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), null);
			success = true;
		} finally {
			mIsInitializing = false;
			// On success any previous handle, for example a read-only one, is closed before the
			// new one replaces it; on failure the exception propagates after this block.
			if (success) {
				if (mDatabase != null) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}
				}
				mDatabase = db;
			} else {
				if (db != null) db.close();

			}
		}
		return db;
	}

	/**
	 * 获取数据库句柄
	 */
	private synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) return mDatabase;

		if (mIsInitializing) throw new IllegalStateException("getReadableDatabase called recursively");

		try {
			// A writable open is retried first; only SQLiteException is logged and falls through
			// to read-only mode, while other exceptions propagate to open().
			return getWritableDatabase();
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}

		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			// Read-only mode needs an existing file, since it cannot create one.
			db = SQLiteDatabase.openDatabase(getDatabaseFile().getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			if (db != null && db != mDatabase) db.close();
		}
	}

	/**
	 * Each write runs in its own transaction; true means the statement threw no exception, not
	 * that any row changed.
	 */
	public boolean save(String sql, Object[] objects) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.execSQL(sql, objects);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	/**
	 * The row id returned by insert is ignored, so the result reflects only exceptions, not an
	 * insert that returns -1.
	 */
	public boolean save(String tb, ContentValues values) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.insert(tb, null, values);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	public boolean update(String sql, Object[] objects) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.execSQL(sql, objects);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	public boolean update(String tb, ContentValues vls, String clause, String[] objects) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.update(tb, vls, clause, objects);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	/**
	 * Unlike the other writes, this runs without a transaction, and the deleted-row count is
	 * discarded.
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.delete(table, whereClause, whereArgs);
				bool = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bool;
	}

	/**
	 * The caller owns the returned cursor and must close it; null means there is no open database
	 * or the query failed.
	 */
	public Cursor select(String sql, String[] str) {
		Cursor cursor = null;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				cursor = mDatabase.rawQuery(sql, str);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return cursor;
	}

	/**
	 * Column names come from a one-row query, so they are available even when the table is empty;
	 * any exception, such as a missing table, gives false. The table name is concatenated into the
	 * SQL.
	 */
	public boolean existCol(String tb, String col) {
		if (mDatabase != null && mDatabase.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = mDatabase.rawQuery("select * from " + tb + " limit 1", null);
				if (cursor != null) {
					String[] columnNames = cursor.getColumnNames();
					for (String columnName : columnNames) {
						if (columnName.equals(col)) { return true; }
					}
				}

			} catch (Exception ex) {
				return false;
			} finally {
				if (cursor != null) cursor.close();
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * colsql is the whole column definition; for example, tb "user" and colsql "age INTEGER
	 * DEFAULT 0" run "ALTER TABLE user ADD age INTEGER DEFAULT 0". Failures return false without
	 * logging.
	 */
	public boolean addCol(String tb, String colsql) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.execSQL("ALTER TABLE " + tb + " ADD " + colsql);
				bool = true;
			} catch (Exception ex) {
			}
		}
		return bool;
	}

	public boolean execSQL(String execSQL) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.execSQL(execSQL);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	/**
	 * Unlike the one-argument form, exceptions here are swallowed without logging.
	 */
	public boolean execSQL(String execSQL, Object[] bindArgs) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.beginTransaction();
				mDatabase.execSQL(execSQL, bindArgs);
				mDatabase.setTransactionSuccessful();
				bool = true;
			} catch (Exception ex) {
			} finally {
				mDatabase.endTransaction();
			}
		}
		return bool;
	}

	public boolean deleteTable(String tableName) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			try {
				String sql = "DROP TABLE IF EXISTS  " + tableName;
				mDatabase.execSQL(sql);
				bool = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bool;
	}

	/**
	 * Existence is probed by running a count query; any exception gives false, and the cursor is
	 * closed without reading rows.
	 */
	public boolean isTableExits(String tablename) {
		boolean bool = false;
		if (mDatabase != null && mDatabase.isOpen()) {
			Cursor c = null;
			try {
				String sql = "select count(*) xcount  from  " + tablename;
				c = mDatabase.rawQuery(sql, null);
				c.close();
				bool = true;
			} catch (Exception e) {

			}
		}
		return bool;
	}

	/**
	 * Creates the directory as a side effect, but not the file.
	 */
	private File getDatabaseFile() {
		File dbdir = new File(Common.DB_PATH);
		if (!dbdir.exists()) dbdir.mkdirs();
		File dbfile = new File(Common.DB_PATH, DB_NAME);
		return dbfile;
	}

	/**
	 * With no application instance, oldDbfile stays null and copyDataBase does nothing.
	 */
	public void copyDbToSdcard() {
		File oldDbfile = null;
		try {
			if (MyApplication.MYAPPLICATION != null) {
				oldDbfile = MyApplication.MYAPPLICATION.getDatabasePath(DB_NAME);
			}
			if (FileUtil.checkSD()) {
				copyDataBase(MyApplication.MYAPPLICATION, oldDbfile, getDatabaseFile());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies only when the target does not exist yet, so an existing external database is never
	 * overwritten; the source is deleted only after both streams close without an exception.
	 */
	private void copyDataBase(Context context, File oldfile, File newfile) {
		try {
			if (context != null && oldfile != null && oldfile.exists() && newfile != null
					&& !newfile.exists()) {
				InputStream myInput = new FileInputStream(oldfile);
				try {
					OutputStream myOutput = new FileOutputStream(newfile);
					try {
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at end of stream, which ends the 1024-byte chunk loop.
						while ((length = myInput.read(buffer)) > 0) {
							myOutput.write(buffer, 0, length);
						}
						myOutput.flush();
					} finally {
						myOutput.close();
					}
				} finally {
					myInput.close();
				}
				oldfile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
