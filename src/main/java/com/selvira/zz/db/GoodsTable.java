/*
 * Stores goods keyed by gid with a price and a purchase status. saveGood upserts one good.
 * findGood and queryAll share read, which maps columns by position. The goods' items are not
 * loaded here; GoodItemTable.fillItems adds them.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Good;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品(tb_good)，status 1 为已购买
 */
public class GoodsTable extends DbTable {

	@Override
	protected String columns() {
		return "(gid TEXT PRIMARY KEY, name TEXT, brief TEXT, price INTEGER, status INTEGER)";
	}

	private List<Good> read(Cursor c) {
		List<Good> list = new ArrayList<Good>();
		if (c != null) {
			while (c.moveToNext()) {
				Good g = new Good();
				g.id = str(c, 0);
				g.name = str(c, 1);
				g.brief = str(c, 2);
				g.price = c.getInt(3);
				g.status = c.getInt(4);
				list.add(g);
			}
			c.close();
		}
		return list;
	}

	public Good findGood(String id) {
		List<Good> list = read(query("SELECT gid, name, brief, price, status FROM " + name + " WHERE gid=?",
				new String[] { id == null ? "" : id }));
		// gid is the primary key, so there is at most one row. The result is null when none
		// matches or the query fails.
		return list.size() > 0 ? list.get(0) : null;
	}

	public List queryAll() {
		// Insertion order, though a replaced good can move to the end.
		return read(query("SELECT gid, name, brief, price, status FROM " + name + " ORDER BY rowid", null));
	}

	public void saveGood(Good good) {
		if (good == null || good.id == null) {
			// A good without an id is not stored, since gid is the key.
			return;
		}
		exec("INSERT OR REPLACE INTO " + name + " (gid, name, brief, price, status) VALUES (?,?,?,?,?)",
				new Object[] { good.id, good.name, good.brief, good.price, good.status });
	}
}
