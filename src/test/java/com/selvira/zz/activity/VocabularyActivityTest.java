/*
 * Builds a custom word book from the book list's add button, through the course list's blank-book
 * entry, into the vocabulary editor, where words are typed or imported from a text file. newBook
 * relays the course list's result back to BookActivity by hand, after which BookActivity starts
 * the editor with request code 13. Sign-in, the home page and letting queued work run come from
 * MyWordsHome. A finished book is checked in the local databases through DBBookStatus and
 * DBWordStatus.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

import stubserver.StubServer;

/** A custom word book, from my books' "add" and the blank book: typed words and a .txt import. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyActivityTest {

	/**
	 * One instance for the class, started before the first test and stopped after the last.
	 */
	private static StubServer server;

	@org.junit.BeforeClass
	public static void server() throws Exception {
		server = StubServer.startForApp();
	}

	@org.junit.AfterClass
	public static void stop() {
		server.stop();
	}

	private static VocabularyActivity newBook(BookActivity books) {
		books.findViewById(R.id.page_book_add).performClick();
		// Unlike getNextStartedActivity, this also returns the request code the activity was
		// started with.
		ShadowActivity.IntentForResult ask = shadowOf(books).getNextStartedActivityForResult();
		assertEquals(CourseListActivity.class.getName(), ask.intent.getComponent().getClassName());
		CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, ask.intent).setup().get();
		courses.findViewById(R.id.page_course_list_empty).performClick();
		// Robolectric delivers no results on its own, so the course list's result code and intent
		// are handed to BookActivity, which then starts the vocabulary editor.
		shadowOf(books).receiveResult(ask.intent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
		ask = shadowOf(books).getNextStartedActivityForResult();
		// 13 is also the result code the editor finishes with in typedWordsMakeANewBook.
		assertEquals(13, ask.requestCode);
		return Robolectric.buildActivity(VocabularyActivity.class, ask.intent).setup().get();
	}

	@Test
	public void typedWordsMakeANewBook() {
		String uid = MyWordsHome.signIn();
		MainActivity main = MyWordsHome.home(0);
		main.findViewById(R.id.page_main_change).performClick();
		BookActivity books = MyWordsHome.follow(main, BookActivity.class);
		VocabularyActivity vocabulary = newBook(books);

		EditText name = (EditText) vocabulary.findViewById(R.id.page_vocabulary_name);
		EditText input = (EditText) vocabulary.findViewById(R.id.page_vocabulary_input);
		name.setText("旅行单词");
		// Four inputs yield two listed words: the empty one is dropped and the repeated "abandon"
		// is skipped, while " ability " is stored as "ability", as the saved list below shows.
		for (String w : new String[] { "abandon", " ability ", "", "abandon" }) {
			input.setText(w);
			vocabulary.findViewById(R.id.page_vocabulary_add).performClick();
		}
		ListView words = (ListView) vocabulary.findViewById(R.id.page_vocabulary_words);
		assertEquals(2, words.getAdapter().getCount());

		vocabulary.findViewById(R.id.page_vocabulary_complete).performClick();
		// Finishing is not immediate, so settle(1) runs up to 100 times until the editor is
		// finishing; if it never is, the assertTrue below fails.
		for (int i = 0; i < 100 && !vocabulary.isFinishing(); i++)
			MyWordsHome.settle(1);
		assertTrue(vocabulary.isFinishing());
		assertEquals(13, shadowOf(vocabulary).getResultCode());
		Book made = null;
		// The book is found by its title among the signed-in user's normal books; if none matches,
		// made stays null and getCid fails.
		for (Book b : DBBookStatus.getInstance().getNormalBooks(uid))
			if ("旅行单词".equals(b.getTitle()))
				made = b;
		java.util.List<String> saved = new java.util.ArrayList<String>();
		for (com.selvira.zz.bean.Word w : DBWordStatus.getInstance().getWords(uid, made.getCid()))
			saved.add(w.getWord());
		// The saved words keep the order they were added in.
		assertEquals("[abandon, ability]", saved.toString());
	}

	@Test
	public void wordsComeFromATxtFile() throws Exception {
		MyWordsHome.signIn();
		// The file sits at the root of external storage, where the file browser lists it.
		File txt = new File(Environment.getExternalStorageDirectory(), "mywords.txt");
		FileWriter out = new FileWriter(txt);
		// Of the seven lines only abandon, ability and ice-cream are kept: blank and space-only
		// lines, the digits and the Chinese word are left out, and the hyphenated word is
		// accepted.
		out.write("abandon\n\n   \nability\n123\n苹果\nice-cream\n");
		out.close();
		MainActivity main = MyWordsHome.home(0);
		main.findViewById(R.id.page_main_change).performClick();
		BookActivity books = MyWordsHome.follow(main, BookActivity.class);
		VocabularyActivity vocabulary = newBook(books);

		vocabulary.findViewById(R.id.page_vocabulary_batch).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(vocabulary).getNextStartedActivityForResult();
		FileBrowseActivity browse = Robolectric.buildActivity(FileBrowseActivity.class, ask.intent).setup().get();
		ListView files = (ListView) browse.findViewById(R.id.page_file_browse_files);
		// Stays -1 if no listed file is named mywords.txt.
		int at = -1;
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (((File) files.getAdapter().getItem(i)).getName().equals("mywords.txt"))
				at = i;
		files.performItemClick(files.getChildAt(at), at, at);
		// A click on the file sets the browser's result with the chosen path in the "path" extra.
		Intent picked = shadowOf(browse).getResultIntent();
		assertEquals(txt.getPath(), picked.getStringExtra("path"));
		shadowOf(vocabulary).receiveResult(ask.intent, shadowOf(browse).getResultCode(), picked);
		// The import is not complete at once, so queued work is allowed ten rounds before
		// counting.
		MyWordsHome.settle(10);
		ListView words = (ListView) vocabulary.findViewById(R.id.page_vocabulary_words);
		assertEquals(3, words.getAdapter().getCount());
		assertEquals("ice-cream", words.getAdapter().getItem(2));
		// the same file again adds none of its words a second time
		shadowOf(vocabulary).receiveResult(ask.intent, shadowOf(browse).getResultCode(), picked);
		MyWordsHome.settle(10);
		// Still three words after the second import, so duplicates are filtered against the words
		// already listed.
		assertEquals(3, words.getAdapter().getCount());
	}
}
