/*
 * Covers screens reached from MainActivity's side menu: the recommended-software chain, book sync
 * and download, and the three study modes of the word list, plus direct checks of the image
 * downloader and the level stars. Most flows sign a user in, build the home and open the menu,
 * then follow started intents with RemindersTest.follow. They wait on background work with until,
 * which polls a Check at most 300 times at 20 ms intervals. wordList writes the WORDS table into
 * both the dictionary and the user's word rows before opening the list, so every study mode sees
 * exactly those four words; meaning and choose read answers from the same table.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.Download;
import com.selvira.zz.http.DownloadEngListener;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.study.NewStudyActivity;
import com.selvira.zz.study.TestActivity;
import com.selvira.zz.study.TraditionalStudyActivity;
import com.selvira.zz.study.WordListActivity;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.widget.LevelGradeLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * 其他版本的界面中从右侧菜单走得到的：推荐软件、同步、我的词管家(单词列表 → 三种学习方式)。
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

	/**
	 * Each pair is a word and the meaning the study screens show for it; its four entries are what
	 * the totals of four checked later rely on.
	 */
	private static final String[][] WORDS = { { "abandon", "v. 放弃" }, { "ability", "n. 能力" },
			{ "cabin", "n. 小屋" }, { "hotel", "n. 旅馆" } };

	/**
	 * Started once before the first test and stopped after the last; signInRegistered and the
	 * download test also address it directly through baseUrl.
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
	 * Signs in a fixed user through LockScreenQuizTest.signIn before building the home, so the
	 * menu belongs to a signed-in account.
	 */
	private static MainActivity menu() {
		LockScreenQuizTest.signIn("u-9001", "versions@example.com");
		return home();
	}

	/**
	 * Setting the current navigation version keeps setup from starting the guide; toggleMenu opens
	 * the side menu whose entries the tests then click.
	 */
	private static MainActivity home() {
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.toggleMenu();
		return main;
	}

	/** Registers the account on the server (its register command) and signs it in on the device. */
	private static void signInRegistered(String email) throws Exception {
		// setDoOutput makes the connection send the form below as a POST to the server's base
		// address.
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()).openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(("cmd=register&uid=" + email + "&pwd=pw").getBytes("UTF-8"));
		String xml = com.selvira.zz.util.Util.getStreamString(con.getInputStream());
		// The uuid is cut out between the two tags, and 6 is the length of "<uuid>"; a reply
		// without the tags makes indexOf return -1, and substring then throws.
		String uuid = xml.substring(xml.indexOf("<uuid>") + 6, xml.indexOf("</uuid>"));
		LockScreenQuizTest.signIn(uuid, email);
	}

	/** Lets background work finish until the condition holds (bounded). */
	private static void until(Check check) throws Exception {
		// Returns quietly when the cap is reached, so the caller's assertions report a condition
		// that never held.
		for (int i = 0; i < 300 && !check.ok(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Polled by until; the tests implement it with anonymous classes that read final locals.
	 */
	interface Check {
		boolean ok();
	}

	/**
	 * Throws if the view is missing or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendListsCategoriesThenTheirSoftwareThenItsDetail() throws Exception {
		MainActivity main = menu();
		main.findViewById(R.id.recommend).performClick();
		final RecommendActivity recommend = RemindersTest.follow(main, RecommendActivity.class);
		final ListView categories = (ListView) recommend.findViewById(R.id.list);
		until(new Check() {
			public boolean ok() {
				return categories.getAdapter().getCount() > 0;
			}
		});
		// Checked only after until has seen the first rows, so the full count of two is expected
		// once loading completes.
		assertEquals(2, categories.getAdapter().getCount());
		// Each category row is itself a TextView, so the row view is cast directly.
		TextView first = (TextView) categories.getAdapter().getView(0, null, categories);
		assertEquals("英语学习", first.getText().toString());

		first.performClick();
		// Tapping a category starts the software list, which is expected to carry the category's
		// name as its title.
		final RecommendSoftwareActivity software = RemindersTest.follow(recommend, RecommendSoftwareActivity.class);
		assertEquals("英语学习", text(software, R.id.title));
		final ListView apps = (ListView) software.findViewById(R.id.list);
		until(new Check() {
			public boolean ok() {
				return apps.getAdapter().getCount() > 0;
			}
		});
		assertEquals(2, apps.getAdapter().getCount());
		TextView app = (TextView) apps.getAdapter().getView(0, null, apps);
		// The row text joins the app's name and version, separated by two spaces.
		assertEquals("每日英语听力  2.3.0", app.getText().toString());

		app.performClick();
		AppDetailActivity detail = RemindersTest.follow(software, AppDetailActivity.class);
		assertEquals("每日英语听力", text(detail, R.id.tv_name));
		assertEquals("听力工作室", text(detail, R.id.tv_author));
		assertEquals("每天一段英语听力，配中英文字幕。", text(detail, R.id.tv_detail));
		// The return button is expected to finish the detail screen.
		detail.findViewById(R.id.tv_return).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void syncListsTheBooksWhosePackIsNewerAndDownloadsThemAll() throws Exception {
		MainActivity main = menu();
		// Both books are written for the signed-in uid before sync starts, so sync has these books
		// to compare against the server's packs.
		String[][] books = { { "10000011", "四级核心词汇" }, { "10000052", "生活常用词汇" } };
		for (String[] b : books) {
			Book old = new Book();
			old.setUid(MDataBase.UID);
			old.setCid(b[0]);
			old.setTitle(b[1]);
			DBBookStatus.getInstance().addOrUpdate(old);
		}
		main.findViewById(R.id.syn).performClick();
		final SysActivity sync = RemindersTest.follow(main, SysActivity.class);
		sync.findViewById(R.id.start_syn).performClick();
		final ListView list = (ListView) sync.findViewById(R.id.download_lists);
		// The test treats the start button becoming enabled again as the end of the check.
		until(new Check() {
			public boolean ok() {
				return sync.findViewById(R.id.start_syn).isEnabled();
			}
		});
		// At least two rows are expected, the first belonging to the first book written above.
		assertTrue(list.getAdapter().getCount() >= 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(books[0][1], ((TextView) row.findViewById(R.id.sync_title)).getText().toString());
		assertEquals("有更新", ((TextView) row.findViewById(R.id.sync_status)).getText().toString());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.download_tips).getVisibility());

		sync.findViewById(R.id.detail).performClick();
		// Only checks that the detail button starts DownloadActivity; the download itself is then
		// started from the sync screen.
		RemindersTest.follow(sync, DownloadActivity.class);
		// download all: every pack is unpacked into its book
		sync.findViewById(R.id.download_all).performClick();
		// String.valueOf turns a missing toast into "null", so the poll keeps going instead of
		// throwing before any toast appears.
		until(new Check() {
			public boolean ok() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载");
			}
		});
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		// A max above 0 is taken to mean the pack was unpacked into that book.
		for (String[] b : books)
			assertTrue(b[0], DBBookStatus.getInstance().getBook(MDataBase.UID, b[0]).getMax() > 0);
	}

	/** Puts the words in the dictionary and in the user's vocabulary, opens the word list from the steward. */
	private static WordListActivity wordList(MainActivity main) throws Exception {
		String uid = MDataBase.UID;
		for (String[] w : WORDS) {
			// Each dictionary entry gets the word, its meaning from WORDS and an English line
			// built from the word.
			DBWord.getInstance().addOrUpdate(new VoWord(w[0], "", w[1], "", null, null, w[0] + " (English)", null));
			Word word = new Word();
			word.setUid(uid);
			word.setCid("9998");
			word.setWord(w[0]);
			// Records the current time as the moment the word was first met.
			word.setFirstTime(System.currentTimeMillis());
			DBWordStatus.getInstance().addOrUpdate(word);
		}
		main.findViewById(R.id.my).performClick();
		MyWordStewardActivity steward = RemindersTest.follow(main, MyWordStewardActivity.class);
		steward.findViewById(R.id.all_bt).performClick();
		final WordListActivity list = RemindersTest.follow(steward, WordListActivity.class);
		until(new Check() {
			public boolean ok() {
				return ((ListView) list.findViewById(R.id.words)).getAdapter().getCount() > 0;
			}
		});
		// Waiting for the first row is not enough by itself, so the total text is checked too; it
		// must report all four WORDS entries.
		assertEquals("共4个单词", text(list, R.id.total_number));
		return list;
	}

	/**
	 * Picks the study mode by id, presses start, then waits for the activity started from the
	 * list.
	 */
	private static <T extends Activity> T start(WordListActivity list, int mode, Class<T> type) throws Exception {
		list.findViewById(mode).performClick();
		list.findViewById(R.id.start).performClick();
		// A one-element array lets the anonymous Check store the started intent, since it can only
		// reach final locals.
		final Intent[] next = new Intent[1];
		final Activity from = list;
		until(new Check() {
			public boolean ok() {
				// The assignment both stores the intent and tests it, so the loop ends on the
				// first intent started.
				return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		assertNotNull(next[0]);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * Returns null for a word not in WORDS; the comparison that follows then never matches, and
	 * right stays -1.
	 */
	private static String meaning(String word) {
		for (String[] w : WORDS)
			if (w[0].equals(word))
				return w[1];
		return null;
	}

	@Test
	public void newStudyAsksTheMeaningAndTheRightOneOpensTheDetail() throws Exception {
		WordListActivity list = wordList(menu());
		final NewStudyActivity study = start(list, R.id.select_mode_1, NewStudyActivity.class);
		until(new Check() {
			public boolean ok() {
				return study.findViewById(R.id.choose1) != null;
			}
		});
		String word = text(study, R.id.word);
		// the picture-mode question sits inside its own panel
		study.findViewById(R.id.open_select_pic_mode).performClick();
		assertTrue(study.findViewById(R.id.pic_text).isShown());
		int[] rows = { R.id.choose1, R.id.choose2, R.id.choose3, R.id.choose4 };
		int[] bases = { R.id.base1, R.id.base2, R.id.base3, R.id.base4 };
		int right = -1;
		// right ends as the index of the choice whose text equals the word's meaning, or -1 if
		// none does.
		for (int i = 0; i < 4; i++)
			if (text(study, bases[i]).equals(meaning(word)))
				right = i;
		assertTrue("the meaning of " + word + " is among the choices", right >= 0);
		// (right + 1) % 4 always picks a different row; for example, right = 3 gives row 0. A
		// wrong tap is expected to start nothing.
		study.findViewById(rows[(right + 1) % 4]).performClick();
		assertEquals(null, shadowOf(study).getNextStartedActivity());
		study.findViewById(rows[right]).performClick();
		// Only the right choice is expected to open WordDetailActivity, with the word passed as
		// the voword extra.
		Intent detail = shadowOf(study).getNextStartedActivity();
		assertEquals(com.selvira.zz.study.WordDetailActivity.class.getName(), detail.getComponent().getClassName());
		com.selvira.zz.study.WordDetailActivity shown = Robolectric
				.buildActivity(com.selvira.zz.study.WordDetailActivity.class, detail).setup().get();
		assertEquals(word, ((VoWord) detail.getExtras().getParcelable("voword")).getWord());
		assertNotNull(shown);
	}

	@Test
	public void traditionalStudyShowsTheWordAndItsRootNotesAndEnglishMeaning() throws Exception {
		// a note goes to the server under the user's account
		signInRegistered("roots@example.com");
		WordListActivity list = wordList(home());
		final TraditionalStudyActivity study = start(list, R.id.select_mode_2, TraditionalStudyActivity.class);
		until(new Check() {
			public boolean ok() {
				return study.findViewById(R.id.etyma_note) != null;
			}
		});
		String word = text(study, R.id.word);
		// The base field is expected to show the same meaning that WORDS gives for the shown word.
		assertEquals(meaning(word), text(study, R.id.base));
		// a word with no example sentence hides only the sentence group, not the screen
		assertTrue(study.findViewById(R.id.word).isShown());

		study.findViewById(R.id.etyma_note).performClick();
		EtymaActivity etyma = RemindersTest.follow(study, EtymaActivity.class);
		etyma.findViewById(R.id.create_note).performClick();
		final CreateEtymaActivity create = RemindersTest.follow(etyma, CreateEtymaActivity.class);
		assertEquals(word, text(create, R.id.word));
		((EditText) create.findViewById(R.id.content)).setText("ab- 离开 + band 约束");
		create.findViewById(R.id.complete).performClick();
		until(new Check() {
			public boolean ok() {
				return create.isFinishing();
			}
		});
		// 2026 is the result code a successful submission is expected to return; giveBack then
		// returns it under request code 1016.
		assertEquals(2026, shadowOf(create).getResultCode());
		RemindersTest.giveBack(etyma, create, 1016);
		ListView notes = (ListView) etyma.findViewById(R.id.list);
		// At least two notes are expected on the root page once the new one is added.
		assertTrue(notes.getAdapter().getCount() >= 2);

		study.findViewById(R.id.e2e_note).performClick();
		EnglishToEnglishActivity e2e = RemindersTest.follow(study, EnglishToEnglishActivity.class);
		ListView e2eList = (ListView) e2e.findViewById(R.id.list);
		// The first English-to-English row is expected to show the word being studied.
		View row = e2eList.getAdapter().getView(0, null, e2eList);
		assertEquals(word, ((TextView) row.findViewById(R.id.e2e_word)).getText().toString());
	}

	@Test
	public void aRootNoteOfExactly200CharactersIsSubmitted() throws Exception {
		signInRegistered("roots200@example.com");
		final CreateEtymaActivity create = Robolectric.buildActivity(CreateEtymaActivity.class,
				new Intent().putExtra("word", "abandon")).setup().get();
		((EditText) create.findViewById(R.id.content)).setText(new String(new char[200]).replace('\0', 'a'));
		create.findViewById(R.id.complete).performClick();
		until(new Check() {
			public boolean ok() {
				return create.isFinishing();
			}
		});
		// The same result code as a normal submission shows that a note of exactly 200 characters
		// is accepted.
		assertEquals(2026, shadowOf(create).getResultCode());
	}

	/** Taps the choice that shows the word (right) or another one. */
	private static void choose(View item, String word, boolean right) {
		// Checks rows in order and taps the first visible one whose text matches (right) or
		// differs (wrong); hidden rows are skipped, and an error is thrown if none fits.
		int[] rows = { R.id.choose1, R.id.choose2, R.id.choose3, R.id.choose4 };
		int[] bases = { R.id.base1, R.id.base2, R.id.base3, R.id.base4 };
		for (int i = 0; i < 4; i++)
			if (item.findViewById(rows[i]).getVisibility() == View.VISIBLE
					&& ((TextView) item.findViewById(bases[i])).getText().toString().equals(word) == right) {
				item.findViewById(rows[i]).performClick();
				return;
			}
		throw new AssertionError("no choice for " + word);
	}

	@Test
	public void testModeAsksTheWordOfAMeaningAndShowsWhichWereRight() throws Exception {
		WordListActivity list = wordList(menu());
		final TestActivity test = start(list, R.id.select_mode_3, TestActivity.class);
		until(new Check() {
			public boolean ok() {
				return test.findViewById(R.id.choose1) != null;
			}
		});
		// the first word's meaning answered wrong, then everything right (choices and spellings)
		String missed = null;
		// At most 20 items; the loop ends when total_number appears, which happens on the results
		// page.
		for (int n = 0; n < 20 && test.findViewById(R.id.total_number) == null; n++) {
			final View item = ((android.view.ViewGroup) test.findViewById(R.id.test_page)).getChildAt(0);
			// the word the item asks for, as its sound button plays it
			String word = ((VoWord) item.findViewById(R.id.speark).getTag()).getWord();
			android.view.ViewGroup spell = (android.view.ViewGroup) item.findViewById(R.id.spell);
			// A visible spell group marks a spelling item: the word goes into its first child, and
			// its second child is tapped to submit.
			if (spell != null && spell.getVisibility() == View.VISIBLE) {
				((EditText) spell.getChildAt(0)).setText(word);
				spell.getChildAt(1).performClick();
			} else {
				// Only the first choice item gets a wrong tap first, and missed records its word
				// for the results check.
				if (missed == null)
					choose(item, missed = word, false);
				choose(item, word, true);
			}
			// the next item follows a moment after a right answer
			for (int i = 0; i < 100 && test.findViewById(R.id.test_page) != null
					&& ((android.view.ViewGroup) test.findViewById(R.id.test_page)).getChildAt(0) == item; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
		}
		assertEquals("共有4个单词", text(test, R.id.total_number));
		ListView results = (ListView) test.findViewById(R.id.words);
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			View row = results.getAdapter().getView(i, null, results);
			String word = ((TextView) row.findViewById(R.id.result_word)).getText().toString();
			// The word answered wrong once is expected to show the error mark and every other word
			// the right mark.
			assertEquals(word, word.equals(missed) ? "错" : "对", ((TextView) row.findViewById(R.id.result_info)).getText().toString());
		}
	}

	@Test
	public void aTapAfterTheRightChoiceIsNotCountedAsAnError() throws Exception {
		WordListActivity list = wordList(menu());
		final TestActivity test = start(list, R.id.select_mode_3, TestActivity.class);
		until(new Check() {
			public boolean ok() {
				return test.findViewById(R.id.choose1) != null;
			}
		});
		View item = ((android.view.ViewGroup) test.findViewById(R.id.test_page)).getChildAt(0);
		VoWord word = (VoWord) item.findViewById(R.id.speark).getTag();
		// A right tap and then a wrong tap on the same item, before the next item arrives.
		choose(item, word.getWord(), true);
		// another choice tapped in the moment before the next item
		choose(item, word.getWord(), false);
		// The late wrong tap must leave the word's error count at 0.
		assertEquals(0, word.testErrors);
	}

	@Test
	public void aDownloadThatGetsNothingIsRejected() throws Exception {
		// The detail screen only serves as the context that the loader is created with.
		AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
		ImageDownloadListener loader = new ImageDownloadListener(page);
		final List<String> rejected = new CopyOnWriteArrayList<String>();
		loader.setListener(new DownloadEngListener() {
			public void downloadStateChanged(Download dl) {
				// Collects the URL of each download that reaches state 5.
				if (dl.getState() == 5)
					rejected.add(dl.getUrl());
			}

			public void downloadFinish(Download dl) {
			}

			public void contentReceived(Download dl, int have, int total) {
			}
		});
		// a file the server refuses, and one that can't be written: its folder is a file
		File notAFolder = File.createTempFile("icons", "");
		// Requests the voice page with an empty voice value, which the server is expected to
		// refuse.
		loader.download(server.baseUrl() + "voice.jsp?voice=", new File(page.getCacheDir(), "none.png").getPath(), false, 0);
		loader.download(server.baseUrl() + "voice.jsp?voice=abandon", new File(notAFolder, "abandon.wav").getPath(), false, 0);
		until(new Check() {
			public boolean ok() {
				return rejected.size() == 2;
			}
		});
		// Both downloads must end in state 5.
		assertEquals(2, rejected.size());
	}

	@Test
	public void levelStarsAreWholeHalfAndEmpty() {
		LevelGradeLayout stars = new LevelGradeLayout(RuntimeEnvironment.getApplication());
		// With level 7 the test expects the third star whole, the fourth half and the fifth empty.
		stars.setLevel(7);
		Drawable whole = ((ImageView) stars.getChildAt(2)).getDrawable();
		Drawable half = ((ImageView) stars.getChildAt(3)).getDrawable();
		Drawable empty = ((ImageView) stars.getChildAt(4)).getDrawable();
		assertNotNull(whole);
		assertNotNull(half);
		assertNotNull(empty);
		// Compares drawable identity, so the three stars must show three distinct drawable
		// objects.
		assertTrue(whole != half && half != empty && whole != empty);
	}
}
