/*
 * Stores per-word results for one study session, grouped by logid. saveLogs appends one row for
 * each non-null WordLog under a given logId, and queryLogs returns that id's rows in insertion
 * order. Nothing here deletes rows, so saving the same logId twice keeps both sets.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.WordLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次学习中每个单词的结果(tb_word_log)，logid 指向 tb_course_log 的 id
 */
public class WordLogTable extends DbTable {

	@Override
	protected String columns() {
		return "(logid INTEGER, word TEXT, correct INTEGER, time INTEGER)";
	}

	public List queryLogs(long logId) {
		List list = new ArrayList();
		Cursor c = query("SELECT word, correct, time FROM " + name + " WHERE logid=? ORDER BY rowid",
				new String[] { String.valueOf(logId) });
		if (c != null) {
			while (c.moveToNext()) {
				WordLog log = new WordLog();
				log.word = str(c, 0);
				// The stored correct column maps to the right field, and the reverse happens in
				// saveLogs.
				log.right = c.getInt(1);
				log.time = c.getInt(2);
				list.add(log);
			}
			c.close();
		}
		return list;
	}

	public void saveLogs(long logId, List logs) {
		if (logs == null) {
			return;
		}
		for (int i = 0; i < logs.size(); i++) {
			WordLog log = (WordLog) logs.get(i);
			if (log != null) {
				exec("INSERT INTO " + name + " (logid, word, correct, time) VALUES (?,?,?,?)",
						new Object[] { logId, log.word, log.right, log.time });
			}
		}
	}
}
