/*
 * Handles a fired alarm broadcast. If the alarm is recent enough, it wakes the device, closes
 * system dialogs and posts a notification that opens MainActivity with the alarm id. The fired
 * alarm and any snooze are then switched off in Alarms, and the next alert is scheduled.
 * Broadcasts that are too old are ignored.
 */
package com.selvira.zz.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvira.zz.R;
import com.selvira.zz.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * In seconds: 30 * 60 is 30 minutes, which the check below scales to 1800000 ms.
	 */
	private static final int STALE_WINDOW = 30 * 60;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || context == null)
			return;
		final long currentTime = System.currentTimeMillis();
		int alarmId = intent.getIntExtra("alarm_id", 0);
		long time = intent.getLongExtra("alarm_time", 0);
		// An alarm is handled only if now is at most 30 minutes past its time. A missing
		// alarm_time reads as 0, so such a broadcast is dropped.
		if (currentTime <= time + STALE_WINDOW * 1000L) {
			AlarmAlertWakeLock.acquire(context);
			Intent closeSystemDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(closeSystemDialogsIntent);
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.putExtra("alarm_id", alarmId);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The alarm id serves as both the request code and the notification id. Each alarm
			// therefore gets its own pending intent and notification, and a repeat of the same
			// alarm replaces the earlier one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131099650");
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// setLatestEventInfo is gone from current SDKs; the builder sets the same fields.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.setTicker("\u8bcd\u7ba1\u5bb6:\u590d\u4e60\u63d0\u9192")
					.setSound(uri)
					.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
					.setContentTitle("\u5355\u8bcd\u590d\u4e60\u63d0\u9192")
					.setContentText("\u70b9\u51fb\u67e5\u770b")
					.setContentIntent(pendingIntent)
					.build();
			notificationManager.notify(alarmId, notification);
			Alarms.disableSnoozeAlert(context);
			Alarms.disableAlert(context, alarmId);
			Alarms.setNextAlert(context);
		}
	}
}
