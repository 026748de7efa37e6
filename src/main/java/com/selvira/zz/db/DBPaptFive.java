/*
 * Holds a lookup table of word parts by type, 1 for prefixes, 2 for suffixes and 3 for roots, each
 * row pairing a value with its base text. addALL fills the table in one transaction from
 * PaptFiveUtil. isExist reports whether enough rows are present, and calls checkAndCreate itself,
 * so it can be the first call. getPrefix matches a word against one type using a where clause
 * built by PaptFiveDataUtil.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.MyApplication;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.PaptFiveUtil;
import com.selvira.zz.vo.VoTable;
import com.norretro.api.util.PaptFiveDataUtil;
import com.norretro.api.util.StrUtil;
import com.norretro.api.vo.VoPaptFive;

import java.util.List;

public class DBPaptFive {

    public static final String TB_NAME = MDataBase.TAB_PAPT_FIVE.getKey();; // 表名
    private static final String COL_TYTE = "type";
    private static final String COL_VALUE = "value";
    private static final String COL_BASE = "base";

    private static final String IDX_NAME = "idx_" + TB_NAME + "_";
    private static DBPaptFive instance = null;

    private DBPaptFive() {
    }

    public static DBPaptFive getInstance() {
        if (instance == null) {
            instance = new DBPaptFive();
        }

        if (!MySQLiteHelper.getInstance().isOpen()) {
            MySQLiteHelper.getInstance().open();
        }

        return instance;
    }

	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TYTE
					+ " int," + COL_VALUE + " varchar(20), " + COL_BASE
					+ " varchar(255))";
			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_TYTE + " ON "
					+ TB_NAME + " (" + COL_TYTE + " )";
			db.execSQL(sql);

			sql = "CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_VALUE + " ON "
					+ TB_NAME + " (" + COL_VALUE + " )";
			db.execSQL(sql);
			// Registers the table in DBTable with version 0.
			DBTable.getInstance().addOrUpdate( new VoTable( TB_NAME , 0 ));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 获取前缀词缀词根
	public VoPaptFive getPrefix(String en, int type) {
		// Returns null for a blank word, a type other than 1, 2 or 3, a blank where clause, a null
		// database or a query error. A query with no match instead yields a VoPaptFive with value
		// "-1" and a null base.
		VoPaptFive five = null;
		if (StrUtil.isBlank(en))
			return five;
		String sqlwhere = null;
		// 前缀
		if (1 == type) {
			sqlwhere = PaptFiveDataUtil.get(MyApplication.MYAPPLICATION)
					.getSqlWherePrefixs(COL_VALUE, en);
		}
		// 后缀
		else if (2 == type) {
			sqlwhere = PaptFiveDataUtil.get(MyApplication.MYAPPLICATION)
					.getSqlWhereSuffix(COL_VALUE, en);
		}
		// 词根
		else if (3 == type) {
			sqlwhere = PaptFiveDataUtil.get(MyApplication.MYAPPLICATION)
					.getSqlWhereEtyma(COL_VALUE, en);
		}
		
		if (StrUtil.isBlank(sqlwhere))
			return five;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			try {
					// The type and the where clause are concatenated into the SQL and run with no
					// bound arguments. Descending order on value puts the longer of two matches
					// sharing a start first, e.g. "rec" before "re", and only the first row is
					// kept.
					String sql = "select " + COL_VALUE + " , "
							+ COL_BASE + " " + "from " + TB_NAME + " where "
							+ COL_TYTE + "=" + type + " and (" + sqlwhere
							+ ")  order by " + COL_VALUE + " desc";
				cursor = db.rawQuery(sql, null);
				if (cursor == null)
					return five;
				if (cursor.moveToFirst()) {
					five = new VoPaptFive(type, cursor.getString(0),
							cursor.getString(1));
				} else {
					five = new VoPaptFive(type, "-1", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return five;
	}

	public void addALL() {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			PaptFiveUtil pFiveUtil = new PaptFiveUtil(null);
			// All three types are inserted inside one transaction and committed once;
			// endTransaction runs in finally either way.
			db.beginTransaction();
			insert(db, pFiveUtil, 1);
			insert(db, pFiveUtil, 2);
			insert(db, pFiveUtil, 3);
			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			pFiveUtil.recycle();
		}
	}

	private void insert(SQLiteDatabase db, PaptFiveUtil pFiveUtil, int type) {
		List<VoPaptFive> prefixs = null;
		if (1 == type) {
			prefixs = pFiveUtil.getPrefixs();
		} else if (2 == type) {
			prefixs = pFiveUtil.getSuffix();
		} else if (3 == type) {
			prefixs = pFiveUtil.getEtyma();
		}
		if (prefixs != null) {
			int len = prefixs.size();
			// An insert error stops the loop for the rest of this type; rows already inserted stay
			// in the transaction, and the next type still runs.
			for (int i = 0; i < len; i++) {
				try {
					VoPaptFive vo = prefixs.get(i);
					ContentValues cv = new ContentValues();
					cv.put(COL_TYTE, vo.getType());
					cv.put(COL_VALUE, vo.getEn());
					cv.put(COL_BASE, vo.getCn());
					db.insert(TB_NAME, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			// The list is cleared, and pFiveUtil.recycle is called after each type, before the
			// next type's list is fetched from the same util.
			prefixs.clear();
		}
		pFiveUtil.recycle();
	}

    public boolean isExist() {
        boolean ret = false;
        int count = 0;
        SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

        if (db != null) {
        	// Creates the table if missing before counting.
        	checkAndCreate();

			Cursor cursor = null;
			try {
				String sql = "select count(*) from " + TB_NAME;
				cursor = db.rawQuery(sql, null);

				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				// Only a count of 1363 or more counts as present, so a partly filled table reports
				// false.
				if (count >= 1363) {
					ret = true;
				} else {
					ret = false;
				}
			} catch (SQLException e) {
				Log.v("select from " + TB_NAME, e.getMessage());
				ret = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

        return ret;
    }
}
