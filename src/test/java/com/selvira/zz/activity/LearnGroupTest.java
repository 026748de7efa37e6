package com.selvira.zz.activity;

import static com.selvira.zz.activity.LearnBookTest.exploreFrom;
import static com.selvira.zz.activity.LearnBookTest.homeWithDownloadedCourse;
import static com.selvira.zz.activity.LearnBookTest.learnPage;
import static com.selvira.zz.activity.LearnBookTest.next;
import static com.selvira.zz.activity.LearnBookTest.result;
import static com.selvira.zz.activity.LearnBookTest.start;
import static com.selvira.zz.activity.LearnBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.bean.LearnRecord;
import com.selvira.zz.bean.Word;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.dialog.AlertDialogActivity;
import com.selvira.zz.dialog.LearnModeDialogActivity;
import com.selvira.zz.dialog.LearnSettingDialogActivity;
import com.selvira.zz.dialog.StepDialogActivity;
import com.selvira.zz.dialog.TestSettingDialogActivity;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * A group of the downloaded course learned in browse mode, tested, and the records stored; the
 * learn settings; the word lists of a course and a word's property edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LearnGroupTest {

	/** Tests of a class share the app's database: each test learns as its own user. */
	private static int users = 0;
	private String UID;
	private static final String CID = "10000052";
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	@Before
	public void signedIn() {
		UID = String.valueOf(200100 + (++users));
		MDataBase.resetUserStatic(UID, "learner" + UID + "@example.com");
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		// the settings as a new install has them (the settings test changes them)
		CommonStatic.WORD_NUM = 10;
		SpSet.get().setWordNumber(10);
		SpSet.get().setTestTip(true);
		SpSet.get().setTestSetting("1000");
	}

	/** Starts the learn page's course in browse mode and shows the group's first word. */
	private ActivityController<BrowseActivity> browseFrom(MainActivity main) throws Exception {
		learnPage(main).getView().findViewById(R.id.page_main_start).performClick();
		ActivityController<BrowseActivity> c = Robolectric.buildActivity(BrowseActivity.class,
				next(main, BrowseActivity.class)).setup();
		final BrowseActivity browse = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browse.findViewById(R.id.page_learn_start).getVisibility() == View.VISIBLE;
			}
		});
		browse.findViewById(R.id.page_learn_start).performClick();
		return c;
	}

	/** "Next" on every word of the group; returns the words in the order seen. */
	private List<String> browseAll(BrowseActivity browse) {
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 40 && browse.findViewById(R.id.page_learn_records).getVisibility() != View.VISIBLE; i++) {
			seen.add(text(browse, R.id.page_browse_word));
			browse.findViewById(R.id.page_browse_next).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, browse.findViewById(R.id.page_learn_records).getVisibility());
		return seen;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void waitDegree(String word, int degree) throws Exception {
		Word w = null;
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			w = DBWordStatus.getInstance().getWordFromVocabulary(UID, word);
			if (w != null && w.getDegree() == degree)
				return;
			Thread.sleep(50);
		}
		assertEquals(word, degree, w == null ? -1 : w.getDegree());
	}

	/** Today's learning record counts each word learned today once. */
	private void waitRecordsToday(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<com.selvira.zz.bean.Record> r = DBLearningRecord.getInstance().getLearnRecords(UID);
				return r.size() == 1 && r.get(0).getCount() == count;
			}
		});
	}

	@Test
	public void learnGroupInBrowseMode() throws Exception {
		MainActivity main = homeWithDownloadedCourse();
		SpSet.get().setSelectMode(1);
		ActivityController<BrowseActivity> c = browseFrom(main);
		BrowseActivity browse = c.get();
		List<String> seen = browseAll(browse);
		// the whole new course fits in one group of ten: six words, each once
		assertEquals(6, seen.size());
		assertEquals(6, new java.util.HashSet<String>(seen).size());
		ListAdapter list = ((ListView) browse.findViewById(R.id.page_learn_list_words)).getAdapter();
		assertEquals(6, list.getCount());
		// each word seen once, right: a first sighting starts at degree 30
		for (String w : seen)
			waitDegree(w, 30);
		waitRecordsToday(6);
		// a row of the group opens the words from it to the end in the browse list
		View row = list.getView(0, null, (ListView) browse.findViewById(R.id.page_learn_list_words));
		row.findViewById(R.id.page_learn_flag_background).performClick();
		Intent li = next(browse, BrowseListActivity.class);
		assertEquals(6, li.getStringArrayListExtra("custom").size());
		final BrowseListActivity bl = start(BrowseListActivity.class, li);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bl, R.id.page_browse_word).length() > 0;
			}
		});
		assertTrue(seen.contains(text(bl, R.id.page_browse_word)));
		// leaving the page counts the book's progress
		c.pause().stop().destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DBBookStatus.getInstance().getBook(UID, CID).getProgress() == 6;
			}
		});
		// a record dated after tomorrow (the clock was put back) is left out of the days
		LearnRecord later = new LearnRecord();
		later.setUid(UID);
		later.setWord(seen.get(0));
		later.setFirstTime(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
		DBLearningRecord.getInstance().addOrUpdate(MySQLiteHelper.getInstance().getDatabase(), later);
		assertEquals(5, java.util.concurrent.Executors.newSingleThreadExecutor().submit(new Callable<Integer>() {
			public Integer call() {
				return DBLearningRecord.getInstance().getLearnRecords(UID).get(0).getCount();
			}
		}).get(30, TimeUnit.SECONDS).intValue());
	}

	@Test
	public void testGroupAndStoreResults() throws Exception {
		MainActivity main = homeWithDownloadedCourse();
		SpSet.get().setSelectMode(1);
		BrowseActivity browse = browseFrom(main).get();
		List<String> seen = browseAll(browse);
		for (String w : seen)
			waitDegree(w, 30);
		// the first test asks which kinds of test to run: spelling only
		browse.findViewById(R.id.page_learn_test).performClick();
		Intent ask = next(browse, TestSettingDialogActivity.class);
		TestSettingDialogActivity kinds = start(TestSettingDialogActivity.class, ask);
		ListView rows = (ListView) kinds.findViewById(R.id.page_learn_test_settings);
		assertEquals(4, rows.getAdapter().getCount());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.page_learn_mode_setting_parent).performClick();
		// turning off the last kind left on is refused
		View choice = rows.getAdapter().getView(0, null, rows).findViewById(R.id.page_learn_mode_setting_parent);
		choice.performClick();
		View spell = rows.getAdapter().getView(1, null, rows).findViewById(R.id.page_learn_mode_setting_parent);
		spell.performClick();
		assertEquals("至少选择一种测试", ShadowToast.getTextOfLatestToast());
		kinds.findViewById(R.id.page_dialog_confirm).performClick();
		assertEquals("0100", SpSet.get().getTestSetting());
		result(browse, ask, kinds);

		Intent ti = next(browse, TestActivity.class);
		assertEquals(6, ti.getStringArrayListExtra("custom").size());
		final TestActivity test = start(TestActivity.class, ti);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return test.findViewById(R.id.page_learn_start).getVisibility() == View.VISIBLE;
			}
		});
		test.findViewById(R.id.page_learn_start).performClick();
		// the first word spelt wrong: the answer is shown letter by letter, then asked again
		final String wrong = text(test, R.id.page_spell_answer);
		((TextView) test.findViewById(R.id.page_spell_text)).setText("xyz");
		test.findViewById(R.id.page_spell_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wrong.equals(text(test, R.id.page_spell_text));
			}
		});
		// the reveal ends and, a moment later, the field is cleared for another try
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				return text(test, R.id.page_spell_text).length() == 0;
			}
		});
		assertEquals(wrong, text(test, R.id.page_spell_answer));
		int answers = 0;
		for (; answers < 20 && test.findViewById(R.id.page_learn_test_records).getVisibility() != View.VISIBLE; answers++) {
			String w = text(test, R.id.page_spell_answer);
			((TextView) test.findViewById(R.id.page_spell_text)).setText(w);
			test.findViewById(R.id.page_spell_confirm).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			if (answers == 0) {
				waitDegree(wrong, 25);
				assertEquals(1, DBWordStatus.getInstance().getWordFromVocabulary(UID, wrong).getErrorTimes());
			}
		}
		// six words, the wrong one asked once more
		assertEquals(7, answers);
		assertEquals("5", text(test, R.id.page_learn_right_number_text));
		assertEquals("1", text(test, R.id.page_learn_wrong_number_text));
		// stored: right +10 on the browse degree, wrong -5 then +10 on its second asking
		for (String w : seen)
			if (!w.equals(wrong))
				waitDegree(w, 40);
		waitDegree(wrong, 35);
		assertEquals(3, DBWordStatus.getInstance().getWordFromVocabulary(UID, wrong).getTimes());
		waitRecordsToday(6);
		// the test tip was kept: the next test asks again
		assertTrue(SpSet.get().getTestTip());
	}

	/** Taps an option on the grid (a wrong one or the right one) and lets its feedback play. */
	private static void answer(android.widget.GridView options, String word, boolean right) {
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < options.getChildCount(); i++) {
			View option = options.getChildAt(i).findViewById(R.id.page_explore_option);
			if (word.equals(((Word) option.getTag()).getWord()) == right) {
				option.performClick();
				for (int k = 0; k < 20; k++)
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return;
			}
		}
		throw new AssertionError("no option for " + word);
	}

	/** A new word answered right shows its detail; back from it goes on to the next word. */
	private static void detailAndBack(ExploreActivity explore) throws Exception {
		Intent shown = next(explore, WordDetailActivity.class);
		WordDetailActivity detail = start(WordDetailActivity.class, shown);
		detail.onBackPressed();
		result(explore, shown, detail);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	@Config(qualifiers = "w360dp-h900dp") // room for the four options of the grid
	public void exploreAnswersThenTheDefaultTest() throws Exception {
		final ExploreActivity explore = exploreFrom(homeWithDownloadedCourse());
		android.widget.GridView options = (android.widget.GridView) explore.findViewById(R.id.page_explore_options);
		// the first word: a wrong option, then the right one
		String first = text(explore, R.id.page_explore_word);
		answer(options, first, false);
		answer(options, first, true);
		detailAndBack(explore);
		waitDegree(first, 25);
		for (int i = 0; i < 10 && explore.findViewById(R.id.page_learn_records).getVisibility() != View.VISIBLE; i++) {
			answer(options, text(explore, R.id.page_explore_word), true);
			detailAndBack(explore);
		}
		assertEquals(View.VISIBLE, explore.findViewById(R.id.page_learn_records).getVisibility());

		// the default test of the group: choices only
		explore.findViewById(R.id.page_learn_test).performClick();
		Intent ask = next(explore, TestSettingDialogActivity.class);
		TestSettingDialogActivity kinds = start(TestSettingDialogActivity.class, ask);
		kinds.findViewById(R.id.page_dialog_confirm).performClick();
		result(explore, ask, kinds);
		final TestActivity test = start(TestActivity.class, next(explore, TestActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return test.findViewById(R.id.page_learn_start).getVisibility() == View.VISIBLE;
			}
		});
		test.findViewById(R.id.page_learn_start).performClick();
		options = (android.widget.GridView) test.findViewById(R.id.page_choice_options);
		for (int i = 0; i < 10 && test.findViewById(R.id.page_learn_test_records).getVisibility() != View.VISIBLE; i++)
			answer(options, text(test, R.id.page_test_english), true);
		assertEquals("6", text(test, R.id.page_learn_right_number_text));
		assertEquals("0", text(test, R.id.page_learn_wrong_number_text));
	}

	/** Picture mode turned on in explore: the word's picture comes from the picture server and is stored. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureModeShowsTheWordsPicture() throws Exception {
		SpSet.get().setPictureMode(false);
		final ExploreActivity explore = exploreFrom(homeWithDownloadedCourse());
		String word = text(explore, R.id.page_explore_word);
		final ImageView picture = (ImageView) explore.findViewById(R.id.page_browse_picture);
		picture.performClick();
		Intent ask = next(explore, AlertDialogActivity.class);
		AlertDialogActivity alert = start(AlertDialogActivity.class, ask);
		alert.findViewById(R.id.page_dialog_confirm).performClick();
		result(explore, ask, alert);
		assertTrue(SpSet.get().getPictureMode());
		final File stored = new File(Common.PICTUREPATH + "/" + word.charAt(0) + "/" + word + ".ciguanjia");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored.exists() && shown(picture) == BitmapFactory.decodeFile(stored.getPath()).getPixel(5, 5);
			}
		});
		Bitmap placeholder = BitmapFactory.decodeResource(explore.getResources(), R.drawable.pic_13);
		assertNotEquals(placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2), shown(picture));
	}

	private static int shown(ImageView picture) {
		Bitmap b = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void learnSettingsChangeWhatStarts() throws Exception {
		MainActivity main = homeWithDownloadedCourse();
		SpSet.get().setSelectMode(0);
		// the learn page's menu: open the browse group and take five words a group
		learnPage(main).getView().findViewById(R.id.page_main_menu).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ExpandableListView groups = (ExpandableListView) dialog.findViewById(R.id.page_learn_setting);
		groups.expandGroup(1);
		groups.getExpandableListAdapter().getGroupView(1, true, null, groups);
		assertEquals(1, SpSet.get().getSelectMode());
		View words = groups.getExpandableListAdapter().getChildView(1, 2, true, null, groups);
		words.findViewById(R.id.page_learn_word_setting_left).performClick();
		assertEquals(5, SpSet.get().getWordNumber());
		assertEquals(5, CommonStatic.WORD_NUM);
		// pictures off from the same list
		SpSet.get().setPictureMode(true);
		groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups)
				.findViewById(R.id.page_learn_mode_setting).performClick();
		assertFalse(SpSet.get().getPictureMode());
		dialog.dismiss();
		// start now opens browse with a group of five
		BrowseActivity browse = browseFrom(main).get();
		assertEquals(5, browseAll(browse).size());

		// the mode dialog: explore chosen, start opens explore
		LearnModeDialogActivity mode = start(LearnModeDialogActivity.class, new Intent());
		mode.findViewById(R.id.page_main_explore).performClick();
		assertEquals(0, SpSet.get().getSelectMode());
		assertTrue(mode.isFinishing());
		learnPage(main).getView().findViewById(R.id.page_main_start).performClick();
		next(main, ExploreActivity.class);
		// any other mode: start opens the settings instead
		SpSet.get().setSelectMode(2);
		learnPage(main).getView().findViewById(R.id.page_main_start).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the settings dialog of the test kinds keeps at least one kind on
		LearnSettingDialogActivity set = start(LearnSettingDialogActivity.class,
				new Intent().putExtra("type", LearnSettingDialogActivity.TYPE_TEST));
		ExpandableListView sg = (ExpandableListView) set.findViewById(R.id.page_learn_setting);
		assertEquals(3, sg.getExpandableListAdapter().getGroupCount());
		SpSet.get().setTestSetting("1000");
		View only = sg.getExpandableListAdapter().getChildView(2, 0, false, null, sg);
		only.findViewById(R.id.page_learn_mode_setting).performClick();
		assertEquals("至少选择一种模式", ShadowToast.getTextOfLatestToast());
		assertEquals("1000", SpSet.get().getTestSetting());
		sg.getExpandableListAdapter().getChildView(2, 3, false, null, sg)
				.findViewById(R.id.page_learn_mode_setting).performClick();
		assertEquals("1001", SpSet.get().getTestSetting());

		// the full settings page: group size steps by five within 5..25, test kinds
		LearnSettingActivity page = start(LearnSettingActivity.class, new Intent());
		page.findViewById(R.id.page_learn_setting_word_number_left).performClick();
		assertEquals(5, SpSet.get().getWordNumber());
		page.findViewById(R.id.page_learn_setting_word_number_right).performClick();
		page.findViewById(R.id.page_learn_setting_word_number_right).performClick();
		assertEquals(15, SpSet.get().getWordNumber());
		assertEquals("每组单词数:15", text(page, R.id.page_learn_setting_word_number_text));
		page.findViewById(R.id.page_learn_setting_test_0).performClick();
		assertEquals("0001", SpSet.get().getTestSetting());
		page.findViewById(R.id.page_learn_setting_test_3).performClick();
		assertEquals("0001", SpSet.get().getTestSetting());
		page.findViewById(R.id.page_learn_setting_test_tip).performClick();
		assertFalse(SpSet.get().getTestTip());

		// the import steps
		StepDialogActivity steps = start(StepDialogActivity.class, new Intent());
		steps.findViewById(R.id.page_dialog_confirm).performClick();
		assertTrue(steps.isFinishing());
	}

	@Test
	public void courseWordListsAndPropertyEdit() throws Exception {
		final MainActivity main = homeWithDownloadedCourse();
		// all words of the course
		learnPage(main).getView().findViewById(R.id.page_main_all_words).performClick();
		Intent all = next(main, WordsActivity.class);
		assertEquals(0, all.getIntExtra("index", -1));
		final WordsActivity list = start(WordsActivity.class, all);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共 6 个单词".equals(text(list, R.id.page_words_count));
			}
		});
		// easy tab: none marked easy yet
		list.findViewById(R.id.page_words_tab_3).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共 0 个单词".equals(text(list, R.id.page_words_count));
			}
		});
		// review number: the words due for review
		learnPage(main).getView().findViewById(R.id.page_main_review_number).performClick();
		Intent review = next(main, WordsActivity.class);
		assertEquals(4, review.getIntExtra("index", -1));
		final WordsActivity due = start(WordsActivity.class, review);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共 0 个单词".equals(text(due, R.id.page_words_count));
			}
		});

		// a word's property from the browse page: edit and save
		SpSet.get().setSelectMode(1);
		BrowseActivity browse = browseFrom(main).get();
		String word = text(browse, R.id.page_browse_word);
		browse.findViewById(R.id.page_browse_edit).performClick();
		Intent pi = next(browse, WordPropertyActivity.class);
		assertEquals(CID, pi.getStringExtra("cid"));
		WordPropertyActivity prop = start(WordPropertyActivity.class, pi);
		assertEquals(word, text(prop, R.id.page_word_property_word));
		((TextView) prop.findViewById(R.id.page_word_property_phonetic)).setText("[new]");
		((TextView) prop.findViewById(R.id.page_word_property_base)).setText("n. 新释义");
		prop.findViewById(R.id.page_word_property_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(prop.isFinishing());
		Word saved = DBWordStatus.getInstance().getWord(UID, CID, word);
		assertEquals("[new]", saved.getPhonetic());
		assertEquals("n. 新释义", saved.getBase());
		// a word the user has not got is refused
		WordPropertyActivity none = start(WordPropertyActivity.class,
				new Intent().putExtra("cid", CID).putExtra("word", "zzzznotaword"));
		assertTrue(none.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWordMissedOnceInThreeAnswersIsListedAsHard() throws Exception {
		final MainActivity main = homeWithDownloadedCourse();
		Word missed = DBWordStatus.getInstance().getWords(UID, CID).get(0);
		missed.setTimes(3);
		missed.setErrorTimes(1);
		DBWordStatus.getInstance().update(missed);
		learnPage(main).getView().findViewById(R.id.page_main_all_words).performClick();
		final WordsActivity list = start(WordsActivity.class, next(main, WordsActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共 6 个单词".equals(text(list, R.id.page_words_count));
			}
		});
		list.findViewById(R.id.page_words_tab_2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"共 6 个单词".equals(text(list, R.id.page_words_count));
			}
		});
		assertEquals("共 1 个单词", text(list, R.id.page_words_count));
	}
}
