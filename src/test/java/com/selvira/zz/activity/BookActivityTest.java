/*
 * Drives the word-book screen with Robolectric. The test signs in through MyWordsHome and waits
 * for the learn page to create the default books. It then writes a user book straight into
 * DBBookStatus and opens BookActivity from the main screen's change button. The book is selected
 * by long press, then renamed and recoloured through dialog activities whose results are passed
 * back with receiveResult. Finally it is deleted together with a default book. A StubServer
 * started once for the class answers the app's network calls until AfterClass stops it.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.dialog.BookRenameDialogActivity;
import com.selvira.zz.dialog.ChooseBookBackgroundDialogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** My word books, opened from the learn page's "change" button: rename, background, delete. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	/**
	 * Started in BeforeClass, before any activity is built, and stopped in AfterClass.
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

	/**
	 * Scans every adapter item and returns the index of the Book with this cid, skipping null
	 * items; returns -1 when no item matches.
	 */
	private static int position(ListView list, String cid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Book b = (Book) list.getAdapter().getItem(i);
			if (b != null && cid.equals(b.getCid()))
				return i;
		}
		return -1;
	}

	/**
	 * Calls the list's own long-click listener directly instead of sending a touch event.
	 */
	private static void select(BookActivity books, ListView list, String cid) {
		int p = position(list, cid);
		// lays the rows out so that the long-pressed one is there, as on a screen
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		// An unlaid ListView has no child views, so getChildAt(p) would return null; a 4000 px
		// tall layout is tall enough for all four rows.
		list.layout(0, 0, 480, 4000);
		// The index p is passed as both position and row id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(p), p, p);
	}

	@Test
	public void renameRecolourAndDeleteMyBook() {
		// The returned user id keys every DBBookStatus lookup below.
		String uid = MyWordsHome.signIn();
		MainActivity main = MyWordsHome.home(0);
		// the learn page seeds the two default books on a first start
		for (int i = 0; i < 100 && DBBookStatus.getInstance().getNormalBooks(uid).size() < 2; i++)
			MyWordsHome.settle(1);
		Book mine = new Book();
		mine.setUid(uid);
		mine.setCid("my-book-1");
		mine.setTitle("我的生词本");
		// Written directly to the database, so the list shows it without any server call.
		DBBookStatus.getInstance().addOrUpdate(mine);
		main.findViewById(R.id.page_main_change).performClick();
		BookActivity books = MyWordsHome.follow(main, BookActivity.class);
		ListView list = (ListView) books.findViewById(R.id.page_book_books);
		// the seeded default books, mine, and the picture row
		assertEquals(4, list.getAdapter().getCount());

		select(books, list, "my-book-1");
		books.findViewById(R.id.page_book_rename).performClick();
		// The shadow records the rename dialog the screen started, so the test builds that dialog
		// itself from the same intent.
		ShadowActivity.IntentForResult ask = shadowOf(books).getNextStartedActivityForResult();
		assertEquals(17, ask.requestCode);
		BookRenameDialogActivity rename = Robolectric.buildActivity(BookRenameDialogActivity.class, ask.intent).setup().get();
		EditText name = (EditText) rename.findViewById(R.id.page_book_rename_dialog_rename);
		assertEquals("我的生词本", name.getText().toString());
		name.setText("考研词汇");
		rename.findViewById(R.id.page_dialog_confirm).performClick();
		// receiveResult runs BookActivity's onActivityResult with the dialog's code and data, and
		// the new title is read back from the database afterwards.
		shadowOf(books).receiveResult(ask.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("考研词汇", DBBookStatus.getInstance().getBook(uid, "my-book-1").getTitle());

		books.findViewById(R.id.page_book_change_color).performClick();
		ask = shadowOf(books).getNextStartedActivityForResult();
		assertEquals(16, ask.requestCode);
		ChooseBookBackgroundDialogActivity colour = Robolectric.buildActivity(ChooseBookBackgroundDialogActivity.class, ask.intent).setup().get();
		colour.findViewById(R.id.page_book_background_3).performClick();
		shadowOf(books).receiveResult(ask.intent, shadowOf(colour).getResultCode(), shadowOf(colour).getResultIntent());
		// Tapping page_book_background_3 is checked to store colour 3.
		assertEquals(3, DBBookStatus.getInstance().getBook(uid, "my-book-1").getColor());

		// the default word book is kept even when selected for deletion with mine
		select(books, list, "def_wordbook_10001");
		books.findViewById(R.id.page_book_delete).performClick();
		// Settling gives the deletion time to finish before the database and list are read.
		MyWordsHome.settle(10);
		// The deleted book is kept with synchronize -1, while the normal books are back to two and
		// the list drops from 4 rows to 3.
		assertEquals(-1, DBBookStatus.getInstance().getBook(uid, "my-book-1").getSynchronize());
		assertEquals(2, DBBookStatus.getInstance().getNormalBooks(uid).size());
		assertEquals(3, list.getAdapter().getCount());
	}
}
