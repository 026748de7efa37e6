/*
 * Stores user accounts in a local SQLite table and answers login and membership questions from it.
 * getInstance hands out one shared instance and opens the shared helper database, and
 * checkAndCreate builds the table and its uuid index and registers the table with DBTable. Rows
 * are keyed by uuid: addOrUpdate inserts or updates one row and marks it current, and getLastUser
 * reads the current row back. The three membership columns hold DES-encrypted hex text that is
 * decoded on read. The membership checks combine those values with the login state column and with
 * purchase records held by DBMyGood.
 */
package com.selvira.zz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DESCodec;
import com.selvira.zz.util.HexUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoTable;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.util.List;

/*
 * 表的所有语句集合类
 */
public class DBZZUser {
	public static final String TB_NAME = "zzuser";
	/**
	 * Prefix for index names, so the uuid index is named idx_zzuser_uuid.
	 */
	private static final String IDX_NAME = "idx_zzuser_";
	private static final String COL_PWD = "pwd";
	private static final String COL_NICK = "nick";
	private static final String COL_EMAIL = "email";
	private static final String COL_HEADURL = "headurl";
	private static final String COL_UUID = "uuid";
	private static final String COL_BIRTH = "birth";
	private static final String COL_CITY = "city";
	private static final String COL_PROFILE = "profile";
	private static final String COL_SEX = "sex";
	/**
	 * Login flag: 1 means logged in. isLogin reads it and logout clears it.
	 */
	private static final String COL_STATE = "state";
	/**
	 * 1 marks the row that getLastUser returns. addOrUpdate sets it to 1 on every row it saves.
	 */
	private static final String COL_CURRENT = "current";
	private static final String COL_TEL = "tel";
	private static final String COL_MEMBER_END_TIME = "member_end_time";
	/**
	 * Holds the encrypted value of SystemClock.elapsedRealtime() at save time plus the duration.
	 * checkMemberTimeMillis compares it against that same since-boot clock.
	 */
	private static final String COL_MEMBER_END_SYSTEM_CLOCK = "member_end_system_clock";
	private static final String COL_MEMBER_DURATION = "member_duration";
	private static final String COL_WB_UID ="wbuid";
	private static final String COL_OPEN_ID="openid";
	private static DBZZUser instance = null;

