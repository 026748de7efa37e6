/*
 * Drives the home screen's learn page, the book and course screens and explore mode under
 * Robolectric against a StubServer started once for the class. A fixed uid is signed in before
 * each test. Static helpers chain the screens: next waits for and checks the next started intent,
 * start builds the activity, and result hands a child's result to its parent by hand.
 * confirmDownload and runDownload walk the download alert and the course dialog, and
 * homeWithDownloadedCourse uses them when the learn page asks for a download. Checks read the
 * stored books and words from DBBookStatus and DBWordStatus.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.dialog.CourseDialogActivity;
import com.selvira.zz.dialog.DatePickerDialogActivity;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.dialog.LearnSettingDialogActivity;
import com.selvira.zz.fragment.LearnFragment;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.ResetTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Learning a word book from the home screen's learn page: choose a course and download its pack
 * from the stand-in server, plan it, learn a group, test it, and see the records stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LearnBookTest {

	/**
	 * The uid every test runs as; the books and words checked below are keyed by it.
	 */
	private static final String UID = "200001";
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		// Skips stopping if startServer failed before assigning the server.
		if (server != null)
			server.stop();
	}

	@Before
	public void signedIn() {
		// a signed-in user: the learn page loads books only for a user id
		MDataBase.resetUserStatic(UID, "learner@example.com");
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		// 1200 rounds of 50 ms, about a minute. On time-out, every thread's stack is printed to
		// show where a background task is stuck.
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.idleMainLooper();
			if (c.call())
				return;
			Thread.sleep(50);
		}
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			System.err.println("THREAD " + e.getKey().getName());
			for (StackTraceElement el : e.getValue())
				System.err.println("    " + el);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Follows the next activity the given one started, asserting its class. */
	static Intent next(Activity from, Class<?> cls) throws Exception {
		final ShadowActivity s = Shadows.shadowOf(from);
		// A one-element array lets the anonymous Callable hand the intent back out.
		final Intent[] got = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so a later call sees the
				// following one.
				got[0] = s.getNextStartedActivity();
				return got[0] != null;
			}
		});
		assertEquals(cls.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** Hands a finished child's result back to the parent that started it. */
	static void result(Activity parent, Intent started, Activity child) {
		ShadowActivity c = Shadows.shadowOf(child);
		Shadows.shadowOf(parent).receiveResult(started, c.getResultCode(), c.getResultIntent());
		// Idling lets the parent's result handling run before the caller checks it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first search of the view tree for a TextView with exactly this text; returns null if
	 * there is none.
	 */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Runs the course dialog the parent started until it finishes, and returns its result. */
	static void runDownload(Activity parent) throws Exception {
		Intent dl = next(parent, CourseDialogActivity.class);
		final CourseDialogActivity d = start(CourseDialogActivity.class, dl);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.isFinishing();
			}
		});
		// The course dialog's result must carry the complete extra set to true.
		assertTrue(Shadows.shadowOf(d).getResultIntent().getBooleanExtra("complete", false));
		result(parent, dl, d);
	}

	/** The learn page offers a download for a course without words; confirming fetches it. */
	static void confirmDownload(Activity parent) throws Exception {
		Intent ask = next(parent, DownloadAlertDialogActivity.class);
		DownloadAlertDialogActivity a = start(DownloadAlertDialogActivity.class, ask);
		a.findViewById(R.id.page_dialog_confirm).performClick();
		assertTrue(a.isFinishing());
		result(parent, ask, a);
		runDownload(parent);
	}

	/**
	 * Works like findText, but matches a view whose tag is a Material with this cid.
	 */
	static View materialTile(View v, String cid) {
		if (v.getTag() instanceof com.selvira.zz.bean.Material
				&& cid.equals(((com.selvira.zz.bean.Material) v.getTag()).getCid()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = materialTile(((ViewGroup) v).getChildAt(i), cid);
				if (t != null)
					return t;
			}
		return null;
	}

	static LearnFragment learnPage(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof LearnFragment)
				return (LearnFragment) f;
		throw new AssertionError("no learn page");
	}

	/** A course downloaded from the learn page of the home screen (the seeded 10000052). */
	static MainActivity homeWithDownloadedCourse() throws Exception {
		final MainActivity main = start(MainActivity.class, new Intent());
		final LearnFragment learn = learnPage(main);
		// Waits until the learn page has inflated its progress text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return learn.getView().findViewById(R.id.page_main_progress_text) != null;
			}
		});
		learn.getView().findViewById(R.id.page_main_start).performClick();
		// peek leaves the intent in place, so the next call inside confirmDownload can still take
		// it.
		Intent ask = Shadows.shadowOf(main).peekNextStartedActivity();
		// The download path runs only if the started intent is the download alert; otherwise the
		// intent is left for the caller.
		if (ask != null && DownloadAlertDialogActivity.class.getName().equals(ask.getComponent().getClassName())) {
			confirmDownload(main);
			// Calling onResume directly makes the learn page load again after the download.
			learn.onResume();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					TextView t = (TextView) learn.getView().findViewById(R.id.page_main_progress_text);
					// A progress text ending in /0 means the course has no words yet.
					return t != null && !t.getText().toString().endsWith("/0");
				}
			});
		}
		return main;
	}

	@Test
	public void chooseBookAndDownloadCourse() throws Exception {
		final MainActivity main = start(MainActivity.class, new Intent());
		final LearnFragment learn = learnPage(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return learn.getView().findViewById(R.id.page_main_progress_text) != null;
			}
		});
		learn.getView().findViewById(R.id.page_main_change).performClick();
		final BookActivity books = start(BookActivity.class, next(main, BookActivity.class));
		books.findViewById(R.id.page_book_add).performClick();
		Intent listIntent = next(books, CourseListActivity.class);
		final CourseListActivity list = start(CourseListActivity.class, listIntent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findText(list.getWindow().getDecorView(), "四级核心词汇") != null;
			}
		});
		// the seeded course is left out of the list
		assertEquals(null, findText(list.getWindow().getDecorView(), "生活常用词汇"));
		((View) findText(list.getWindow().getDecorView(), "四级核心词汇").getParent()).performClick();
		// Picking the row puts cid 10000011 into the list's result.
		assertEquals("10000011", Shadows.shadowOf(list).getResultIntent().getStringExtra("cid"));
		result(books, listIntent, list);
		confirmDownload(books);

		Book book = DBBookStatus.getInstance().getBook(UID, "10000011");
		// The downloaded pack gives both the book's max of 10 and the 10 stored words.
		assertEquals(10, book.getMax());
		assertEquals("四级核心词汇", book.getTitle());
		assertTrue(book.getServicePack() > 0);
		assertEquals(10, DBWordStatus.getInstance().getWords(UID, "10000011").size());
		// the new book became the default one the learn page shows
		assertEquals("10000011", DBBookStatus.getInstance().getDefaultBook(UID).getCid());
	}

	@Test
	public void planCourse() throws Exception {
		// the learn page seeds the course; the materials page opens it
		MainActivity main = start(MainActivity.class, new Intent());
		final View materials = main.findViewById(R.id.page_main_materials);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return materialTile(materials, "10000052") != null;
			}
		});
		materialTile(materials, "10000052").performClick();
		Intent intent = next(main, LearnActivity.class);
		org.robolectric.android.controller.ActivityController<LearnActivity> c = Robolectric
				.buildActivity(LearnActivity.class, intent).create();
		final LearnActivity plan = c.get();
		// a tap on start before the course has loaded only tells there is no data yet
		plan.findViewById(R.id.page_main_start).performClick();
		assertEquals("该课程暂无数据", ShadowToast.getTextOfLatestToast());
		c.start().resume().visible();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView t = (TextView) plan.findViewById(R.id.page_main_progress_text);
				return t != null && t.getText().length() > 0;
			}
		});
		// A course without words asks for a download when start is tapped.
		if (DBBookStatus.getInstance().getBook(UID, "10000052").getMax() == 0) {
			plan.findViewById(R.id.page_main_start).performClick();
			confirmDownload(plan);
		}
		// back from the dialog: the page reloads
		c.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0/6".equals(((TextView) plan.findViewById(R.id.page_main_progress_text)).getText().toString());
			}
		});
		// finish date: ten days from now
		plan.findViewById(R.id.page_main_learn_progress).performClick();
		Intent pick = next(plan, DatePickerDialogActivity.class);
		DatePickerDialogActivity picker = start(DatePickerDialogActivity.class,
				pick.putExtra("millis", System.currentTimeMillis() + 10 * 86400000L));
		picker.findViewById(R.id.page_dialog_confirm).performClick();
		result(plan, pick, picker);
		final Book book = DBBookStatus.getInstance().getBook(UID, "10000052");
		// Nine days is used as the lower bound so the check holds whatever the time of day.
		assertTrue(book.getCompleteTime() > System.currentTimeMillis() + 9 * 86400000L);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either 10 or 11 is accepted, since the count depends on how the time left is
				// rounded.
				return "11天".equals(((TextView) plan.findViewById(R.id.page_main_remain_day)).getText().toString())
						|| "10天".equals(((TextView) plan.findViewById(R.id.page_main_remain_day)).getText().toString());
			}
		});
		// daily target: 6 words over the days left, truncated
		assertEquals("0", ((TextView) plan.findViewById(R.id.page_main_today_number)).getText().toString());
		// a date in the past is refused
		plan.findViewById(R.id.page_main_learn_progress).performClick();
		pick = next(plan, DatePickerDialogActivity.class);
		picker = start(DatePickerDialogActivity.class, pick.putExtra("millis", System.currentTimeMillis() - 3 * 86400000L));
		picker.findViewById(R.id.page_dialog_confirm).performClick();
		result(plan, pick, picker);
		assertEquals("设置时间不能低于当前时间", ShadowToast.getTextOfLatestToast());
		// The stored completion time is unchanged after the refused date.
		assertEquals(book.getCompleteTime(), DBBookStatus.getInstance().getBook(UID, "10000052").getCompleteTime());
		// learn settings
		plan.findViewById(R.id.page_main_menu).performClick();
		Intent set = next(plan, LearnSettingDialogActivity.class);
		assertNotNull(start(LearnSettingDialogActivity.class, set));
	}

	/** A reset the server refuses (a course it does not know: ret 1) leaves the learnt word as it was. */
	@Test
	public void aRefusedResetKeepsTheRecords() throws Exception {
		// A learnt word with 3 times, for a course the server does not know, so a refused reset
		// would leave it visible.
		Word w = new Word();
		w.setUid(UID);
		w.setCid("10099999");
		w.setWord("abandon");
		w.setTimes(3);
		w.setStatus(true);
		DBWordStatus.getInstance().add(w);
		// ResetTask only needs an Activity, so a plain one is built for it.
		new ResetTask(Robolectric.buildActivity(Activity.class).setup().get()).execute(UID, "10099999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into "null" instead of failing on null.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("清空记录");
			}
		});
		assertEquals(3, DBWordStatus.getInstance().getWord(UID, "10099999", "abandon").getTimes());
	}

	/** Starts the learn page's course in explore mode and shows the group's first word. */
	static ExploreActivity exploreFrom(MainActivity main) throws Exception {
		// select_mode 0 makes the start button lead to ExploreActivity, which next asserts.
		SpSet.get().put("select_mode", 0);
		learnPage(main).getView().findViewById(R.id.page_main_start).performClick();
		final ExploreActivity explore = start(ExploreActivity.class, next(main, ExploreActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return explore.findViewById(R.id.page_learn_start).getVisibility() == View.VISIBLE;
			}
		});
		explore.findViewById(R.id.page_learn_start).performClick();
		return explore;
	}

	/** Explore mode from the learn page: a group of words, one word's detail, its sound. */
	@Test
	public void planPickerKeepsTheDayOfAPassedDateInAnotherYear() {
		java.util.Calendar due = java.util.Calendar.getInstance();
		// A date on March 15 of next year; the picker's result should keep day 15.
		due.set(due.get(java.util.Calendar.YEAR) + 1, java.util.Calendar.MARCH, 15);
		DatePickerDialogActivity picker = start(DatePickerDialogActivity.class,
				new Intent().putExtra("millis", due.getTimeInMillis()));
		picker.findViewById(R.id.page_dialog_confirm).performClick();
		assertEquals(15, Shadows.shadowOf(picker).getResultIntent().getIntExtra("day", 0));
	}

	@Test
	public void learnGroupInExploreMode() throws Exception {
		final ExploreActivity explore = exploreFrom(homeWithDownloadedCourse());
		String first = ((TextView) explore.findViewById(R.id.page_explore_word)).getText().toString();
		assertTrue(first.length() > 0);
		// its sound: a voice file of the stand-in server or text to speech, no crash either way
		explore.findViewById(R.id.page_browse_speak).performClick();
		ShadowLooper.idleMainLooper();
		// its detail
		explore.findViewById(R.id.page_explore_detail).performClick();
		Intent detail = next(explore, WordDetailActivity.class);
		// The detail intent's custom list starts with the word that is shown.
		assertEquals(first, detail.getStringArrayListExtra("custom").get(0));
		assertNotNull(start(WordDetailActivity.class, detail));
		// "easy" on every word of the group
		for (int i = 0; i < 20 && explore.findViewById(R.id.page_learn_records).getVisibility() != View.VISIBLE; i++) {
			explore.findViewById(R.id.page_explore_easy).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, explore.findViewById(R.id.page_learn_records).getVisibility());
		// the learning records are stored
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DBWordStatus.getInstance().getWordFromVocabulary(UID, first()) != null;
			}
			// Reads the word field each time the condition is checked, not when the Callable was
			// made.
			String first() {
				return ((TextView) explore.findViewById(R.id.page_explore_word)).getText().toString();
			}
		});
	}
}
