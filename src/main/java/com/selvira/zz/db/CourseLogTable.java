/*
 * Stores per-course study records and reads them back as AnswerItem objects. saveLog inserts a
 * record as unsynced and fills item.id with its new row id, queryLogs lists a course's records
 * (optionally only the unsynced ones), and markSynced flags a course's records once they are
 * uploaded. The id that saveLog returns is the value WordLogTable.saveLogs takes as its logId.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.AnswerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的学习记录(tb_course_log)。synced 为 1 的记录已上传。
 */
public class CourseLogTable extends DbTable {

	@Override
	protected String columns() {
		return "(id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, bid INTEGER, timelen INTEGER, newwords INTEGER, reviewwords INTEGER, wordcount INTEGER, date TEXT, synced INTEGER DEFAULT 0)";
	}

	/**
	 * 课程的学习记录
	 *
	 * @param unsyncedOnly 只取还没上传的
	 * @param newestFirst  新的在前
	 */
	public List queryLogs(String courseId, boolean unsyncedOnly, boolean newestFirst) {
		List list = new ArrayList();
		// Ordering by the autoincrement id gives insertion order, and newestFirst only appends
		// DESC.
		String sql = "SELECT id, bid, timelen, newwords, reviewwords, wordcount, date FROM " + name + " WHERE cid=?"
				+ (unsyncedOnly ? " AND synced=0" : "") + " ORDER BY id" + (newestFirst ? " DESC" : "");
		// A null courseId is bound as an empty string, so it matches only rows stored with an
		// empty cid.
		Cursor c = query(sql, new String[] { courseId == null ? "" : courseId });
		if (c != null) {
			while (c.moveToNext()) {
				AnswerItem item = new AnswerItem();
				item.id = c.getLong(0);
				// cid is not selected; the argument is copied into every item instead.
				item.courseId = courseId;
				item.barrierId = c.getInt(1);
				item.timeLength = c.getInt(2);
				item.newWords = c.getInt(3);
				item.reviewWords = c.getInt(4);
				item.wordCount = c.getInt(5);
				item.date = str(c, 6);
				list.add(item);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 课程的记录全部标为已上传
	 */
	public void markSynced(String courseId) {
		// Flags every row of the course, not only the rows a caller has just read and uploaded.
		exec("UPDATE " + name + " SET synced=1 WHERE cid=?", new Object[] { courseId });
	}

	/**
	 * 加入一条还没上传的记录，返回它的 id(失败时为 -1)
	 */
	public long saveLog(String courseId, AnswerItem item) {
		if (db == null || item == null) {
			return -1;
		}
		// synced is written as 0 explicitly, so each new record starts out unsynced.
		exec("INSERT INTO " + name + " (cid, bid, timelen, newwords, reviewwords, wordcount, date, synced) VALUES (?,?,?,?,?,?,?,0)",
				new Object[] { courseId, item.barrierId, item.timeLength, item.newWords, item.reviewWords, item.wordCount, item.date });
		long id = -1;
		// Reads back the row id that SQLite assigned to the insert just made on this connection.
		Cursor c = query("SELECT last_insert_rowid()", null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
			c.close();
		}
		// item.id is overwritten even when it stays -1 because no cursor came back.
		item.id = id;
		return id;
	}
}
