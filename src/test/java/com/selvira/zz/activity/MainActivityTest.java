/*
 * Checks how MainActivity starts, depending on the stored navigation version. With version 0 it
 * starts NavigationActivity for result with code 26. Leaving that five-page guide from its last
 * page stores NavigationActivity.VERSION and returns 26, and after the result is handed back the
 * home pager has four pages. With the version current and a user signed in, nothing is started,
 * and the title shows the default book once background loading ends.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.db.DBZZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstRunShowsTheGuideThenTheHome() {
		// A stored version of 0 makes the guide due; the first assertion shows that MainActivity
		// then starts it.
		SpSet.get().setNavigationVersion(0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity.IntentForResult guide = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(NavigationActivity.class.getName(), guide.intent.getComponent().getClassName());
		// The same code 26 is checked below as the guide's result code and is passed back through
		// receiveResult.
		assertEquals(26, guide.requestCode);

		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide.intent).setup().get();
		ViewPager pages = (ViewPager) navigation.findViewById(R.id.page_navigation_navigation);
		assertEquals(5, pages.getAdapter().getCount());
		// Moves to the last of the five pages (index 4) before pressing back; idling the looper
		// lets the page change finish first.
		pages.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		navigation.onBackPressed();
		assertTrue(navigation.isFinishing());
		assertEquals(26, shadowOf(navigation).getResultCode());
		assertEquals(NavigationActivity.VERSION, SpSet.get().getNavigationVersion());

		// Robolectric does not route results between activities built on their own, so the guide's
		// result is delivered to the main activity by hand; after that the home pager must report
		// four pages.
		shadowOf(main.get()).receiveResult(guide.intent, 26, null);
		ViewPager home = (ViewPager) main.get().findViewById(R.id.page_home_pages);
		assertEquals(4, home.getAdapter().getCount());
	}

	@Test
	public void laterStartOpensTheHomeWithTheUsersBooks() throws Exception {
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		VoUser user = new VoUser();
		user.setUuid("u-2001");
		user.setUid("reader@example.com");
		user.setLogin(true);
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		MDataBase.initLoginUid();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No guide is started here because the stored version already equals
		// NavigationActivity.VERSION.
		assertNull(shadowOf(main).getNextStartedActivity());
		TextView title = null;
		// Polls up to 100 rounds of 20 ms (about 2 s) until the title view exists and has text,
		// because the books load in the background.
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