	/**
	 * Creates the single instance on first use and reopens the shared helper if it is closed, so
	 * every caller gets an object whose database is open.
	 */
	public static DBZZUser getInstance() {
		if (instance == null) {
			instance = new DBZZUser();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	public void checkAndCreate() {

		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			// uuid and email use collate nocase, so the "=?" lookups on them ignore case: a query
			// for 'AbC' matches a stored 'abc'. current and state default to 0, and pwd has no
			// default.
			String sql = "create table if not exists " + TB_NAME + "("
					+ " id integer primary key autoincrement," + COL_UUID
					+ " varchar(50) default '' collate nocase," + COL_EMAIL
					+ " varchar(50) default '' collate nocase," + COL_PWD
					+ " varchar(50)," + COL_NICK + " varchar(50)," + COL_SEX
					+ " varchar(1)," + COL_BIRTH + " varchar(50)," + COL_CITY
					+ " varchar(255)," + COL_TEL + " varchar(50)," + COL_HEADURL
					+ " varchar(255)," + COL_PROFILE + " varchar(50),"
					+ COL_MEMBER_END_TIME + " varchar( 255)," + COL_MEMBER_END_SYSTEM_CLOCK + " varchar(255)," + COL_MEMBER_DURATION + " varchar(255),"
					+ COL_CURRENT + " long default 0," + COL_STATE
					+ " long default 0," +COL_WB_UID
					+ " varchar(50)," +COL_OPEN_ID
					+ " varchar(50)" +")";
			db.execSQL(sql);
			sql = "create index if not exists " + IDX_NAME + COL_UUID + " on "
					+ TB_NAME + " (" + COL_UUID + " )";
			db.execSQL(sql);

			// add to table list
			VoTable voTable = new VoTable(TB_NAME, 0);
			// Records the table in DBTable as VoTable(TB_NAME, 0) once the create statements have
			// run.
			DBTable.getInstance().addOrUpdate(voTable);
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the table exists.
			e.printStackTrace();
		}

	}
	
	/**
	 * Overwrites the three encrypted membership columns of an existing row. It never inserts, and
	 * it returns false when the guard fails or encryption or the update throws.
	 */
	public boolean saveOrUpdateMemberTime(String uuid,String gid,long continueTime,long endTime){
		SQLiteDatabase db=MySQLiteHelper.getInstance().getDatabase();
		// Proceeds only for a non-blank uuid, a gid equal to "6001" and a non-negative end time.
		// Any other input returns false without touching the table.
		if (StrUtil.isNotBlank(uuid)&&"6001".equals(gid)&&endTime>=0){
			// When both values are 0, DBMyGood.removeForever runs for MDataBase.UID rather than
			// for the uuid argument, and the three columns are then written as encrypted zeros.
			if(0==continueTime&&0==endTime){
				DBMyGood.getInstance().removeForever(MDataBase.UID);
			}
			try {
				ContentValues cv = new ContentValues();	
				DESCodec desCodec=new DESCodec();
				cv.put(COL_MEMBER_END_TIME, HexUtil.toHexString(desCodec.encrypt(String.valueOf(endTime).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
				// The stored value is an absolute point on the since-boot clock. For example,
				// elapsedRealtime 5000 with continueTime 86400000 stores 86405000.
				cv.put(COL_MEMBER_END_SYSTEM_CLOCK, HexUtil.toHexString(desCodec.encrypt(String.valueOf(SystemClock.elapsedRealtime()+continueTime).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
				cv.put(COL_MEMBER_DURATION, HexUtil.toHexString(desCodec.encrypt(String.valueOf(continueTime).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
				String where = COL_UUID + "=?";
				// If no row has this uuid, nothing changes, yet the method still returns true.
				db.update(TB_NAME, cv, where, new String[] { uuid });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/** A member column as stored: DES-encrypted, hex text; 0 where none is stored. */
	private static long decodeTime(String hex) throws Exception {
		// Reverses the write path: hex to bytes, DES decrypt, surrounding whitespace trimmed, then
		// parsed as a long. A bad value throws to the caller's catch.
		return hex == null ? 0 : Long.parseLong(new String(new DESCodec().decrypt(HexUtil.toByteArray(hex), "!BAZ2wsx8azc5bbm".getBytes())).trim());
	}

	/**
	 * Returns the first row whose current column is 1, or null when there is none, the database is
	 * null or the query fails.
	 */
	public VoUser getLastUser() {
		VoUser voUser = null;

		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_EMAIL + " , " + COL_NICK + " , "
						+ COL_TEL + " , " + COL_PWD + " , " + COL_SEX + " , "
						+ COL_HEADURL + " , " + COL_BIRTH + " , " + COL_STATE
						+ " , " +COL_MEMBER_DURATION+ " , " +COL_MEMBER_END_TIME
						+ " , " + COL_UUID+" , " + COL_WB_UID+" , " + COL_OPEN_ID
				+ " from " + TB_NAME + " where " + COL_CURRENT + "=?";
				cursor = db.rawQuery(sql, new String[] { String.valueOf(1) });
				if (null != cursor && cursor.moveToFirst()) {
					voUser = new VoUser();
					// Column positions follow the select list. The email column fills uid, nick
					// fills uname and tel fills moblile.
					voUser.setUid(cursor.getString(0));
					voUser.setUname(cursor.getString(1));
					voUser.setMoblile(cursor.getString(2));
					voUser.setPassword(cursor.getString(3));
					voUser.setSex(cursor.getString(4));
					voUser.setPurl(cursor.getString(5));
					voUser.setBirth(cursor.getString(6));
					// Login is true only when state is exactly 1.
					voUser.setLogin(1 == cursor.getInt(7));
					// decodeTime yields 0 for a null column, so a row saved without member time
					// reads as duration 0 and end time 0.
					voUser.setDuration(decodeTime(cursor.getString(8)));
					voUser.setEtime(decodeTime(cursor.getString(9)));
					voUser.setUuid(cursor.getString(10));
					voUser.setWbuid(cursor.getString(11));
					voUser.setOpenid(cursor.getString(12));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return voUser;
	}

	/**
	 * Same column mapping as getLastUser but selected by uuid. It returns null for a blank uuid or
	 * a missing row.
	 */
	public VoUser getUser(String uuid) {
		VoUser voUser = null;
		if (StrUtil.isBlank(uuid)) {
			return null;
		}
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_EMAIL + " , " + COL_NICK + " , "
						+ COL_TEL + " , " + COL_PWD + " , " + COL_SEX + " , "
						+ COL_HEADURL + " , " + COL_BIRTH + " , " + COL_STATE
						+ " , " +COL_MEMBER_DURATION+ " , " +COL_MEMBER_END_TIME
						+ " , " + COL_UUID+" , " + COL_WB_UID + " , " + COL_OPEN_ID
						+ " from " + TB_NAME + " where " + COL_UUID
						+ "=?";
				// Because uuid is collate nocase, the match ignores case.
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (null != cursor && cursor.moveToFirst()) {
					voUser = new VoUser();
					voUser.setUid(cursor.getString(0));
					voUser.setUname(cursor.getString(1));
					voUser.setMoblile(cursor.getString(2));
					voUser.setPassword(cursor.getString(3));
					voUser.setSex(cursor.getString(4));
					voUser.setPurl(cursor.getString(5));
					voUser.setBirth(cursor.getString(6));
					voUser.setLogin(1 == cursor.getInt(7));
					voUser.setDuration(decodeTime(cursor.getString(8)));
					voUser.setEtime(decodeTime(cursor.getString(9)));
					voUser.setUuid(cursor.getString(10));
					voUser.setWbuid(cursor.getString(11));
					voUser.setOpenid(cursor.getString(12));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return voUser;
	}

	/**
	 * 添加或者修改用户基本信息，匹配规则：按 uuid 匹配，
	 * 需要修改的字段：pwd（boolean isUpdatePwd），isLogin
	 */
	public boolean addOrUpdate(VoUser user, boolean isSaveMemberTime,
			boolean isUpdatePwd) {
		// Rejects a null user or a blank uuid before the database is looked up, then delegates to
		// the overload below.
		if (null != user&&StrUtil.isNotBlank(user.getUuid())) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();

			if (null != db) {
				return addOrUpdate(db, user, isSaveMemberTime, isUpdatePwd);
			}
		}
		return false;
	}
	
	/**
	 * 清除缓存的有效期等数据
	 */
	public void clearTime() {
		// Encrypts the string "0" once and writes it to all three membership columns, using UTF-8
		// bytes for both the text and the key. Afterwards duration decodes to 0, so
		// isForeverMember's duration > 0 branch fails.
		DESCodec desCodec = new DESCodec();
		try {
			String encodeString = HexUtil.toHexString(desCodec.encrypt(
					String.valueOf(0).getBytes("utf-8"),
					"!BAZ2wsx8azc5bbm".getBytes("utf-8")));
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_MEMBER_END_SYSTEM_CLOCK, encodeString);
			contentValues.put(COL_MEMBER_END_TIME, encodeString);
			contentValues.put(COL_MEMBER_DURATION, encodeString);
			// Passes null as the third argument to SQLUtil.update, which receives the same
			// encrypted zero for every column.
			SQLUtil.update(DBZZUser.TB_NAME, contentValues, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Core upsert keyed by uuid. It returns true after a successful update or insert, and false on
	 * bad input, on a failed login reset or on any exception.
	 */
	public boolean addOrUpdate(SQLiteDatabase db, VoUser user,
			boolean isSaveMemberTime, boolean isUpdatePwd) {
		String uuid = user.getUuid();
		if (null != db && null != user && StrUtil.isNotBlank(uuid)) {
			ContentValues cv = new ContentValues();
			// Without the flag, an update leaves the stored password as it is, and an insert
			// leaves pwd NULL.
			if (isUpdatePwd) {
				cv.put(COL_PWD, StrUtil.nvl(user.getPassword()));
			}
			// nvl fills these columns from the user's fields; the uid field goes into the email
			// column.
			cv.put(COL_EMAIL, StrUtil.nvl(user.getUid()));
			cv.put(COL_NICK, StrUtil.nvl(user.getUname()));
			cv.put(COL_SEX, StrUtil.nvl(user.getSex()));
			cv.put(COL_BIRTH, StrUtil.nvl(user.getBirth()));
			cv.put(COL_TEL, StrUtil.nvl(user.getMoblile()));
			cv.put(COL_HEADURL, StrUtil.nvl(user.getPurl()));
			cv.put(COL_WB_UID, StrUtil.nvl(user.getWbuid()));
			cv.put(COL_OPEN_ID,StrUtil.nvl(user.getOpenid()));
			boolean isLogin = user.isLogin();
			cv.put(COL_STATE, isLogin ? 1 : 0);
			// Every saved row becomes current. Other rows are cleared of current only in the
			// logged-in branch below.
			cv.put(COL_CURRENT, 1);
			// For a logged-in user, state and current are first reset to 0 on every row, and only
			// then is this row written with 1. That order keeps the new row's flags from being
			// wiped.
			if (isLogin) {// 登录状态的用户需要单一
				try {
					ContentValues cvv = new ContentValues();
					cvv.put(COL_STATE, 0);
					db.update(TB_NAME, cvv, "" + COL_STATE + "=?",
							new String[] { "1" });
					cvv = new ContentValues();
					cvv.put(COL_CURRENT, 0);
					db.update(TB_NAME, cvv, "" + COL_CURRENT + "=?",
							new String[] { "1" });
				} catch (Exception e1) {
					// A failed reset returns false before this user's row is written.
					return false;
				}
			}
			// Chooses update or insert by a count query on uuid.
			if (isExistForUuid(db, uuid)) {// 更新
				try {
					if(isSaveMemberTime){
						DESCodec desCodec=new DESCodec();
						cv.put(COL_MEMBER_END_TIME, HexUtil.toHexString(desCodec.encrypt(String.valueOf(user.getEtime()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
						// Same encoding as saveOrUpdateMemberTime. For example, duration 3600000
						// saved at elapsedRealtime 10000 stores 3610000.
						cv.put(COL_MEMBER_END_SYSTEM_CLOCK, HexUtil.toHexString(desCodec.encrypt(String.valueOf(SystemClock.elapsedRealtime()+user.getDuration()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
						cv.put(COL_MEMBER_DURATION, HexUtil.toHexString(desCodec.encrypt(String.valueOf(user.getDuration()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
					}
					String where = COL_UUID + "=?";
					db.update(TB_NAME, cv, where, new String[] { user.getUuid() });
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 第一次插入
				try {
					if(isSaveMemberTime){
						DESCodec desCodec=new DESCodec();
						cv.put(COL_MEMBER_END_TIME, HexUtil.toHexString(desCodec.encrypt(String.valueOf(user.getEtime()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
						cv.put(COL_MEMBER_END_SYSTEM_CLOCK, HexUtil.toHexString(desCodec.encrypt(String.valueOf(SystemClock.elapsedRealtime()+user.getDuration()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
						cv.put(COL_MEMBER_DURATION, HexUtil.toHexString(desCodec.encrypt(String.valueOf(user.getDuration()).getBytes(), "!BAZ2wsx8azc5bbm".getBytes())));
					}
					// uuid is put only on insert, because on update it is already the where key.
					cv.put(COL_UUID, user.getUuid());
					db.insert(TB_NAME, null, cv);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	
	/**
	 * Counts rows matching uuid (case-insensitive). It is false for a blank uuid, no match or an
	 * SQLException; other exception types are not caught here.
	 */
	private boolean isExistForUuid(SQLiteDatabase db, String uuid) {
		boolean isExist = false;
		if (StrUtil.isNotBlank(uuid)) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from " + TB_NAME + " where "
						+ COL_UUID + "=?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (null != cursor && cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						isExist = true;
					} else {
						isExist = false;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				isExist = false;
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return isExist;
	}

	/**
	 * True when the table holds at least one row of any user.
	 */
	public boolean isExist() {
		boolean isExist = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				String sql = "select count(1) from " + TB_NAME;
				cursor = db.rawQuery(sql, null);
				if (null != cursor && cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						isExist = true;
					} else {
						isExist = false;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				isExist = false;
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return isExist;
	}

	/**
	 * 注销登录，将登录状态用户的登录状态设置为登出状态
	 */
	public boolean logout() {
		// Sets state to 0 on every logged-in row but leaves current alone, so getLastUser still
		// returns the last user. It reports success even when no row changed.
		boolean isSuccess = true;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			try {
				ContentValues cvv = new ContentValues();
				cvv.put(COL_STATE, 0);
				db.update(TB_NAME, cvv, "" + COL_STATE + "=?",
						new String[] { "1" });
			} catch (Exception e) {
				isSuccess = false;
			}
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Matches the argument against uuid or email and reads state from the first matching row. It
	 * is false when nothing matches.
	 */
	public boolean isLogin(String uuid) {
		boolean isLogin = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uuid) && null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_STATE + " from " + TB_NAME
						+ " where " + COL_UUID + " = ? or " + COL_EMAIL + " = ?";
				cursor = db.rawQuery(sql, new String[] { uuid, uuid });
				if (null != cursor && cursor.moveToFirst()) {
					if (1 == cursor.getInt(0)) {
						isLogin = true;
					} else {
						isLogin = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isLogin = false;
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return isLogin;
	}

	/**
	 * 根据邮箱返回用户Uuid
	 */
	public String getUuid(String uname) {
		// Looks up by the email column (the parameter is named uname) and returns the first uuid
		// found, or null.
		String uid = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db && StrUtil.isNotBlank(uname)) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_UUID + " from " + TB_NAME
						+ " where " + COL_EMAIL + "=?";
				cursor = db.rawQuery(sql, new String[] { uname });
				if (null != cursor && cursor.moveToFirst()) {
					uid = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return uid;
	}

	/**
	 * 普通会员有效期判断
	 */
	public boolean checkMemberTimeMillis(String uuid) {
		// Decrypts the stored end system clock and compares it to the current since-boot clock.
		// Missing rows and decoding errors give false.
		boolean isLogin = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uuid) && null != db) {
			Cursor cursor = null;
			try {
				String sql = "select "+COL_MEMBER_END_SYSTEM_CLOCK+" from " + TB_NAME
						+ " where " + COL_UUID + " = ?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (null != cursor && cursor.moveToFirst()) {
					DESCodec desCodec=new DESCodec();
					// strictly before the end: a member time of 0 (no membership) is not a member
					if(SystemClock.elapsedRealtime()<Long.parseLong(new String(desCodec.decrypt(HexUtil.toByteArray(cursor.getString(0)), "!BAZ2wsx8azc5bbm".getBytes())).trim())){
						isLogin = true;
					}else{
						isLogin = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isLogin = false;
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return isLogin;
	}

	public long getMemberEndTimeMillis(String uuid) {
		// Stays -1 when the uuid is blank, no row matches or decoding throws, so callers can tell
		// that apart from a stored 0.
		long endTimes = -1;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uuid) && null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_MEMBER_END_TIME + " from " + TB_NAME
						+ " where " + COL_UUID + " = ?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (null != cursor && cursor.moveToFirst()) {
					DESCodec desCodec=new DESCodec();
					endTimes = Long.parseLong(new String(desCodec.decrypt(HexUtil.toByteArray(cursor.getString(0)), "!BAZ2wsx8azc5bbm".getBytes())).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return endTimes;
	}

	public long getMemberDurationTimeMillis(String uuid) {
		// Same pattern as getMemberEndTimeMillis but for the duration column, with -1 when nothing
		// is read.
		long continueTime = -1;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uuid) && null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_MEMBER_DURATION + " from " + TB_NAME
						+ " where " + COL_UUID + " = ?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (null != cursor && cursor.moveToFirst()) {
					DESCodec desCodec=new DESCodec();
					continueTime = Long.parseLong(new String(desCodec.decrypt(HexUtil.toByteArray(cursor.getString(0)), "!BAZ2wsx8azc5bbm".getBytes())).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return continueTime;
	}

	
	/**
	 * 有权限购买帮助
	 */
	public boolean hasBuyHelper(String uuid) {
		// True for any member, or when DBMyGood records a purchase of "6000" for this uuid.
		if(StrUtil.isBlank(uuid)){
			return false;
		}
		return isMember(uuid) || DBMyGood.getInstance().isPurchaseByPid(uuid, "6000");
	}
	
	
	/**
	 * Either kind of membership counts, and the forever check runs first.
	 */
	public boolean isMember(String uuid) {
		if(StrUtil.isBlank(uuid)){
			return false;
		}
		return isForeverMember(uuid) || isCommonMember(uuid);
	}

	
	/**
	 * 永久会员
	 */
	public boolean isForeverMember(String uuid) {
		// Reads end time, duration and login state before combining them.
		if(StrUtil.isBlank(uuid)){
			return false;
		}
		long etime = getMemberEndTimeMillis(uuid);
		long duration = getMemberDurationTimeMillis(uuid);
		boolean islogin = isLogin(uuid);
		// Requires login plus either a purchase of "6001" or "6006", or a positive duration with
		// an end time of exactly 0. For example, duration 100 with etime 0 qualifies, but a
		// missing row (-1, -1) does not.
		boolean rs = (StrUtil.isNotBlank(uuid) 
				&& islogin && (DBMyGood.getInstance().isPurchaseByPid(uuid, "6001")
						||DBMyGood.getInstance().isPurchaseByPid(uuid, "6006") || (duration > 0 && 0 == etime)));
		return rs;
	}
	
	/**
	 * 普通会员
	 */
	public boolean isCommonMember(String uuid) {
		// The blank check is applied to MDataBase.UID, not to the uuid argument, before login and
		// the clock-based end time are tested.
		boolean islogin = isLogin(uuid);
		boolean rs = (StrUtil.isNotBlank(MDataBase.UID)
				&& islogin && checkMemberTimeMillis(uuid));
		return rs;
	}

	/**
	 * Forwards duration as continueTime and etime as endTime under gid "6001". It then calls
	 * DBMyGood.updateOrSaveForGoods with value 1 for each id in bfList; a null or empty list is
	 * skipped.
	 */
	public void updateGoods(String uid, long etime,long duration, 
			List<String> bfList) {
		if(StrUtil.isNotBlank(uid)){

			saveOrUpdateMemberTime(uid, "6001", duration, etime);
			int size = 0;
			if (bfList != null && (size = bfList.size()) > 0) {
				for (int i = 0; i < size; i++) {
					DBMyGood.getInstance().updateOrSaveForGoods(uid, bfList.get(i),
							1);
				}
			}
		}
	}

	/**
	 * Writes the password for the matching uuid and returns true even if no row matched. Blank
	 * arguments return false.
	 */
	public boolean updatePwd(String uuid, String pwd) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if(StrUtil.isNotBlank(uuid)&&StrUtil.isNotBlank(pwd)){
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_PWD, pwd);
				String where = COL_UUID + "=?";
				db.update(TB_NAME, cv, where, new String[] { uuid });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * True when the row for this uuid has a non-blank wbuid, and false when there is no row or an
	 * error.
	 */
	public boolean isExistWeibo(String uuid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_WB_UID + " from " + TB_NAME
						+ " where " + COL_UUID + "=?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (cursor.moveToFirst()) {
					String wbuid=cursor.getString(0);
					boolean rs=StrUtil.isNotBlank(wbuid);
					return rs;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return false;
	}
	
	/**
	 * Same as isExistWeibo but tests the openid column.
	 */
	public boolean isExistQQ(String uuid) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				String sql = "select " + COL_OPEN_ID + " from " + TB_NAME
						+ " where " + COL_UUID + "=?";
				cursor = db.rawQuery(sql, new String[] { uuid });
				if (cursor.moveToFirst()) {
					String openid=cursor.getString(0);
					boolean rs=StrUtil.isNotBlank(openid);
					return rs;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return false;
	}


	/**
	 * Finds the row by uuid (the parameter named uid) and sets both email and password. All three
	 * arguments must be non-blank.
	 */
	public boolean updateEmail(String uid, String newuid, String pwd) {
		if(StrUtil.isNotBlank(uid)&&StrUtil.isNotBlank(newuid)&&StrUtil.isNotBlank(pwd)){
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if(db!=null){
				try{
					ContentValues   cv= new ContentValues();
					cv.put(COL_PWD, pwd);
					cv.put(COL_EMAIL, newuid);
					db.update(TB_NAME, cv, COL_UUID+"=?", new String[] { uid });	
				return true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
}
