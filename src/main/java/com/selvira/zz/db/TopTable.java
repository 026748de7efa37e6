/*
 * Caches leaderboards and the user's own standings in one table, told apart by the type column.
 * saveList replaces a whole type with a list, and saveMyStat replaces only one uid's rows within a
 * type. getDaytopList reads a type ordered by rank, and getMyStat reads one uid's row. Both reads
 * go through read, which maps columns by position.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.TopStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜缓存(tb_top)。type 0 为今日时长榜，1 为今日积分榜，2、3 为自己在这两个榜上的名次。
 */
public class TopTable extends DbTable {

	@Override
	protected String columns() {
		return "(type INTEGER, uid TEXT, nickname TEXT, rank INTEGER, timelen INTEGER, words INTEGER, score INTEGER)";
	}

	private List<TopStat> read(Cursor c) {
		List<TopStat> list = new ArrayList<TopStat>();
		if (c != null) {
			while (c.moveToNext()) {
				TopStat s = new TopStat();
				s.setUserId(str(c, 0));
				s.setNickname(str(c, 1));
				s.setRank(c.getInt(2));
				s.setTimeLen(c.getInt(3));
				s.setWords(c.getInt(4));
				s.setScore(c.getInt(5));
				list.add(s);
			}
			c.close();
		}
		return list;
	}

	public List getDaytopList(int type) {
		// Rows with equal rank come back in no fixed order.
		return read(query("SELECT uid, nickname, rank, timelen, words, score FROM " + name + " WHERE type=? ORDER BY rank",
				new String[] { String.valueOf(type) }));
	}

	public TopStat getMyStat(int type, String uid) {
		List<TopStat> list = read(query("SELECT uid, nickname, rank, timelen, words, score FROM " + name
				+ " WHERE type=? AND uid=?", new String[] { String.valueOf(type), uid == null ? "" : uid }));
		// Null when the uid has no row in that type.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 用新的榜单替换 type 类的缓存
	 */
	public void saveList(int type, List<TopStat> list) {
		// The delete runs before the null check, so saveList(t, null) empties type t.
		exec("DELETE FROM " + name + " WHERE type=?", new Object[] { type });
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// Entries must not be null, because unlike CourseTable2 this loop does not skip them.
			TopStat s = list.get(i);
			exec("INSERT INTO " + name + " (type, uid, nickname, rank, timelen, words, score) VALUES (?,?,?,?,?,?,?)",
					new Object[] { type, s.getUserId(), s.getNickname(), s.getRank(), s.getTimeLen(), s.getWords(), s.getScore() });
		}
	}

	/**
	 * 保存自己的名次(type 2 或 3)
	 */
	public void saveMyStat(int type, String uid, TopStat stat) {
		// Deleting by type and uid first leaves at most one row per uid after each save. A null
		// stat only removes that row.
		exec("DELETE FROM " + name + " WHERE type=? AND uid=?", new Object[] { type, uid });
		if (stat != null) {
			// The uid comes from the argument, not from stat.getUserId().
			exec("INSERT INTO " + name + " (type, uid, nickname, rank, timelen, words, score) VALUES (?,?,?,?,?,?,?)",
					new Object[] { type, uid, stat.getNickname(), stat.getRank(), stat.getTimeLen(), stat.getWords(), stat.getScore() });
		}
	}
}
