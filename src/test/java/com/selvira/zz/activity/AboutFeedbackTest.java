/*
 * Robolectric tests that walk through the About and feedback screens against a StubServer started
 * once for the class. Each flow signs in a user through LockScreenQuizTest.signIn, clicks through
 * the screens, and takes the next Activity from the shadow of the current one. Server answers
 * arrive later, so the tests sleep and idle the main looper in loops of up to 300 tries until the
 * expected state appears. The offline test removes the active network before opening the feedback
 * screen, and the FAQ test reads only bundled data.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.bean.Feedback;
import com.selvira.zz.dialog.OfflineAlertDialogActivity;
import com.selvira.zz.dialog.UpdateDialogActivity;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.Util;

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
 * 关于：右侧菜单 → 关于 → 检查更新(服务器版本) → 意见反馈发送 → 反馈记录里看到它；常见问题。
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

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
	 * Checks for a started Activity every 20 ms, up to 300 times (about 6 seconds), idling the
	 * main looper so posted results can run. Returns null if nothing starts.
	 */
	private static Intent waitForStart(android.app.Activity from) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = shadowOf(from).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void checkUpdateThenSendFeedbackAndSeeItInTheRecords() throws Exception {
		LockScreenQuizTest.signIn("u-4001", "about@example.com");
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The About entry sits in the side menu, so the menu is opened before the entry is
		// clicked.
		main.toggleMenu();
		main.findViewById(R.id.about).performClick();
		AboutActivity about = RemindersTest.follow(main, AboutActivity.class);

		about.findViewById(R.id.page_about_check_update).performClick();
		// The update dialog is started only after the version answer comes back, so waitForStart
		// polls for it instead of reading the next Activity at once.
		Intent update = waitForStart(about);
		assertNotNull(update);
		assertEquals(UpdateDialogActivity.class.getName(), update.getComponent().getClassName());
		assertNotNull(MyApplication.MSGVER);
		// The dialog is built from the Intent the About screen sent, so it gets the extras that
		// screen put in.
		UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, update).setup().get();
		// the stand-in server offers version code 1, not newer than the installed one
		assertTrue(!MyApplication.MSGVER.hasNewVer());
		// With no newer version, the dialog shows the up-to-date message and hides the confirm
		// button; cancel then finishes it.
		assertEquals("当前已经是最新版本!", ((TextView) dialog.findViewById(R.id.page_update_version)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.page_dialog_confirm).getVisibility());
		dialog.findViewById(R.id.page_dialog_cancel).performClick();
		assertTrue(dialog.isFinishing());

		about.findViewById(R.id.page_about_feedback).performClick();
		Intent fb = shadowOf(about).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), fb.getComponent().getClassName());
		// The signed-in user's email reaches the feedback screen as the "email" extra.
		assertEquals("about@example.com", fb.getStringExtra("email"));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, fb).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.page_feedback_text);

		// empty text is not sent
		feedback.findViewById(R.id.page_feedback_send).performClick();
		assertEquals(feedback.getString(R.string.empty_string), ShadowToast.getTextOfLatestToast());

		text.setText("锁屏单词能不能换成四级词库？");
		feedback.findViewById(R.id.page_feedback_send).performClick();
		// A successful send clears the text box, so the loop waits for it to become empty; the
		// thank-you toast then confirms the send.
		for (int i = 0; i < 300 && text.getText().length() > 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("", text.getText().toString());
		assertEquals("谢谢你的宝贵建议，我们会尽快处理。", ShadowToast.getTextOfLatestToast());

		// 反馈记录 (no caller in the app: opened directly) lists it from the server
		FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.records);
		// Waits until the adapter exists and holds at least one record loaded from the server.
		for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(list.getAdapter());
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The records are read back as Feedback items; the sent message only has to appear
			// somewhere among them, in any position.
			found |= "锁屏单词能不能换成四级词库？".equals(((Feedback) list.getAdapter().getItem(i)).getMessage());
		}
		assertTrue(found);
		records.findViewById(R.id.back).performClick();
		assertTrue(records.isFinishing());
	}

	@Test
	public void offlineAlertInSettingsLeadsToFeedbackWithTheUsersEmail() {
		LockScreenQuizTest.signIn("u-4002", "offline@example.com");
		// Settings is reached through the side menu. Its offline entry opens an alert whose
		// confirm button starts feedback with the user's email and finishes the alert.
		SetActivity set = RemindersTest.openSettingsFromMenu();
		set.findViewById(R.id.page_set_offline).performClick();
		OfflineAlertDialogActivity alert = RemindersTest.follow(set, OfflineAlertDialogActivity.class);
		alert.findViewById(R.id.page_dialog_confirm).performClick();
		Intent fb = shadowOf(alert).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), fb.getComponent().getClassName());
		assertEquals("offline@example.com", fb.getStringExtra("email"));
		assertTrue(alert.isFinishing());
	}

	@Test
	public void offlineTheFeedbackScreenKeepsTheCachedRecords() throws Exception {
		LockScreenQuizTest.signIn("u-4003", "cached@example.com");
		java.util.List<Feedback> cached = new java.util.ArrayList<Feedback>();
		// A record is saved to the cache for this user before the screen opens, so any listed
		// record can only come from the cache.
		cached.add(new Feedback(MDataBase.UID, "2026-01-02 03:04:05", "离线也能看到", null));
		Util.saveFeedback(MDataBase.UID, cached);
		// Clearing the active network makes the app see no connection, which leads to the
		// connect_error toast polled for below.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		String offline = feedback.getString(R.string.connect_error);
		for (int i = 0; i < 300 && !offline.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		// Offline, the list holds exactly the one cached record.
		assertEquals(1, ((ListView) feedback.findViewById(R.id.page_feedback_records)).getAdapter().getCount());
	}

	@Test
	public void questionsComeFromTheBundledFaq() {
		QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.page_question_questions);
		// The FAQ list comes from bundled data, so no waiting is needed; it has four entries, and
		// row 0 shows the reminder question.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("怎样设置复习提醒？", ((TextView) row.findViewById(R.id.page_question_question)).getText().toString());
	}
}
