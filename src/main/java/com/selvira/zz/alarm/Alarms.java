/*
 * Stores alarms through a content provider and keeps at most one pending AlarmManager broadcast,
 * the next one due. deleteAlarm, setAlarm and enableAlarm each end with setNextAlert. setNextAlert
 * schedules a saved snooze first; otherwise it scans the enabled alarms through calculateNextAlert
 * and calculateAlarm. Repeat days are a seven-bit mask in DaysOfWeek. A snooze is a single id,
 * time and label in shared preferences, where id -1 means none.
 */
package com.selvira.zz.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import com.selvira.zz.common.CommonStatic;

import java.util.Calendar;

/**
 * 闹钟的存取与定时。闹钟存在应用自己的数据库(alarms 表)里，经 AlarmProvider 以
 * content://com.selvira.zz.alarm/alarm 读写；下一次响铃用 AlarmManager 定到 AlarmReceiver，
 * 附带 alarm_id 与 alarm_time。稍后提醒(snooze)记在 CommonStatic.PREFERENCES 里。
 */
public class Alarms {

	public static final String AUTHORITY = "com.selvira.zz.alarm";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

	public static final String TB_NAME = "alarms";

	public static final String _ID = "_id";
	public static final String HOUR = "hour";
	public static final String MINUTES = "minutes";
	public static final String DAYS_OF_WEEK = "daysofweek";
	public static final String ALARM_TIME = "alarmtime";
	public static final String ENABLED = "enabled";
	public static final String VIBRATE = "vibrate";
	public static final String MESSAGE = "message";
	public static final String ALERT = "alert";

