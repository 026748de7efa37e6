/*
 * Contract for table classes: column names plus mapping cursor rows to objects.
 */
package com.selvira.zz.db;

import android.database.Cursor;

public interface DatabaseColumn {

	public String[] getColumns();

	public Object get(Cursor cursor);

	public Object get(String table, String... args);
}
