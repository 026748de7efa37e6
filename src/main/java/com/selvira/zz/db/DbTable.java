/*
 * Base for session tables. attach binds a database and a table name, then runs CREATE TABLE IF NOT
 * EXISTS with the subclass's columns(). query and exec run SQL against that database and print and
 * swallow any exception. When db is null, because none was given or because table creation threw,
 * query returns null and exec does nothing, which is why callers test cursors for null.
 */
package com.selvira.zz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DbSession 各表的基类：建表语句由子类给出，数据库没打开时各操作什么也不做。
 */
public abstract class DbTable {
	protected SQLiteDatabase db = null;
	protected String name = null;

	/**
	 * 建表语句的列部分，如 "(a TEXT, b INTEGER)"
	 */
	protected abstract String columns();

	final void attach(SQLiteDatabase db, String name) {
		this.db = db;
		this.name = name;
		if (db != null) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " " + columns());
			} catch (Exception e) {
				e.printStackTrace();
				// After a failed create, later calls become no-ops instead of running against a
				// missing table.
				this.db = null;
			}
		}
	}

	protected Cursor query(String sql, String[] args) {
		if (db == null) {
			return null;
		}
		try {
			return db.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			// Callers cannot tell a failed query from a closed database; both give null.
			return null;
		}
	}

	protected void exec(String sql, Object[] args) {
		if (db == null) {
			return;
		}
		try {
			db.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static String str(Cursor c, int i) {
		// Maps SQL NULL to Java null explicitly.
		return c.isNull(i) ? null : c.getString(i);
	}
}