	/**
	 * 列的顺序固定：0 id, 1 hour, 2 minutes, 3 days, 4 alarmtime, 5 enabled, 6 vibrate, 7 message, 8 alert。
	 * bean.Alarm 和 SetActivity 按位置读取。
	 */
	public static final String[] ALARM_QUERY_COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED, VIBRATE,
			MESSAGE, ALERT };

	public static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES;

	/**
	 * These index into ALARM_QUERY_COLUMNS. Index 4, the alarm time, has no constant because
	 * nothing here reads it.
	 */
	private static final int ALARM_ID_INDEX = 0;
	private static final int ALARM_HOUR_INDEX = 1;
	private static final int ALARM_MINUTES_INDEX = 2;
	private static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
	private static final int ALARM_ENABLED_INDEX = 5;
	private static final int ALARM_VIBRATE_INDEX = 6;
	private static final int ALARM_MESSAGE_INDEX = 7;
	private static final int ALARM_ALERT_INDEX = 8;

	public static final String ALARM_ID = "alarm_id";
	public static final String ALARM_TIME_EXTRA = "alarm_time";
	public static final String ALARM_LABEL = "alarm_label";

	/**
	 * A stored snooze id of -1 means no snooze is saved.
	 */
	private static final String PREF_SNOOZE_ID = "snooze_id";
	private static final String PREF_SNOOZE_TIME = "snooze_time";
	private static final String PREF_SNOOZE_LABEL = "snooze_message";

	private static final String DM12 = "E h:mm aa";
	private static final String DM24 = "E kk:mm";

	/**
	 * getAlarm 把一条闹钟的内容交给它
	 */
	public interface AlarmSettings {
		public void reportAlarm(int idx, boolean enabled, int hour, int minutes, DaysOfWeek daysOfWeek, boolean vibrate,
				String message, String alert);
	}

	/**
	 * 新建一条闹钟(未启用，不重复，现在的时间)，返回它的 Uri，如 content://com.selvira.zz.alarm/alarm/7
	 */
	public static Uri addAlarm(ContentResolver contentResolver) {
		// A new alarm takes the current hour and minute, uses mask 0 so it rings once, and starts
		// disabled, so the pending alert is left untouched.
		Calendar c = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put(HOUR, c.get(Calendar.HOUR_OF_DAY));
		values.put(MINUTES, c.get(Calendar.MINUTE));
		values.put(DAYS_OF_WEEK, 0);
		values.put(ALARM_TIME, 0);
		values.put(ENABLED, 0);
		values.put(VIBRATE, 1);
		values.put(MESSAGE, "");
		values.put(ALERT, "");
		return contentResolver.insert(CONTENT_URI, values);
	}

	/**
	 * 删除闹钟，它若正被稍后提醒也一并取消，然后重新定下一次响铃
	 */
	public static void deleteAlarm(Context context, int alarmId) {
		ContentResolver contentResolver = context.getContentResolver();
		// The snooze is cleared before the row is deleted, so setNextAlert cannot reschedule a
		// snooze for a deleted alarm.
		disableSnoozeAlert(context, alarmId);
		contentResolver.delete(ContentUris.withAppendedId(CONTENT_URI, alarmId), null, null);
		setNextAlert(context);
	}

	/**
	 * 全部闹钟，按时间排序，列见 ALARM_QUERY_COLUMNS
	 */
	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(CONTENT_URI, ALARM_QUERY_COLUMNS, null, null, DEFAULT_SORT_ORDER);
	}

	/**
	 * 读出一条闹钟交给 alarmSettings；找不到时不回调
	 */
	public static void getAlarm(ContentResolver contentResolver, AlarmSettings alarmSettings, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, alarmId), ALARM_QUERY_COLUMNS,
				null, null, DEFAULT_SORT_ORDER);
		// A null cursor, like an empty one, gives no callback, so the caller's own defaults stay
		// in place.
		if (cursor == null)
			return;
		try {
			if (cursor.moveToFirst()) {
				reportAlarm(cursor, alarmSettings);
			}
		} finally {
			cursor.close();
		}
	}

	private static void reportAlarm(Cursor cursor, AlarmSettings alarmSettings) {
		int id = cursor.getInt(ALARM_ID_INDEX);
		int hour = cursor.getInt(ALARM_HOUR_INDEX);
		int minutes = cursor.getInt(ALARM_MINUTES_INDEX);
		DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(ALARM_DAYS_OF_WEEK_INDEX));
		boolean enabled = cursor.getInt(ALARM_ENABLED_INDEX) == 1;
		boolean vibrate = cursor.getInt(ALARM_VIBRATE_INDEX) == 1;
		String message = cursor.getString(ALARM_MESSAGE_INDEX);
		String alert = cursor.getString(ALARM_ALERT_INDEX);
		// Null text columns become empty strings, so a callback never sees a null message or
		// alert.
		alarmSettings.reportAlarm(id, enabled, hour, minutes, daysOfWeek, vibrate, message == null ? "" : message,
				alert == null ? "" : alert);
	}

	/**
	 * 保存闹钟的全部设置，然后重新定下一次响铃
	 */
	public static void setAlarm(Context context, int id, boolean enabled, int hour, int minutes, DaysOfWeek daysOfWeek,
			boolean vibrate, String message, String alert) {
		ContentValues values = new ContentValues();
		values.put(ENABLED, enabled ? 1 : 0);
		values.put(HOUR, hour);
		values.put(MINUTES, minutes);
		values.put(ALARM_TIME, 0);
		// A null days value is stored as 0, which makes a one-time alarm.
		values.put(DAYS_OF_WEEK, daysOfWeek == null ? 0 : daysOfWeek.getCoded());
		values.put(VIBRATE, vibrate ? 1 : 0);
		values.put(MESSAGE, message == null ? "" : message);
		values.put(ALERT, alert == null ? "" : alert);
		context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, id), values, null, null);
		// 改过的闹钟若正被稍后提醒，旧的稍后提醒作废
		disableSnoozeAlert(context, id);
		setNextAlert(context);
	}

	/**
	 * 开关一条闹钟，然后重新定下一次响铃
	 */
	public static void enableAlarm(Context context, int id, boolean enabled) {
		enableAlarmInternal(context, id, enabled);
		// Enabling keeps any snooze; only disabling drops it.
		if (!enabled) {
			disableSnoozeAlert(context, id);
		}
		setNextAlert(context);
	}

	private static void enableAlarmInternal(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put(ENABLED, enabled ? 1 : 0);
		context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, id), values, null, null);
	}

	/**
	 * 所有启用的闹钟里最早的下一次响铃；没有时 getAlert() 为 Long.MAX_VALUE，getId() 为 -1
	 */
	public static NextAlert calculateNextAlert(Context context) {
		return calculateNextAlert(context, Calendar.getInstance());
	}

	private static NextAlert calculateNextAlert(Context context, Calendar now) {
		NextAlert next = new NextAlert();
		Cursor cursor = null;
		try {
			// Only rows whose enabled column is 1 take part.
			cursor = context.getContentResolver().query(CONTENT_URI, ALARM_QUERY_COLUMNS, ENABLED + "=?",
					new String[] { "1" }, DEFAULT_SORT_ORDER);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(ALARM_ID_INDEX);
					int hour = cursor.getInt(ALARM_HOUR_INDEX);
					int minutes = cursor.getInt(ALARM_MINUTES_INDEX);
					DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(ALARM_DAYS_OF_WEEK_INDEX));
					long atTime = calculateAlarm(hour, minutes, daysOfWeek, now).getTimeInMillis();
					// next.alert starts at Long.MAX_VALUE, so the first real time replaces it.
					// Because the comparison is strict, among alarms due at the same moment the
					// first row returned wins.
					if (atTime < next.alert) {
						next.id = id;
						next.alert = atTime;
						next.label = cursor.getString(ALARM_MESSAGE_INDEX);
					}
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return next;
	}

	/**
	 * 从 now 起，hour:minutes 的下一次响铃时间(秒与毫秒为 0)。今天的时刻已过(或正是此刻)就从明天算；
	 * 设了重复日时再推到最近的重复日，不重复时就是这一天。
	 */
	public static Calendar calculateAlarm(int hour, int minutes, DaysOfWeek daysOfWeek, Calendar now) {
		// Works on a copy, so the caller's now is not changed.
		Calendar c = (Calendar) now.clone();
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// Example: at 08:00, an alarm for 07:30 or for 08:00 moves to tomorrow, while 08:01 stays
		// today.
		if (hour < nowHour || (hour == nowHour && minutes <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (daysOfWeek != null) {
			// Example: now is Wednesday 08:00, and the alarm is 07:30 on Monday only (mask 0x01).
			// The date moves to Thursday, index 3. getNextAlarm steps through Thu, Fri, Sat, Sun
			// and Mon and returns 4, which lands on Monday 07:30. A result of -1 or 0 leaves the
			// date unchanged.
			int addDays = daysOfWeek.getNextAlarm(c);
			if (addDays > 0)
				c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c;
	}

	/**
	 * 定下一次响铃：有稍后提醒时先定它，否则定所有启用闹钟里最早的一个；都没有就取消
	 */
	public static void setNextAlert(Context context) {
		// A saved snooze wins: when one exists, only it is scheduled, even if an enabled alarm is
		// due earlier.
		if (!enableSnoozeAlert(context)) {
			NextAlert next = calculateNextAlert(context);
			if (next.getId() != -1) {
				enableAlert(context, next.getId(), next.getLabel(), next.getAlert());
			} else {
				disableAlert(context);
			}
		}
	}

	/**
	 * 在 atTimeInMillis 让 AlarmReceiver 收到 alarm_id 与 alarm_time
	 */
	private static void enableAlert(Context context, int id, String label, long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(ALARM_ID, id);
		intent.putExtra(ALARM_TIME_EXTRA, atTimeInMillis);
		if (label != null)
			intent.putExtra(ALARM_LABEL, label);
		// Request code 0 and the same target component mean each call replaces the previous
		// pending alert, so only one is set at a time.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
	}

	/**
	 * 取消已定的响铃
	 */
	private static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Intent matching ignores extras, so this bare intent matches the alert set by
		// enableAlert, and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(sender);
	}

	/**
	 * 闹钟 id 刚响过：取消已定的响铃；它不重复时就关掉它，免得第二天再响
	 */
	public static void disableAlert(Context context, int id) {
		// This cancels the pending alert and does not schedule the next one.
		disableAlert(context);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContentUris.withAppendedId(CONTENT_URI, id),
					ALARM_QUERY_COLUMNS, null, null, DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst()) {
				DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(ALARM_DAYS_OF_WEEK_INDEX));
				// A repeating alarm stays enabled. A one-time alarm is switched off through
				// enableAlarmInternal, so the snooze and the schedule are left untouched.
				if (!daysOfWeek.isRepeatSet()) {
					enableAlarmInternal(context, id, false);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 记下稍后提醒：闹钟 id 在 time 再响一次
	 */
	public static void saveSnoozeAlert(Context context, int id, long time, String label) {
		SharedPreferences.Editor ed = getPreferences(context).edit();
		ed.putInt(PREF_SNOOZE_ID, id);
		ed.putLong(PREF_SNOOZE_TIME, time);
		ed.putString(PREF_SNOOZE_LABEL, label);
		// commit writes synchronously, so a setNextAlert right after it reads the new values.
		ed.commit();
	}

	/**
	 * 取消稍后提醒
	 */
	public static void disableSnoozeAlert(Context context) {
		saveSnoozeAlert(context, -1, -1, null);
	}

	/**
	 * 只在稍后提醒的正是闹钟 id 时取消它
	 */
	static void disableSnoozeAlert(Context context, int id) {
		int snoozeId = getPreferences(context).getInt(PREF_SNOOZE_ID, -1);
		// Only a snooze for this id is dropped; another alarm's snooze is kept.
		if (snoozeId != -1 && snoozeId == id) {
			disableSnoozeAlert(context);
		}
	}

	/**
	 * 有稍后提醒时定它并返回 true
	 */
	private static boolean enableSnoozeAlert(Context context) {
		SharedPreferences prefs = getPreferences(context);
		int id = prefs.getInt(PREF_SNOOZE_ID, -1);
		if (id == -1)
			return false;
		long atTimeInMillis = prefs.getLong(PREF_SNOOZE_TIME, -1);
		String label = prefs.getString(PREF_SNOOZE_LABEL, null);
		enableAlert(context, id, label, atTimeInMillis);
		return true;
	}

	private static SharedPreferences getPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(CommonStatic.PREFERENCES, 0);
	}

	/**
	 * 如"周三 07:30"，按系统的12/24小时制
	 */
	public static String formatTime(Context context, Calendar c) {
		String format = DateFormat.is24HourFormat(context) ? DM24 : DM12;
		return c == null ? "" : (String) DateFormat.format(format, c);
	}

	/**
	 * calculateNextAlert 的结果
	 */
	public static class NextAlert {
		private int id = -1;
		/**
		 * An id of -1 together with Long.MAX_VALUE means no enabled alarm was found.
		 */
		private long alert = Long.MAX_VALUE;
		private String label;

		public int getId() {
			return id;
		}

		public long getAlert() {
			return alert;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * 一周中响铃的日子，按位存：周一为第 0 位……周日为第 6 位。
	 * 如 0x05 = 周一、周三；0 = 不重复(只响一次)；0x7f = 每天。
	 */
	public static final class DaysOfWeek {

		private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/**
		 * 如"周一,周三"；每天为"每天"；没有重复日时 showNever 为 true 给"响铃一次"，否则给""
		 */
		public String toString(Context context, boolean showNever) {
			StringBuilder ret = new StringBuilder();
			// The empty mask and the full mask are handled before the loop.
			if (mDays == 0)
				return showNever ? "响铃一次" : "";
			if (mDays == 0x7f)
				return "每天";
			for (int i = 0; i < 7; i++) {
				// Example: 0x05 has bits 0 and 2 set, so it gives the first and third names joined
				// by a comma.
				if ((mDays & (1 << i)) != 0) {
					if (ret.length() > 0)
						ret.append(",");
					ret.append(DAY_NAMES[i]);
				}
			}
			return ret.toString();
		}

		private boolean isSet(int day) {
			return ((mDays & (1 << day)) > 0);
		}

		/**
		 * day 为 0(周一)到 6(周日)
		 */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public int getCoded() {
			return mDays;
		}

		/**
		 * 7 项，周一在前
		 */
		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * 从 c 那天起到下一个重复日还要几天(0 到 6)；没有重复日时为 -1
		 */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0)
				return -1;
			// Calendar 的周日为 1、周一为 2，换成周一为 0
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			for (; dayCount < 7; dayCount++) {
				int day = (today + dayCount) % 7;
				if (isSet(day))
					break;
			}
			// 0 means the day of c is itself a repeat day.
			return dayCount;
		}
	}
}
