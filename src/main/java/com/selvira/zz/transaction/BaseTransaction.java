/*
 * Gives every Transaction hook an empty body, so subclasses override only the hooks they need;
 * onStart and onComplete drop the throws clause.
 */
package com.selvira.zz.transaction;

import android.database.sqlite.SQLiteDatabase;

public class BaseTransaction extends AbstractTransaction{

	public BaseTransaction(String uid) {
		super(uid);
	}

	@Override
	public void onError(Exception e) {}

	@Override
	public void onStart(SQLiteDatabase db) {}

	@Override
	public void onExecute(SQLiteDatabase db) throws Exception {}

	@Override
	public void onComplete(SQLiteDatabase db){
	}
}
