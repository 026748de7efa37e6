/*
 * Looks up example sentences for a word, either within one course or across all courses, in
 * insertion order. Both lookups go through read, which returns null rather than an empty list when
 * no row matches, so callers must test for null.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Example;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词例句(tb_wordexample)，cid 为例句所属课程，空串表示不属于某门课程
 */
public class ExampleTable extends DbTable {

	@Override
	protected String columns() {
		return "(cid TEXT, word TEXT, sentence TEXT, translation TEXT, sound TEXT)";
	}

	private List<Example> read(Cursor c) {
		// The list is created on the first row only, so no rows, or a null cursor, yields null.
		List<Example> list = null;
		if (c != null) {
			while (c.moveToNext()) {
				if (list == null) {
					list = new ArrayList<Example>();
				}
				Example e = new Example();
				e.sentence = str(c, 0);
				e.translation = str(c, 1);
				e.sound = str(c, 2);
				list.add(e);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 该课程下单词的例句；课程为空或没有例句时返回 null
	 */
	public List<Example> findExamples(String cid, String word) {
		// A null or empty course returns null without querying. Examples stored with an empty cid
		// can only be found through findExamples(word).
		if (cid == null || cid.length() == 0) {
			return null;
		}
		return read(query("SELECT sentence, translation, sound FROM " + name + " WHERE cid=? AND word=? ORDER BY rowid",
				new String[] { cid, word == null ? "" : word }));
	}

	/**
	 * 单词在所有课程中的例句，没有时返回 null
	 */
	public List<Example> findExamples(String word) {
		// Matches rows of every cid, including the empty one.
		return read(query("SELECT sentence, translation, sound FROM " + name + " WHERE word=? ORDER BY rowid",
				new String[] { word == null ? "" : word }));
	}
}
