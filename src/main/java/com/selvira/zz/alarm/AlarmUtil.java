/*
 * Static helpers for alarms: listing the device ringtones and saving an alarm through Alarms.
 */
package com.selvira.zz.alarm;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.selvira.zz.bean.Ringtone;

import java.util.ArrayList;
import java.util.List;

public final class AlarmUtil {

	public static List<Ringtone> getRingtones(Context context) {
		List<Ringtone> ringtones = new ArrayList<Ringtone>();
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		Cursor cursor = ringtoneManager.getCursor();
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String title = cursor.getString(1);
			String uri = cursor.getString(2);
			// Columns 0, 1 and 2 are read as id, title and URI. A URI ending in "media" points to
			// a collection, so the id is appended to address the single ringtone.
			if (uri.endsWith("media"))
				uri += "/" + id;
			ringtones.add(new Ringtone(id, title, uri));
		}
		return ringtones;
	}

	public static void saveAlarm(Context context, int alarmId, int hour, int minute, Alarms.DaysOfWeek daysOfWeek, String title, String remark, Ringtone ringtone) {
		// The title and remark are joined with a newline into the one label that Alarms stores,
		// and the alarm is saved as enabled.
		Alarms.setAlarm(context, alarmId, true, hour, minute, daysOfWeek, true, title + "\n" + remark, ringtone.getUri());
	}

}
