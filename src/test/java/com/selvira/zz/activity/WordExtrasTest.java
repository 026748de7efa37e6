/*
 * Drives each extra on a word's detail page against the class's test server: audio playback, a
 * member's mnemonic, example sentences with thumbs-up, notes with votes, the note editor and the
 * My Notes page, past-exam sentences with their daily free count, and adding a word to a book.
 * Replies arrive after the click that asked for them, so await polls the main looper until a
 * condition holds, and ask and askAny post messages straight to the server to set up or verify
 * state as a given user. signIn registers a user at the server and stores them locally as logged
 * in before any page is built, and detail opens the page with the word as a one-item custom list.
 * Results of dialog activities are relayed to their parents by hand with receiveResult.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.bean.Book;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.dialog.NoteDialogActivity;
import com.selvira.zz.dialog.SelectBookDialog;
import com.selvira.zz.fragment.NoteFragment;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.vo.VoUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubserver.StubServer;

/**
 * A word's extras, reached from the word's detail page as the app joins them: pronunciation, a
 * member's mnemonic, example sentences, notes, past-exam sentences (with the free-use limit); adding
 * a word to a book. A book's past-exam practice is in MaterialActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WordExtrasTest {

	/**
	 * One instance for the class; ask, askAny and the app under test all reach the same server.
	 */
	private static StubServer server;

	@BeforeClass
	public static void server() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stop() {
		// If server() threw, the field is still null, and stop() skips it.
		if (server != null)
			server.stop();
	}

	// ---- helpers ----

	static void await(String what, Callable<Boolean> done) throws Exception {
		// Up to 200 rounds with a 25 ms pause, about five seconds plus run time; each round first
		// runs queued main-thread tasks so callbacks posted by other threads land before the
		// check.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call())
				return;
			Thread.sleep(25);
		}
		// The message names the awaited step, which tells which wait ran out.
		throw new AssertionError("timed out waiting for " + what);
	}

	/** One message to the stand-in server as a given user (uuid), the reply's block. */
	static JSONObject ask(String uuid, String id, JSONObject body) throws Exception {
		// Casts the reply to an object; askAny is used directly where the reply is a JSON array.
		return (JSONObject) askAny(uuid, id, body);
	}

	static Object askAny(String uuid, String id, JSONObject body) throws Exception {
		// The request is a JSON object keyed by the message id, and the reply is read back under
		// that same key.
		String req = new JSONObject().put(id, body).toString();
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		OutputStream os = c.getOutputStream();
		// Sent as a form body with three fields: the command, the caller's uuid and the
		// URL-encoded JSON request.
		os.write(("cmd=message.json&uuid=" + uuid + "&reqparam=" + URLEncoder.encode(req, "UTF-8")).getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns -1 at end of stream, appending each chunk of up to 4096 bytes.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		// opt returns null when the reply has no entry for the id, so a missing reply surfaces at
		// the caller.
		return new JSONObject(out.toString("UTF-8")).opt(id);
	}

	/** Registers a reader at the server and signs the app in as that reader. */
	static String signIn(String email) throws Exception {
		// Registration is sent with an empty uuid; the reply's uuid identifies the new user in
		// later requests.
		JSONObject r = ask("", "msg.reg.account", new JSONObject().put("uid", email).put("pwd", "pw"));
		String uuid = r.getString("uuid");
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		VoUser user = new VoUser();
		user.setUuid(uuid);
		user.setUid(email);
		user.setLogin(true);
		// The user row is written before initLoginUid, so MDataBase.UID, read by detail and the
		// member test, refers to this reader.
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		MDataBase.initLoginUid();
		// time goes on after any member time stored so far (the device clock here stands still)
		android.os.SystemClock.sleep(1000);
		// Returned so tests can send requests as this reader;
		// aWordAddedToABookIsStoredForTheReader also uses it as the book's uid.
		return uuid;
	}

	/** The word's detail page (as BaseActivity.goWordDetailActivity opens it), loaded. */
	static WordDetailActivity detail(String word) throws Exception {
		ArrayList<String> custom = new ArrayList<String>();
		custom.add(word);
		// The intent names the default word book and a custom list holding only this word.
		Intent intent = new Intent().putExtra("uid", MDataBase.UID).putExtra("cid", "def_wordbook_10001")
				.putStringArrayListExtra("custom", custom).putExtra("type", "type_custom");
		final WordDetailActivity page = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
		// The past-exam button's tag is non-null only once the page has loaded its data, so the
		// page is returned only after that.
		await("word detail", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.page_browse_zhenti).getTag() != null;
			}
		});
		return page;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static View row(ListView list, int position) {
		// Header rows come first in the ListView's adapter, so position 0 here means the first
		// data row; the returned view is a detached copy that later changes won't update.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A null adapter counts as empty; otherwise headers and footers are left out, e.g. a count
		// of 4 with one header and no footer gives 3 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// ---- pronunciation ----

	/** As a device's decoder: the file at one of these paths plays for its length if it reads as audio. */
	static void decodes(final String... paths) {
		// Only the listed paths are known; for each, the file is read with javax.sound, and any
		// other path or an unreadable file gets null.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				for (String path : paths) {
					if (!source.equals(DataSource.toDataSource(path)))
						continue;
					try {
						AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
						in.close();
						// The duration in milliseconds is frames × 1000 ÷ frame rate, e.g. 22050
						// frames at 22050 Hz gives 1000 ms.
						return new ShadowMediaPlayer.MediaInfo((int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate()), 0);
					} catch (Exception e) {
						return null;
					}
				}
				return null;
			}
		});
	}

	@Test
	public void speakButtonsPlayTheWordAndTheSentence() throws Exception {
		signIn("speak@example.com");
		final String sentence = "They had to abandon the car in the snow.";
		// Registered before the page opens, for the paths where CommonStatic keeps the word's and
		// the sentence's audio.
		decodes(CommonStatic.getWordFilePath("abandon", false), CommonStatic.getWordFilePath(sentence, false));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer the app creates is recorded in creation order; playing checks only the
		// newest one.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		// only the buttons speak: not the page as it opens
		SpSet.get().setAutoPronunciate(false);
		// Auto-pronunciation was switched off above, so any playback after this point comes from
		// the buttons.
		WordDetailActivity page = detail("abandon");
		page.findViewById(R.id.page_browse_speak).performClick();
		await("the word played", playing(players, CommonStatic.getWordFilePath("abandon", false)));
		page.findViewById(R.id.page_browse_speak_sentence).performClick();
		await("the sentence played", playing(players, CommonStatic.getWordFilePath(sentence, false)));
	}

	static Callable<Boolean> playing(final List<ShadowMediaPlayer> players, final String path) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Passes only when the newest player has started and its data source is this path;
				// earlier players are ignored.
				ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
				return last != null && last.getState() == ShadowMediaPlayer.State.STARTED
						&& DataSource.toDataSource(path).equals(last.getDataSource());
			}
		};
	}

	// ---- a member's mnemonic ----

	@Test
	public void aMemberSeesTheWordsMnemonic() throws Exception {
		signIn("mnemonic@example.com");
		// a member: a purchase whose payment this test code answers paid
		com.selvira.zz.alipay.MembershipPurchaseTest.payForMembership(MDataBase.UID);
		WordDetailActivity page = detail("abandon");
		// The mnemonic text appears only once the reader has paid for membership above.
		assertEquals("a + band(乐队) + on：乐队被丢在台上(on)，没人管了 → 抛弃；放弃",
				((TextView) page.findViewById(R.id.page_browse_help_text)).getText().toString());
	}

	// ---- example sentences ----

	@Test
	public void sentencesOfAWordAreShownAndThumbedUp() throws Exception {
		signIn("sentences@example.com");
		WordDetailActivity page = detail("abandon");
		page.findViewById(R.id.page_browse_sentence).performClick();
		SentenceActivity sentences = follow(page, SentenceActivity.class);
		// The pull-to-refresh view wraps a ListView, and rows are counted on that inner list.
		final ListView list = ((PullToRefreshListView) sentences.findViewById(R.id.page_sentence_refresh)).getRefreshableView();
		await("sentences", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		View row = row(list, 0);
		assertEquals("They had to abandon the car in the snow.",
				((TextView) row.findViewById(R.id.page_sentence_english)).getText().toString());
		final TextView good = (TextView) row.findViewById(R.id.page_sentence_good);
		// The count starts at 0 for a new reader.
		assertEquals("0", good.getText().toString());
		good.performClick();
		await("thumb", new Callable<Boolean>() {
			public Boolean call() {
				// Each poll builds the row afresh, since the row taken earlier is a detached copy
				// that never changes.
				return "1".equals(((TextView) row(list, 0).findViewById(R.id.page_sentence_good)).getText().toString());
			}
		});
		// the server counted it
		JSONArray l = (JSONArray) askAny(MDataBase.UID, "msg.list.exampleenen", new JSONObject().put("word", "abandon").put("type", "0"));
		// The thumb is also recorded at the server, not only on screen.
		assertEquals(1, l.getJSONObject(0).getInt("thumbnum"));
	}

	// ---- notes ----

	@Test
	public void notesOfAWordAreReadWrittenAndVoted() throws Exception {
		// another reader's note on the word, labelled
		String other = signIn("other@example.com");
		// A note by another reader with one label, 构词; a ret of 0 means the server accepted it.
		JSONObject sent = ask(other, "msg.new.submit.noteorroot", new JSONObject().put("word", "ability").put("content", "abil + ity")
				.put("tagarr", new JSONArray().put(new JSONObject().put("isid", 0).put("tag", "构词").put("flag", 1))));
		assertEquals(0, sent.getInt("ret"));
		// Signing in again switches the app to a second reader, who sees the first reader's note.
		String me = signIn("notes@example.com");

		WordDetailActivity page = detail("ability");
		page.findViewById(R.id.page_browse_note).performClick();
		NoteActivity notes = follow(page, NoteActivity.class);
		final ListView list = ((PullToRefreshListView) notes.findViewById(R.id.page_note_refresh)).getRefreshableView();
		await("notes", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		View row = row(list, 0);
		assertEquals("abil + ity", ((TextView) row.findViewById(R.id.page_note_content)).getText().toString());
		assertEquals("构词", ((TextView) row.findViewById(R.id.page_note_label_0)).getText().toString());
		// a good vote, then changing it to bad moves the count
		row.findViewById(R.id.page_note_good_text).performClick();
		await("good vote", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) row(list, 0).findViewById(R.id.page_note_good_text)).getText().toString());
			}
		});
		// Switching to a bad vote moves the count over: good back to 0, bad to 1.
		row(list, 0).findViewById(R.id.page_note_bad_text).performClick();
		await("changed vote", new Callable<Boolean>() {
			public Boolean call() {
				View r = row(list, 0);
				return "0".equals(((TextView) r.findViewById(R.id.page_note_good_text)).getText().toString())
						&& "1".equals(((TextView) r.findViewById(R.id.page_note_bad_text)).getText().toString());
			}
		});

		// writing a note: a label must be picked
		notes.findViewById(R.id.page_note_add_note).performClick();
		final CreateNoteActivity create = follow(notes, CreateNoteActivity.class);
		final android.widget.AdapterView<?> labels = (android.widget.AdapterView<?>) create.findViewById(R.id.page_create_note_labels);
		await("labels on offer", new Callable<Boolean>() {
			public Boolean call() {
				return labels.getAdapter().getCount() > 1;
			}
		});
		((EditText) create.findViewById(R.id.page_create_note_content)).setText("able 能 + ity 名词后缀");
		// Confirming with no label picked leaves the editor open.
		create.findViewById(R.id.page_create_note_confirm).performClick();
		assertTrue(!create.isFinishing());
		// Label 0 is the one the stored note carries below, 构词.
		labels.getAdapter().getView(0, null, labels).findViewById(R.id.page_create_note_label).performClick();
		create.findViewById(R.id.page_create_note_confirm).performClick();
		await("note sent", new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		// The server's list of this reader's own notes returns the new note first.
		JSONObject mine = ask(me, "msg.myself.list.noteorroot", new JSONObject().put("start", "0").put("size", "20").put("type", "0").put("tagid", "0"));
		JSONObject n = mine.getJSONArray("datas").getJSONObject(0);
		assertEquals("able 能 + ity 名词后缀", n.getString("content"));
		assertEquals("构词", n.getJSONArray("tags").getJSONObject(0).getString("tagname"));
	}

	@Test
	public void myNotesPageSearchesAndDeletesANote() throws Exception {
		String me = signIn("mynotes@example.com");
		// Two notes for the same reader: one labelled, one without a label.
		ask(me, "msg.new.submit.noteorroot", new JSONObject().put("word", "achieve").put("content", "a + chieve")
				.put("tagarr", new JSONArray().put(new JSONObject().put("isid", 0).put("tag", "联想").put("flag", 1))));
		ask(me, "msg.new.submit.noteorroot", new JSONObject().put("word", "simple").put("content", "sim + ple")
				.put("tagarr", new JSONArray()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.page_home_pages)).setCurrentItem(2);
		// Runs queued main-thread work so the fragment for page 2 is created and attached.
		ShadowLooper.idleMainLooper();
		NoteFragment fragment = null;
		// If more than one NoteFragment is attached, the last one found is used.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof NoteFragment)
				fragment = (NoteFragment) f;
		assertNotNull(fragment);
		final View root = fragment.getView();
		// Switches the page to all of the reader's notes.
		root.findViewById(R.id.page_note_all).performClick();
		final ListView list = ((PullToRefreshListView) root.findViewById(R.id.page_note_refresh)).getRefreshableView();
		await("my notes", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// the label strip carries the labels of the notes
		await("labels", new Callable<Boolean>() {
			public Boolean call() {
				// The strip holds more than two children once the notes' labels have loaded.
				return ((android.view.ViewGroup) root.findViewById(R.id.page_note_labels)).getChildCount() > 2;
			}
		});
		// the row's menu: delete
		int at = indexOf(list, "achieve");
		row(list, at).findViewById(R.id.page_note_option).performClick();
		// The fragment's request is recorded on its host activity, so the result is relayed to
		// main, which passes it back to the fragment.
		Intent menu = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(NoteDialogActivity.class.getName(), menu.getComponent().getClassName());
		NoteDialogActivity dialog = Robolectric.buildActivity(NoteDialogActivity.class, menu).setup().get();
		ListView options = (ListView) dialog.findViewById(R.id.page_note_options);
		// Option 1 is delete; the dialog finishes with result code 3.
		options.getAdapter().getView(1, null, options).findViewById(R.id.page_note_option_menu).performClick();
		assertEquals(3, shadowOf(dialog).getResultCode());
		shadowOf(main).receiveResult(menu, 3, shadowOf(dialog).getResultIntent());
		// The row count drops from two to one once the deletion has gone through.
		await("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1;
			}
		});
		JSONObject left = ask(me, "msg.myself.list.noteorroot", new JSONObject().put("start", "0").put("size", "20").put("type", "0").put("tagid", "0"));
		// The server keeps only the unlabelled note.
		assertEquals(1, left.getJSONArray("datas").length());
		assertEquals("simple", left.getJSONArray("datas").getJSONObject(0).getString("word"));
	}

	static int indexOf(ListView list, String word) {
		for (int i = 0; i < rows(list); i++)
			if (word.equals(((TextView) row(list, i).findViewById(R.id.page_note_word)).getText().toString()))
				return i;
		// -1 when no row shows the word.
		return -1;
	}

	// ---- past-exam sentences and the free-use limit ----

	@Test
	public void pastExamSentencesAreFreeTwiceADayForNonMembers() throws Exception {
		signIn("zhenti@example.com");
		WordDetailActivity page = detail("achieve");
		View zhenti = page.findViewById(R.id.page_browse_zhenti);
		TextView tips = (TextView) page.findViewById(R.id.page_browse_zhenti_tips);
		// A new non-member starts the day with two free uses.
		assertEquals("免费体验次数:2", tips.getText().toString());

		zhenti.performClick();
		final ZhentiActivity sentences = follow(page, ZhentiActivity.class);
		// Each open takes one use before the list loads.
		assertEquals("免费体验次数:1", tips.getText().toString());
		final ListView list = ((PullToRefreshListView) sentences.findViewById(R.id.page_zhenti_refresh)).getRefreshableView();
		await("past-exam sentences", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		assertEquals("Many students work hard to achieve their dreams.",
				((TextView) row(list, 0).findViewById(R.id.page_zhenti_english)).getText().toString());

		zhenti.performClick();
		follow(page, ZhentiActivity.class);
		assertEquals("免费体验次数:0", tips.getText().toString());
		// the third use of the day is refused: the membership page instead
		zhenti.performClick();
		// With no free uses left, the button opens the membership page and the count stays at 0.
		follow(page, VipActivity.class);
		assertEquals("免费体验次数:0", tips.getText().toString());
	}

	// ---- adding a word to a book ----

	@Test
	public void aWordAddedToABookIsStoredForTheReader() throws Exception {
		final String uid = signIn("adder@example.com");
		Book book = new Book();
		book.setUid(uid);
		book.setCid("10000052");
		book.setTitle("生活常用词汇");
		// The book is stored locally for this reader, so the dialog lists it first.
		DBBookStatus.getInstance().addOrUpdate(book);
		// a word screen's add (LearnBaseActivity.addWord) asks for the book; the word is not stored yet
		SelectBookDialog dialog = Robolectric.buildActivity(SelectBookDialog.class, new Intent().putExtra("word", "ability"))
				.setup().get();
		ListView books = (ListView) dialog.findViewById(R.id.page_dialog_list);
		// Tapping the book in the dialog stores the word; success shows the toast awaited below.
		books.getAdapter().getView(0, null, books).findViewById(R.id.page_learn_word_book).performClick();
		await("added", new Callable<Boolean>() {
			public Boolean call() {
				return "添加成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The word is stored under this reader's uid and the book's cid.
		assertNotNull(DBWordStatus.getInstance().getWord(uid, "10000052", "ability"));
	}
}
