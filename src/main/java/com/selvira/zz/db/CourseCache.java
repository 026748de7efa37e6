/*
 * Caches course headers per user in an SQLite table keyed by uid and cid. getInstance creates the
 * table when it is missing. The static find and save methods use the database directly, so
 * getInstance must have run once before them; otherwise the query fails, its exception is caught,
 * and they return null or false. A null uid is stored and looked up as StrUtil.nvl's value, so
 * saves and finds for it reach the same row.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.vo.WordBook;

/**
 * 学词助手课程的本地缓存(表 course_cache)，按用户 id 和课程 id 保存从服务器取到的课程。
 */
public class CourseCache {

	public static final String TB_NAME = "course_cache";
	public static final String COL_UID = "uid";
	public static final String COL_CID = "cid";
	public static final String COL_CODE = "code";
	public static final String COL_NAME = "name";
	public static final String COL_TITLE = "title";

	private static CourseCache instance = null;

	private CourseCache() {
	}

	/**
	 * 取得缓存，并确保表已建好
	 */
	public static synchronized CourseCache getInstance() {
		if (instance == null) {
			instance = new CourseCache();
		}
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			// Runs on every getInstance call; "if not exists" makes the repeated calls do nothing.
			db.execSQL("create table if not exists " + TB_NAME + " (" + COL_UID + " text, "
					+ COL_CID + " text, " + COL_CODE + " text, " + COL_NAME + " text, "
					+ COL_TITLE + " text, primary key (" + COL_UID + ", " + COL_CID + "))");
		}
		return instance;
	}

	/**
	 * 该用户缓存的课程，没有时返回 null
	 */
	public static WordBook findWordBook(String uid, String courseId) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		// A blank course id returns null without running a query.
		if (db == null || StrUtil.isBlank(courseId)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = db.query(TB_NAME, new String[] { COL_CID, COL_CODE, COL_NAME, COL_TITLE },
					COL_UID + "=? and " + COL_CID + "=?",
					new String[] { StrUtil.nvl(uid), courseId }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				WordBook book = new WordBook();
				book.setId(cursor.getString(0));
				book.setCode(cursor.getString(1));
				book.setName(cursor.getString(2));
				book.setTitle(cursor.getString(3));
				// The uid is set exactly as it was passed in, so a null uid stays null on the book
				// even though the row was matched with nvl.
				book.setUid(uid);
				return book;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 保存课程。overwrite 为 false 时已有的记录保持不变，仍算成功。
	 */
	public static boolean saveWordBook(WordBook book, boolean overwrite) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		// A blank id is refused because cid is part of the primary key.
		if (db == null || book == null || StrUtil.isBlank(book.getId())) {
			return false;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(COL_UID, StrUtil.nvl(book.getUid()));
			cv.put(COL_CID, book.getId());
			cv.put(COL_CODE, book.getCode());
			cv.put(COL_NAME, book.getName());
			cv.put(COL_TITLE, book.getTitle());
			// With CONFLICT_IGNORE, an existing (uid, cid) row leaves the table unchanged and the
			// call returns -1.
			long row = db.insertWithOnConflict(TB_NAME, null, cv, overwrite
					? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
			// -1 alone can mean an ignored conflict or an error, so the follow-up find checks that
			// a row exists. For example, saving a course that is already cached with overwrite
			// false returns true.
			return row != -1 || findWordBook(book.getUid(), book.getId()) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
