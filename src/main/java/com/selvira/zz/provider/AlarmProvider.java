/*
 * Exposes the alarms table through a content provider in which each URI means either the whole
 * table or one row by id. Every call opens the shared database through MySQLiteHelper and creates
 * the table if it is missing. A row URI is turned into an id condition joined with the caller's
 * selection. Writes call notifyChange so that cursors from query, which are registered on their
 * URI, can reload. Unknown URIs throw, and a database that cannot be opened gives null or 0
 * instead.
 */
package com.selvira.zz.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selvira.zz.alarm.Alarms;
import com.selvira.zz.db.MySQLiteHelper;

/**
 * 闹钟表 alarms，放在应用自己的数据库里(同 SettingProvider 的 setting 表)。
 * /alarm 为整张表，/alarm/<id> 为一条。
 */
public class AlarmProvider extends ContentProvider {

	/**
	 * Codes that uriMatcher returns: the whole table, or a single row.
	 */
	private static final int ALARMS = 1;
	private static final int ALARM_ID = 2;

	private UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(Alarms.AUTHORITY, "alarm", ALARMS);
		// The # pattern matches only numeric segments, so /alarm/abc is NO_MATCH and the callers
		// reject it.
		uriMatcher.addURI(Alarms.AUTHORITY, "alarm/#", ALARM_ID);
		return true;
	}

	/**
	 * 打开数据库并建好 alarms 表；打不开时为 null
	 */
	private SQLiteDatabase getDatabase() {
		MySQLiteHelper helper = MySQLiteHelper.getInstance();
		if (!helper.isOpen()) {
			helper.open();
		}
		SQLiteDatabase db = helper.getDatabase();
		if (db != null) {
			// This runs on every request; with if not exists it does nothing once the table is
			// there.
			db.execSQL("create table if not exists " + Alarms.TB_NAME + " (" + Alarms._ID
					+ " integer primary key autoincrement, " + Alarms.HOUR + " integer, " + Alarms.MINUTES
					+ " integer, " + Alarms.DAYS_OF_WEEK + " integer, " + Alarms.ALARM_TIME + " integer, "
					+ Alarms.ENABLED + " integer, " + Alarms.VIBRATE + " integer, " + Alarms.MESSAGE + " text, "
					+ Alarms.ALERT + " text)");
		}
		return db;
	}

	/**
	 * /alarm/<id> 时把 id 与调用方的条件一起用
	 */
	private String where(Uri uri, String selection) {
		if (uriMatcher.match(uri) == ALARM_ID) {
			// Example: /alarm/5 with selection enabled=1 gives _id=5 and (enabled=1). The
			// parentheses keep an or in the caller's clause from bypassing the id test.
			long id = ContentUris.parseId(uri);
			String where = Alarms._ID + "=" + id;
			if (selection != null && selection.length() > 0) {
				where += " and (" + selection + ")";
			}
			return where;
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown URL " + uri);
		SQLiteDatabase db = getDatabase();
		if (db == null)
			return null;
		Cursor cursor = db.query(Alarms.TB_NAME, projection, where(uri, selection), selectionArgs, null, null,
				sortOrder);
		if (cursor != null)
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARM_ID:
			return "vnd.android.cursor.item/alarms";
		}
		return null;
	}

	/**
	 * 只接受 /alarm；返回 /alarm/<新id>
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != ALARMS)
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		SQLiteDatabase db = getDatabase();
		if (db == null)
			return null;
		// MESSAGE is the null column hack, so an empty ContentValues still inserts a row with
		// message set to null.
		long rowId = db.insert(Alarms.TB_NAME, Alarms.MESSAGE, values);
		// SQLite insert returns -1 on failure, and the caller then gets null.
		if (rowId < 0)
			return null;
		Uri newUri = ContentUris.withAppendedId(Alarms.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		SQLiteDatabase db = getDatabase();
		if (db == null)
			return 0;
		int count = db.delete(Alarms.TB_NAME, where(uri, selection), selectionArgs);
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Cannot update URL: " + uri);
		SQLiteDatabase db = getDatabase();
		if (db == null)
			return 0;
		int count = db.update(Alarms.TB_NAME, values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
