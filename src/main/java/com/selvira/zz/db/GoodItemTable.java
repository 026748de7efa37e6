/*
 * Stores the items belonging to each good, keyed by gid with no primary key. fillItems runs one
 * query per good and replaces its items list. saveItems deletes a good's rows and reinserts its
 * current items in list order, and fillItems keeps that order through rowid.
 */
package com.selvira.zz.db;

import android.database.Cursor;

import com.selvira.zz.model.Good;
import com.selvira.zz.model.GoodItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品包含的条目(tb_gooditem)
 */
public class GoodItemTable extends DbTable {

	@Override
	protected String columns() {
		return "(gid TEXT, iid TEXT, name TEXT)";
	}

	/**
	 * 给每个商品填上它的条目
	 */
	public void fillItems(List goods) {
		if (goods == null) {
			return;
		}
		for (int i = 0; i < goods.size(); i++) {
			// Elements are cast to Good, so the list must hold only Good or null.
			Good good = (Good) goods.get(i);
			if (good == null) {
				continue;
			}
			// Each good gets a fresh list, which is empty when it has no rows or the query fails.
			List<GoodItem> items = new ArrayList<GoodItem>();
			Cursor c = query("SELECT iid, name FROM " + name + " WHERE gid=? ORDER BY rowid",
					new String[] { good.id == null ? "" : good.id });
			if (c != null) {
				while (c.moveToNext()) {
					GoodItem item = new GoodItem();
					item.goodId = good.id;
					item.id = str(c, 0);
					item.name = str(c, 1);
					items.add(item);
				}
				c.close();
			}
			good.items = items;
		}
	}

	/**
	 * 用商品当前的条目替换已存的
	 */
	public void saveItems(Good good) {
		if (good == null || good.id == null) {
			return;
		}
		// This replaces rather than merges, so items dropped from good.items disappear from the
		// table.
		exec("DELETE FROM " + name + " WHERE gid=?", new Object[] { good.id });
		for (int i = 0; i < good.items.size(); i++) {
			GoodItem item = good.items.get(i);
			exec("INSERT INTO " + name + " (gid, iid, name) VALUES (?,?,?)", new Object[] { good.id, item.id, item.name });
		}
	}
}
