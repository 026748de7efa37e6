/*
 * Stores the string items of each good in a table keyed by gid, with an index on gid. Callers get
 * the shared instance, call checkAndCreate to build the table, replace a good's items with add,
 * and read them back with getItems or attach them to VoGood objects.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoGood;
import com.selvira.zz.vo.VoTable;

import java.util.ArrayList;
import java.util.List;

public class DBGoodItem {

	
	private static DBGoodItem instance = null;

	private DBGoodItem() {
	}

	/**
	 * Creates the single instance lazily and reopens the shared helper database on each call if it
	 * has been closed.
	 */
	public static DBGoodItem getInstance(){
		if(instance == null){
			instance = new DBGoodItem();
		}
		if(!MySQLiteHelper.getInstance().isOpen()){
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}
	
	public static final String TB_NAME = MDataBase.TAB_GOOD_ITEM.getKey();
	private static final String IDX_NAME = "idx_" + DBGoodItem.TB_NAME + "_";
	private static final String COL_GID = "gid";
	private static final String COL_ITEM = "item";
	

	public void checkAndCreate(){
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + " ( " +
					"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					COL_GID + " VARCHAR(50), " +
					COL_ITEM + " varchar(255) )");
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + "gid ON " + TB_NAME + " (" +
					COL_GID +  " )"); 
			DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
		} catch (Exception e) {
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}
	
	/**
	 * A good with no stored items gets a null list rather than an empty one, and a null input list
	 * is ignored.
	 */
	public void addItems(List<VoGood> exList){
		if (exList != null) {
			for(int i = 0 , l = exList.size(); i < l ; i++){
				VoGood voGood = exList.get(i);
				voGood.setItemList(getItems(voGood.getGid()));
			}
		}
	}
	
	
	
	/**
	 * Reads with the caller's handle instead of fetching the shared one; DBGoodList.getGoods calls
	 * it for each row of its own open cursor.
	 */
	public void addItemToGood(SQLiteDatabase db,VoGood voGood){
		if (voGood != null) {
			voGood.setItemList(getItems(db ,voGood.getGid()));
		}
	}
	
	public List<String> getItems(String gid){
		List<String> exList = null;
		final SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null){
			exList = getItems(db, gid);
		}
		return exList;
	}
	
	/**
	 * The list is created only when the first row arrives, so no matching rows yields null; gid g1
	 * with rows a and b returns [a, b] in cursor order.
	 */
	private List<String> getItems(SQLiteDatabase db, String gid){
		List<String> exList = null;
		if(db != null){
			Cursor c = null;
			try {
				String sql = "select " + COL_ITEM + " from " + TB_NAME + " where " + COL_GID +  "=? ";
				c = db.rawQuery(sql, new String[]{gid});
				if(c != null){
					while(c.moveToNext()){
						if(exList ==null){
							exList = new ArrayList<String>();
						}
						exList.add(c.getString(0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null){
					c.close();
				}
			}
		}
		return exList;
	}
	
	
	

	/**
	 * Returns true whenever the delete call does not throw, even if no rows matched; false means
	 * no database or an exception.
	 */
	public boolean remove(String gid){
		boolean result = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(db != null){
			try {
				db.delete(TB_NAME, COL_GID + "=? ", new String[]{gid});
				result = true;
			} catch (Exception e) {
				Log.v("delete from " + TB_NAME, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Replaces a good's items: old rows are removed first, and only if that reports success are
	 * the new ones inserted in one transaction. A null list keeps the stored items, while an empty
	 * list just clears them.
	 */
	public void add(List<String> exList , String gid){
		if(exList != null){
			if (remove(gid)) {
				SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
				if(db != null){
					db.beginTransaction();
					for(int i = 0 , l = exList.size(); i < l ; i++){
						add(db, exList.get(i), gid);
					}
					try {
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						db.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * Null items and a null gid are skipped, so those entries are dropped without notice.
	 */
	private void add(SQLiteDatabase db, String exBean , String gid){
		if(db != null && exBean != null && gid != null){
			ContentValues cv = new ContentValues();
			cv.put(COL_GID, gid);
			cv.put(COL_ITEM, exBean);
			try {
				db.insert(TB_NAME, null, cv);
			} catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
			}
		}
	}
	
}
