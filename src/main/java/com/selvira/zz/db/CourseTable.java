/*
 * Keeps the user's own course list with one row per course id, and keeps removed courses as rows
 * with enabled=0. saveCourse flattens a Course and its optional barrier module into one row. read
 * rebuilds Course objects and attaches a BarrierData only when levels is positive. queryAll and
 * queryCourses both go through read, which indexes columns by their position in COLS.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程(tb_course)。enabled 为 0 的课程已移除，但学习记录还要同步，所以保留。
 */
public class CourseTable extends DbTable {

	/**
	 * This order must match the indexes used in read and the VALUES order in saveCourse.
	 */
	private static final String COLS = "cid, name, cover, brief, words, price, finished, enabled, levels, level";

	@Override
	protected String columns() {
		return "(cid TEXT PRIMARY KEY, name TEXT, cover TEXT, brief TEXT, words INTEGER, price INTEGER, finished INTEGER, enabled INTEGER, levels INTEGER, level INTEGER)";
	}

	private List<Course> read(Cursor c) {
		List<Course> list = new ArrayList<Course>();
		if (c != null) {
			while (c.moveToNext()) {
				Course course = new Course();
				course.setId(str(c, 0));
				course.setName(str(c, 1));
				course.setCover(str(c, 2));
				course.setBrief(str(c, 3));
				course.setWords(c.getInt(4));
				course.setPrice(c.getInt(5));
				course.setFinishedCount(c.getInt(6));
				// Any nonzero value counts as enabled.
				course.setEnabled(c.getInt(7) != 0);
				// saveCourse writes 0 when there is no module, so a missing module stays missing
				// on reload. A module whose levelCount is 0 also comes back as no module.
				if (c.getInt(8) > 0) {
					BarrierData data = new BarrierData();
					data.setLevelCount(c.getInt(8));
					data.setCurrentLevel(c.getInt(9));
					course.setModule(Course.MODULE_BARRIER, data);
				}
				list.add(course);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 全部课程，包括已移除的
	 */
	public List queryAll() {
		// Because INSERT OR REPLACE deletes the old row and inserts a new one, a course that is
		// saved again can get a new rowid and move to the end.
		return read(query("SELECT " + COLS + " FROM " + name + " ORDER BY rowid", null));
	}

	/**
	 * enabled 为 true 时只取启用的课程，否则只取已移除的
	 */
	public List queryCourses(boolean enabled) {
		return read(query("SELECT " + COLS + " FROM " + name + " WHERE enabled=? ORDER BY rowid",
				new String[] { enabled ? "1" : "0" }));
	}

	/**
	 * 加入或更新一门课程
	 */
	public void saveCourse(Course course) {
		// The barrier module is expected to be a BarrierData. When it is absent, levels and level
		// are stored as 0.
		BarrierData data = (BarrierData) course.getModule(Course.MODULE_BARRIER);
		// cid is the primary key, so this either inserts a new row or replaces the old row for
		// that course.
		exec("INSERT OR REPLACE INTO " + name + " (" + COLS + ") VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { course.getId(), course.getName(), course.getCover(), course.getBrief(),
						course.getWords(), course.getPrice(), course.getFinishedCount(),
						course.isEnabled() ? 1 : 0, data != null ? data.getLevelCount() : 0,
						data != null ? data.getCurrentLevel() : 0 });
	}
}
