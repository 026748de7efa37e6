/*
 * Plays an alarm's ringtone in a loop and can also vibrate. postPlay hands the work to the
 * handler's thread. play reads the alarm through Alarms.getAlarm, whose reportAlarm callback fills
 * mAlert and mVibrate; it then starts the player and the vibrator and arms a timeout runnable.
 * stop undoes all three and, unless the alarm is being snoozed, clears that alarm's snooze.
 */
package com.selvira.zz.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

/**
 * 响铃：按闹钟设的铃声循环播放(闹钟音量)，设了振动时一起振动。
 * 响满 ALARM_TIMEOUT_SECONDS 仍没人理就自己停下，并告诉 KillerCallback。
 */
class AlarmKlaxon implements Alarms.AlarmSettings {

	interface KillerCallback {
		public void onKilled();
	}

	/** 响铃最长 10 分钟 */
	private static final int ALARM_TIMEOUT_SECONDS = 10 * 60;

	/**
	 * The pattern repeats from index 0: wait 500 ms, vibrate 500 ms, and so on until cancel.
	 */
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private int mAlarmId;
	private String mAlert;
	private boolean mVibrate;
	private boolean mPlaying = false;
	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private KillerCallback mKillerCallback;
	/**
	 * The handler is bound to the looper of the thread that builds this object, and both play and
	 * the timeout run there.
	 */
	private Handler mHandler = new Handler();

	AlarmKlaxon() {
	}

	/**
	 * 闹钟内容由 Alarms.getAlarm 交来
	 */
	@Override
	public void reportAlarm(int idx, boolean enabled, int hour, int minutes, Alarms.DaysOfWeek daysOfWeek,
			boolean vibrate, String message, String alert) {
		mAlert = alert;
		mVibrate = vibrate;
	}

	/**
	 * 读出闹钟 alarmId 的铃声与振动设置，交给主线程稍后开始响
	 */
	void postPlay(final Context context, final int alarmId) {
		mHandler.post(new Runnable() {
			public void run() {
				play(context, alarmId);
			}
		});
	}

	private void play(Context context, int alarmId) {
		// 上一个还在响(如新的闹钟到来)就先停掉
		if (mPlaying)
			stop(context, false);

		mAlarmId = alarmId;
		// These are defaults for when getAlarm finds no row and never calls reportAlarm: the
		// default alarm sound, with vibration on.
		mAlert = null;
		mVibrate = true;
		Alarms.getAlarm(context.getContentResolver(), this, alarmId);

		mMediaPlayer = new MediaPlayer();
		// On a playback error the player is released and the field cleared, so stop never touches
		// a released player.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});
		try {
			Uri uri = null;
			// An empty alert string counts as unset and falls through to the default alarm sound.
			if (mAlert != null && mAlert.length() > 0)
				uri = Uri.parse(mAlert);
			if (uri == null)
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			try {
				mMediaPlayer.setDataSource(context, uri);
			} catch (Exception ex) {
				// 设的铃声不能用时换成系统默认的闹钟铃声
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			}
			startAlarm(mMediaPlayer);
		} catch (Exception ex) {
			// If even the default source fails, no sound plays, but vibration and the timeout
			// below still start.
			ex.printStackTrace();
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		if (mVibrate) {
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (mVibrator != null)
				mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}

		enableKiller();
		mPlaying = true;
	}

	@SuppressWarnings("deprecation")
	private void startAlarm(MediaPlayer player) throws java.io.IOException {
		// The stream type is set before prepare, as MediaPlayer requires.
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		player.setLooping(true);
		player.prepare();
		player.start();
	}

	/**
	 * 停止声音与振动。不是稍后提醒(关闭)时，这个闹钟留下的稍后提醒也作废。
	 */
	void stop(Context context, boolean snoozed) {
		if (mPlaying) {
			mPlaying = false;
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mVibrator != null) {
				mVibrator.cancel();
				mVibrator = null;
			}
		}
		// This runs even when nothing is playing, so a dismiss still clears a pending snooze for
		// mAlarmId.
		if (!snoozed) {
			Alarms.disableSnoozeAlert(context, mAlarmId);
		}
		disableKiller();
	}

	void setKillerCallback(KillerCallback killerCallback) {
		mKillerCallback = killerCallback;
	}

	/**
	 * Runs ALARM_TIMEOUT_SECONDS after play and only notifies the registered callback, if there is
	 * one.
	 */
	private final Runnable mKiller = new Runnable() {
		public void run() {
			if (mKillerCallback != null) {
				mKillerCallback.onKilled();
			}
		}
	};

	private void enableKiller() {
		mHandler.postDelayed(mKiller, 1000L * ALARM_TIMEOUT_SECONDS);
	}

	private void disableKiller() {
		mHandler.removeCallbacks(mKiller);
	}
}
