/*
 * Stores per-user word labels in the word_label table, indexed on word, uid and label, and maps
 * rows to Label objects. Writes and deletes come in two forms: one uses the caller's database
 * handle, the other goes through SQLUtil. Reads go through SQLUtil.getObjects, which is handed
 * this instance, while getColumns and get(Cursor) are the column list and row mapper this class
 * exposes through its interfaces. checkAndCreate and alter both record the table in DBTable.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Label;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.List;

public class DBLabel implements DatabaseColumn,DatabaseAlter{

	private static DBLabel instance;

	private DBLabel() {

	}

	/**
	 * Lazily creates the single instance and reopens the shared helper database if it has been
	 * closed.
	 */
	public static DBLabel getInstance() {
		if (instance == null) {
			instance = new DBLabel();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	public static final String TB_NAME = "word_label";
	public static final String IDX_NAME = "idx_word_label_";

	public static final String COL_LABEL_ID = "label_id";
	public static final String COL_UID = "uid";
	public static final String COL_WORD = "word";
	public static final String COL_LABEL = "label";

	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			db.execSQL("create table if not exists " + TB_NAME
					+ "(id integer primary key autoincrement,"
					+ SQLUtil.getCreateColumnSql(this) + ")");
			db.execSQL("create index if not exists " + IDX_NAME
					+ COL_WORD + " on " + TB_NAME + "(" + COL_WORD + ")");
			db.execSQL("create index if not exists " + IDX_NAME
					+ COL_UID + " on " + TB_NAME + "(" + COL_UID + ")");
			db.execSQL("create index if not exists " + IDX_NAME
					+ COL_LABEL + " on " + TB_NAME + "(" + COL_LABEL + ")");
			// If label_id is already present, the table is recorded under the TAB_LABEL key with
			// that entry's value; otherwise it is recorded under the literal table name with 0.
			if (SQLUtil.existColumn(db, TB_NAME, COL_LABEL_ID)) {
				DBTable.getInstance().addOrUpdate(
						new VoTable(MDataBase.TAB_LABEL.getKey(),
								(Integer) MDataBase.TAB_LABEL.getValue()));
			} else {
				DBTable.getInstance().addOrUpdate(
						new VoTable(TB_NAME, 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when at least one row was deleted, so a user with no labels gives false; a null db
	 * or blank uid deletes nothing.
	 */
	public boolean clear(SQLiteDatabase db, String uid) {
		boolean result = false;
		if (db != null && StrUtil.isNotBlank(uid)) {
			String where = COL_UID + "=?";
			int count = db.delete(TB_NAME, where, new String[] { uid });
			if (count > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Unlike clear(uid, word) without a handle, only uid is checked for blankness here, and word
	 * is bound as given.
	 */
	public boolean clear(SQLiteDatabase db, String uid, String word) {
		boolean result = false;
		if (db != null && StrUtil.isNotBlank(uid)) {
			String where = COL_UID + "=? and " + COL_WORD + "=?";
			int count = db.delete(TB_NAME, where, new String[] { uid, word });
			if (count > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, so only a row id above 0 counts as success; an
	 * exception, such as from a null label, also yields false.
	 */
	public boolean insert(SQLiteDatabase db, Label label) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(COL_UID, label.getUid());
			values.put(COL_WORD, label.getWord());
			values.put(COL_LABEL, label.getLabel());
			values.put(COL_LABEL_ID, label.getId());
			long rowId = db.insert(TB_NAME, null, values);
			if (rowId > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same filter as clear(db, uid), but the delete is done by SQLUtil.delete; a blank uid returns
	 * false without touching the table.
	 */
	public boolean clear(String uid) {
		boolean result = false;
		if (StrUtil.isNotBlank(uid)) {
			String where = COL_UID + "=?";
			result = SQLUtil.delete(TB_NAME, where, uid);
		}
		return result;
	}

	public boolean clear(String uid, String word) {
		boolean result = false;
		if (StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word)) {
			String where = COL_UID + "=? and " + COL_WORD + "=?";
			result = SQLUtil.delete(TB_NAME, where, uid, word);
		}
		return result;
	}

	/**
	 * Same four values as insert(db, label), written through SQLUtil.insert instead of a given
	 * handle.
	 */
	public boolean insert(Label label) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(COL_UID, label.getUid());
			values.put(COL_WORD, label.getWord());
			values.put(COL_LABEL, label.getLabel());
			values.put(COL_LABEL_ID, label.getId());
			result = SQLUtil.insert(TB_NAME, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * SQLUtil.getColumns is given this instance to build the select list, and the raw result is
	 * cast to List<Label>.
	 */
	public List<Label> getLabels(String uid, String word) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from "
				+ TB_NAME + " where " + COL_UID + "=? and " + COL_WORD + "=?";
		return (List<Label>) SQLUtil.getObjects(this, sql, uid, word);
	}

	public List<Label> getLabels(String uid) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from "
				+ TB_NAME + " where " + COL_UID + "=?";
		return (List<Label>) SQLUtil.getObjects(this, sql, uid);
	}

	

	@Override
	public String[] getColumns() {
		return new String[] { COL_LABEL_ID, COL_UID, COL_WORD, COL_LABEL };
	}

	

	/**
	 * Each column is looked up by name, so the select order does not matter; if a lookup throws,
	 * the partly filled Label is still returned, not null.
	 */
	@Override
	public Label get(Cursor c) {
		Label label = null;
		try {
			label = new Label();
			label.setId(c.getInt(c.getColumnIndex(COL_LABEL_ID)));
			label.setUid(c.getString(c.getColumnIndex(COL_UID)));
			label.setWord(c.getString(c.getColumnIndex(COL_WORD)));
			label.setLabel(c.getString(c.getColumnIndex(COL_LABEL)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public Object get(String sql, String... params) {
		return null;
	}

	/**
	 * Adds label_id only when it is missing, so repeated calls leave the table as it is, then
	 * records the table under TAB_LABEL with its value using the given handle.
	 */
	@Override
	public void alter(SQLiteDatabase db) {
		try {
			boolean result = SQLUtil.existColumn(db, TB_NAME, COL_LABEL_ID);
			if (!result) {
				SQLUtil.alter(db, 0, TB_NAME, COL_LABEL_ID);
			}
			DBTable.getInstance().addOrUpdate(
					db,
					new VoTable(MDataBase.TAB_LABEL.getKey(),
							(Integer) MDataBase.TAB_LABEL.getValue()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * labelId is turned into a string to be bound as a selection argument; uid is not checked for
	 * blankness here.
	 */
	public boolean delete(String uid, int labelId) {
		boolean result = false;
		String where = COL_LABEL_ID + "=? and " + COL_UID + "=?";
		result = SQLUtil.delete(TB_NAME, where, labelId + "", uid);
		return result;
	}

}
