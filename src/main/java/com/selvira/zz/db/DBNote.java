/*
 * Stores word notes in the SQLite table word_note and reads them back as Note objects. Callers get
 * the one shared instance through getInstance, which also reopens the shared helper if it is
 * closed. checkAndCreate or alter must run first to build or migrate the table and record it in
 * DBTable. A row is matched by note_id, uid and word together. addOrUpdate uses exist to choose
 * between add and update. The query methods pass this object to SQLUtil, and rows are turned into
 * notes by get(Cursor), which also loads each note's labels from DBLabel.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.bean.Note;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.List;

public class DBNote implements DatabaseColumn, DatabaseAlter {

	public static final String TB_NAME = "word_note"; 
	/**
	 * Prefix only: appending "word" or "uid" gives the two index names idx_word_note_word and
	 * idx_word_note_uid.
	 */
	public static final String IDX_NAME = "idx_word_note_";

	public static final String COL_WORD = "word"; 
	public static final String COL_UID = "uid"; 
	public static final String COL_NICKNAME = "nickname"; 
	public static final String COL_CONTENT = "content"; 
	public static final String COL_GOOD = "good"; 
	public static final String COL_BAD = "bad"; 
	public static final String COL_VALID = "valid";
	public static final String COL_PICTURE_PATH = "picture_path"; 
	public static final String COL_PICTURE_URL = "picture_url"; 
	public static final String COL_DATE = "date"; 
	public static final String COL_AUTHOR = "author"; 
	public static final String COL_NOTE_ID = "note_id"; 

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static DBNote instance;

	private DBNote() {

	}

	public static DBNote getInstance() {
		if (instance == null) {
			instance = new DBNote();
		}

		// Runs on every call, so a caller holding the returned instance can expect the shared
		// database to be open.
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}

		return instance;
	}

	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			// id is an autoincrement row key, separate from note_id. The other columns come from
			// SQLUtil.getCreateColumnSql for this object.
			String sql = "create table if not exists " + TB_NAME + "(" + "id integer primary key autoincrement," + SQLUtil.getCreateColumnSql(this) + ")";

			db.execSQL(sql);

			sql = "create index if not exists " + IDX_NAME + "word" + " on "
					+ TB_NAME + "(" + COL_WORD + ")";
			db.execSQL(sql);

			sql = "create index if not exists " + IDX_NAME + "uid" + " on "
					+ TB_NAME + "(" + COL_UID + ")"; 
			db.execSQL(sql);
			
			// If note_id is already present, the table is recorded under the TAB_NOTE key and
			// value. Otherwise it is recorded under its own name with 0, and alter later adds the
			// column and records TAB_NOTE.
			boolean exist = SQLUtil.existColumn(db, TB_NAME, COL_NOTE_ID); 
			if(exist) {
				VoTable vo = new VoTable(MDataBase.TAB_NOTE.getKey(), MDataBase.TAB_NOTE.getValue());
				DBTable.getInstance().addOrUpdate(vo);
			} else { 
				VoTable vo = new VoTable(TB_NAME, 0);
				DBTable.getInstance().addOrUpdate(vo);
			}
		} catch (Exception ex) {
			// Failures are only printed, and callers get no signal that the table or indexes are
			// missing.
			ex.printStackTrace();
		}
	}

	/**
	 * Any exception in exist, add or update gives false. For example, a null note throws inside
	 * exist when it calls note.getId, and the method returns false.
	 */
	public boolean addOrUpdate(Note note) {
		boolean result = false;
		
		try {
			if (!exist(note)) {
				result = add(note);
			} else {
				result = update(note);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean add(Note note) {

		boolean result = false;
		// A null note returns false without touching the database.
		if (note != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_WORD, note.getWord());
			contentValues.put(COL_UID, note.getUid());
			contentValues.put(COL_NICKNAME, note.getNickname());
			contentValues.put(COL_CONTENT, note.getContent());
			contentValues.put(COL_GOOD, note.getGood());
			contentValues.put(COL_BAD, note.getBad());
			contentValues.put(COL_VALID, note.getValid());
			contentValues.put(COL_PICTURE_PATH, note.getPicturePath());
			contentValues.put(COL_PICTURE_URL, note.getPictureUrl());
			contentValues.put(COL_DATE, note.getDate());
			contentValues.put(COL_AUTHOR, note.getAuthor());
			// The note's own id is stored in note_id, not in the autoincrement id column.
			contentValues.put(COL_NOTE_ID, note.getId());

			result = SQLUtil.insert(TB_NAME, contentValues);
		}
		return result;
	}

	public boolean exist(Note note) {
		// All three keys must match. For id 42, uid "u1" and word "apple", the bound parameters
		// are "42", "u1" and "apple".
		String sql = "select count(1) from " + TB_NAME + " where " + COL_NOTE_ID + "=? and " + COL_UID + "=? and " + COL_WORD + "=?";
		int count = SQLUtil.getInt(sql,String.valueOf(note.getId()), note.getUid(), note.getWord());
		return count > 0;
	}

	public boolean update(Note note) {

		boolean result = false;
		if (note != null) {
			ContentValues contentValues = new ContentValues();
			// Every column except note_id is rewritten. uid and word are set to the same values
			// the where clause matches, so the row keeps its key.
			contentValues.put(COL_NICKNAME, note.getNickname());
			contentValues.put(COL_CONTENT, note.getContent());
			contentValues.put(COL_GOOD, note.getGood());
			contentValues.put(COL_BAD, note.getBad());
			contentValues.put(COL_VALID, note.getValid());
			contentValues.put(COL_PICTURE_PATH, note.getPicturePath());
			contentValues.put(COL_PICTURE_URL, note.getPictureUrl());
			contentValues.put(COL_DATE, note.getDate());
			contentValues.put(COL_UID, note.getUid());
			contentValues.put(COL_WORD, note.getWord());
			contentValues.put(COL_AUTHOR, note.getAuthor());

			String whereClause = COL_NOTE_ID + "=? and " + COL_UID + "=? and " + COL_WORD + "=?"; 
			result = SQLUtil.update(TB_NAME, contentValues, whereClause, String.valueOf(note.getId()), note.getUid(), note.getWord());
		}
		return result;
	}

	/**
	 * 获取自己的笔记
	 * @param uid
	 * @param word
	 * @return
	 */
	public Note getNote(String uid, String word) {
		String sql = "select " + SQLUtil.getColumns(null, this) + " from "
				+ TB_NAME
				+ " where " + COL_UID + "=? and " + COL_WORD + "=?"
				+ " and " + COL_AUTHOR + "=?"
				+ " limit ?";
		// uid is bound twice, once as uid and once as author, so only a note the user wrote
		// themselves matches. The limit is bound as "1".
		Note note = (Note)SQLUtil.getObject(this, sql, uid, word, uid, String.valueOf(1));
		return note;
	}
	
	/**
	 * 获取优秀笔记
	 * @param word
	 * @return
	 */
	public Note getNote(String word) {
		// Matches any uid and any author. With no order by, the single row returned is whichever
		// one SQLite yields first.
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_WORD + "=? limit ?";
		Note note = (Note)SQLUtil.getObject(this, sql, word, String.valueOf(1));
		return note;
	}

	public boolean delete(String uid, String word, String author) {
		boolean result = false;

		// A blank uid or word returns false with nothing deleted. author is not checked here.
		if (StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(word)) {
			String whereClause = COL_UID + "=? and " + COL_WORD + "=?" + " and " + COL_AUTHOR + "=?";
			result = SQLUtil.delete(TB_NAME, whereClause, uid, word, author);
		}

		return result;
	}

	public List<Note> getNotes(String uid) {
		// Own notes are the rows whose author equals the uid.
		String sql = "select " + SQLUtil.getColumns(null, this) + " from " + TB_NAME + " where " + COL_UID + "=? and " + COL_AUTHOR + "=?";
		List<Note> notes = (List<Note>) SQLUtil.getObjects(this, sql, uid, uid);
		return notes; 
	}
	
	/**
	 * 获取优秀的笔记
	 * @param uid
	 * @return
	 */
	public List<Note> getNiceNotes(String uid) {
		// The opposite filter: notes by other authors that are stored under this uid.
		String sql = "select "+SQLUtil.getColumns(null, this)+" from "+TB_NAME+" where "+COL_UID+"=? and "+COL_AUTHOR+"!=?";
		List<Note> notes = (List<Note>) SQLUtil.getObjects(this, sql, uid, uid);
		return notes;
	}

	public List<Note> getNotes(final String uid,final String label) {
		// Because the where clause tests b's label, rows with no matching label drop out, so only
		// words carrying that label are returned. A word that matches two label rows comes back
		// twice.
		String sql = "select " + SQLUtil.getColumns("a", this) + "" + " from " + DBNote.TB_NAME + " as a" + " left join "+ DBLabel.TB_NAME + " as b on a." + COL_UID + "=b." + DBLabel.COL_UID + " and a." + COL_WORD + "=b." + DBLabel.COL_WORD + " where a." + COL_UID + "=?"+" and b."+DBLabel.COL_LABEL+"=?";
		List<Note> notes = (List<Note>) SQLUtil.getObjects(this, sql, uid, label);
		return notes;
	}
	
	/**
	 * 删除笔记
	 * @param note
	 * @return
	 */
	public boolean delete(Note note) {
		boolean result = false;
		// A null note throws here and gives false. The values are bound in the clause's order:
		// uid, author, word.
		try {
			String uid = note.getUid();
			String author = note.getAuthor();
			String word = note.getWord();
			String whereClause = COL_UID+"=? and "+COL_AUTHOR+"=? and "+COL_WORD+"=?";
			result = SQLUtil.delete(TB_NAME, whereClause, uid, author, word);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除某个用户的笔记
	 * @param uid
	 * @param author
	 * @return
	 */
	public boolean delete(String uid, String author) {
		// Removes one author's notes stored under uid, whatever the word.
		String whereClause = COL_UID+"=? and "+COL_AUTHOR+"=?";
		return SQLUtil.delete(TB_NAME, whereClause, uid, author);
	}
	
	/**
	 * 删除某个用户的所有笔记
	 * @param uid
	 * @return
	 */
	public boolean delete(String uid) {
		// Removes every row for uid, whatever the author.
		String whereClause = COL_UID+"=?";
		return SQLUtil.delete(TB_NAME, whereClause, uid);
	}
	
	/**
	 * 删除其他用户的笔记
	 * @param uid
	 * @return
	 */
	public boolean deleteOthers(String uid) {
		String whereClause = COL_UID+"=? and "+COL_AUTHOR+"!=?";
		return SQLUtil.delete(TB_NAME, whereClause, uid, uid);
	}

	@Override
	public String[] getColumns() {
		// Read-side column list. It includes note_id but not the autoincrement id.
		return new String[] {COL_NOTE_ID, COL_WORD, COL_UID, COL_NICKNAME, COL_CONTENT, COL_GOOD, COL_BAD, COL_VALID, COL_PICTURE_PATH, COL_PICTURE_URL, COL_DATE, COL_AUTHOR };
	}

	@Override
	public Note get(Cursor cursor) {
		Note note = null; 
		try {
			note = new Note();
			// The Note is built before any column is read. If a read throws, the exception is
			// printed and the partly filled note is still returned, not null.
			note.setId(cursor.getLong(cursor.getColumnIndex(COL_NOTE_ID)));
			note.setWord(cursor.getString(cursor.getColumnIndex(COL_WORD)));
			note.setUid(cursor.getString(cursor.getColumnIndex(COL_UID)));
			note.setNickname(cursor.getString(cursor.getColumnIndex(COL_NICKNAME)));
			note.setContent(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
			note.setGood(cursor.getInt(cursor.getColumnIndex(COL_GOOD)));
			note.setBad(cursor.getInt(cursor.getColumnIndex(COL_BAD)));
			note.setValid(cursor.getInt(cursor.getColumnIndex(COL_VALID)));
			note.setPicturePath(cursor.getString(cursor.getColumnIndex(COL_PICTURE_PATH)));
			note.setPictureUrl(cursor.getString(cursor.getColumnIndex(COL_PICTURE_URL)));
			note.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
			note.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
			// Runs one DBLabel query per row, so a list of n notes costs n extra queries.
			note.setLabels(DBLabel.getInstance().getLabels(note.getUid(), note.getWord()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return note;
	}

	@Override
	public Object get(String sql, String... params) {
		return null;
	}
	
	@Override
	public void alter(SQLiteDatabase db) {
		try {
			// Adds note_id only when it is missing. The DBTable record then goes through the db
			// passed in rather than through getInstance.
			boolean exist = SQLUtil.existColumn(db, TB_NAME, COL_NOTE_ID);
			if(!exist) {
				SQLUtil.alter(db, 0, TB_NAME, COL_NOTE_ID);
			} 
			DBTable.getInstance().addOrUpdate(db, new VoTable(MDataBase.TAB_NOTE.getKey(), MDataBase.TAB_NOTE.getValue()));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**删除某种标签的笔记**/
	public boolean delete(String uid, int labelId) {
		boolean result = false;
		
		// The subquery picks the words this uid has tagged with labelId, so uid is bound twice.
		// Notes are deleted first. The label rows are then deleted whatever the first delete
		// returned, and that label result is what is returned.
		String whereClause = COL_UID+"=? and "+COL_WORD+" in (select "+DBLabel.COL_WORD+" from "+DBLabel.TB_NAME+" where "+DBLabel.COL_UID+"=? and "+DBLabel.COL_LABEL_ID+"=?"+")";
		boolean deleteNote = SQLUtil.delete(TB_NAME, whereClause, uid, uid, String.valueOf(labelId));
		if(deleteNote) {
			result = DBLabel.getInstance().delete(uid, labelId);
		} else {
			result = DBLabel.getInstance().delete(uid, labelId);
		}
		
		return result;
	}
	
	public boolean delete(String uid, long noteId) {
		// noteId is bound as a string. Only the copy stored under this uid is removed.
		String whereClause = COL_UID+"=? and "+COL_NOTE_ID+"=?";
		return SQLUtil.delete(TB_NAME, whereClause, uid, String.valueOf(noteId));
	}

}
