/*
 * Contract for schema changes applied to a given SQLiteDatabase.
 */
package com.selvira.zz.db;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseAlter {

	public static final int TYPE_ADD = 0;

	public void alter(SQLiteDatabase db);
}
