/*
 * Robolectric tests for tapping words in a ZCWText and for the online lookup popup. A StubServer
 * started once for the class answers network requests. laidOut builds a ZCWText 4000 pixels wide,
 * and tap turns a character index into a down and up event at that character's centre on the first
 * line. tapWord checks that the tapped word was recognised, then returns the Page that recorded
 * what the text passed to showPopup. The popup tests run the main looper in a loop until the views
 * change or the attempts run out.
 */
package com.norretro.api.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norretro.api.stardict.StarDictReader;
import com.norretro.api.util.IStudyPage;
import com.selvira.zz.R;
import com.selvira.zz.widget.ZCWTextPopupWindow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Tap a word in a text: the tapped word is found, looked up in the StarDict dictionary in the
 * assets (dict/ec.idx + dict/ec.dict.dz), inflected forms traced back; a word not in it is
 * looked up online through the popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZCWTextTest {

	/**
	 * Shared by all tests; aFailedOnlineLookupCanBeTriedAgain stops it and assigns a newly started
	 * one, and the class teardown stops whichever is current.
	 */
	private static StubServer server;

	@BeforeClass
	public static void server() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stop() {
		// Null if starting the server threw during class setup, and stop is then skipped.
		if (server != null)
			server.stop();
	}

	/** Records what the text shows. */
	static class Page implements IStudyPage {
		/**
		 * Only showPopup stores anything; the other interface methods do nothing.
		 */
		String word, base;

		public Typeface getTypeface() {
			return null;
		}

		public void setTypeface(Typeface typeface) {
		}

		public void dismissShowPopup(ZCWText zcwText) {
		}

		public void resetZcwText() {
		}

		public void setSelectedZCWText(ZCWText zcwText) {
		}

		public void showPopup(ZCWText zcwText, String word, String base) {
			this.word = word;
			this.base = base;
		}
	}

	private static void tap(ZCWText text, int charIndex) {
		Layout layout = text.getLayout();
		float x = (layout.getPrimaryHorizontal(charIndex) + layout.getPrimaryHorizontal(charIndex + 1)) / 2;
		float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
		long t = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows down 50 ms later at the same point, a quick tap with no movement.
		text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static ZCWText laidOut(Activity activity, String sentence, Page page) {
		ZCWText text = new ZCWText(activity);
		text.setText(sentence);
		text.setZw(page);
		text.setLayoutParams(new android.view.ViewGroup.LayoutParams(4000, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured at exactly 4000 wide with unbounded height, then laid out at that size, so
		// getLayout is ready before any tap.
		text.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		text.layout(0, 0, 4000, text.getMeasuredHeight());
		return text;
	}

	private static Page tapWord(Activity activity, String sentence, String word) {
		Page page = new Page();
		ZCWText text = laidOut(activity, sentence, page);
		// indexOf finds the first occurrence, and one character past its start lands inside the
		// word; each tapped word must therefore first appear in the sentence as itself.
		tap(text, sentence.indexOf(word) + 1);
		assertEquals(word, text.getClickword());
		return page;
	}

	@Test
	public void tappedWordsAreLookedUpInTheDictionaryOfTheAssets() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String s = "Studies show she achieved her dreams, and they stopped running.";
		Page p = tapWord(activity, s, "achieved");
		// The past-tense form is reported as its base form with its meaning, showing that the
		// inflection was traced back before the lookup.
		assertEquals("achieve", p.word);
		assertEquals("v. 实现；达到", p.base);
		p = tapWord(activity, s, "Studies");
		assertEquals("study", p.word);
		assertEquals("v. 学习；研究；n. 书房", p.base);
		p = tapWord(activity, s, "dreams");
		assertEquals("dream", p.word);
		p = tapWord(activity, s, "stopped");
		assertEquals("stop", p.word);
		p = tapWord(activity, s, "running");
		assertEquals("run", p.word);
		// not in the dictionary
		p = tapWord(activity, s, "her");
		assertEquals("her", p.word);
		// A word missing from the dictionary still reaches showPopup, with ZCWText.ERROR_MSG in
		// place of a meaning.
		assertEquals(ZCWText.ERROR_MSG, p.base);

		StarDictReader dict = StarDictReader.getDefDict(RuntimeEnvironment.getApplication());
		assertEquals("n. 叶子", dict.lookupData("leaf"));
		// Direct lookups are case sensitive: "Leaf" misses although "leaf" is found.
		assertNull(dict.lookupData("Leaf"));
		assertNull(dict.lookupData("zebra"));
	}

	@Test
	public void aSlowScrollLooksUpNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Page page = new Page();
		ZCWText text = laidOut(activity, "Studies show she achieved her dreams.", page);
		long t = SystemClock.uptimeMillis();
		float y = 5;
		text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// each step within the touch slop, three together past it
		for (int i = 0; i < 3; i++)
			text.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y += text.touchSlop, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		// No word is picked and showPopup is never called, so the gesture counted as a scroll
		// rather than a tap.
		assertNull(text.getClickword());
		assertNull(page.word);
	}

	@Test
	public void aWordNotAtHandIsLookedUpOnline() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZCWTextPopupWindow popup = new ZCWTextPopupWindow(activity);
		popup.setWord("ability");
		View view = popup.getContentView();
		TextView empty = (TextView) view.findViewById(R.id.page_browse_empty);
		// Before any lookup the empty view is shown, and clicking it starts the online request.
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		final TextView word = (TextView) view.findViewById(R.id.page_browse_popup_word);
		// Tries up to 200 times, 25 ms apart (about 5 seconds), running main-looper tasks each
		// time so the response posted back can fill the views.
		for (int i = 0; i < 200 && word.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertEquals("ability", word.getText().toString());
		assertEquals("n. 能力；才能", ((TextView) view.findViewById(R.id.page_browse_popup_base)).getText().toString());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void aFailedOnlineLookupCanBeTriedAgain() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZCWTextPopupWindow popup = new ZCWTextPopupWindow(activity);
		popup.setWord("ability");
		TextView empty = (TextView) popup.getContentView().findViewById(R.id.page_browse_empty);
		String asked = empty.getText().toString();
		// With the server stopped the request fails; the finally block starts a new server so
		// later tests still have one.
		server.stop();
		try {
			empty.performClick();
			// Waits until the empty view's text is back to what it showed before the click, which
			// marks the failure as handled.
			for (int i = 0; i < 200 && !asked.equals(empty.getText().toString()); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(25);
			}
		} finally {
			server = StubServer.startForApp();
		}
		assertEquals(asked, empty.getText().toString());
		// A click listener still attached on the empty view means the user can tap it to try
		// again.
		assertTrue(empty.hasOnClickListeners());
	}
}
