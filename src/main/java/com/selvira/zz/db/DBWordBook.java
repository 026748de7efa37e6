/*
 * Reads and writes the word-book table in SQLite, where each row is keyed by a uid plus a cid and
 * carries a title, counters, timestamps, a colour and a state flag. Rows are removed in two steps:
 * the state is first set to -1 (removeLogic, delete), and removePhysics later erases them. Most
 * methods fetch the shared connection from MySQLiteHelper. Overloads that take a SQLiteDatabase
 * use that handle instead. getInstance opens that connection, and checkAndCreate or addColumn must
 * have built the table before any query runs. The class also works with DBSet for the default
 * book, DBCompareWord for a book's words, DBTable for the table version and DBBookStatus for
 * export. Failures are swallowed and come back as null, false, 0 or -1.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvira.zz.bean.Book;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoServicepack;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoWordBook;
import com.norretro.api.util.StrUtil;
import com.norretro.api.vo.VoKeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBWordBook {

	/**
	 * Table name taken from the MDataBase.TAB_WORDBOOK key. checkAndCreate and addColumn register
	 * the same key with DBTable, paired with that entry's value or with 0.
	 */
	public final static String TB_NAME = MDataBase.TAB_WORDBOOK.getKey()
			.toString();
	/**
	 * Prefix for index names; appending a column name gives "idx_" + TB_NAME + "_uid" and "idx_" +
	 * TB_NAME + "_cid".
	 */
	private final static String IDX_NAME = "idx_" + TB_NAME + "_";
	public final static String COL_UID = "uid";
	public final static String COL_CID = "cid";
	public final static String COL_TITLE = "title";
	private final static String COL_VER = "ver";
	public final static String COL_SIZE = "size";
	public final static String COL_POS = "pos";
	public final static String COL_SERVICEPACK = "servicepack";
	/**
	 * removeLogic and delete reset this to 0, and both Book-based addOrUpdate overloads always
	 * write 0.
	 */
	public final static String COL_SYNC = "sync";
	/**
	 * When isUpdateOldCid is set, add and update write either "9999" or an empty string here.
	 * getWordBookByTitleAndOCid looks for the "9999" marker first.
	 */
	private final static String COL_OLDCID = "oldcid";
	private final static String COL_STATE = "state";// 0 正常 -1 逻辑删除
	public final static String COL_COMPUTATIONTIME = "computationtime";
	public final static String COL_LAST_TIME = "last_time";
	public final static String COL_COLOR = "color";

	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static DBWordBook instance = null;

	/**
	 * Creates the single instance on first use. On every call it also reopens the shared helper if
	 * it was closed, so the returned object can run queries straight away.
	 */
	public static DBWordBook getInstance() {
		if (instance == null) {
			instance = new DBWordBook();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	private DBWordBook() {

	}

	public void checkAndCreate() {
		try {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			StringBuilder sTableSql = new StringBuilder();
			// The uid column is declared COLLATE NOCASE, so every "uid=?" comparison in this class
			// ignores case. Defaults: pos is -1 and oldcid and uid are empty strings.
			// computationtime and last_time have no default, so rows inserted without them hold
			// null.
			sTableSql.append("CREATE TABLE IF NOT EXISTS " + TB_NAME)
					.append(" (")
					.append("id INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(", ").append(COL_TITLE).append(" varchar(50)")
					.append(", ").append(COL_VER).append(" int").append("\t")
					.append("default 0 ").append(", ").append(COL_CID)
					.append(" varchar(50)").append(", ").append(COL_OLDCID)
					.append(" varchar(50)").append(" default ''")
					.append(", ").append(COL_SIZE).append(" int")
					.append(" default 0 ").append(", ").append(COL_POS)
					.append(" int").append(" default -1").append(", ")
					.append(COL_UID).append(" varchar(50)")
					.append(" default ''  COLLATE NOCASE ").append(", ")
					.append(COL_SERVICEPACK).append(" long")
					.append(" default 0 ").append(", ").append(COL_SYNC)
					.append(" int").append(" default 0 ").append(", ")
					.append(COL_COMPUTATIONTIME).append(" long").append(", ")
					.append(COL_LAST_TIME).append(" long").append(",")
					.append(COL_STATE).append(" int").append(" default 0")
					.append(",").append(COL_COLOR).append(" int")
					.append(" default 0")
					.append(")");
			database.execSQL(sTableSql.toString());
			// The uid and cid indexes serve the uid/cid lookups that almost every method here
			// filters on. IF NOT EXISTS lets this run on every start.
			database.execSQL("CREATE INDEX IF NOT EXISTS "
					+ IDX_NAME
					+ COL_UID
					+ " ON "
					+ TB_NAME
					+ " ("
					+ COL_UID
					+ " )");
			database.execSQL("CREATE INDEX IF NOT EXISTS "
					+ IDX_NAME
					+ COL_CID
					+ " ON "
					+ TB_NAME
					+ " ("
					+ COL_CID
					+ " )");
			// The table version is recorded from the schema actually present. If the color column
			// exists, the TAB_WORDBOOK value is stored; if not, version 0 is stored.
			boolean hasCol = MySQLiteHelper.getInstance().existCol(TB_NAME,
					COL_COLOR);
			if (hasCol) {
				DBTable.getInstance().addOrUpdate(
						new VoTable(
								MDataBase.TAB_WORDBOOK.getKey().toString(),
								((Integer) MDataBase.TAB_WORDBOOK.getValue())));
			} else {
				DBTable.getInstance().addOrUpdate(new VoTable(TB_NAME, 0));
			}
		} catch (Exception e) {
			// Any failure, including the CREATE statements, is only logged, so callers cannot tell
			// whether the table exists.
			Log.v("create " + TB_NAME, e.getMessage());
		}
	}

	/**
	 * Adds the color column when it is missing, then records the TAB_WORDBOOK version through the
	 * given handle. A null database does nothing.
	 */
	public void addColumn(SQLiteDatabase database) {
		if (database != null) {
			try {
				// The column check goes through MySQLiteHelper, while the ALTER and the version
				// write use the passed-in database.
				boolean hasCol = MySQLiteHelper.getInstance().existCol(TB_NAME,
						COL_COLOR);
				if (!hasCol) {
					database.execSQL("alter table " + TB_NAME + " add " + COL_COLOR
							+ " int default 0");
				}
				DBTable.getInstance().addOrUpdate(
						database,
						new VoTable(
								MDataBase.TAB_WORDBOOK.getKey().toString(),
								((Integer) MDataBase.TAB_WORDBOOK
										.getValue())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the user's default book. The cid stored in DBSet is used when it is set; otherwise
	 * the first active book is picked and saved as the new default. A null uid gives null.
	 */
	public VoWordBook getWordBookDefAdd(String uid) {
		VoWordBook item = null;
		if (uid != null) {
			String cid = DBSet.getInstance().getDefWordBook(uid);
			if (StrUtil.isNotBlank(cid)) {
				// If the stored default cid no longer matches an active row, this returns null and
				// does not fall back to another book.
				item = getWordBook(uid, cid);
			} else {
				item = getFirstWordBookAndSetDef(uid);
			}
		}
		return item;
	}

	/**
	 * Looks up one active (state 0) book by uid and cid. It returns null for a null uid, a blank
	 * cid, no matching row or any exception.
	 */
	public VoWordBook getWordBook(String uid, String cid) {
		if (uid != null && StrUtil.isNotBlank(cid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					// The column order here is the argument order of the VoWordBook constructor:
					// title, ver, cid, size, pos, uid, servicepack, sync, state, computationtime,
					// oldcid. Every select in this class uses the same list, so a change here must
					// be matched in each cursor read by index.
					String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_CID + " =? and "
							+ COL_STATE + " =?";
					// The state is bound as the string "0". The state column has integer affinity,
					// so SQLite converts the text to the integer 0 before comparing.
					cursor = database.rawQuery(sql, new String[] { uid, cid,
							0 + "" });
					if (cursor != null && cursor.moveToFirst()) {
						return new VoWordBook(cursor.getString(0), cursor
								.getInt(1), cursor.getString(2), cursor
								.getInt(3), cursor.getInt(4), cursor
								.getString(5), cursor.getLong(6), cursor
								.getInt(7), cursor.getInt(8), cursor
								.getLong(9), cursor.getString(10));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Picks an active book for the uid and stores its cid as the default through DBSet. It returns
	 * null when there is none.
	 */
	public VoWordBook getFirstWordBookAndSetDef(String uid) {
		VoWordBook item = null;
		SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
		if (database != null) {
			Cursor cursor = null;
			try {
				// There is no ORDER BY, so "first" is whichever matching row SQLite returns first,
				// not a defined order.
				String sql = "select " + COL_TITLE + " , " + COL_VER + " , "
						+ COL_CID + " , " + COL_SIZE + " , " + COL_POS + " , "
						+ COL_UID + " , " + COL_SERVICEPACK + "  , " + COL_SYNC
						+ " , " + COL_STATE + " , " + COL_COMPUTATIONTIME
						+ " , " + COL_OLDCID + " from " + TB_NAME + " where "
						+ COL_UID + "=? and " + COL_STATE + " =? ";
				cursor = database.rawQuery(sql,
						new String[] { uid, 0 + "" });
				if (cursor != null && cursor.moveToFirst()) {
					 item = new VoWordBook(cursor.getString(0),
							cursor.getInt(1), cursor.getString(2),
							cursor.getInt(3), cursor.getInt(4),
							cursor.getString(5), cursor.getLong(6),
							cursor.getInt(7), cursor.getInt(8),
							cursor.getLong(9), cursor.getString(10));
					 // Side effect: the default is written only when a row was found, so an empty
					 // result leaves the DBSet entry unchanged.
					 DBSet.getInstance().updateDefWordBook(uid, item.getCid());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return item;
	}

	/**
	 * Returns the user's books whose cid has at least one word row for the same uid in
	 * DBCompareWord. The result is null for a blank uid or a failed query, and an empty list when
	 * nothing matches.
	 */
	public List<VoWordBook> getValidWordBooks(String uid) {
		List<VoWordBook> results = null;
		if (StrUtil.isNotBlank(uid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					// This query has no state filter, so rows marked -1 are included if they still
					// have words.
					String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_CID + " in "
							+ "(select cid from "
							+ DBCompareWord.TB_NAME
							+ " where uid=? group by cid having count(word)>0)";
					// The uid is bound twice: once for the outer table and once for the subquery
					// on DBCompareWord.
					cursor = database
							.rawQuery(sql, new String[] { uid, uid });
					if (cursor != null) {
						results = new ArrayList<VoWordBook>();
						while (cursor.moveToNext()) {
							results.add(new VoWordBook(cursor.getString(0),
									cursor.getInt(1), cursor.getString(2),
									cursor.getInt(3), cursor.getInt(4), cursor
											.getString(5), cursor.getLong(6),
									cursor.getInt(7), cursor.getInt(8), cursor
											.getLong(9), cursor.getString(10)));
						}
					}
				} catch (Exception e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return results;
	}

	/**
	 * Lists all active books for a non-blank uid. It returns null when no cursor was obtained and
	 * an empty list when there are no rows.
	 */
	public ArrayList<VoWordBook> getWordBooks(String uid) {
		ArrayList<VoWordBook> results = null;
		if (StrUtil.isNotBlank(uid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_STATE + " =?";
					cursor = database.rawQuery(sql, new String[] { uid, 0 + "" });
					if (cursor != null) {
						results = new ArrayList<VoWordBook>();
						while (cursor.moveToNext()) {
							results.add(new VoWordBook(cursor.getString(0),
									cursor.getInt(1), cursor.getString(2),
									cursor.getInt(3), cursor.getInt(4), cursor
											.getString(5), cursor.getLong(6),
									cursor.getInt(7), cursor.getInt(8), cursor
											.getLong(9), cursor.getString(10)));
						}
					}
				} catch (Exception e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return results;
	}

	/**
	 * Same as getWordBooks but drops the cid 10000 row. Only null is rejected here, so an empty
	 * uid is still queried.
	 */
	public List<VoWordBook> getWordBookNOImg(String uid) {
		List<VoWordBook> results = null;
		if (uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					// The bare literal 10000 is compared with a TEXT-affinity column, so SQLite
					// compares it as the text '10000'. That matches the string the cid holds.
					String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_STATE + " =? and "
							+ COL_CID + " <> 10000";
					cursor = database.rawQuery(sql, new String[] { uid, 0 + "" });
					if (cursor != null) {
						results = new ArrayList<VoWordBook>();
						while (cursor.moveToNext()) {
							results.add(new VoWordBook(cursor.getString(0),
									cursor.getInt(1), cursor.getString(2),
									cursor.getInt(3), cursor.getInt(4), cursor
											.getString(5), cursor.getLong(6),
									cursor.getInt(7), cursor.getInt(8), cursor
											.getLong(9), cursor.getString(10)));
						}
					}
				} catch (Exception e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return results;
	}
	
	/**
	 * Lists active books and moves any row whose cid is "10000" to the front. The VoKeyValue pairs
	 * that list with a flag telling whether such a row was seen.
	 */
	public VoKeyValue getWordBooksAndCheckImage(String uid) {
		List<VoWordBook> results = null;
		boolean hasImage =false;
		 if(uid != null) {
			 SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
             if (database != null) {
                 Cursor cursor = null;
                 try {
                     String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_STATE + " =?";
                     cursor = database.rawQuery(sql, new String[]{uid,
                             0 + ""});
                     if (cursor != null) {
                         results = new ArrayList<VoWordBook>();
                         while (cursor.moveToNext()) {
                        	 String cid = cursor.getString(2);
                        	 // Example: rows read in the order A, 10000, B produce [10000, A, B]
                        	 // with the flag true. Several such rows would end up in reverse read
                        	 // order at the front.
                        	 if("10000".equals(cid)){
                        		 hasImage = true;
                        		 results.add(0,new VoWordBook(cursor.getString(0), cursor
                                         .getInt(1), cursor.getString(2), cursor.getInt(3),
                                         cursor.getInt(4), cursor.getString(5), cursor
                                         .getLong(6), cursor.getInt(7), cursor.getInt(8),
                                         cursor.getLong(9), cursor.getString(10)));
                        	} else {
	                             results.add(new VoWordBook(cursor.getString(0), cursor
	                                     .getInt(1), cursor.getString(2), cursor.getInt(3),
	                                     cursor.getInt(4), cursor.getString(5), cursor
	                                     .getLong(6), cursor.getInt(7), cursor.getInt(8),
	                                     cursor.getLong(9), cursor.getString(10)));
                        	}
                         }
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 } finally {
                     if (cursor != null) {
                         cursor.close();
                     }
                 }
             }
		 }
		 // Null when the query never produced a cursor. An empty list with false means the user
		 // has no active books.
		 if(results != null){
			 return new VoKeyValue(results, hasImage);
		 }
		return null;
	}
	
	/**
	 * Counts every row for the uid, including state -1 rows, and returns 0 on any failure. An
	 * empty uid is allowed and counts rows whose uid is blank.
	 */
	public int getAllWordBookNum(String uid) {
		int total = 0;
		if (uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					String sql = "select count(1) from " + TB_NAME
							+ " where " + COL_UID + "=?  ";
					cursor = database.rawQuery(sql, new String[] { uid });
					if (cursor != null && cursor.moveToFirst()) {
						total = cursor.getInt(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return total;
	}

	/**
	 * Returns the pos of one active book, or -1 when it is not found. The column default is also
	 * -1, so a found row with an unset position looks the same as a missing one.
	 */
	public int getWordBookPos(String uid, String cid) {
		if (uid != null && StrUtil.isNotBlank(cid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					String sql = "select " + COL_POS + " from " + TB_NAME
							+ " where " + COL_UID + "=? and " + COL_CID
							+ " =? and " + COL_STATE + " =?";
					cursor = database.rawQuery(sql, new String[] { uid, cid,
							0 + "" });
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getInt(0);
					}
				} catch (Exception e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 同步刪除的邏輯刪除
	 * @param uid
	 * @param cid
	 * @return
	 */
	public boolean removeLogic(String uid, String cid) {
		boolean succ = false;
		if (uid != null && StrUtil.isNotBlank(cid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				try {
					ContentValues values = new ContentValues();
					// The state becomes -1 whatever the current state is, and sync goes back to 0.
					// The result is true once the update runs, even if no row matched.
					values.put(COL_STATE, -1);
					values.put(COL_SYNC, 0);
					database.update(TB_NAME, values, COL_UID + "=? and "
							+ COL_CID + " =? ", new String[] { uid, cid });
					succ = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return succ;
	}

	/**
	 * 將Uid為空的WordBook更換成指定的Uid
	 * @param uid
	 */
	public void updateToUid(String uid) {
		SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
		if (database != null && StrUtil.isNotBlank(uid)) {
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, uid);
				// Reassigns rows whose uid is the empty string, which is the column default and
				// what add stores for an item with an empty uid. A blank target uid is ignored.
				database.update(TB_NAME, values, COL_UID + " = ? ",
						new String[] { "" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads computationtime for one active book. It returns 0 when the row is missing or the
	 * lookup fails.
	 */
	public long getComputationtime(String uid, String cid) {
		if (uid != null && StrUtil.isNotBlank(cid)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					String sql = "select " + COL_COMPUTATIONTIME + " from "
							+ TB_NAME + " where " + COL_UID + "=? and "
							+ COL_CID + " =? and " + COL_STATE + " =?";
					cursor = database.rawQuery(sql, new String[] { uid, cid,
							0 + "" });
					if (cursor != null && cursor.moveToFirst()) {
						return cursor.getLong(0);
					}
				} catch (Exception e) {
					Log.v("select from " + TB_NAME, e.getMessage());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 修改wordbook的標題
	 * @param cid
	 * @param uid
	 * @param title
	 * @return
	 */
	public boolean updateForTitle(String cid, String uid, String title) {
		boolean succ = false;
		if (!StrUtil.isBlank(cid) && !StrUtil.isBlank(title) && uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				ContentValues values = new ContentValues();
				try {
					values.put(COL_TITLE, title);
					// There is no state filter, so a logically deleted row is renamed too. The
					// result is true even when zero rows matched.
					database.update(TB_NAME, values, COL_CID + "=? and " + COL_UID + "=?", new String[] { cid, uid });
					succ = true;
				} catch (SQLException e) {
					Log.v("add to " + TB_NAME, e.getMessage());
				}
			}
		}
		return succ;
	}

	/**
	 * Only positive times are written, so this method cannot reset the column to 0. Like the other
	 * setters, it touches rows in any state.
	 */
	public boolean updateForComputationtime(String cid, String uid,
			long computationtime) {
		boolean succ = false;
		if (!StrUtil.isBlank(cid) && computationtime > 0 && uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				ContentValues values = new ContentValues();
				try {
					values.put(COL_COMPUTATIONTIME, computationtime);
					database.update(TB_NAME, values, COL_CID + "=? and "
									+ COL_UID + "=?  ",
							new String[]{cid, uid});
					succ = true;
				} catch (SQLException exception) {
					Log.v("add to " + TB_NAME, exception.getMessage());
				}
			}
		}
		return succ;
	}

	/**
	 * Unlike the time setter, zero is accepted here; only negative values are refused.
	 */
	public boolean updateForServicepack(String cid, String uid,
			long servicepack) {
		boolean succ = false;
		if (!StrUtil.isBlank(cid) && servicepack >= 0 && uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				ContentValues values = new ContentValues();
				try {
					values.put(COL_SERVICEPACK, servicepack);
					database.update(TB_NAME, values, COL_CID + "=? and "
									+ COL_UID + "=?  ",
							new String[]{cid, uid});
					succ = true;
				} catch (SQLException exception) {
					Log.v("add to " + TB_NAME, exception.getMessage());
				}
			}
		}
		return succ;
	}

	/**
	 * Uses the shared helper connection.
	 */
	public boolean addOrUpdate(VoWordBook item, boolean isOldWordBook, boolean isUpdateOldCid) {
		return addOrUpdate(MySQLiteHelper.getInstance().getDatabase(), item, isOldWordBook, isUpdateOldCid);
	}
	
	/**
	 * Chooses update or insert by whether any row with this uid and cid exists. Existence ignores
	 * state, so a logically deleted row is updated in place and gets the item's state.
	 */
	public boolean addOrUpdate(SQLiteDatabase database, VoWordBook item, boolean isOldWordBook, boolean isUpdateOldCid) {
		return isExist(database, item) ? update(database, item, isOldWordBook, isUpdateOldCid) : add(database, item, isOldWordBook, isUpdateOldCid);
	}

	private boolean isExist(SQLiteDatabase database, VoWordBook item) {
		return item==null ? false : isExist(database, item.getUid(), item.getCid());
	}

	/**
	 * Overwrites every stored column except uid, matching on cid and uid; cid is rewritten with
	 * the same value. oldcid is changed only when isUpdateOldCid is set.
	 */
	private boolean update(SQLiteDatabase database, VoWordBook item, boolean isOldWordBook, boolean isUpdateOldCid) {
		boolean succ = false;
		if (item != null && database != null) {
			ContentValues values = new ContentValues();
			try {
				values.put(COL_CID, item.getCid());
				values.put(COL_TITLE, item.getTitle());
				values.put(COL_POS, item.getPos());
				values.put(COL_SERVICEPACK, item.getServicepack());
				values.put(COL_SIZE, item.getSize());
				values.put(COL_STATE, item.getState());
				values.put(COL_SYNC, item.getSync());
				values.put(COL_VER, item.getVer());
				values.put(COL_COMPUTATIONTIME, item.getComputationtime());
				if (isUpdateOldCid) {
					values.put(COL_OLDCID, isOldWordBook ? "9999" : "");
				}
				database.update(TB_NAME, values, COL_CID + "=? and " + COL_UID
						+ "=? ", new String[] { item.getCid(), item.getUid() });
				succ = true;
			} catch (SQLException e) {
				Log.v("add to " + TB_NAME, e.getMessage());
			}
		}
		return succ;
	}

	/**
	 * Inserts only when both cid and title are non-blank. update has no such check, so a blank
	 * title can still overwrite an existing row.
	 */
	private boolean add(SQLiteDatabase database, VoWordBook item, boolean isOldWordBook, boolean isUpdateOldCid) {
		boolean succ = false;
		if (item != null && database != null && StrUtil.isNotBlank(item.getCid())
				&& StrUtil.isNotBlank(item.getTitle())) {
			try {
				ContentValues values = new ContentValues();
				values.put(COL_CID, item.getCid());
				values.put(COL_TITLE, item.getTitle());
				values.put(COL_UID, item.getUid());
				values.put(COL_POS, item.getPos());
				values.put(COL_SERVICEPACK, item.getServicepack());
				values.put(COL_SIZE, item.getSize());
				values.put(COL_STATE, item.getState());
				values.put(COL_SYNC, item.getSync());
				values.put(COL_VER, item.getVer());
				values.put(COL_COMPUTATIONTIME, item.getComputationtime());
				if (isUpdateOldCid) {
					values.put(COL_OLDCID, isOldWordBook ? "9999" : "");
				}
				// Columns not set here keep their defaults: color 0, last_time null, and oldcid
				// empty unless isUpdateOldCid is set.
				database.insert(TB_NAME, null, values);
				succ = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return succ;
	}

	/**
	 * Counts rows with this uid and cid in any state. A null uid or a blank cid gives false
	 * without a query.
	 */
	private boolean isExist(SQLiteDatabase database, String uid, String cid) {
		boolean exists = false;
		if (database != null && uid != null && !StrUtil.isBlank(cid)) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from " + TB_NAME + " where "
						+ COL_CID + "=? and " + COL_UID + "=? ";
				cursor = database.rawQuery(sql, new String[] { cid, uid });
				if (cursor != null && cursor.moveToFirst()) {
					exists = cursor.getInt(0) > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return exists;
	}

	/**
	 * @param uid
	 * @param dlList
	 * @return 0 失敗，1 成功，2 成功且有更新
	 */
	public int synWordbook(String uid, List<VoServicepack> dlList) {
		if (dlList != null) {
			int size = dlList.size();
			SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
			if (size > 0 && database != null) {
				try {
					boolean needUpdate = false;
					// All inserts, title updates and deletes for the list share one transaction.
					// It is committed only when the loop finishes and setTransactionSuccessful
					// runs.
					database.beginTransaction();
					for (int i = 0; i < size; i++) {
						VoServicepack item = dlList.get(i);
						// Entries with cid "9998" are skipped entirely.
						if ("9998".equals(item.getCid())) {
							continue;
						}
						if (isExist(database, uid, item.getCid())) {
							// 已經存在的 cid，更新本地userdata
							try {
								// A status that is not numeric throws NumberFormatException, which
								// this inner catch does not handle. The outer catch then ends the
								// transaction uncommitted and the method returns 0.
								if(StrUtil.isNotBlank(item.getStatus())&& (Integer.valueOf(item.getStatus()) == -1 ) ){
									//已經存在的，判定是要刪除的
									if(removePhysics(uid, item.getCid())){
										needUpdate = true;
									}
								} else {
									if (StrUtil.isNotBlank(item.getTitle())) {
										// 有標題就更新標題
										ContentValues values = new ContentValues();
										values.put(COL_TITLE, item.getTitle());
										// needUpdate is set only when the update changed at least
										// one row, so an entry that matches no row leaves the
										// result at 1.
										int num = database.update(TB_NAME, values, COL_CID + "=? and " + COL_UID + "=?  ", new String[] { item.getCid(), uid });
										if(num > 0){// 有更新就true
											needUpdate = true;
										}
									}
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {// 不存在就insert
							// A new row gets only cid, title and uid; every other column takes its
							// table default, such as pos -1 and state 0.
							if (StrUtil.isNotBlank(item.getCid())&& StrUtil.isNotBlank(item.getTitle())) {
								try {
									ContentValues values = new ContentValues();
									values.put(COL_CID, item.getCid());
									values.put(COL_TITLE, item.getTitle());
									values.put(COL_UID, uid);
									database.insert(TB_NAME, null, values);
									if(!needUpdate){
										needUpdate = true;
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
					}
					database.setTransactionSuccessful();
					// Examples: a list containing one new cid with a title returns 2. A list of
					// existing cids with blank titles returns 1. An empty or null list, or a
					// missing database, returns 0.
					return needUpdate ? 2 : 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 只做實體刪除，沒有邏輯刪除
	 * @param uid
	 * @param cid
	 * @return
	 */
	public boolean removePhysics(String uid, String cid) {
		boolean succ = false;
		if (uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance().getDatabase();
			if (database != null) {
				try {
					// The book row is removed first, then its words in DBCompareWord for the same
					// uid and cid, whatever their state. Only a null uid is refused.
					database.delete(TB_NAME, COL_UID + "=? and " + COL_CID + " =? ", new String[] { uid, cid });
					database.delete(DBCompareWord.TB_NAME, "uid=? and cid =? ", new String[] { uid, cid });
					succ = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return succ;
	}

	/**
	 * Finds a book by uid and exact title. Rows marked "9999" in oldcid are preferred; otherwise
	 * any row with that title is used, in any state.
	 */
	public VoWordBook getWordBookByTitleAndOCid(String uid, String title) {
		if (uid != null && StrUtil.isNotBlank(title)) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				Cursor cursor = null;
				try {
					String sql = "select " + COL_TITLE + " , " + COL_VER
							+ " , " + COL_CID + " , " + COL_SIZE + " , "
							+ COL_POS + " , " + COL_UID + " , "
							+ COL_SERVICEPACK + "  , " + COL_SYNC + " , "
							+ COL_STATE + " , " + COL_COMPUTATIONTIME + " , "
							+ COL_OLDCID + " from " + TB_NAME + " where "
							+ COL_UID + "=? and " + COL_TITLE + "=? and "
							+ COL_OLDCID + " = 9999";
					// The literal 9999 is compared with the TEXT-affinity oldcid column, so it
					// matches the string "9999" that add and update write.
					cursor = database
							.rawQuery(sql, new String[] { uid, title });
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							return new VoWordBook(cursor.getString(0), cursor
									.getInt(1), cursor.getString(2), cursor
									.getInt(3), cursor.getInt(4), cursor
									.getString(5), cursor.getLong(6),
									cursor.getInt(7), cursor.getInt(8), cursor
											.getLong(9), cursor.getString(10));
						} else {
							// The first cursor is closed and cleared before the fallback query, so
							// the finally block closes only the second one.
							cursor.close();
							cursor = null;
							sql = "select " + COL_TITLE + " , " + COL_VER
									+ " , " + COL_CID + " , " + COL_SIZE + " , "
									+ COL_POS + " , " + COL_UID + " , "
									+ COL_SERVICEPACK + "  , " + COL_SYNC
									+ " , " + COL_STATE + " , "
									+ COL_COMPUTATIONTIME + " , " + COL_OLDCID
									+ " from " + TB_NAME + " where " + COL_UID
									+ "=? and " + COL_TITLE + "=? ";
							cursor = database.rawQuery(sql, new String[] { uid,
									title });
							if (cursor != null && cursor.moveToFirst()) {
								return new VoWordBook(cursor.getString(0),
										cursor.getInt(1), cursor.getString(2),
										cursor.getInt(3), cursor.getInt(4),
										cursor.getString(5), cursor.getLong(6),
										cursor.getInt(7), cursor.getInt(8),
										cursor.getLong(9), cursor.getString(10));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Exports the user's books from DBBookStatus as a JSON object with a "wordbook" array, written
	 * to a new file in dir. A blank dir or uid, or a null list, writes nothing.
	 */
	public void writeSynJson(String uid, String dir) {
		if (StrUtil.isNotBlank(dir) && StrUtil.isNotBlank(uid)) {
			try {
				List<Book> list = DBBookStatus.getInstance().getSynchronizeBooks(uid);
				if (list != null) {
					JSONArray books = new JSONArray();
					JSONObject json = new JSONObject();
					for (Book book : list) {
						JSONObject obj = new JSONObject();
						obj.put("uid", book.getUid());
						obj.put("cid", book.getCid());
						obj.put("title", book.getTitle());
						obj.put("size", book.getMax());
						obj.put("syn", Math.min(0, book.getSynchronize()));
						obj.put("ftime", book.getCompleteTime());
						obj.put("ltt", book.getLastTime());
						books.put(obj);
					}
					json.put("wordbook", books);
					// The file name is the current time in milliseconds plus ".json", so each call
					// creates a new file instead of overwriting one.
					FileUtil.writeFile(dir + "/" + System.currentTimeMillis()
							+ ".json", json.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Purges the user's logically deleted rows (state -1). Unlike the two-argument overload, it
	 * leaves DBCompareWord untouched.
	 */
	public boolean removePhysics(String uid) {
		boolean succ = false;
		if (uid != null) {
			SQLiteDatabase database = MySQLiteHelper.getInstance()
					.getDatabase();
			if (database != null) {
				try {
					database.delete(TB_NAME, COL_UID + "=? and " + COL_STATE
							+ " =? ", new String[] { uid, "-1" });
					succ = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return succ;
	}

	/**
	 * Moves every row stored under the email uid to the uuid. Because uid uses NOCASE, the match
	 * on email ignores case.
	 */
	public void upgrade(SQLiteDatabase database, String uuid, String email) {
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				values.put(COL_UID, uuid);
				database.update(TB_NAME, values,
						COL_UID + "=?", new String[] { email });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a VoServicepack from the stored title and servicepack value for any state. It returns
	 * null for blank keys or no row.
	 */
	public VoServicepack getVoServicepack(String uid, String cid) {
		if (!StrUtil.isBlank(uid) && !StrUtil.isBlank(cid)) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			 if (db != null) {
                 Cursor cursor = null;
                 try {
                	 String sql = "select "+ COL_TITLE + "," + COL_SERVICEPACK + " from " + TB_NAME + " where "+
                			 COL_UID + "=? and "+ COL_CID +"=?";
                	 cursor = db.rawQuery(sql, new String[]{uid,cid});
                	 if(cursor.moveToFirst()){//取一筆，本來就會是一筆
                		 VoServicepack item = new VoServicepack();
                		 item.setCid(cid);
                		 item.setTitle(cursor.getString(0));
                		 // The servicepack column is handed to the VoServicepack date field.
                		 item.setDate(cursor.getLong(1));
                		 return item;
                	 }
                 } catch (Exception e) {
                     e.printStackTrace();
                 } finally {
                     if (cursor != null) {
                         cursor.close();
                     }
                 }
			 }
		}
		return null;
	}

	/**
	 * Same count as getAllWordBookNum, including state -1 rows, but done through SQLUtil and
	 * returning 0 for a blank uid.
	 */
	public int getCount(String uid) {
		int total = 0;
		if (StrUtil.isNotBlank(uid)) {
			String sql = "select count(1) from " + TB_NAME + " where "
					+ COL_UID + "=?";
			total = SQLUtil.getInt(sql, uid);
		}
		return total;
	}

	/**
	 * Upserts from a Book on the shared connection. Both branches write state 0 and sync 0, so
	 * saving a logically deleted book brings it back as active.
	 */
	public boolean addOrUpdate(Book book) {
		boolean result = false;
		if (book != null) {
			ContentValues values = new ContentValues();
			values.put(COL_COLOR, book.getColor());
			values.put(COL_COMPUTATIONTIME, book.getCompleteTime());
			values.put(COL_POS, book.getPosition());
			values.put(COL_SIZE, book.getSize());
			values.put(COL_TITLE, book.getTitle());
			values.put(COL_LAST_TIME, book.getLastTime());
			values.put(COL_STATE, 0);
			values.put(COL_SYNC, 0);
			values.put(COL_SERVICEPACK, book.getServicePack());
			// uid and cid go into the values only on insert; on update they are the WHERE key and
			// stay unchanged.
			if (!isExist(book)) {
				values.put(COL_UID, book.getUid());
				values.put(COL_CID, book.getCid());
				result = SQLUtil.insert(TB_NAME, values);
			} else {
				String where = COL_UID + "=?" + " and " + COL_CID + "=?";
				result = SQLUtil.update(TB_NAME, values, where, book.getUid(),
						book.getCid());
			}
		}
		return result;
	}
	
	/**
	 * True when any row, in any state, has the book's uid and cid.
	 */
	public boolean isExist(Book book) {
		boolean ret = false;
		if (book != null) {
			String sql = "select count(1) from " + TB_NAME + " where "
					+ COL_UID + "=? and " + COL_CID + "=? ";
			ret = SQLUtil.getInt(sql, book.getUid(), book.getCid()) > 0;
		}
		return ret;
	}
	
	/**
	 * Upsert through the given handle. Unlike the overload without a database, it does not write
	 * last_time. The result is true only when insert returns a row id other than -1 or update
	 * changes at least one row.
	 */
	public boolean addOrUpdate(SQLiteDatabase sqLiteDatabase, Book book) {
		boolean result = false;
		if (sqLiteDatabase != null && book != null) {
			String sql = "select count(1) from " + TB_NAME + " where "
					+ COL_UID + "=?" + " and " + COL_CID + "=?";
			boolean existed = SQLUtil.getInt(sql, book.getUid(), book.getCid()) > 0;
			ContentValues values = new ContentValues();
			values.put(COL_COLOR, book.getColor());
			values.put(COL_COMPUTATIONTIME, book.getCompleteTime());
			values.put(COL_POS, book.getPosition());
			values.put(COL_SIZE, book.getSize());
			values.put(COL_TITLE, book.getTitle());
			values.put(COL_STATE, 0);
			values.put(COL_SYNC, 0);
			values.put(COL_SERVICEPACK, book.getServicePack());
			if (!existed) {
				values.put(COL_UID, book.getUid());
				values.put(COL_CID, book.getCid());
				result = -1 != sqLiteDatabase.insert(TB_NAME, null, values);
			} else {
				String where = COL_UID + "=?" + " and " + COL_CID + "=?";
				result = 0 < sqLiteDatabase.update(TB_NAME, values, where,
						new String[] { book.getUid(), book.getCid() });
			}
		}
		return result;
	}
	
	/**
	 * Marks a book as logically deleted (state -1, sync 0) through the given handle. The two cids
	 * checked first are never deleted, and the method returns false for them.
	 */
	public boolean delete(SQLiteDatabase sqLiteDatabase, Book book) {
		boolean result = false;
		if (book != null && sqLiteDatabase != null) {
			if (StrUtil.equals(book.getCid(), "def_wordbook_10001") || StrUtil.equals(book.getCid(), "10000052")) {
				return result;
			}
			ContentValues values = new ContentValues();
			values.put(COL_STATE, -1);
			values.put(COL_SYNC, 0);
			String where = COL_UID + "=?" + " and " + COL_CID + "=?";
			result = SQLUtil.update(sqLiteDatabase, TB_NAME, values, where, book.getUid(), book.getCid());
		}
		return result;
	}
}
