/*
 * Stores UserZhenti records in the zhenti_material table. checkAndCreate builds the table with an
 * id key and indexes on uid and cid, and get(Cursor) is the reader that SQLUtil calls to turn each
 * selected row into an object. Lookups, updates and deletes all match rows by the uid and cid
 * pair, and addOrUpdate keeps one row per pair by checking before it writes. The two time fields
 * are passed through Util.encrypt on every write and read back through Util.desrypt, so rows only
 * read correctly when they were written by add or update.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.UserZhenti;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.Util;

import java.util.List;

public class DBZhentiMaterial implements DatabaseColumn {

	public static final String TB_NAME = "zhenti_material";

	/**
	 * Prefix for index names; checkAndCreate appends the column, giving idx_zhenti_material_uid
	 * and idx_zhenti_material_cid.
	 */
	public static final String IDX_NAME = "idx_" + TB_NAME + "_";

	public static final String COL_UID = "uid";
	public static final String COL_CID = "cid";
	public static final String COL_TITLE = "title";
	public static final String COL_INFORMATION = "information";
	public static final String COL_URL = "url";
	public static final String COL_CURRENT_TIME = "current_time";
	public static final String COL_END_TIME = "end_time";

	private static DBZhentiMaterial instance;

	/**
	 * Lazily created shared instance; the first call builds it and every later call returns that
	 * same object.
	 */
	public static DBZhentiMaterial getInstance() {

		if (instance == null) {
			instance = new DBZhentiMaterial();
		}

		return instance;
	}

	@Override
	public String[] getColumns() {

		// The id primary key is not listed here, because checkAndCreate adds it in front of the
		// columns SQLUtil builds from this object.
		return new String[] {
			COL_UID,
			COL_CID,
			COL_TITLE,
			COL_INFORMATION,
			COL_URL,
			COL_CURRENT_TIME,
			COL_END_TIME
		};
	}

	@Override
	public UserZhenti get(Cursor cursor) {

		UserZhenti userZhenti = null;

		// The object is created before any column is read, so a read or parse that throws is only
		// logged and a partly filled object comes back instead of null; for example, a
		// current_time that does not parse as a long leaves both times at whatever UserZhenti
		// starts with.
		try {

			userZhenti = new UserZhenti();

			userZhenti.setUid(cursor.getString(cursor.getColumnIndex(COL_UID)));
			userZhenti.setCid(cursor.getString(cursor.getColumnIndex(COL_CID)));
			userZhenti.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
			userZhenti.setInformation(cursor.getString(cursor.getColumnIndex(COL_INFORMATION)));
			userZhenti.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));

			String currentTime = cursor.getString(cursor.getColumnIndex(COL_CURRENT_TIME));
			// The stored text goes through Util.desrypt and the result must parse as a long, which
			// reverses the Util.encrypt(String.valueOf(...)) step in add and update.
			userZhenti.setCurrentTime(Long.valueOf(Util.desrypt(currentTime)));

			String endTime = cursor.getString(cursor.getColumnIndex(COL_END_TIME));
			userZhenti.setEndTime(Long.valueOf(Util.desrypt(endTime)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return userZhenti;
	}

	@Override
	public Object get(String table, String... args) {

		return null;
	}

	/**
	 * Create if not exists leaves an existing table as it is, so this can run more than once; any
	 * failure is only logged.
	 */
	public void checkAndCreate() {

		try {

			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			String create = "create table if not exists " + TB_NAME + "(id integer primary key autoincrement,"
				+ SQLUtil.getCreateColumnSql(this) + ")";

			db.execSQL(create);

			db.execSQL(SQLUtil.getIndexColumnSql(TB_NAME, IDX_NAME + "uid", COL_UID));
			db.execSQL(SQLUtil.getIndexColumnSql(TB_NAME, IDX_NAME + "cid", COL_CID));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean add(UserZhenti userZhenti) {

		boolean ret = false;

		try {

			// Each time becomes a decimal string and goes through Util.encrypt before it is
			// stored; get(Cursor) reverses this.
			String currentTime = Util.encrypt(String.valueOf(userZhenti.getCurrentTime()));
			String endTime = Util.encrypt(String.valueOf(userZhenti.getEndTime()));

			ContentValues values = new ContentValues();
			values.put(COL_UID, userZhenti.getUid());
			values.put(COL_CID, userZhenti.getCid());
			values.put(COL_TITLE, userZhenti.getTitle());
			values.put(COL_INFORMATION, userZhenti.getInformation());
			values.put(COL_URL, userZhenti.getUrl());
			values.put(COL_CURRENT_TIME, currentTime);
			values.put(COL_END_TIME, endTime);

			// The result is whatever SQLUtil.insert reports, and an exception anywhere above
			// leaves it false.
			ret = SQLUtil.insert(TB_NAME, values);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean exist(UserZhenti userZhenti) {

		boolean ret = false;

		try {

			String sql = "select count(1) from " + TB_NAME + " where " + COL_UID + "=? and " + COL_CID + "=?";

			// Counts rows that match both uid and cid; an error leaves false, which makes
			// addOrUpdate try an insert.
			ret = SQLUtil.getInt(sql, userZhenti.getUid(), userZhenti.getCid()) > 0 ? true : false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * uid and cid form the where clause, so only the other five columns are rewritten.
	 */
	public boolean update(UserZhenti userZhenti) {

		boolean ret = false;

		try {

			String currentTime = Util.encrypt(String.valueOf(userZhenti.getCurrentTime()));
			String endTime = Util.encrypt(String.valueOf(userZhenti.getEndTime()));

			ContentValues values = new ContentValues();
			values.put(COL_TITLE, userZhenti.getTitle());
			values.put(COL_INFORMATION, userZhenti.getInformation());
			values.put(COL_URL, userZhenti.getUrl());
			values.put(COL_CURRENT_TIME, currentTime);
			values.put(COL_END_TIME, endTime);

			String where = COL_UID + "=? and " + COL_CID + "=?";

			ret = SQLUtil.update(TB_NAME, values, where, userZhenti.getUid(), userZhenti.getCid());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean addOrUpdate(UserZhenti userZhenti) {

		boolean ret = false;

		// One existence query chooses between insert and update, and the two run as separate
		// statements.
		if (!exist(userZhenti)) {
			ret = add(userZhenti);
		} else {
			ret = update(userZhenti);
		}

		return ret;
	}

	public List<UserZhenti> getUserZhentis(String uid) {

		List<UserZhenti> data = null;

		String t = "a";

		// The columns are selected through alias a for every row of the uid, and get(Cursor)
		// builds each result.
		String sql = "select " + SQLUtil.getColumns(t, this) + " from " + TB_NAME + " as " + t + " where " + t + "."
			+ COL_UID + "=?";

		data = (List<UserZhenti>) SQLUtil.getObjects(this, sql, uid);

		return data;
	}

	public UserZhenti getUserZhenti(String uid, String cid) {

		UserZhenti ret = null;

		String t = "a";

		String sql = "select " + SQLUtil.getColumns(t, this) + " from " + TB_NAME + " as " + t + " where " + t + "."
			+ COL_UID + "=? and " + t + "." + COL_CID + "=?";

		ret = (UserZhenti) SQLUtil.getObject(this, sql, uid, cid);

		return ret;
	}

	/**
	 * Removes every row for the uid and cid pair; unlike the other writes, it has no catch here.
	 */
	public boolean delete(String uid, String cid) {

		String where = COL_UID + "=? and " + COL_CID + "=?";

		return SQLUtil.delete(TB_NAME, where, uid, cid);
	}
}
