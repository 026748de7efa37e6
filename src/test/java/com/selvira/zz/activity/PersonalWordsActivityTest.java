/*
 * Seeds two learnt words for a signed-in user and checks the personal page on home page 3, with
 * one stub server shared by the class. The vocabulary count must match DBWordStatus, and the
 * vocabulary list must have as many rows as getVocabulary returns. Starting study there must send
 * a custom-list intent, and the review entry must list as many words as getWordsForReview returns.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBWordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalWordsActivityTest {

	private static StubServer server;

	@org.junit.BeforeClass
	public static void server() throws Exception {
		server = StubServer.startForApp();
	}

	@org.junit.AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Writes a word-status row for the user under cid "9998" with a first-learnt time of now.
	 */
	private static void learnt(String uid, String w) {
		Word word = new Word();
		word.setUid(uid);
		word.setCid("9998");
		word.setWord(w);
		word.setFirstTime(System.currentTimeMillis());
		DBWordStatus.getInstance().addOrUpdate(word);
	}

	@Test
	public void myVocabularyOpensFromThePersonalPage() {
		String uid = MyWordsHome.signIn();
		learnt(uid, "abandon");
		learnt(uid, "ability");
		MainActivity main = MyWordsHome.home(3);
		TextView count = (TextView) main.findViewById(R.id.page_personal_vocabulary_text);
		// Compared with the count read straight from DBWordStatus, not with a fixed 2.
		assertEquals(String.valueOf(DBWordStatus.getInstance().getVocabularyNumber(uid)), count.getText().toString());

		main.findViewById(R.id.page_personal_vocabulary).performClick();
		PersonalWordsActivity words = MyWordsHome.follow(main, PersonalWordsActivity.class);
		ListView list = (ListView) words.findViewById(R.id.page_personal_words_list);
		assertEquals(DBWordStatus.getInstance().getVocabulary(uid).size(), list.getAdapter().getCount());

		words.findViewById(R.id.page_words_start).performClick();
		// studied again as a custom list, in the chosen mode (explore by default)
		Intent study = shadowOf(words).getNextStartedActivity();
		assertEquals("type_custom", study.getStringExtra("type"));
		assertTrue(study.getStringArrayListExtra("custom").contains("ability"));
		assertEquals("9998", study.getStringExtra("cid"));

		// the review list: nothing is due yet, so studying it says there is no data
		words.finish();
		// The review entry opens the same activity; its row count must equal the number of words
		// due for review.
		main.findViewById(R.id.page_personal_review).performClick();
		PersonalWordsActivity review = MyWordsHome.follow(main, PersonalWordsActivity.class);
		assertEquals(DBWordStatus.getInstance().getWordsForReview(uid).size(),
				((ListView) review.findViewById(R.id.page_personal_words_list)).getAdapter().getCount());
	}
}
