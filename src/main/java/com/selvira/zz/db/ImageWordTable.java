/*
 * Keeps image words keyed by spelling, with a deleted flag acting as a recycle bin. saveWords
 * upserts a batch with one shared timestamp and clears the flag. queryWords lists either the
 * normal or the binned words, oldest first. setDeleted moves one word between the two.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片单词(tb_imageword)。deleted 为 1 的单词在回收站里。
 */
public class ImageWordTable extends DbTable {

	@Override
	protected String columns() {
		return "(word TEXT PRIMARY KEY, phonetic TEXT, definition TEXT, image TEXT, sound TEXT, mnemonic TEXT, deleted INTEGER DEFAULT 0, addtime INTEGER)";
	}

	public void saveWords(List words) {
		if (words == null) {
			return;
		}
		// One timestamp covers the whole batch, so within a batch the order falls back to rowid in
		// queryWords.
		long now = System.currentTimeMillis();
		for (int i = 0; i < words.size(); i++) {
			Word w = (Word) words.get(i);
			// Words without a spelling are skipped, since word is the primary key.
			if (w == null || w.getWord() == null) {
				continue;
			}
			// Replacing resets deleted to 0 and addtime to now, so saving a binned word again
			// restores it and moves it to the end of the list.
			exec("INSERT OR REPLACE INTO " + name + " (word, phonetic, definition, image, sound, mnemonic, deleted, addtime) VALUES (?,?,?,?,?,?,0,?)",
					new Object[] { w.getWord(), w.getPhonetic(), w.getDefinition(), w.getImageUrl(), w.getSoundUrl(), w.getMnemonic(), now });
		}
	}

	/**
	 * deleted 为 true 时取回收站中的单词，否则取正常的单词
	 */
	public List queryWords(boolean deleted) {
		List list = new ArrayList();
		Cursor c = query("SELECT word, phonetic, definition, image, sound, mnemonic FROM " + name
				+ " WHERE deleted=? ORDER BY addtime, rowid", new String[] { deleted ? "1" : "0" });
		if (c != null) {
			while (c.moveToNext()) {
				Word w = new Word();
				w.setWord(str(c, 0));
				w.setPhonetic(str(c, 1));
				w.setDefinition(str(c, 2));
				w.setImageUrl(str(c, 3));
				w.setSoundUrl(str(c, 4));
				w.setMnemonic(str(c, 5));
				list.add(w);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 移入(deleted true)或移出回收站
	 */
	public void setDeleted(String word, boolean deleted) {
		// Does nothing when the word is not stored. A null word matches no row, because word=NULL
		// is never true.
		exec("UPDATE " + name + " SET deleted=? WHERE word=?", new Object[] { deleted ? 1 : 0, word });
	}
}
