/*
 * Manages the word-book entry table in the shared MySQLiteHelper database, with one row per book,
 * user and word. getInstance also runs init, so the table exists before any instance method runs.
 * Each method fetches the database again and returns false or null when it is unavailable.
 * findWord checks all of a user's books and fills the word from DBWord. deleteWordBook drops a
 * user's entries for one book, then removes the book itself through DBWordBook.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBookEntry;

/**
 * 学词版生词本里的单词(表 wordbook_entry：词书 id、用户 id、单词)。
 * 单词本身的内容在主程序的单词表(DBWord)里，词书在 DBWordBook 里。
 */
public class WordBookDao {

	/**
	 * These names are shared by the create statement and every query, so a rename must keep them
	 * consistent.
	 */
	public static final String TB_NAME = "wordbook_entry";
	public static final String COL_BOOK = "book_id";
	public static final String COL_UID = "uid";
	public static final String COL_WORD = "word";

	private static WordBookDao instance = null;

	private WordBookDao() {
	}

	public static synchronized WordBookDao getInstance() {
		if (instance == null) {
			instance = new WordBookDao();
		}
		// init runs on every call, not only the first; CREATE IF NOT EXISTS makes the repeats
		// harmless.
		init();
		return instance;
	}

	/**
	 * 确保表已建好
	 */
	public static void init() {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			// collate nocase on word makes the key and word equality case-insensitive. For
			// example, adding "Apple" after "apple" to the same book and user is a duplicate, and
			// findWord matches either spelling.
			db.execSQL("create table if not exists " + TB_NAME + " (" + COL_BOOK + " text, " + COL_UID
					+ " text, " + COL_WORD + " text collate nocase, primary key (" + COL_BOOK + ", "
					+ COL_UID + ", " + COL_WORD + "))");
		}
	}

	public boolean addEntry(WordBookEntry entry) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		// Blank words are refused before anything is written.
		if (db == null || entry == null || StrUtil.isBlank(entry.getWord())) {
			return false;
		}
		ContentValues cv = new ContentValues();
		// Book and uid pass through StrUtil.nvl here just as in removeEntry and findWord, so keys
		// are stored and matched in the same form.
		cv.put(COL_BOOK, StrUtil.nvl(entry.getWordBookId()));
		cv.put(COL_UID, StrUtil.nvl(entry.getUid()));
		cv.put(COL_WORD, entry.getWord());
		// CONFLICT_IGNORE keeps a duplicate insert from throwing. The result is true only when the
		// call does not report -1.
		return db.insertWithOnConflict(TB_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	public boolean removeEntry(WordBookEntry entry) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null || entry == null) {
			return false;
		}
		// True only when at least one row was deleted.
		return db.delete(TB_NAME, COL_BOOK + "=? and " + COL_UID + "=? and " + COL_WORD + "=?",
				new String[] { StrUtil.nvl(entry.getWordBookId()), StrUtil.nvl(entry.getUid()),
						StrUtil.nvl(entry.getWord()) }) > 0;
	}

	/**
	 * 这个用户的任一生词本里有这个单词时返回它(内容取自单词表，表里没有时只带拼写)，否则返回 null
	 */
	public VoWord findWord(String uid, String word) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null || StrUtil.isBlank(word)) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Matches the user's entry in any book, and LIMIT 1 stops at the first match.
			cursor = db.query(TB_NAME, new String[] { COL_WORD }, COL_UID + "=? and " + COL_WORD + "=?",
					new String[] { StrUtil.nvl(uid), word }, null, null, null, "1");
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
		} finally {
			// The finally block closes the cursor on the early return too, before DBWord is
			// consulted.
			if (cursor != null) {
				cursor.close();
			}
		}
		// The lookup uses the word as passed in, not as stored, and the two can differ in case.
		VoWord vo = DBWord.getInstance().getVoWord(word);
		if (vo == null) {
			vo = new VoWord();
			// With no DBWord entry, the result carries only the spelling.
			vo.setWord(word);
		}
		return vo;
	}

	/**
	 * 删除这个用户的一个生词本：词书记录和其中的单词
	 */
	public static boolean deleteWordBook(String uid, String bookId) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db == null || StrUtil.isBlank(bookId)) {
			return false;
		}
		// The entries' delete count is not checked; the return value comes only from removeLogic.
		db.delete(TB_NAME, COL_BOOK + "=? and " + COL_UID + "=?", new String[] { bookId, StrUtil.nvl(uid) });
		return DBWordBook.getInstance().removeLogic(uid, bookId);
	}
}
