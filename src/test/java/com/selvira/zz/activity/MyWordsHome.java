package com.selvira.zz.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.vo.VoUser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Signs a user in and opens the home screen on one of its pages, as a later start does. */
final class MyWordsHome {

	private MyWordsHome() {
	}

	static String signIn() {
		return signIn("u-3001", "words@example.com");
	}

	static String signIn(String uuid, String email) {
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		VoUser user = new VoUser();
		user.setUuid(uuid);
		user.setUid(email);
		user.setLogin(true);
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		MDataBase.initLoginUid();
		return MDataBase.UID;
	}

	static MainActivity home(int page) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pages = (ViewPager) main.findViewById(R.id.page_home_pages);
		pages.setCurrentItem(page);
		settle(10);
		return main;
	}

	/** Lets the app's AsyncTasks and threads finish their work and post back to the main thread. */
	static void settle(int rounds) {
		for (int i = 0; i < rounds; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
			// the clock moves on so that layout passes and posted frames run too
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Starts the activity that {@code from} asked for, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		T shown = Robolectric.buildActivity(cls, next).setup().get();
		settle(10);
		return shown;
	}
}
