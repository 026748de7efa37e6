/*
 * Full-screen alert shown when an alarm fires. It keeps the device awake, plays the alarm sound,
 * and lets the user snooze or dismiss with the buttons or a key. mState moves from UNKNOWN to
 * SNOOZE, DISMISS or KILLED, and snooze and dismiss act only while it is UNKNOWN, so the first
 * action wins. On creation the fired alarm is turned off in Alarms and the next one is scheduled.
 * A new intent reuses this screen for another alarm, and onStop always releases the wake lock and
 * restores the keyguard.
 */
package com.selvira.zz.alarm;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.activity.BaseActivity;

import java.util.Calendar;

public class AlarmAlert extends BaseActivity {

	private AlarmKlaxon mKlaxon;
	private int mAlarmId;
	private String mLabel;
	private Button mSnoozeButton;
	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;

	private static final int UNKNOWN = 0;
	private static final int SNOOZE = 1;
	private static final int DISMISS = 2;
	private static final int KILLED = 3;
	/**
	 * Snooze length in minutes. In snooze() it becomes 1000 * 60 * 10 = 600000 ms.
	 */
	private static final int SNOOZE_MINUTES = 10;

	private int mState = UNKNOWN;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		actionBar.hide();
		pageName = "AlarmAlert";

		AlarmAlertWakeLock.acquire(this);

		final Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.token=null  ;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		final Intent intent = getIntent();
		// Set to -1 when the intent carries no alarm id.
		mAlarmId = intent.getIntExtra("alarm_id", -1);
		mKlaxon = new AlarmKlaxon();
		mKlaxon.postPlay(this, mAlarmId);

		setTitleFromIntent(intent);

		Alarms.disableSnoozeAlert(AlarmAlert.this);
		Alarms.disableAlert(AlarmAlert.this, mAlarmId);
		Alarms.setNextAlert(this);

		// Runs when the klaxon stops on its own. dismiss() first moves UNKNOWN to DISMISS, and the
		// state is then set to KILLED, so a later updateLayout still shows the silenced text and a
		// disabled snooze button.
		mKlaxon.setKillerCallback(new AlarmKlaxon.KillerCallback() {
			@Override
			public void onKilled() {
				updateSilencedText();
				mSnoozeButton.setEnabled(false);
				dismiss();
				mState = KILLED;
			}
		});

		updateLayout();
	}

	private void setTitleFromIntent(Intent intent) {
		mLabel = intent.getStringExtra("alarm_label");
		if (mLabel == null || mLabel.length() == 0)
			mLabel = getString(R.string.default_label);
		this.setTitle(mLabel);
	}

	private void updateSilencedText() {
		TextView tv = (TextView) findViewById(R.id.silencedText);
		tv.setText(getString(R.string.alarm_alert_alert_silenced, SNOOZE_MINUTES));
		tv.setVisibility(View.VISIBLE);
	}

	private void updateLayout() {
		// Also called on configuration changes, so the views and listeners are recreated and the
		// KILLED look is restored from mState.
		setContentView(R.layout.page_alarm_alert);
		mSnoozeButton = (Button) findViewById(R.id.snooze);
		mSnoozeButton.requestFocus();
		if (mState == KILLED) {
			updateSilencedText();
			mSnoozeButton.setEnabled(false);
		} else {
			mSnoozeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					snooze();
					finish();
				}
			});
		}
		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				finish();
			}
		});
	}

	private void snooze() {
		if (mState == UNKNOWN) {
			// No snooze is saved if the next scheduled alert comes before the snooze would end.
			// For example, if the snooze would end 10 minutes from now and another alarm is due in
			// 5, the user is shown that alarm's time and the state becomes DISMISS.
			final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * SNOOZE_MINUTES);
			long minTime = Alarms.calculateNextAlert(this).getAlert();
			String alertMsg = "";
			if (minTime < snoozeTime) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(minTime);
				alertMsg = this.getString(R.string.alarm_alert_snooze_not_set, Alarms.formatTime(this, c));
				mState = DISMISS;
			} else {
				Alarms.saveSnoozeAlert(this, mAlarmId, snoozeTime, mLabel);
				Alarms.setNextAlert(this);
				alertMsg = this.getString(R.string.alarm_alert_snooze_set, SNOOZE_MINUTES);
				mState = SNOOZE;
			}
			Toast.makeText(this, alertMsg, Toast.LENGTH_LONG).show();
			// The second argument is true only when a snooze was saved.
			mKlaxon.stop(this, mState == SNOOZE);
			releaseLocks();
		}
	}

	private void dismiss() {
		if (mState == UNKNOWN) {
			mState = DISMISS;
			mKlaxon.stop(this, false);
			releaseLocks();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A second alarm arriving while this screen is up restarts the whole flow: the state goes
		// back to UNKNOWN, snooze is re-enabled, the keyguard is disabled again and the silenced
		// note is hidden.
		mState = UNKNOWN;
		mSnoozeButton.setEnabled(true);
		disableKeyguard();
		mAlarmId = intent.getIntExtra("alarm_id", -1);
		mKlaxon.postPlay(this, mAlarmId);
		setTitleFromIntent(intent);
		TextView silencedText = (TextView) findViewById(R.id.silencedText);
		silencedText.setVisibility(View.GONE);
		Alarms.setNextAlert(this);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		disableKeyguard();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen without answering counts as a snooze. After an earlier action,
		// snooze() does nothing, and the locks are released either way.
		snooze();
		releaseLocks();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = true;
		boolean isUp = false;
		// Actions fire only on key-up, so one press acts once rather than on both down and up.
		if (event.getAction() == KeyEvent.ACTION_UP)
			isUp = true;
		boolean isDismiss = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// These keys keep their normal handling and do not answer the alarm.
			consumed = super.dispatchKeyEvent(event);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// volume keys dismiss, any other key snoozes
			isDismiss = true;
		// Volume keys fall through to here with isDismiss set. Every other key arrives with it
		// false and snoozes. All keys that reach here are reported as consumed.
		default:
			if (mState == UNKNOWN && isUp) {
				if (isDismiss)
					dismiss();
				else
					snooze();
				finish();
			}
			break;
		}
		return consumed;
	}

	/**
	 * Synchronized with disableKeyguard, so the single lock object is created at most once before
	 * it is re-enabled and cleared.
	 */
	private synchronized void enableKeyguard() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	private synchronized void disableKeyguard() {
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("zz");
			mKeyguardLock.disableKeyguard();
		}
	}

	private synchronized void releaseLocks() {
		AlarmAlertWakeLock.release();
		enableKeyguard();
	}
}
