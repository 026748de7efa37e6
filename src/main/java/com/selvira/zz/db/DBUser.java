/*
 * Keeps local user accounts in one SQLite table and answers login and membership questions from
 * it. Callers get the singleton through getInstance, which also reopens the shared helper
 * database. They call checkAndCreate before the other methods read or write rows keyed by uid. The
 * login and last_user columns mark the current row: addOrUpdate clears both flags on every row
 * before saving a logged-in user, and logout clears only login. Membership end time, duration and
 * an end point on the elapsed-realtime clock are encrypted through DESCodec with DES_KEY and
 * hex-encoded. The getters decode them, and isForeverMember and isCommonMember combine them with
 * purchase records from DBMyGood.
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
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.util.List;

public class DBUser {

	public static final String TB_NAME = MDataBase.TAB_USER.getKey();
	/**
	 * Index names are this prefix plus a column name, so the uid index is called idx_<table>_uid.
	 */
	private static final String IDX_NAME = "idx_" + TB_NAME + "_";
	private static final String COL_LDATE = "ldate";
	private static final String COL_TEL = "tel";
	public static final String COL_UID = "uid";
	private static final String COL_PWD = "pwd";
	private static final String COL_NICK = "nick";
	private static final String COL_SEX = "sex";
	private static final String COL_BIRTH = "birth";
	private static final String COL_CITY = "city";
	private static final String COL_PROFILE = "profile";
	private static final String COL_PURL = "purl";
	private static final String COL_SINA_ACCESSTOKEN = "sinaaccesstoken";
	private static final String COL_SINA_ACCESSTOKENSECRET = "sinaaccesstokensecret";
	private static final String COL_SINA_TIME = "sinatime";
	private static final String COL_DAYS = "days";
	/**
	 * A value of 1 marks the logged-in row; readers treat every other value as logged out.
	 */
	public static final String COL_LOGIN = "login";

	// 会员持续时间
	private static final String COL_MEMBER_DURATION = "member_duration";
	// 系统会员结束时间
	private static final String COL_MEMBER_END_SYSTEM_CLOCK = "member_end_system_clock";
	// 会员结束时间
	private static final String COL_MEMBER_END_TIME = "member_end_time";

	private static final String COL_QQ_ACCESSTOKEN = "qqaccesstoken";
	private static final String COL_QQ_ACCESSTOKENSECRET = "qqaccesstokensecret";
	private static final String COL_QQ_TIME = "qqtime";

	private static final String COL_ZZ_SYNTIME = "zz_syntime";
	private static final String COL_ZW_SYNTIME = "zw_syntime";
	/**
	 * A value of 1 marks the row that getLastUser returns; addOrUpdate sets it on every save.
	 */
	private static final String COL_LAST_USER = "last_user";
	private static final String COL_MYWORDS_LAST_SYNTIME = "mywordslastsyntime";

	// DES key used for the stored member time columns
	private static final String DES_KEY = "PLACEHOLDER_DES_KEY";

	private static DBUser instance = null;

	private DBUser() {
	}

	/**
	 * The instance is created once, but every call also opens MySQLiteHelper when isOpen reports
	 * false, not only the first call.
	 */
	public static DBUser getInstance() {
		if (null == instance) {
			instance = new DBUser();
		}
		if (!MySQLiteHelper.getInstance().isOpen()) {
			MySQLiteHelper.getInstance().open();
		}
		return instance;
	}

	/**
	 * CREATE TABLE IF NOT EXISTS makes repeat calls no-ops, but it also never alters an existing
	 * table, so a column added here does not reach databases where the table already exists.
	 * Exceptions are printed and swallowed, so callers get no failure signal.
	 */
	public void checkAndCreate() {
		try {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			StringBuilder buf = new StringBuilder();
			buf.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
					.append(" (")
					.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			// With COLLATE NOCASE, every uid=? lookup ignores ASCII case, so "Abc" and "abc" find
			// the same row.
			buf.append(", ").append(COL_UID).append(" VARCHAR(50) COLLATE NOCASE ");
			buf.append(", ").append(COL_PWD).append(" VARCHAR(50)");
			buf.append(", ").append(COL_NICK).append(" VARCHAR(50)");
			buf.append(", ").append(COL_SEX).append(" VARCHAR(1)");
			buf.append(", ").append(COL_BIRTH).append(" VARCHAR(50)");
			buf.append(", ").append(COL_CITY).append(" VARCHAR(50)");
			buf.append(", ").append(COL_TEL).append(" VARCHAR(20)");
			buf.append(", ").append(COL_PURL).append(" VARCHAR(500)");
			buf.append(", ").append(COL_PROFILE).append(" VARCHAR(500)");

			buf.append(", ").append(COL_SINA_ACCESSTOKEN).append(" VARCHAR(50)");
			buf.append(", ").append(COL_SINA_ACCESSTOKENSECRET).append(" VARCHAR(50)");
			// SQLite ignores declared lengths, so VARCHAR(0) stores text of any length, just like
			// VARCHAR(50).
			buf.append(", ").append(COL_SINA_TIME).append(" VARCHAR(0)");

			buf.append(", ").append(COL_QQ_ACCESSTOKEN).append(" VARCHAR(50)");
			buf.append(", ").append(COL_QQ_ACCESSTOKENSECRET).append(" VARCHAR(50)");
			buf.append(", ").append(COL_QQ_TIME).append(" VARCHAR(0)");

			buf.append(", ").append(COL_DAYS).append(" INTEGER");
			buf.append(", ").append(COL_LDATE).append(" VARCHAR(20)");
			// 会员持续时间
			buf.append(", ").append(COL_MEMBER_DURATION).append(" VARCHAR(50)");
			// 系统会员结束时间
			buf.append(", ").append(COL_MEMBER_END_SYSTEM_CLOCK).append(" VARCHAR(50)");
			// 会员结束时间
			buf.append(", ").append(COL_MEMBER_END_TIME).append(" VARCHAR(50)");

			// "long" is not an SQLite type keyword, so this column gets NUMERIC affinity; integer
			// values are still stored as integers.
			buf.append(", ").append(COL_ZZ_SYNTIME).append(" long default 0");
			buf.append(", ").append(COL_ZW_SYNTIME).append(" long default 0");
			buf.append(", ").append(COL_LAST_USER).append(" INTEGER default 0");
			buf.append(", ").append(COL_MYWORDS_LAST_SYNTIME).append(" long default 0 ");
			buf.append(", ").append(COL_LOGIN).append(" INTEGER default 0");
			buf.append(")");
			db.execSQL(buf.toString());

			// The index covers the uid=? lookups made by every per-user method below and uses the
			// column's NOCASE collation.
			db.execSQL("CREATE INDEX IF NOT EXISTS " + IDX_NAME + COL_UID + " ON " + TB_NAME + " (" + COL_UID + " )");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first row whose last_user is 1. It returns null when there is no such row, no
	 * database, or the query throws.
	 */
	public VoUser getLastUser() {
		VoUser user = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select ").append(COL_UID);
				buf.append(" , ").append(COL_NICK);
				buf.append(" , ").append(COL_TEL);
				buf.append(" , ").append(COL_PWD);
				buf.append(" , ").append(COL_SEX);
				buf.append(" , ").append(COL_PURL);
				buf.append(" , ").append(COL_BIRTH);
				buf.append(" , ").append(COL_LOGIN);
				buf.append(" , ").append(COL_ZZ_SYNTIME);
				buf.append(" , ").append(COL_MEMBER_DURATION);
				buf.append(" , ").append(COL_MEMBER_END_TIME);
				buf.append(" , ").append(COL_ZW_SYNTIME);
				buf.append(" , ").append(COL_MYWORDS_LAST_SYNTIME);
				buf.append(" from ").append(TB_NAME);
				buf.append(" where ").append(COL_LAST_USER).append("=?");
				String sql = buf.toString();
				// The text "1" is bound, and the column's integer affinity converts it, so it
				// matches stored integer 1.
				cursor = db.rawQuery(sql, new String[] { "1" });
				if (null != cursor && cursor.moveToFirst()) {
					user = new VoUser();
					// i walks the select list in order, so a new column must be added at the same
					// position in both the query and these reads.
					int i = 0;
					user.setUid(cursor.getString(i++));
					user.setUname(cursor.getString(i++));
					user.setMoblile(cursor.getString(i++));
					user.setPassword(cursor.getString(i++));
					user.setSex(cursor.getString(i++));
					user.setPurl(cursor.getString(i++));
					user.setBirth(cursor.getString(i++));
					// The login flag is stored as 0 or 1, and only 1 maps to true.
					user.setLogin(1 == cursor.getInt(i++));
					user.setZz_syntime(cursor.getLong(i++));
					user.setDuration(cursor.getLong(i++));
					user.setEtime(cursor.getLong(i++));
					user.setZw_syntime(cursor.getLong(i++));
					user.setMywordsLastSynTime(cursor.getLong(i++));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return user;
	}

	/**
	 * Same column mapping as getLastUser, but matched by uid. A blank uid returns null without
	 * touching the database.
	 */
	public VoUser getUser(String uid) {
		VoUser user = null;
		if (!StrUtil.isBlank(uid)) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (null != db) {
				Cursor cursor = null;
				try {
					StringBuilder buf = new StringBuilder();
					buf.append("select ").append(COL_UID);
					buf.append(" , ").append(COL_NICK);
					buf.append(" , ").append(COL_TEL);
					buf.append(" , ").append(COL_PWD);
					buf.append(" , ").append(COL_SEX);
					buf.append(" , ").append(COL_PURL);
					buf.append(" , ").append(COL_BIRTH);
					buf.append(" , ").append(COL_LOGIN);
					buf.append(" , ").append(COL_ZZ_SYNTIME);
					buf.append(" , ").append(COL_MEMBER_DURATION);
					buf.append(" , ").append(COL_MEMBER_END_TIME);
					buf.append(" , ").append(COL_ZW_SYNTIME);
					buf.append(" , ").append(COL_MYWORDS_LAST_SYNTIME);
					buf.append(" from ").append(TB_NAME).append(" where ").append(COL_UID).append("=?");
					String sql = buf.toString();
					cursor = db.rawQuery(sql, new String[] { uid });
					if (null != cursor && cursor.moveToFirst()) {
						user = new VoUser();
						int i = 0;
						user.setUid(cursor.getString(i++));
						user.setUname(cursor.getString(i++));
						user.setMoblile(cursor.getString(i++));
						user.setPassword(cursor.getString(i++));
						user.setSex(cursor.getString(i++));
						user.setPurl(cursor.getString(i++));
						user.setBirth(cursor.getString(i++));
						user.setLogin(1 == cursor.getInt(i++));
						user.setZz_syntime(cursor.getLong(i++));
						user.setDuration(cursor.getLong(i++));
						user.setEtime(cursor.getLong(i++));
						user.setZw_syntime(cursor.getLong(i++));
						user.setMywordsLastSynTime(cursor.getLong(i++));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor)
						cursor.close();
				}
			}
		}
		return user;
	}

	/**
	 * Returns false when vo is null, its uid is blank, or there is no database; otherwise the
	 * overload below decides.
	 */
	public boolean addOrUpdate(VoUser vo, boolean saveMemberTime, boolean isUpdatePwd) {
		if (null != vo && StrUtil.isNotBlank(vo.getUid())) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (null != db) {
				return addOrUpdate(db, vo, saveMemberTime, isUpdatePwd);
			}
		}
		return false;
	}

	/**
	 * Writes only zw_syntime. A zero or negative syndate is rejected. The update's row count is
	 * not checked, so true means no exception was thrown.
	 */
	public boolean updateForSynDate(String uid, long syndate) {
		if (StrUtil.isNotBlank(uid) && syndate > 0) {
			SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
			if (null != db) {
				try {
					ContentValues value = new ContentValues();
					value.put(COL_ZW_SYNTIME, syndate);
					db.update(TB_NAME, value, COL_UID + "=?", new String[] { uid });
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Saves the profile fields by uid, updating an existing row or inserting a new one. With
	 * isUpdatePwd false, the password column is left out, so an existing row keeps its stored
	 * password.
	 */
	public boolean addOrUpdate(SQLiteDatabase db, VoUser vo, boolean saveMemberTime, boolean isUpdatePwd) {
		if (null != db && null != vo && StrUtil.isNotBlank(vo.getUid())) {
			ContentValues value = new ContentValues();
			if (isUpdatePwd) {
				value.put(COL_PWD, StrUtil.nvl(vo.getPassword()));
			}
			value.put(COL_NICK, StrUtil.nvl(vo.getUname()));
			value.put(COL_SEX, StrUtil.nvl(vo.getSex()));
			value.put(COL_BIRTH, StrUtil.nvl(vo.getBirth()));
			value.put(COL_TEL, StrUtil.nvl(vo.getMoblile()));
			value.put(COL_PURL, StrUtil.nvl(vo.getPurl()));
			// For a logged-in user, the flags are cleared on all rows first, so after the save
			// this row is the only one with login and last_user set to 1. If either clearing
			// update throws, nothing is saved and false is returned.
			boolean chenageUser = vo.isLogin();
			value.put(COL_LOGIN, chenageUser ? 1 : 0);
			// last_user is set even when vo is not logged in; the flags on other rows are cleared
			// only in the logged-in branch.
			value.put(COL_LAST_USER, 1);
			if (chenageUser) {
				try {
					ContentValues uvalue2 = new ContentValues();
					uvalue2.put(COL_LOGIN, 0);
					db.update(TB_NAME, uvalue2, COL_LOGIN + "=?", new String[] { "1" });

					ContentValues uvalue3 = new ContentValues();
					uvalue3.put(COL_LAST_USER, 0);
					db.update(TB_NAME, uvalue3, COL_LAST_USER + "=?", new String[] { "1" });
				} catch (Exception e) {
					return false;
				}
			}
			// The existence check decides between update and insert, because uid is not a unique
			// column and an insert would add a second row.
			if (isExistForUid(db, vo.getUid())) {
				try {
					// The system-clock column holds elapsedRealtime() plus the duration. For
					// example, 1,000,000 ms since boot plus a duration of 86,400,000 stores
					// 87,400,000, which checkMemberTimeMillis later compares with the clock.
					if (saveMemberTime) {
						DESCodec codec = new DESCodec();
						value.put(COL_MEMBER_END_TIME,
								HexUtil.toHexString(codec.encrypt(String.valueOf(vo.getEtime()).getBytes(),
										DES_KEY.getBytes())));
						value.put(COL_MEMBER_END_SYSTEM_CLOCK,
								HexUtil.toHexString(codec.encrypt(
										String.valueOf(SystemClock.elapsedRealtime() + vo.getDuration()).getBytes(),
										DES_KEY.getBytes())));
						value.put(COL_MEMBER_DURATION,
								HexUtil.toHexString(codec.encrypt(String.valueOf(vo.getDuration()).getBytes(),
										DES_KEY.getBytes())));
					}
					// On an exception the error is printed and control falls through to return
					// false.
					db.update(TB_NAME, value, COL_UID + "=?", new String[] { vo.getUid() });
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (saveMemberTime) {
						DESCodec codec = new DESCodec();
						value.put(COL_MEMBER_END_TIME,
								HexUtil.toHexString(codec.encrypt(String.valueOf(vo.getEtime()).getBytes(),
										DES_KEY.getBytes())));
						value.put(COL_MEMBER_END_SYSTEM_CLOCK,
								HexUtil.toHexString(codec.encrypt(
										String.valueOf(SystemClock.elapsedRealtime() + vo.getDuration()).getBytes(),
										DES_KEY.getBytes())));
						value.put(COL_MEMBER_DURATION,
								HexUtil.toHexString(codec.encrypt(String.valueOf(vo.getDuration()).getBytes(),
										DES_KEY.getBytes())));
					}
					// uid is added only on insert, because the update branch matches rows by it.
					value.put(COL_UID, vo.getUid());
					// The row id that insert returns is not checked, so true means no exception
					// was thrown.
					db.insert(TB_NAME, null, value);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Counts the rows matching uid. A blank uid returns false, and only SQLException is caught.
	 */
	private boolean isExistForUid(SQLiteDatabase db, String uid) {
		boolean ret = false;
		if (StrUtil.isNotBlank(uid)) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select count(1) from ").append(TB_NAME).append(" where ").append(COL_UID).append("=?");
				String sql = buf.toString();
				cursor = db.rawQuery(sql, new String[] { uid });
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					int count = cursor.getInt(index++);
					ret = count > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Returns true when the table holds at least one row, and false when it is empty or the query
	 * fails.
	 */
	public boolean isExist() {
		boolean ret = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select count(1) from ").append(TB_NAME);
				String sql = buf.toString();
				cursor = db.rawQuery(sql, null);
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					int count = cursor.getInt(index++);
					ret = count > 0;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Only the login flag is cleared, so last_user stays set and getLastUser still returns the
	 * same row after logout. Returns false when there is no database.
	 */
	public boolean logout() {
		boolean b = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (null != db) {
			try {
				ContentValues uvalue2 = new ContentValues();
				uvalue2.put(COL_LOGIN, 0);
				db.update(TB_NAME, uvalue2, COL_LOGIN + "=?", new String[] { "1" });
				b = true;
			} catch (Exception e) {
				return false;
			}
		}
		return b;
	}

	/**
	 * Reads login from the first row matched by uid. A missing row, blank uid or query error all
	 * give false.
	 */
	public boolean isLogin(String uid) {
		boolean ret = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uid) && null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select ").append(COL_LOGIN).append(" from ").append(TB_NAME).append(" where ")
						.append(COL_UID).append(" = ?");
				String sql = buf.toString();
				cursor = db.rawQuery(sql, new String[] { uid });
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					int i = cursor.getInt(index);
					ret = i == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Decodes the hex text, decrypts it, trims and parses it as a long, then returns true while
	 * elapsedRealtime() has not passed the stored end point. A null column, bad hex or parse
	 * failure is caught and gives false.
	 */
	public boolean checkMemberTimeMillis(String uid) {
		boolean ret = false;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uid) && null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select ").append(COL_MEMBER_END_SYSTEM_CLOCK).append(" from ").append(TB_NAME)
						.append(" where ").append(COL_UID).append(" = ?");
				String sql = buf.toString();
				cursor = db.rawQuery(sql, new String[] { uid });
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					DESCodec codec = new DESCodec();
					String hexString = cursor.getString(index++);
					long i = Long.parseLong(new String(codec.decrypt(HexUtil.toByteArray(hexString),
							DES_KEY.getBytes())).trim());
					ret = SystemClock.elapsedRealtime() <= i;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Returns the decoded member end time. It returns -1 when uid is blank, no row matches, or
	 * decoding or parsing throws.
	 */
	public long getMemberEndTimeMillis(String uid) {
		long ret = -1;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uid) && null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select ").append(COL_MEMBER_END_TIME).append(" from ").append(TB_NAME).append(" where ")
						.append(COL_UID).append(" = ?");
				String sql = buf.toString();
				cursor = db.rawQuery(sql, new String[] { uid });
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					DESCodec codec = new DESCodec();
					String hexString = cursor.getString(index++);
					ret = Long.parseLong(new String(codec.decrypt(HexUtil.toByteArray(hexString),
							DES_KEY.getBytes())).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Same decoding as getMemberEndTimeMillis, applied to the duration column, with -1 for every
	 * failure case.
	 */
	public long getMemberDurationTimeMillis(String uid) {
		long ret = -1;
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uid) && null != db) {
			Cursor cursor = null;
			try {
				StringBuilder buf = new StringBuilder();
				buf.append("select ").append(COL_MEMBER_DURATION).append(" from ").append(TB_NAME).append(" where ")
						.append(COL_UID).append(" = ?");
				String sql = buf.toString();
				cursor = db.rawQuery(sql, new String[] { uid });
				if (null != cursor && cursor.moveToFirst()) {
					int index = 0;
					DESCodec codec = new DESCodec();
					String hexString = cursor.getString(index++);
					ret = Long.parseLong(new String(codec.decrypt(HexUtil.toByteArray(hexString),
							DES_KEY.getBytes())).trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 按某个用户 保存会员时长
	 */
	public boolean saveOrUpdateMemberTime(String uid, String gid, long continueTime, long endTime) {
		// The database is fetched before the argument checks.
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		// Only gid "6001" with a non-negative endTime is written. Any other gid returns false and
		// leaves the row unchanged.
		if (StrUtil.isNotBlank(uid) && "6001".equals(gid) && endTime >= 0) {
			// When both times are zero, DBMyGood.removeForever runs for MDataBase.UID before the
			// zero values are written.
			if (0 == continueTime && 0 == endTime) {
				DBMyGood.getInstance().removeForever(MDataBase.UID);
			}
			try {
				ContentValues value = new ContentValues();
				DESCodec codec = new DESCodec();
				value.put(COL_MEMBER_END_TIME,
						HexUtil.toHexString(codec.encrypt(String.valueOf(endTime).getBytes(), DES_KEY.getBytes())));
				// The end point uses the same formula as addOrUpdate: current elapsedRealtime()
				// plus continueTime.
				value.put(COL_MEMBER_END_SYSTEM_CLOCK,
						HexUtil.toHexString(codec.encrypt(
								String.valueOf(SystemClock.elapsedRealtime() + continueTime).getBytes(),
								DES_KEY.getBytes())));
				value.put(COL_MEMBER_DURATION,
						HexUtil.toHexString(codec.encrypt(String.valueOf(continueTime).getBytes(),
								DES_KEY.getBytes())));
				// This is an update only. A uid with no row is not inserted, and true is still
				// returned.
				db.update(TB_NAME, value, COL_UID + "=?", new String[] { uid });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 此用户是否开通xx词典
	 */
	public boolean hasBuyHelper(String uid) {
		// Requires a non-blank uid, and then either membership or a purchase recorded in DBMyGood
		// under pid "6000".
		return !StrUtil.isBlank(uid) && (isMember(uid) || DBMyGood.getInstance().isPurchaseByPid(uid, "6000"));
	}

	/**
	 * 此用户是否是会员
	 */
	public boolean isMember(String uid) {
		// The || short-circuits, so isCommonMember runs only when isForeverMember is false.
		return !StrUtil.isBlank(uid) && (isForeverMember(uid) || isCommonMember(uid));
	}

	/**
	 * 此用户是否是永久会员
	 */
	public boolean isForeverMember(String uid) {
		// Since && binds tighter than ||, the result is login && (purchase "6001" || purchase
		// "6006" || (duration > 0 && endtime == 0)). For example, a logged-in user with no
		// purchases, duration 5000 and end time 0 yields true. A duration of -1 from a missing row
		// or decode failure fails that last branch. All three reads run even when login is false.
		boolean result = false;
		if (!StrUtil.isBlank(uid)) {
			long endtime = getMemberEndTimeMillis(uid);
			long duration = getMemberDurationTimeMillis(uid);
			boolean login = isLogin(uid);
			result = StrUtil.isNotBlank(uid) && login
					&& (DBMyGood.getInstance().isPurchaseByPid(uid, "6001")
							|| DBMyGood.getInstance().isPurchaseByPid(uid, "6006")
					|| duration > 0 // 不等于-1 ，非游客
							&& 0 == endtime); // 结束时间为0
		}
		return result;
	}

	/**
	 * 此用户是否是普通会员
	 */
	public boolean isCommonMember(String uid) {
		// Besides login, this requires an unexpired elapsed-clock end point from
		// checkMemberTimeMillis; the blank check reads MDataBase.UID rather than the uid argument.
		boolean login = isLogin(uid);
		return StrUtil.isNotBlank(MDataBase.UID) && login && checkMemberTimeMillis(uid);
	}

	/**
	 * Member times are saved under gid "6001", with duration passed as continueTime. Then each
	 * listed good is stored through DBMyGood.updateOrSaveForGoods with value 1; a null list skips
	 * that step.
	 */
	public void updateGoods(String uid, long endTime, long duration, List<String> playGoodList) {
		if (StrUtil.isNotBlank(uid)) {
			saveOrUpdateMemberTime(uid, "6001", duration, endTime);

			if (null != playGoodList) {
				int size = playGoodList.size();
				for (int i = 0; i < size; i++) {
					DBMyGood.getInstance().updateOrSaveForGoods(uid, playGoodList.get(i), 1);
				}
			}
		}
	}

	/**
	 * A blank uid or pwd is rejected. The update's row count is not checked, so true means no
	 * exception was thrown.
	 */
	public boolean updatePwd(String uid, String pwd) {
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (StrUtil.isNotBlank(uid) && StrUtil.isNotBlank(pwd)) {
			try {
				ContentValues value = new ContentValues();
				value.put(COL_PWD, pwd);
				db.update(TB_NAME, value, COL_UID + "=?", new String[] { uid });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uses the database handle the caller passes in instead of fetching the helper's. A
	 * non-positive mywords value is rejected.
	 */
	public boolean updateSynMyWords(SQLiteDatabase db, String uid, long mywords) {
		if (null != db && StrUtil.isNotBlank(uid) && mywords > 0) {
			try {
				ContentValues value = new ContentValues();
				value.put(COL_MYWORDS_LAST_SYNTIME, mywords);
				db.update(TB_NAME, value, COL_UID + "=?", new String[] { uid });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
