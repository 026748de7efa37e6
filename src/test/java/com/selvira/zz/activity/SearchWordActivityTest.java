/*
 * Tests local word search. Words are stored in the database under the signed-in user, with one of
 * them outside any book; a fragment is searched, and a result row opens its book in LearnActivity.
 * Results arrive asynchronously, so the test polls MyWordsHome.settle until the list fills.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching my local words: matches in my books, with the book each word is in. */
@RunWith(RobolectricTestRunner.class)
public class SearchWordActivityTest {

	@Test
	public void findsMyWordsByPartAndOpensTheirBook() {
		String uid = MyWordsHome.signIn();
		// The book row must exist so a matching word can show the book's title.
		Book book = new Book();
		book.setUid(uid);
		book.setCid("my-book-2");
		book.setTitle("旅行单词");
		DBBookStatus.getInstance().addOrUpdate(book);
		for (String w : new String[] { "abandon", "ability", "cabin", "hotel" }) {
			Word word = new Word();
			word.setUid(uid);
			// Every word goes into the book except "cabin", which is filed under cid "9998".
			word.setCid(w.equals("cabin") ? "9998" : "my-book-2");
			word.setWord(w);
			DBWordStatus.getInstance().addOrUpdate(word);
		}

		SearchWordActivity search = Robolectric.buildActivity(SearchWordActivity.class).setup().get();
		search.findViewById(R.id.page_search_word_search).performClick();
		// An empty input is refused with a toast.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.page_search_word_input)).setText("ab");
		search.findViewById(R.id.page_search_word_search).performClick();
		ListView result = (ListView) search.findViewById(R.id.page_search_word_result);
		// Allows at most 50 settle rounds for the first results to appear.
		for (int i = 0; i < 50 && result.getAdapter().getCount() == 0; i++)
			MyWordsHome.settle(1);
		// the vocabulary list (cid 9998) is not a book, so "cabin" is not found
		assertEquals(2, result.getAdapter().getCount());
		// Settles further before a row is built from the adapter.
		MyWordsHome.settle(2);
		// Position 1 holds "ability", so "abandon" comes first in the results.
		android.view.View row = result.getAdapter().getView(1, null, result);
		assertEquals("ability", ((TextView) row.findViewById(R.id.page_search_word_word)).getText().toString());
		assertEquals("旅行单词", ((TextView) row.findViewById(R.id.page_search_word_learn)).getText().toString());

		// Clicking the row's parent view opens the book that holds the word.
		row.findViewById(R.id.page_search_word_parent).performClick();
		Intent learn = shadowOf(search).getNextStartedActivity();
		assertEquals(LearnActivity.class.getName(), learn.getComponent().getClassName());
		assertEquals("my-book-2", learn.getStringExtra("cid"));
		// The click starts only LearnActivity, with the book's cid as "cid".
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
