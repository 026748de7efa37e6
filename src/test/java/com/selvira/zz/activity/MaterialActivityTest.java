/*
 * Exercises the material library from the home page's material groups. Tapping the last tile of a
 * group starts MaterialActivity for a result, and the chosen course or downloaded past-exam pack
 * is handed back to MainActivity by hand. addTile finds and taps that tile, answer runs a dialog
 * activity until it finishes and forwards its result, and MyWordsHome supplies sign-in, the home
 * screen and the settling of background work. The past-exam test also checks the word test's
 * scoring by answering the first question wrong and every later one right.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selvira.zz.R;
import com.selvira.zz.alipay.MembershipPurchaseTest;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.db.DBZhentiWord;
import com.selvira.zz.dialog.AlertDialogActivity;
import com.selvira.zz.dialog.ZhentiDialogActivity;
import com.selvira.zz.fragment.MaterialFragment;
import com.selvira.zz.fragment.ZhentiFragment;
import com.selvira.zz.bean.Data;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * The material library: the home page's "add" tile opens the course list, a course becomes my
 * book; a member downloads a past-exam pack and tests its words.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {

	/**
	 * Started once before the first test and stopped after the last, so every test in the class
	 * talks to the same server.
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

	/** Taps the "add" tile that ends a group of the material page; returns what it asked for. */
	private static ShadowActivity.IntentForResult addTile(MainActivity main, int group) {
		// The row view comes from the adapter with no convert view, so a fresh row is inflated
		// rather than taken from the screen.
		ExpandableListView materials = (ExpandableListView) main.findViewById(R.id.page_main_materials);
		ExpandableListAdapter tiles = materials.getExpandableListAdapter();
		int row = tiles.getChildrenCount(group) - 1;
		View last = tiles.getChildView(group, row, true, null, materials);
		// The last row's backing list decides which of the three tile slots holds the add tile;
		// for example, a list of 2 entries gives slot 1, so page_main_material_1 is tapped.
		int slot = ((java.util.List<?>) tiles.getChild(group, row)).size() - 1;
		// A slot above 2 would run past this three-entry id array and throw.
		last.findViewById(new int[] { R.id.page_main_material_0, R.id.page_main_material_1, R.id.page_main_material_2 }[slot]).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Runs a dialog activity that a screen started for its result and hands the result back. */
	private static <T extends Activity> T answer(Activity from, ShadowActivity.IntentForResult asked, Class<T> cls) {
		// Fails right away if the screen asked for some other activity than the one the test
		// expects next.
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		T dialog = Robolectric.buildActivity(cls, asked.intent).setup().get();
		// Only an AlertDialogActivity needs a tap on its confirm button; other dialog types are
		// left to finish by themselves.
		if (dialog instanceof AlertDialogActivity)
			dialog.findViewById(R.id.page_dialog_confirm).performClick();
		// Up to 400 settle rounds of about 30 ms each, ending early once the dialog is finishing.
		for (int i = 0; i < 400 && !dialog.isFinishing(); i++)
			MyWordsHome.settle(1);
		// Both the result code and the result intent go back to the caller, and the settle after
		// this lets the caller's handling run.
		shadowOf(from).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		MyWordsHome.settle(10);
		return dialog;
	}

	@Test
	public void aPastExamPackIsDownloadedAndTested() throws Exception {
		// a member: the purchase is paid only because this test sets the payment stand-in so
		String uid = MyWordsHome.signIn("3002", "exams@example.com");
		MembershipPurchaseTest.payForMembership(uid);
		MainActivity main = MyWordsHome.home(1);
		// the past-exam group's "add" tile opens the library on its past-exam tab
		MaterialActivity library = Robolectric.buildActivity(MaterialActivity.class, addTile(main, 1).intent).setup().get();
		MyWordsHome.settle(20);
		// If no ZhentiFragment is attached, tab stays null and the next line throws.
		ZhentiFragment tab = null;
		for (Fragment f : library.getSupportFragmentManager().getFragments())
			if (f instanceof ZhentiFragment)
				tab = (ZhentiFragment) f;
		ListView packs = ((PullToRefreshListView) tab.getView().findViewById(R.id.page_material_refresh)).getRefreshableView();
		// Adapter positions count header views first, so getHeaderViewsCount() is the position of
		// the first real pack.
		packs.getAdapter().getView(packs.getHeaderViewsCount(), null, packs).findViewById(R.id.page_material_parent).performClick();
		// The two dialogs are answered in the order they were started: first the confirmation,
		// then the ZhentiDialogActivity that performs the download.
		answer(library, shadowOf(library).getNextStartedActivityForResult(), AlertDialogActivity.class);
		answer(library, shadowOf(library).getNextStartedActivityForResult(), ZhentiDialogActivity.class);
		assertEquals("完成", ShadowToast.getTextOfLatestToast());
		assertTrue(library.isFinishing());

		// its tile on the material page opens its words
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MaterialFragment)
				f.onResume();
		MyWordsHome.settle(20);
		ExpandableListView materials = (ExpandableListView) main.findViewById(R.id.page_main_materials);
		View row = materials.getExpandableListAdapter().getChildView(1, 0, false, null, materials);
		LearnBookTest.materialTile(row, "zt_cet4_2023").performClick();
		ZhentiDataActivity data = MyWordsHome.follow(main, ZhentiDataActivity.class);
		MyWordsHome.settle(10);
		// The downloaded pack is expected to hold three words.
		assertEquals(3, ((ListView) data.findViewById(R.id.page_zhenti_words)).getAdapter().getCount());
		data.findViewById(R.id.page_zhenti_start).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		ZhentiTestActivity test = Robolectric.buildActivity(ZhentiTestActivity.class, asked.intent).setup().get();
		MyWordsHome.settle(10);
		test.findViewById(R.id.page_learn_start).performClick();
		// the first question answered wrong, the others right; each word asked once
		Set<String> asked3 = new HashSet<String>();
		// The cap of 5 is above the three questions; the loop normally ends when the test activity
		// finishes.
		for (int q = 0; q < 5 && !test.isFinishing(); q++) {
			String english = ((TextView) test.findViewById(R.id.page_zhenti_english)).getText().toString();
			assertTrue(english, asked3.add(english));
			String word = null;
			// Looks up the answer for the shown English prompt in the stored pack; if nothing
			// matches, word stays null and no option equals it.
			for (ZhentiWord w : DBZhentiWord.getInstance().getZhentiWords(uid, "zt_cet4_2023", 0))
				if (w.getEnglish().equals(english))
					word = w.getWord();
			ListView choices = (ListView) test.findViewById(R.id.page_zhenti_options);
			for (int i = 0; i < choices.getAdapter().getCount(); i++) {
				View choice = choices.getAdapter().getView(i, null, choices);
				String option = ((TextView) choice.findViewById(R.id.page_zhenti_word)).getText().toString();
				// On the first question this taps the first option that is not the answer; on
				// later ones it taps the answer. For q == 0, the right option gives true != true,
				// which is false, so it is skipped.
				if (option.equals(word) != (q == 0)) {
					choice.findViewById(R.id.page_zhenti_parent).performClick();
					break;
				}
			}
			MyWordsHome.settle(5);
			test.findViewById(R.id.page_zhenti_next).performClick();
		}
		assertEquals(3, asked3.size());
		assertTrue(test.isFinishing());
		shadowOf(data).receiveResult(asked.intent, shadowOf(test).getResultCode(), null);
		MyWordsHome.settle(10);
		// One wrong and two right answers out of three give the expected progress text.
		assertEquals("答对 2 / 共答 3 题", ((TextView) data.findViewById(R.id.page_zhenti_progress)).getText().toString());
	}

	@Test
	public void aCourseFromTheLibraryBecomesMyBook() {
		String uid = MyWordsHome.signIn();
		MainActivity main = MyWordsHome.home(1);
		ExpandableListView materials = (ExpandableListView) main.findViewById(R.id.page_main_materials);
		// The material page is expected to show two groups.
		assertEquals(2, materials.getExpandableListAdapter().getGroupCount());
		ShadowActivity.IntentForResult ask = addTile(main, 0);
		assertEquals(MaterialActivity.class.getName(), ask.intent.getComponent().getClassName());
		MaterialActivity library = Robolectric.buildActivity(MaterialActivity.class, ask.intent).setup().get();
		MyWordsHome.settle(10);
		ListView courses = ((PullToRefreshListView) library.findViewById(R.id.page_material_refresh)).getRefreshableView();
		ListAdapter list = courses.getAdapter();
		// the blank book first, then the bundled course list
		assertEquals(4, list.getCount() - courses.getHeaderViewsCount() - courses.getFooterViewsCount());
		// Adding 1 skips the blank book and lands on the first bundled course.
		int at = courses.getHeaderViewsCount() + 1;
		Data cet4 = (Data) list.getItem(at);
		assertEquals("10000011", cet4.getCid());
		View item = list.getView(at, null, courses);
		assertEquals("单词数:10", ((TextView) item.findViewById(R.id.page_material_information)).getText().toString());
		item.findViewById(R.id.page_material_parent).performClick();
		assertTrue(library.isFinishing());

		// The result intent carries the chosen course back to MainActivity, which is expected to
		// store it as this user's book.
		shadowOf(main).receiveResult(ask.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
		MyWordsHome.settle(10);
		assertEquals("四级核心词汇", DBBookStatus.getInstance().getBook(uid, "10000011").getTitle());
		// a course with no words yet offers its download
		ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DownloadAlertDialogActivity.class.getName(), download.intent.getComponent().getClassName());
		assertEquals("10000011", download.intent.getStringExtra("cid"));
	}
}
