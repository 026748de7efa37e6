/*
 * Stores each course's stages in one table keyed by course id and stage number. findBarriers reads
 * them back sorted by bid. saveBarriers writes each stage with INSERT OR REPLACE but keeps the
 * shorter of the stored and new positive best times. It then writes that kept time back into the
 * Barrier that was passed in.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Barrier;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的关卡(tb_barrier)
 */
public class BarrierTable extends DbTable {

	@Override
	protected String columns() {
		return "(cid TEXT, bid INTEGER, time INTEGER, seconds INTEGER, price INTEGER, paid INTEGER, PRIMARY KEY(cid, bid))";
	}

	/**
	 * 课程的全部关卡，按关卡序号排列
	 */
	public List<Barrier> findBarriers(String courseId) {
		List<Barrier> list = new ArrayList<Barrier>();
		// A null course id is queried as an empty string, so it gives an empty list instead of
		// failing.
		Cursor c = query("SELECT bid, time, seconds, price, paid FROM " + name + " WHERE cid=? ORDER BY bid",
				new String[] { courseId == null ? "" : courseId });
		if (c != null) {
			while (c.moveToNext()) {
				Barrier b = new Barrier();
				b.setCourseId(courseId);
				b.setId(c.getInt(0));
				b.setTime(c.getInt(1));
				b.setSeconds(c.getInt(2));
				b.setPrice(c.getInt(3));
				b.setPaid(c.getInt(4));
				list.add(b);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 保存关卡；已有的最好用时不会被更差(更长)的成绩盖掉
	 */
	public void saveBarriers(String courseId, List<Barrier> barriers) {
		if (barriers == null) {
			return;
		}
		for (int i = 0; i < barriers.size(); i++) {
			Barrier b = barriers.get(i);
			if (b == null) {
				continue;
			}
			int seconds = b.getSeconds();
			Cursor c = query("SELECT seconds FROM " + name + " WHERE cid=? AND bid=?",
					new String[] { courseId, String.valueOf(b.getId()) });
			if (c != null) {
				if (c.moveToFirst()) {
					int old = c.getInt(0);
					// A value of 0 or less means no time was recorded. Old 40, new 55 keeps 40;
					// old 40, new 0 keeps 40; old 0, new 55 takes 55; old 60, new 45 takes 45.
					if (old > 0 && (seconds <= 0 || old < seconds)) {
						seconds = old;
					}
				}
				c.close();
			}
			// The replace rewrites the whole row, so time, price and paid always come from the new
			// Barrier.
			exec("INSERT OR REPLACE INTO " + name + " (cid, bid, time, seconds, price, paid) VALUES (?,?,?,?,?,?)",
					new Object[] { courseId, b.getId(), b.getTime(), seconds, b.getPrice(), b.getPaid() });
			// The caller's object now holds the same time as the stored row.
			b.setSeconds(seconds);
		}
	}
}
