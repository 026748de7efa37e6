/*
 * Drives MainActivity under Robolectric through three ways it can start: a stored navigation
 * version of 0 leads to the guide, a current version with a signed-in user leads straight to the
 * home, and no signed-in user leads to the sign-in page. Each test writes shared state first (the
 * navigation version in SpSet, user rows in DBZZUser, then MDataBase.initLoginUid) and only then
 * builds the activity, because setup reads that state. Results of started screens are handed back
 * by hand with receiveResult. assertDefaultBookShown polls the main looper until background
 * loading fills in the book title.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.db.DBZZUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shared by every test in the class; it is started once before the first test and stopped
	 * after the last.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void firstRunShowsTheGuideThenTheHome() {
		// A stored version of 0 is what makes setup start the guide here; finishing the guide is
		// later expected to store NavigationActivity.VERSION in its place.
		SpSet.get().setNavigationVersion(0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Returns the intent and request code that MainActivity passed to startActivityForResult
		// during setup; 26 is the request code this flow is checked against.
		ShadowActivity.IntentForResult guide = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(NavigationActivity.class.getName(), guide.intent.getComponent().getClassName());
		assertEquals(26, guide.requestCode);

		// The guide is built from the exact intent MainActivity sent, so any extras it carries
		// arrive as they would on a device.
		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide.intent).setup().get();
		ViewPager pages = (ViewPager) navigation.findViewById(R.id.page_navigation_navigation);
		assertEquals(5, pages.getAdapter().getCount());
		// Moves to index 4, the last of the five pages, and idles the looper so the page change is
		// processed before back is pressed.
		pages.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		navigation.onBackPressed();
		assertTrue(navigation.isFinishing());
		assertEquals(26, shadowOf(navigation).getResultCode());
		assertEquals(NavigationActivity.VERSION, SpSet.get().getNavigationVersion());

		// Handing back request code 26 makes MainActivity go on to build its home pager, which is
		// then expected to hold four pages.
		shadowOf(main.get()).receiveResult(guide.intent, 26, null);
		ViewPager home = (ViewPager) main.get().findViewById(R.id.page_home_pages);
		assertEquals(4, home.getAdapter().getCount());
	}

	@Test
	public void laterStartOpensTheHomeWithTheUsersBooks() throws Exception {
		// The current version skips the guide, and the stored signed-in user skips the sign-in
		// page, so assertNull below proves that nothing else was started.
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		VoUser user = new VoUser();
		user.setUuid("u-2001");
		user.setUid("reader@example.com");
		user.setLogin(true);
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		// Runs after the user row is written so that MDataBase picks up this user before the
		// activity is built.
		MDataBase.initLoginUid();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertDefaultBookShown(main);
	}

	@Test
	public void nobodySignedInOpensTheSignInPageThenTheNewUsersHome() throws Exception {
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		// Logging out and then reloading the login uid leaves no signed-in user, which is what
		// sends setup to the sign-in page.
		DBZZUser.getInstance().logout();
		MDataBase.initLoginUid();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity.IntentForResult signIn = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(31, signIn.requestCode);

		// a new e-mail registers on the sign-in page, which then signs in and closes
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn.intent).setup().get();
		((EditText) login.findViewById(R.id.page_login_email)).setText("new" + System.nanoTime() + "@example.com");
		login.findViewById(R.id.page_login_register).performClick();
		((EditText) login.findViewById(R.id.page_register_password)).setText("secret1");
		((EditText) login.findViewById(R.id.page_register_confirm_password)).setText("secret1");
		login.findViewById(R.id.page_register_register).performClick();
		// Waits at most 500 rounds of 20 ms (about 10 seconds): the sleep lets the network thread
		// run and the idle delivers what it posted back, stopping once the sign-in page is
		// finishing.
		for (int i = 0; i < 500 && !login.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Pausing before the result and resuming after it follows the Android order in which
		// onActivityResult arrives before onResume.
		main.pause();
		shadowOf(main.get()).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
		main.resume();
		// No further request means the sign-in page was not opened a second time.
		assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
		assertDefaultBookShown(main.get());
	}

	/**
	 * Polls at most 100 rounds of 20 ms, finding the title view again each round because it may
	 * not be in the view tree yet, and stops once it holds text.
	 */
	private static void assertDefaultBookShown(MainActivity main) throws Exception {
		TextView title = null;
		for (int i = 0; i < 100 && (title == null || title.getText().length() == 0); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			title = (TextView) main.findViewById(R.id.page_main_title);
		}
		assertNotNull(title);
		// LearnFragment seeds the two default books on a user's first load and shows the default one
		assertEquals("生活常用词汇", title.getText().toString());
	}
}
