/*
 * roots builds a PaptFiveUtil for a word, gives it a TextView, runs it on the test thread, and
 * then idles the main looper so that the text the util posts reaches the view.
 */
package com.selvira.zz.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selvira.zz.db.DBPaptFive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Word roots: the table is filled on first use, then a word's prefix, suffix and root are shown. */
@RunWith(RobolectricTestRunner.class)
public class PaptFiveUtilTest {

	private static String roots(String word) {
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		PaptFiveUtil util = new PaptFiveUtil(word);
		util.setPaptFiveText(text);
		util.initHandler(null, null);
		util.run();
		// Without this idle, the view would still be empty when it is read.
		ShadowLooper.idleMainLooper();
		return text.getText().toString();
	}

	@Test
	public void aWordsPrefixSuffixAndRootAreShown() {
		String text = roots("international");
		// After the first lookup the roots table exists.
		assertEquals(true, DBPaptFive.getInstance().isExist());
		assertEquals(true, text.startsWith("【词缀词根】\n前缀inter"));
		assertEquals(true, text.contains("\n后缀"));
		// A word with no matching parts gets the fixed no-roots message.
		assertEquals("该词无词缀词根", roots("zzz"));
	}
}
