/*
 * Four hooks: three take the open SQLiteDatabase and may throw any Exception; onError receives an
 * Exception and declares none.
 */
package com.selvira.zz.transaction;

import android.database.sqlite.SQLiteDatabase;

public interface Transaction {
	public void onError(Exception e);
	public void onStart(SQLiteDatabase db) throws Exception;
	public void onExecute(SQLiteDatabase db) throws Exception;
	public void onComplete(SQLiteDatabase db) throws Exception;
}
