/*
 * Holds one process-wide wake lock that turns the screen on and keeps it on while an alarm rings.
 * Both methods are synchronized on the class, so an acquire and a release never interleave.
 */
package com.selvira.zz.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 响铃时点亮屏幕并保持唤醒；AlarmReceiver 取得，AlarmAlert 在选择稍后提醒或关闭后释放。
 * 已持有时再 acquire 不做什么。
 */
class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sWakeLock;

	@SuppressWarnings("deprecation")
	static synchronized void acquire(Context context) {
		if (sWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "zz:AlarmAlert");
		sWakeLock.acquire();
	}

	static synchronized void release() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld())
				sWakeLock.release();
			// Clearing the field lets the next acquire build a fresh lock.
			sWakeLock = null;
		}
	}
}
