/*
 * Robolectric tests of the lock-screen quiz: a user is signed in, the lock-screen switch in
 * settings stops and restarts LockScreenService, and screen-on broadcasts then launch
 * LockScreenActivity or not. A quiz shows only once the user has words, and only when the
 * frequency window and the start/end time window allow it. Answering it flips MyApplication's
 * static completion flag. The tests share the class's stub server, SpSet preferences,
 * MyApplication's static fields and the database. In each test, signIn runs before the task counts
 * words, and the service is created before any screen-on broadcast is sent.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.service.LockScreenService;
import com.selvira.zz.sp.SPLockScreen;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.LockScreenTask;
import com.selvira.zz.vo.VoUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import stubserver.StubServer;

/**
 * 锁屏闪记：设置里打开 → 服务起来 → 亮屏时出单词题 → 选对后解锁。
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenQuizTest {

	/**
	 * One stub server serves every test of the class; it is started before the first test and
	 * stopped after the last.
	 */
	private static StubServer server;

	@BeforeClass
	public static void server() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Writes a VoUser flagged as logged in, with the email as its uid, then calls
	 * MDataBase.initLoginUid; the tests call this first so the count read through MDataBase.UID
	 * later is this user's.
	 */
	static void signIn(String uuid, String email) {
		VoUser user = new VoUser();
		user.setUuid(uuid);
		user.setUid(email);
		user.setLogin(true);
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		MDataBase.initLoginUid();
	}

	/**
	 * Polls up to 200 times, 20 ms apart, idling the main looper each time, until box[0] is set;
	 * it returns without failing on timeout, so the caller has to check box[0] itself.
	 */
	static void waitFor(Object[] box) throws InterruptedException {
		for (int i = 0; i < 200 && box[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void switchedOnInSettingsTheQuizShowsOnScreenOnAndUnlocksOnAnAnswer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		signIn("u-3001", "lock@example.com");
		// A frequency of 0 keeps the first quiz from being held back; it is raised to 15 minutes
		// at the end.
		SpSet.get().setFrequency(0);
		SetActivity set = RemindersTest.openSettingsFromMenu();
		// on by default: every screen starts the service; switched off it is stopped, on again started
		assertTrue(SpSet.get().getLockScreen());
		set.findViewById(R.id.page_set_lock_screen).performClick();
		assertFalse(SpSet.get().getLockScreen());
		// Only the last stopped service is kept, which must be the lock-screen service; the
		// started queue is then emptied so the next read after switching on returns the service
		// just started.
		Intent stopped = null, next;
		while ((next = shadowOf(app).getNextStoppedService()) != null)
			stopped = next;
		assertEquals(LockScreenService.class.getName(), stopped.getComponent().getClassName());
		while (shadowOf(app).getNextStartedService() != null)
			;
		set.findViewById(R.id.page_set_lock_screen).performClick();
		assertTrue(SpSet.get().getLockScreen());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
		// The test expects the static receiver to be set by the service's onCreate, and the
		// screen-on broadcasts below depend on it.
		Robolectric.buildService(LockScreenService.class, service).create();
		assertNotNull(LockScreenService.lockScreenReceiver);

		// No word learnt yet: screen on shows nothing; the task then picks a built-in word
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
		new LockScreenTask(app).run();
		assertTrue(DBWordStatus.getInstance().getCount(MDataBase.UID) > 0);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertNotNull(lock);
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

		LockScreenActivity quiz = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
		assertFalse(MyApplication.COMPLETE_LOCKSCREEN);
		TextView word = (TextView) quiz.findViewById(R.id.page_lock_screen_word);
		// The word may be filled in after setup, so this polls for up to 200 × 20 ms.
		for (int i = 0; i < 200 && word.getText().length() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(word.getText().length() > 0);
		TextView left = (TextView) quiz.findViewById(R.id.page_lock_screen_left_base_text);
		TextView right = (TextView) quiz.findViewById(R.id.page_lock_screen_right_base_text);
		// The side whose tagged Word matches the shown word is the right answer; the other side
		// must carry a different, non-empty meaning.
		TextView answer = ((Word) left.getTag()).getWord().equals(word.getText().toString()) ? left : right;
		TextView other = answer == left ? right : left;
		assertTrue(other.getText().length() > 0);
		assertFalse(answer.getText().toString().equals(other.getText().toString()));

		answer.performClick();
		assertTrue(MyApplication.COMPLETE_LOCKSCREEN);
		assertNull(MyApplication.lockScreenActivity);

		// another screen on inside the frequency window shows nothing
		SpSet.get().setFrequency(15 * 60 * 1000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aWindowOverMidnightStillShowsTheQuizAfterMidnight() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		signIn("u-3003", "night@example.com");
		SpSet.get().setFrequency(0);
		SpSet.get().setLockScreen(true);
		MyApplication.COMPLETE_LOCKSCREEN = true;
		new LockScreenTask(app).run();
		// began yesterday at two hours from now's clock time, ends in an hour; the clock reads
		// about noon, so neither time passes midnight
		TimeZone zone = TimeZone.getDefault();
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: if the UTC hour is 20, the zone becomes "GMT-8" and local time reads 12:00, so
		// the start is 14:00 and the end 13:00; the start is later than the end, so the window
		// wraps midnight, and noon lies inside it.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
		try {
			long now = System.currentTimeMillis();
			SPLockScreen.get().setStartTime(now + 2 * 3600 * 1000L);
			SPLockScreen.get().setEndTime(now + 3600 * 1000L);
			Robolectric.buildService(LockScreenService.class).create();
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			ShadowLooper.idleMainLooper();
			assertNotNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Restored in finally, so later tests see the JVM's original default zone even if an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void lockScreenTimeChosenInSettingsComesBackAsAllDay() {
		SetActivity set = RemindersTest.openSettingsFromMenu();
		set.findViewById(R.id.page_set_lock_screen_time).performClick();
		LockScreenTimeActivity time = RemindersTest.follow(set, LockScreenTimeActivity.class);
		time.findViewById(R.id.page_lock_screen_all_day).performClick();
		time.findViewById(R.id.page_lock_screen_close_2).performClick();
		assertTrue(time.isFinishing());
		// The all-day choice finishes with result code 24; this is handed back to the settings
		// page, which must then show the all-day label.
		assertEquals(24, shadowOf(time).getResultCode());
		shadowOf(set).receiveResult(new Intent(set, LockScreenTimeActivity.class), 24, shadowOf(time).getResultIntent());
		assertEquals(set.getString(R.string.page_lock_screen_all_day),
				((TextView) set.findViewById(R.id.page_set_lock_screen_time_text)).getText().toString());
	}
}
