/*
 * Keeps a registry table that stores one version number per named table, so a stored schema
 * version can be compared with a newer one. Callers get the single instance through getInstance,
 * which also opens the shared helper's database, and checkAndCreate creates the registry table and
 * its index. addOrUpdate uses isExist and getVersion to either insert a new row or raise the
 * stored version. upgradeTable picks another table class by name and has it add or alter columns.
 * Query errors are printed, and the method returns its default instead: false, 0 or null.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.util.StringUtil;
import com.selvira.zz.vo.VoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表
 * 
 */
public class DBTable {
	// 表名
	public static final String TB_NAME = "my_table";
	// 列名
	public static final String COL_TABLE = "table_name";
	public static final String COL_VERSION = "table_version";
	// 索引前缀
	private final static String IDX_NAME = "idx_" + TB_NAME + "_";

	private static DBTable instance;

	private DBTable() {
	}

	public static DBTable getInstance() {
		if (instance == null) {
			instance = new DBTable();
		}

		// Every call reopens the helper's database if it has been closed, so the returned object's
		// methods can use it straight away.
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}

		return instance;
	}

	/**
	 * 判断表是否存在，不存在则建表
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (db != null) {
				String sql = "create table if not exists " + TB_NAME + "(id"
						+ " integer primary key autoincrement," + COL_TABLE + " varchar(50)," + COL_VERSION + " integer)";
				db.execSQL(sql);

				// The index is named idx_my_table_table_name and serves the equality lookups on
				// table_name in isExist, getVersion and the updates.
				sql = "create index if not exists " + IDX_NAME + COL_TABLE + " on " + TB_NAME + " (" + COL_TABLE + " )";
				db.execSQL(sql);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param table 表名
	 * @return
	 */
	public boolean isExist(String table) {
		boolean result = false;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from " + TB_NAME + " where " + COL_TABLE + "=?";
				cursor = db.rawQuery(sql, new String[] { table });

				// count(1) yields a single row, so the result is true only when at least one row
				// has this name; an exception leaves it false.
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						result = true;
					} else {
						result = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * 获取表的版本号
	 * 
	 * @param table 表名
	 * @return
	 */
	public int getVersion(String table) {
		int result = 0;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_VERSION + " from " + TB_NAME + " where " + COL_TABLE + "=?";
				cursor = db.rawQuery(sql, new String[] { table });

				// Only the first matching row is read; with no match or an error the result stays
				// 0.
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * 增加或者更新
	 * 
	 */
	public void addOrUpdate(VoTable voTable) {
		String table = voTable.getTable();
		int version = voTable.getVersion();
		ContentValues contentValues = new ContentValues();

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			if (isExist(table)) {
				// Example: if 2 is stored and the new value is 3, the row becomes 3; if the new
				// value is 2, nothing changes. A stored version is never lowered.
				int oldVersion = getVersion(table);
				// 数据库中的版本号比新的要小，就进行更新
				if (oldVersion < version) {
					contentValues.put(COL_VERSION, version);
					db.update(TB_NAME, contentValues, COL_TABLE + "=?", new String[] { table });
				}
			} else {// 不存在此表，就进行增加记录
				// The id column is filled by autoincrement, so only the name and version are
				// given.
				contentValues.put(COL_TABLE, table);
				contentValues.put(COL_VERSION, version);
				db.insert(TB_NAME, null, contentValues);
			}
		}
	}

	public void addOrUpdate(SQLiteDatabase db, VoTable voTable) {
		String table = voTable.getTable();
		int version = voTable.getVersion();
		ContentValues contentValues = new ContentValues();

		if (db != null) {
			// The existence and version checks read through the helper's database, while the
			// insert or update goes to the db passed in.
			if (isExist(table)) {
				int oldVersion = getVersion(table);
				// 数据库中的版本号比新的要小，就进行更新
				if (oldVersion < version) {
					contentValues.put(COL_VERSION, version);
					db.update(TB_NAME, contentValues, COL_TABLE + "=?", new String[] { table });
				}
			} else {// 不存在此表，就进行增加记录
				contentValues.put(COL_TABLE, table);
				contentValues.put(COL_VERSION, version);
				db.insert(TB_NAME, null, contentValues);
			}
		}
	}

	/**
	 * 获取所有数据表对象的集合
	 * 
	 * @return
	 */
	public List<VoTable> getAllTables() {
		// Stays null when there is no database or rawQuery throws; an error while reading rows
		// returns the rows already read.
		List<VoTable> voTables = null;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_TABLE + "," + COL_VERSION + " from " + TB_NAME;

				cursor = db.rawQuery(sql, null);

				voTables = new ArrayList<VoTable>();

				while (cursor.moveToNext()) {
					VoTable voTable = new VoTable(cursor.getString(0), cursor.getInt(1));
					voTables.add(voTable);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return voTables;
	}

	/**
	 * 升级数据表
	 * 
	 * @param table
	 */
	public void upgradeTable(String table) {
		// Only the word table is handled here; any other name does nothing.
		if (DBWord.TB_NAME.equals(table)) {
			DBWord.getInstance().addColumns();
		}
	}

	public void upgradeTable(SQLiteDatabase db, String table) {
		// A null db or a name matching none of the branches does nothing; the last two names are
		// compared as literals.
		if (db != null) {
			if (DBWord.TB_NAME.equals(table)) {
				DBWord.getInstance().addColumns(db);
			} else if (DBUserWord.TB_NAME.equals(table)){
				DBUserWord.getInstance().addColumns(db);
			} else if (DBWordBook.TB_NAME.equals(table)) {
				DBWordBook.getInstance().addColumn(db);
			} else if (StringUtil.equals(table, "word_label")) {
				DBLabel.getInstance().alter(db);
			} else if (StringUtil.equals(table, "word_note")) {
				DBNote.getInstance().alter(db);
			}
		}
	}
}
