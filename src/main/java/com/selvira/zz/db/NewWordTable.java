/*
 * Holds the new-word list keyed by spelling, with the time each word was added. addWords inserts
 * only words not yet present, findWord fetches one word, getNewWords lists them newest first with
 * an optional limit, and removeWord deletes one. Its column order puts sound before image, unlike
 * ImageWordTable, so the cursor indexes differ.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 生词本(tb_newword)
 */
public class NewWordTable extends DbTable {

	@Override
	protected String columns() {
		return "(word TEXT PRIMARY KEY, phonetic TEXT, definition TEXT, sound TEXT, image TEXT, addtime INTEGER)";
	}

	/**
	 * 生词本中的单词，不在其中时返回 null
	 */
	public Word findWord(String word) {
		Word result = null;
		// A null word is bound as an empty string.
		Cursor c = query("SELECT word, phonetic, definition, sound, image FROM " + name + " WHERE word=?",
				new String[] { word == null ? "" : word });
		if (c != null) {
			// word is the primary key, so at most one row can match.
			if (c.moveToFirst()) {
				result = new Word();
				result.setWord(str(c, 0));
				result.setPhonetic(str(c, 1));
				result.setDefinition(str(c, 2));
				result.setSoundUrl(str(c, 3));
				result.setImageUrl(str(c, 4));
			}
			c.close();
		}
		return result;
	}

	/**
	 * 加入生词本，已有的单词保留原来的加入时间
	 */
	public void addWords(List words) {
		if (words == null) {
			return;
		}
		// The whole batch shares one addtime.
		long now = System.currentTimeMillis();
		for (int i = 0; i < words.size(); i++) {
			Word w = (Word) words.get(i);
			if (w == null || w.getWord() == null) {
				continue;
			}
			// OR IGNORE leaves an existing row untouched, including its phonetic and definition,
			// so a newer definition passed here is not stored.
			exec("INSERT OR IGNORE INTO " + name + " (word, phonetic, definition, sound, image, addtime) VALUES (?,?,?,?,?,?)",
					new Object[] { w.getWord(), w.getPhonetic(), w.getDefinition(), w.getSoundUrl(), w.getImageUrl(), now });
		}
	}

	/**
	 * 生词本中的单词，最近加入的在前；limit 大于 0 时最多取这么多个
	 */
	public List getNewWords(int limit) {
		List result = new ArrayList();
		// Words added in the same batch share addtime, and SQLite gives no fixed order among them.
		String sql = "SELECT word, phonetic, definition, sound, image FROM " + name + " ORDER BY addtime DESC";
		// A limit of 0 or less means no limit, so getNewWords(0) returns every word.
		if (limit > 0) {
			sql += " LIMIT " + limit;
		}
		Cursor c = query(sql, null);
		if (c != null) {
			while (c.moveToNext()) {
				Word w = new Word();
				w.setWord(str(c, 0));
				w.setPhonetic(str(c, 1));
				w.setDefinition(str(c, 2));
				w.setSoundUrl(str(c, 3));
				w.setImageUrl(str(c, 4));
				result.add(w);
			}
			c.close();
		}
		return result;
	}

	/**
	 * 从生词本中删去一个单词
	 */
	public void removeWord(String word) {
		exec("DELETE FROM " + name + " WHERE word=?", new Object[] { word == null ? "" : word });
	}
}
