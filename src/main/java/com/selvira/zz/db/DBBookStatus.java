/*
 * Stores each user's per-book study state in the SQLite table book_status, one row per uid and cid
 * pair, and maps rows to and from Book objects. Callers run checkAndCreate first so the table and
 * its indexes exist; reads then go through SQLUtil with this class as the row mapper, via
 * getColumns and get(Cursor). The sync column carries the row state: -1 marks a soft-removed book,
 * setDefaultBook sets 1, and updateAndDelete folds 1 back to 0 and purges -1 rows. Most operations
 * come in pairs, one on the default connection and one on a caller-supplied database.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Book;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.List;

public class DBBookStatus implements DatabaseColumn {
	/**
	 * Table's name which this data object saved.
	 */
	public static final String TB_NAME = "book_status";

	public static final String COL_UID = "uid";
	public static final String COL_CID = "cid";
	public static final String COL_TITLE = "title";
	public static final String COL_PROGRESS = "progress";
	public static final String COL_MAX = "max";
	public static final String COL_COMPLETE_TIME = "complete_time";
	public static final String COL_LAST_TIME = "last_time";
	public static final String COL_COLOR = "color";
	public static final String COL_SERVICE_PACK = "service_pack";
	public static final String COL_POSITION = "position";
	public static final String COL_SYNC = "sync";

	/**
	 * Prefix for index names; the column name is appended, giving idx_book_status_cid and
	 * idx_book_status_uid.
	 */
	public static final String IDX_NAME = "idx_book_status_";

	/**
	 * Lazily created on the first getInstance call and then shared by every caller.
	 */
	public static DBBookStatus instance;

	public static DBBookStatus getInstance() {
		if (instance == null)
			instance = new DBBookStatus();
		return instance;
	}

	private DBBookStatus() {
	}

	/**
	 * Does nothing when the helper has no open database. The table and index statements all use IF
	 * NOT EXISTS, so repeated calls are harmless.
	 */
	public void checkAndCreate() {
		SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
		if (database != null) {
			try {
				String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + " (" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid TEXT, "
						+ "cid TEXT, " + "title TEXT, " + "progress INTEGER DEFAULT 0, " + "max INTEGER DEFAULT 0, "
						+ "complete_time TEXT, " + "last_time TEXT, " + "color INTEGER DEFAULT 0, "
						+ "service_pack TEXT, " + "position INTEGER DEFAULT 0, " + "sync INTEGER DEFAULT 0)";
				database.execSQL(sql);
				database.execSQL("create index if not exists " + IDX_NAME + "cid" + " on " + TB_NAME + "(" + COL_CID
						+ ")");
				database.execSQL("create index if not exists " + IDX_NAME + "uid" + " on " + TB_NAME + "(" + COL_UID
						+ ")");
				// Registers the table in DBTable only after the table and both indexes were
				// created; an exception in any earlier statement skips this and is only printed.
				DBTable.getInstance().addOrUpdate(new VoTable(MDataBase.TAB_BOOK_STATUS.getKey(), MDataBase.TAB_BOOK_STATUS.getValue()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Book getBook(String uid, String cid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and "
				+ COL_CID + "=?";
		Book book = (Book) SQLUtil.getObject(this, sql, uid, cid);
		return book;
	}
	
	/**
	 * Same query as getBook(uid, cid) but runs on the given database.
	 */
	public Book getBook(SQLiteDatabase db, String uid, String cid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and "
				+ COL_CID + "=?";
		Book book = (Book) SQLUtil.getObject(this, db, sql, uid, cid);
		return book;
	}

	/**
	 * Returns the user's book with the highest position, skipping cid 9998 and soft-removed rows
	 * (sync -1). setDefaultBook leaves the chosen book at position 1 and the others at 0, so this
	 * finds that book. On a tie, limit 1 keeps only one row.
	 */
	public Book getDefaultBook(String uid) {
		String sql = "select " + SQLUtil.getColumns(null, this) 
				+ " from " + TB_NAME 
				+ " where " + COL_UID + "=?" 
				+ " and " + COL_CID + "!=?" 
				+ " and " + COL_SYNC + "!=?" 
				+ " order by " + COL_POSITION + " desc limit 1";
		Book book = (Book) SQLUtil.getObject(this, sql, uid, "9998", String.valueOf(-1));
		// The review count is not a table column, so it is filled from DBWordStatus only when a
		// row was found.
		if (book != null)
			book.setReviewCount(DBWordStatus.getInstance().getReviewNumber(book.getUid(), book.getCid()));
		return book;
	}

	/**
	 * status 0 returns only rows with sync 0, and status -1 only soft-removed rows. Any other
	 * value, for example 1, takes the last branch and returns every sync state, removed rows
	 * included. All branches exclude cid 9998 and sort by position, highest first.
	 */
	public List<Book> getBooks(String uid, int status) {
		String sql;
		List<Book> objects;
		if (status == 0) {
			sql = "select distinct " + SQLUtil.getColumns(null, this)
					+ " from " + TB_NAME
					+ " where " + COL_UID + "=?"
					+ " and " + COL_CID + "!=?"
					+ " and " + COL_SYNC + "=?" 
					+ " order by " + COL_POSITION + " desc";
			objects = (List<Book>) SQLUtil.getObjects(this, sql, uid,
					"9998", String.valueOf(0));
		} else if (status == -1) {
			sql = "select distinct " + SQLUtil.getColumns(null, this)
					+ " from " + TB_NAME
					+ " where " + COL_UID + "=?"
					+ " and " + COL_CID + "!=?"
					+ " and " + COL_SYNC
					+ "=?" + " order by " + COL_POSITION + " desc";
			objects = (List<Book>) SQLUtil.getObjects(this, sql, uid,
					"9998", String.valueOf(-1));
		} else {
			sql = "select distinct " + SQLUtil.getColumns(null, this)
					+ " from " + TB_NAME
					+ " where " + COL_UID + "=?"
					+ " and " + COL_CID + "!=?"
					+ " order by " + COL_POSITION + " desc";
			objects = (List<Book>) SQLUtil.getObjects(this, sql, uid,
					"9998");
		}
		return objects;
	}

	/**
	 * Upserts by uid and cid: it counts the matching rows and then inserts or updates. It returns
	 * false when the write reports failure or any exception is thrown.
	 */
	public boolean addOrUpdate(SQLiteDatabase db, Book book) {
		boolean success = false;
		try {
			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=?";
			boolean exists = SQLUtil.getInt(db, sql, book.getUid(), book.getCid()) > 0;
			ContentValues values = new ContentValues();
			values.put(COL_COLOR, book.getColor());
			values.put(COL_COMPLETE_TIME, book.getCompleteTime());
			values.put(COL_POSITION, book.getPosition());
			values.put(COL_MAX, book.getMax());
			values.put(COL_TITLE, book.getTitle());
			values.put(COL_LAST_TIME, book.getLastTime());
			values.put(COL_PROGRESS, book.getProgress());
			values.put(COL_SYNC, book.getSynchronize());
			values.put(COL_SERVICE_PACK, book.getServicePack());
			// uid and cid are written only on insert, because the update's where clause already
			// fixes them.
			if (!exists) {
				values.put(COL_UID, book.getUid());
				values.put(COL_CID, book.getCid());
				success = SQLUtil.insert(db, TB_NAME, values);
			} else {
				String where = COL_UID + "=? and " + COL_CID + "=?";
				success = SQLUtil.update(db, TB_NAME, values, where, book.getUid(), book.getCid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same upsert as the database-taking overload, run on the default connection.
	 */
	public boolean addOrUpdate(Book book) {
		boolean success = false;
		try {
			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=?";
			boolean exists = SQLUtil.getInt(sql, book.getUid(), book.getCid()) > 0;
			ContentValues values = new ContentValues();
			values.put(COL_COLOR, book.getColor());
			values.put(COL_COMPLETE_TIME, book.getCompleteTime());
			values.put(COL_POSITION, book.getPosition());
			values.put(COL_MAX, book.getMax());
			values.put(COL_TITLE, book.getTitle());
			values.put(COL_LAST_TIME, book.getLastTime());
			values.put(COL_PROGRESS, book.getProgress());
			values.put(COL_SYNC, book.getSynchronize());
			values.put(COL_SERVICE_PACK, book.getServicePack());
			if (!exists) {
				values.put(COL_UID, book.getUid());
				values.put(COL_CID, book.getCid());
				success = SQLUtil.insert(TB_NAME, values);
			} else {
				String where = COL_UID + "=? and " + COL_CID + "=?";
				success = SQLUtil.update(TB_NAME, values, where, book.getUid(), book.getCid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Makes the given book the user's default in two updates that share one ContentValues. First
	 * every other book of the user gets position 0 and the current time as last_time. Then
	 * position is changed to 1 and sync 1 is added, and the result goes to this book, so it gets
	 * the same timestamp. If no row matches this cid, the others are still reset.
	 */
	public void setDefaultBook(Book book) {
		try {
			String uid = book.getUid();
			String cid = book.getCid();
			ContentValues values = new ContentValues();
			values.put(COL_POSITION, 0);
			values.put(COL_LAST_TIME, System.currentTimeMillis());
			String where = COL_UID + "=? and " + COL_CID + "!=?";
			SQLUtil.update(TB_NAME, values, where, uid, cid);

			where = COL_UID + "=? and " + COL_CID + "=?";
			values.put(COL_POSITION, 1);
			values.put(COL_SYNC, 1);
			SQLUtil.update(TB_NAME, values, where, uid, cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same two-step default switch as setDefaultBook(Book), on the given database.
	 */
	public void setDefaultBook(SQLiteDatabase db, Book book) {
		try {
			String uid = book.getUid();
			String cid = book.getCid();
			ContentValues values = new ContentValues();
			values.put(COL_POSITION, 0);
			values.put(COL_LAST_TIME, System.currentTimeMillis());
			String where = COL_UID + "=? and " + COL_CID + "!=?";
			SQLUtil.update(db, TB_NAME, values, where, uid, cid);

			where = COL_UID + "=? and " + COL_CID + "=?";
			values.put(COL_POSITION, 1);
			values.put(COL_SYNC, 1);
			SQLUtil.update(db, TB_NAME, values, where, uid, cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes progress and max for every book of the user from word_status. Example: a cid with
	 * 40 word_status rows, 12 of them with status 1, gets progress 12 and max 40. A blank uid or a
	 * null cid list changes nothing.
	 */
	public void updateBookStatus(String uid) {
		if (StrUtil.isNotBlank(uid)) {
			String sql = "select distinct " + COL_CID + " from " + TB_NAME + " where " + COL_UID + "=?";
			List<String> cids = SQLUtil.getStrings(sql, uid);
			if (cids != null) {
				for (String cid : cids) {
					sql = "select count(1) from word_status where uid=? and cid=? and status=?";
					int progress = SQLUtil.getInt(sql, uid, cid, String.valueOf(1));
					sql = "select count(1) from word_status where uid=? and cid=?";
					int max = SQLUtil.getInt(sql, uid, cid);

					ContentValues values = new ContentValues();
					values.put(COL_PROGRESS, progress);
					values.put(COL_MAX, max);
					SQLUtil.update(TB_NAME, values, COL_UID + "=? and " + COL_CID + "=?", uid, cid);
				}
			}
		}
	}

	public void updateBookProgress(String uid, String cid, int progress, int max) {

	}

	/**
	 * Sets status 1 on the word_status rows chosen by the LearnUtil conditions whose status is not
	 * yet 1. It then rereads max and progress from DBWordStatus and writes them back through
	 * addOrUpdate. Any exception is printed and swallowed, so the caller gets no signal.
	 */
	public void updateBookStatus(String uid, String cid) {
		try {
			ContentValues values = new ContentValues();
			values.put("status", 1);
			String where = LearnUtil.getNormalCondition(uid, cid) + " and "
					+ "status" + "!=?" + " and "
					+ "word" + " in "
					+ LearnUtil.getDistinctWordCondition(uid, "9998");
			SQLUtil.update("word_status", values, where,
					String.valueOf(1));
			Book book = getBook(uid, cid);
			book.setMax(DBWordStatus.getInstance().getMax(uid, cid));
			book.setProgress(DBWordStatus.getInstance().getProgress(uid, cid));
			addOrUpdate(book);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the book and its counts through the default accessors; only the final write uses the
	 * given database.
	 */
	public void updateBookStatus(SQLiteDatabase db, String uid, String cid) {
		try {
			Book book = getBook(uid, cid);
			book.setMax(DBWordStatus.getInstance().getMax(uid, cid));
			book.setProgress(DBWordStatus.getInstance().getProgress(uid, cid));
			addOrUpdate(db, book);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the book's word_status rows, then soft-removes the book row by setting sync to -1.
	 * The result reflects only that update.
	 */
	public boolean remove(String uid, String cid) {
		String where = COL_UID + "=? and " + COL_CID + "=?";
		SQLUtil.delete("word_status", where, uid, cid);
		ContentValues values = new ContentValues();
		values.put(COL_SYNC, -1);
		boolean success = SQLUtil.update(TB_NAME, values, where, uid, cid);
		return success;
	}

	public boolean remove(SQLiteDatabase db, String uid, String cid) {
		// A cid made only of digits, for example "123", goes to DBWordStatus.delete; any other
		// cid, including an empty one, goes to DBWordStatus.remove.
		if (cid.matches("\\d+"))
			DBWordStatus.getInstance().delete(db, uid, cid);
		else
			DBWordStatus.getInstance().remove(db, uid, cid);

		// Besides marking the row sync -1, this also resets progress and max to 0, which
		// remove(uid, cid) leaves as they are.
		String where = COL_UID + "=? and " + COL_CID + "=?";
		ContentValues values = new ContentValues();
		values.put(COL_SYNC, -1);
		values.put(COL_PROGRESS, 0);
		values.put(COL_MAX, 0);
		boolean success = SQLUtil.update(db, TB_NAME, values, where, uid, cid);
		return success;
	}

	/**
	 * Purges the rows that remove left at sync -1, finishing the soft removal.
	 */
	public boolean delete(String uid) {
		String where = COL_UID + "=? and " + COL_SYNC + "=?";
		return SQLUtil.delete(TB_NAME, where, uid, String.valueOf(-1));
	}

	/**
	 * Hard delete: the word statuses go first, then the book row, whatever its sync state.
	 */
	public boolean delete(String uid, String cid) {
		DBWordStatus.getInstance().delete(uid, cid);
		String where = COL_UID + "=? and " + COL_CID + "=?";
		return SQLUtil.delete(TB_NAME, where, uid, cid);
	}

	/**
	 * Folds the user's sync 1 rows back to 0 and purges the sync -1 rows. It returns true if
	 * either statement reports success.
	 */
	public boolean updateAndDelete(String uid) {
		String where = COL_UID + "=? and " + COL_SYNC + "=?";
		ContentValues values = new ContentValues();
		values.put(COL_SYNC, 0);
		boolean updated = SQLUtil.update(TB_NAME, values, where, uid, String.valueOf(1));
		boolean deleted = SQLUtil.delete(TB_NAME, where, uid, String.valueOf(-1));
		return updated || deleted;
	}

	public boolean delete(SQLiteDatabase db, String uid) {
		String where = COL_UID + "=? and " + COL_SYNC + "=?";
		return SQLUtil.delete(db, TB_NAME, where, uid, String.valueOf(-1));
	}

	/**
	 * Counts the user's books, leaving out soft-removed rows.
	 */
	public int getCount(String uid) {
		String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_SYNC + "!=?";
		int number = SQLUtil.getInt(sql, uid, String.valueOf(-1));
		return number;
	}

	/**
	 * Returns rows whose sync is not 0, that is the values 1 and -1 written by setDefaultBook and
	 * remove.
	 */
	public List<Book> getSynchronizeBooks(String uid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and "
				+ COL_SYNC + "!=?";
		List<Book> books = (List<Book>) SQLUtil.getObjects(this, sql, uid, String.valueOf(0));
		return books;
	}

	/**
	 * group by cid keeps one row per cid when duplicates exist; cid 9998 is excluded.
	 */
	public List<Book> getBooks(String uid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and "
				+ COL_CID + "!=?" + " group by " + COL_CID;
		List<Book> books = (List<Book>) SQLUtil.getObjects(this, sql, uid, "9998");
		return books;
	}

	/**
	 * Like getBooks(uid), but also leaves out soft-removed rows.
	 */
	public List<Book> getNormalBooks(String uid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and "
				+ COL_CID + "!=? and " + COL_SYNC + "!=? group by " + COL_CID;
		List<Book> books = (List<Book>) SQLUtil.getObjects(this, sql, uid, "9998", String.valueOf(-1));
		return books;
	}

	/**
	 * Counts rows for all users, removed rows included.
	 */
	public int getCount() {
		String sql = "select count(1) from " + TB_NAME;
		int number = SQLUtil.getInt(sql);
		return number;
	}

	/**
	 * Lists the eleven mapped columns; the autoincrement id is left out.
	 */
	@Override
	public String[] getColumns() {
		return new String[] { COL_UID,
				COL_CID,
				COL_TITLE,
				COL_PROGRESS,
				COL_MAX,
				COL_COMPLETE_TIME,
				COL_LAST_TIME,
				COL_COLOR, 
				COL_SERVICE_PACK,
				COL_POSITION,
				COL_SYNC };
	}

	/**
	 * Reads columns by name, so it does not depend on the select list order. complete_time,
	 * last_time and service_pack are TEXT columns but are read as longs. If a read throws, the
	 * partly filled Book is still returned.
	 */
	@Override
	public Object get(Cursor cursor) {
		Book book = null;
		try {
			book = new Book();
			book.setUid(cursor.getString(cursor.getColumnIndex(COL_UID)));
			book.setCid(cursor.getString(cursor.getColumnIndex(COL_CID)));
			book.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
			book.setCompleteTime(cursor.getLong(cursor.getColumnIndex(COL_COMPLETE_TIME)));
			book.setProgress(cursor.getInt(cursor.getColumnIndex(COL_PROGRESS)));
			book.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
			book.setColor(cursor.getInt(cursor.getColumnIndex(COL_COLOR)));
			book.setLastTime(cursor.getLong(cursor.getColumnIndex(COL_LAST_TIME)));
			book.setMax(cursor.getInt(cursor.getColumnIndex(COL_MAX)));
			book.setSynchronize(cursor.getInt(cursor.getColumnIndex(COL_SYNC)));
			book.setServicePack(cursor.getLong(cursor.getColumnIndex(COL_SERVICE_PACK)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * Runs any caller-supplied query with this class as the row mapper and casts the result to
	 * Book.
	 */
	@Override
	public Book get(String sql, String... args) {
		return (Book) SQLUtil.getObject(this, sql, args);
	}

}
