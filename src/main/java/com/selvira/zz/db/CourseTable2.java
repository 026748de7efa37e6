/*
 * Caches course lists per type, keyed by (cid, type) so that one course can appear under several
 * types. saveCourses wipes one type and rewrites it from a list. queryCourses reads one type back
 * in saved order and rebuilds the barrier module only when levels is positive. Unlike CourseTable,
 * this table keeps no enabled or finished data.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器取到的课程列表缓存(tb_course_game)，type 1 为闯关课程
 */
public class CourseTable2 extends DbTable {

	@Override
	protected String columns() {
		return "(cid TEXT, type INTEGER, name TEXT, cover TEXT, brief TEXT, words INTEGER, price INTEGER, levels INTEGER, level INTEGER, PRIMARY KEY(cid, type))";
	}

	public List<Course> queryCourses(int type) {
		List<Course> list = new ArrayList<Course>();
		Cursor c = query("SELECT cid, name, cover, brief, words, price, levels, level FROM " + name
				+ " WHERE type=? ORDER BY rowid", new String[] { String.valueOf(type) });
		if (c != null) {
			while (c.moveToNext()) {
				Course course = new Course();
				course.setId(str(c, 0));
				course.setName(str(c, 1));
				course.setCover(str(c, 2));
				course.setBrief(str(c, 3));
				course.setWords(c.getInt(4));
				course.setPrice(c.getInt(5));
				if (c.getInt(6) > 0) {
					BarrierData data = new BarrierData();
					data.setLevelCount(c.getInt(6));
					data.setCurrentLevel(c.getInt(7));
					course.setModule(Course.MODULE_BARRIER, data);
				}
				list.add(course);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 用新列表替换 type 类的缓存
	 */
	public void saveCourses(List<Course> courses, int type) {
		// The delete runs before the null check, so saveCourses(null, t) empties type t.
		exec("DELETE FROM " + name + " WHERE type=?", new Object[] { type });
		if (courses == null) {
			return;
		}
		for (int i = 0; i < courses.size(); i++) {
			Course course = courses.get(i);
			// Null entries are skipped rather than stored.
			if (course == null) {
				continue;
			}
			BarrierData data = (BarrierData) course.getModule(Course.MODULE_BARRIER);
			// A cid repeated within one list replaces its earlier row. For example, the list [A,
			// B, A'] reads back as B, A', because A' gets a rowid after B.
			exec("INSERT OR REPLACE INTO " + name + " (cid, type, name, cover, brief, words, price, levels, level) VALUES (?,?,?,?,?,?,?,?,?)",
					new Object[] { course.getId(), type, course.getName(), course.getCover(), course.getBrief(),
							course.getWords(), course.getPrice(), data != null ? data.getLevelCount() : 0,
							data != null ? data.getCurrentLevel() : 0 });
		}
	}
}
