/*
 * Exposes the SQLite table "setting" as a ContentProvider, mapping a collection URI and an
 * id-suffixed item URI onto queries, updates and deletes against the database from the
 * MySQLiteHelper singleton. onCreate must run first, because getType, query, delete and update all
 * switch on the matcher it builds. For item URIs the trailing id is combined with any caller
 * selection. Insert skips keys that already exist. Exceptions are caught and printed, so callers
 * get null or 0 instead.
 */
package com.selvira.zz.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

public class SettingProvider extends ContentProvider {

	/**
	 * Shared by both public URIs and by the matcher patterns registered in onCreate.
	 */
	public static final String AUTHORITY = "com.selvira.zz";
	public static final Uri SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/settings");
	public static final Uri SETTING_URI = Uri.parse("content://" + AUTHORITY + "/setting");
	public static final int SETTINGS = 1;
	public static final int SETTING = 2;
	
	public UriMatcher uriMatcher;
	
	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "settings", SETTINGS);
		// "#" matches only a numeric segment, so setting/7 maps to SETTING while setting/abc gives
		// NO_MATCH.
		uriMatcher.addURI(AUTHORITY, "setting/#", SETTING);
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance().getDatabase();
			switch(uriMatcher.match(uri)){
			case SETTINGS:
				return sqLiteDatabase.query("setting", projection, selection, selectionArgs, null, null, sortOrder);
				
			case SETTING:
				// Reads the last path segment as a long, e.g. 7 from setting/7.
				long id = ContentUris.parseId(uri);
				StringBuilder sBuilder = new StringBuilder();
				// The id is inlined rather than bound, so selectionArgs still line up only with
				// placeholders in the caller's selection.
				sBuilder.append("id=" + id);
				if(StringUtil.isNotBlank(selection)){
					// With id 7 and selection "key=?" the clause becomes "id=7 and (key=?)"; the
					// parentheses stop an OR in the caller's text from escaping the id filter.
					sBuilder.append(" and (").append(selection).append(")");
				}
				return sqLiteDatabase.query("setting", projection, sBuilder.toString(), selectionArgs, null, null, sortOrder);
			}
			// Reached only for unmatched URIs, which then return null.
			toast("获取设置失败");
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch(uriMatcher.match(uri)){
		case SETTINGS:
			type = "vnd.android.cursor.dir/com.selvira.zz";
			break;
			
		case SETTING:
			type = "vnd.android.cursor.item/com.selvira.zz";
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cValues) {
		Uri insertUri = null;
		try {
			SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance().getDatabase();
			String key = cValues.getAsString("key");
			String sql = "select count(1) from setting where key=?";
			
			// Counts existing rows with the same key; a nonzero count leaves insertUri null.
			int count = SQLUtil.getInt(sqLiteDatabase, sql, key);
			
			// only insert a key that is not stored yet
			if(count == 0){
				// SQLiteDatabase.insert returns -1 on failure, which also leaves insertUri null.
				long id = sqLiteDatabase.insert("setting", null, cValues);
				if(id > -1){
					// The id is appended to whatever URI was passed, e.g. the settings URI with id
					// 5 gives settings/5.
					insertUri = ContentUris.withAppendedId(uri, id);
					getContext().getContentResolver().notifyChange(insertUri, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance().getDatabase();
			switch(uriMatcher.match(uri)){
			case SETTINGS:
				// A null selection deletes every row of the table.
				count = sqLiteDatabase.delete("setting", selection, selectionArgs);
				break;
			case SETTING:
				long id = ContentUris.parseId(uri);
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("id=" + id);
				if(StringUtil.isNotBlank(selection)){
					sBuilder.append(" and (").append(selection).append(")");
				}
				count = sqLiteDatabase.delete("setting", sBuilder.toString(), selectionArgs); 
				break;
			default:
				toast("删除设置失败");
				getContext().getContentResolver().notifyChange(uri, null);
			}
			// Observers are notified only when at least one row was removed.
			if(count > 0){
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance().getDatabase();
			switch(uriMatcher.match(uri)){
			case SETTINGS:
				count = sqLiteDatabase.update("setting", values, selection, selectionArgs);
				break;
			case SETTING:
				long id = ContentUris.parseId(uri);
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("id=" + id);
				if(StringUtil.isNotBlank(selection)){
					sBuilder.append(" and (").append(selection).append(")");
				}
				count = sqLiteDatabase.update("setting", values, sBuilder.toString(), selectionArgs);
				break;
			default:
				toast("修改失败");
				getContext().getContentResolver().notifyChange(uri, null);
			}
			// Same rule as delete: no notification when nothing changed.
			if(count > 0){
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Shows the message using the provider's own Context.
	 */
	private void toast(String msg){
		Util.toast(getContext(), msg);
	}
}
