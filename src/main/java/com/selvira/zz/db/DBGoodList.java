/*
 * Keeps the list of goods (gid, title, usable, price, promotion) in one table and rebuilds VoGood
 * objects from it. removeAndAddGoods wipes the table and writes a new list, recording purchases
 * for a user through DBMyGood in the same transaction. getGoods reads every row back, attaching
 * items from DBGoodItem and the user's purchase flag, while getGood looks up one gid.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoGood;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class DBGoodList {

	private static DBGoodList instance = null;

	private DBGoodList() {
	}

	public static DBGoodList getInstance() {
		if (instance == null) {
			instance = new DBGoodList();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	public static final String TB_NAME = MDataBase.TAB_GOODLIST.getKey();
	private static final String IDX_NAME = "idx_" + DBGoodList.TB_NAME + "_";
	private static final String COL_GID = "gid";
	private static final String COL_PRICE = "price";
	private static final String COL_PROMOTION = "promotion";
	private static final String COL_TITLE = "title";
	private static final String COL_USABLE = "usable";

	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			// price and promotion are integer columns read back with getInt; usable is stored as
			// text.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_PRICE
					+ " int, " + COL_PROMOTION + " int, " + COL_TITLE
					+ " varchar(100), " + COL_USABLE + " text ," + COL_GID
					+ " varchar(50))");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + "gid ON "
					+ TB_NAME + " (" + COL_GID + " )");
			DBTable.getInstance().addOrUpdate(
					new VoTable(TB_NAME, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row whatever the uid; uid only decides each good's purchase flag. The select
	 * order must match the VoGood constructor arguments. An empty table gives null, and an
	 * exception ends the loop and returns whatever was built so far.
	 */
	public List<VoGood> getGoods(String uid) {
		List<VoGood> exList = null;
		final SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.rawQuery("select " + COL_GID + " , " + COL_TITLE + " , "
						+ COL_USABLE + " , " + COL_PRICE + " , "
						+ COL_PROMOTION + " from   " + TB_NAME, null);
				if (c != null) {
					while (c.moveToNext()) {
						if (exList == null) {
							exList = new ArrayList<VoGood>();
						}
						VoGood voGood = new VoGood(c.getString(0),
								c.getString(1), c.getString(2), c.getInt(3),
								c.getInt(4));
						// Passes this method's db so the item query runs on the same database
						// object while this cursor is still open.
						DBGoodItem.getInstance().addItemToGood(db, voGood);
						voGood.setIsplay(DBMyGood.getInstance().isPurchase(db,uid ,
								voGood.getGid()));
						exList.add(voGood);
					}

				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return exList;
	}

	/**
	 * Takes only the first matching row and, unlike getGoods, attaches no items or purchase flag;
	 * null when not found or on an exception.
	 */
	public VoGood getGood(String gid) {
		VoGood voGood = null;
		final SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.rawQuery("select " + COL_GID + " , " + COL_TITLE + " , "
						+ COL_USABLE + " , " + COL_PRICE + " , "
						+ COL_PROMOTION + " from   " + TB_NAME + " where "
						+ COL_GID + " =?", new String[] { gid });
				if (c != null && c.moveToFirst()) {
					voGood = new VoGood(c.getString(0), c.getString(1),
							c.getString(2), c.getInt(3), c.getInt(4));
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return voGood;
	}

	/**
	 * Replaces the whole table: an empty list leaves it empty, and a null list leaves it
	 * unchanged.
	 */
	public void removeAndAddGoods(List<VoGood> exList, String uid) {
		if (exList != null) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (db != null) {
				// This delete runs before the transaction begins, so a rollback of the inserts
				// does not restore the old rows.
				db.delete(TB_NAME, null, null);
				int l = exList.size();
				if (l > 0) {
					// any failure stops the loop and rolls back all inserts
					db.beginTransaction();
					try {
						for (int i = 0; i < l; i++) {
							VoGood voGood = exList.get(i);
							ContentValues cv = new ContentValues();
							cv.put(COL_GID, voGood.getGid());
							cv.put(COL_TITLE, voGood.getTitle());
							cv.put(COL_USABLE, voGood.getUsable());
							cv.put(COL_PRICE, voGood.getPrice());
							cv.put(COL_PROMOTION, voGood.getPromotion());
							db.insert(TB_NAME, null, cv);
							// A purchase is written only when uid and gid are both non-blank and
							// isIsplay() is true; passing db keeps that write inside this
							// transaction.
							if (StrUtil.isNotBlank(uid)
									&& StrUtil.isNotBlank(voGood.getGid())) {
								if (voGood.isIsplay()) {
									DBMyGood.getInstance().addOrUpdate(db ,uid,
											voGood.getGid());
								}
							}
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}
			}
		}
	}

}
