/*
 * Drives the study-reminder flow under Robolectric, with one test server running for the whole
 * class. The settings screen is reached through the home page's side menu, and an alarm is created
 * by walking through its title, repeat-day and ringtone dialogs, then edited and deleted from the
 * settings list. Robolectric does not launch started activities, so follow builds each child from
 * the intent its parent queued, and giveBack feeds a finished dialog's result code and intent into
 * the parent's onActivityResult. The Ringtones provider supplies two sounds, and a separate test
 * calls AlarmReceiver directly to check that a late alarm posts nothing while a due one posts a
 * notification leading to the home page.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.alarm.AlarmReceiver;
import com.selvira.zz.alarm.Alarms;
import com.selvira.zz.dialog.DeleteAlarmDialogActivity;
import com.selvira.zz.dialog.InputDialogActivity;
import com.selvira.zz.dialog.MultipleCheckDialogActivity;
import com.selvira.zz.dialog.RingtoneDialogActivity;
import com.selvira.zz.sp.SpSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * 学习提醒：右侧菜单 → 设置 → 添加闹钟(标题、周期) → 列表 → 长按删除；提醒通知打开首页。
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Started once in server() before any test and stopped in stop() after the last, so every test
	 * in the class talks to the same instance.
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

	/** Runs the started activity, as Android would, with the intent the parent sent. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the oldest queued intent, so each call consumes one
		// start; a second follow with no new start fails the assertNotNull.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		// Only explicit intents can pass, since the component's class name is what gets compared.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() runs create, start, resume and makes the activity visible, so its views exist
		// and its intent extras have been read when it is returned.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands a finished dialog's result back to the activity that started it for requestCode. */
	static void giveBack(Activity parent, Activity dialog, int requestCode) {
		// The dialog must already have called finish(), so its result code and result intent are
		// final.
		assertTrue(dialog.isFinishing());
		ShadowActivity d = shadowOf(dialog);
		// receiveResult finds the request code by matching this copy of the dialog's launching
		// intent against the parent's recorded startActivityForResult calls, then calls the
		// parent's onActivityResult.
		Intent request = new Intent(dialog.getIntent());
		shadowOf(parent).receiveResult(request, d.getResultCode(), d.getResultIntent());
	}

	static SetActivity openSettingsFromMenu() {
		// Written before MainActivity is built, so the value is already stored while the home page
		// sets itself up.
		SpSet.get().setNavigationVersion(NavigationActivity.VERSION);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 右侧菜单在抽屉的 page_home_menu 里
		View menu = main.findViewById(R.id.page_home_menu);
		// Checks that the settings entry lies inside the side-menu container and not elsewhere on
		// the page.
		assertTrue(((ViewGroup) menu).findViewById(R.id.set) != null);
		main.toggleMenu();
		// Runs the main-thread tasks the toggle posted, so the menu is open before its entry is
		// clicked.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.set).performClick();
		return follow(main, SetActivity.class);
	}

	/** The device's ringtones (MediaStore "media" authority): two internal sounds. */
	public static class Ringtones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (!uri.getPathSegments().contains("internal"))
				return cursor;
			String[][] rows = { { "1", "晨铃" }, { "2", "钟声" } };
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String column = projection[i].replace("\"", "");
					values[i] = column.equals("_id") ? row[0] : column.startsWith("content://") ? column : row[1];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void openingTheSettingsKeepsTheStoredBrightness() {
		SpSet.get().setLightValue(0.5f);
		openSettingsFromMenu();
		// The brightness stored beforehand must survive opening SetActivity unchanged, within a
		// float tolerance of 0.01.
		assertEquals(0.5f, SpSet.get().getLightValue(), 0.01f);
	}

	@Test
	public void addEditAndDeleteAnAlarmFromTheSettings() {
		// Registered before the settings open, so the alarm screen finds the two ringtones; the
		// first one, 晨铃, is what it shows before any choice.
		Robolectric.buildContentProvider(Ringtones.class).create("media");
		SetActivity set = openSettingsFromMenu();
		LinearLayout rows = (LinearLayout) set.findViewById(R.id.page_set_alarms);
		// A fresh settings page starts with no alarm rows.
		assertEquals(0, rows.getChildCount());

		set.findViewById(R.id.page_set_add_alarm).performClick();
		AlarmActivity alarm = follow(set, AlarmActivity.class);

		// 标题
		alarm.findViewById(R.id.page_alarm_title).performClick();
		InputDialogActivity input = follow(alarm, InputDialogActivity.class);
		((EditText) input.findViewById(R.id.page_dialog_input_text)).setText("背单词");
		input.findViewById(R.id.page_dialog_confirm).performClick();
		giveBack(alarm, input, 9);
		assertEquals("背单词", ((TextView) alarm.findViewById(R.id.page_alarm_title_text)).getText().toString());

		// 周期：周一、周三
		alarm.findViewById(R.id.page_alarm_repeat).performClick();
		MultipleCheckDialogActivity repeat = follow(alarm, MultipleCheckDialogActivity.class);
		ListView days = findList(repeat);
		assertEquals(7, days.getAdapter().getCount());
		// getView with a null convertView builds a detached row bound to the adapter; clicking its
		// check reaches the adapter's state, and positions 0 and 2 come out as 周一 and 周三 in the
		// assertion below.
		days.getAdapter().getView(0, null, days).findViewById(R.id.page_dialog_check).performClick();
		days.getAdapter().getView(2, null, days).findViewById(R.id.page_dialog_check).performClick();
		repeat.findViewById(R.id.page_dialog_confirm).performClick();
		giveBack(alarm, repeat, 11);
		assertEquals("周一,周三", ((TextView) alarm.findViewById(R.id.page_alarm_repeat_text)).getText().toString());

		// 铃声：第二个
		assertEquals("晨铃", ((TextView) alarm.findViewById(R.id.page_alarm_ringtone_text)).getText().toString());
		alarm.findViewById(R.id.page_alarm_ringtone).performClick();
		RingtoneDialogActivity ringtone = follow(alarm, RingtoneDialogActivity.class);
		ListView sounds = findList(ringtone);
		assertEquals(2, sounds.getAdapter().getCount());
		// Position 1 is the second ringtone, 钟声.
		sounds.getAdapter().getView(1, null, sounds).findViewById(R.id.page_dialog_check).performClick();
		ringtone.findViewById(R.id.page_dialog_confirm).performClick();
		giveBack(alarm, ringtone, 10);
		assertEquals("钟声", ((TextView) alarm.findViewById(R.id.page_alarm_ringtone_text)).getText().toString());

		alarm.findViewById(R.id.page_alarm_save).performClick();
		assertTrue(alarm.isFinishing());
		// The saved alarm activity's own result is not relayed; the settings page receives
		// RESULT_CANCELED with no data, and the row count of 1 below shows it still rebuilds its
		// alarm list.
		shadowOf(set).receiveResult(new Intent(set, AlarmActivity.class), Activity.RESULT_CANCELED, null);

		assertEquals(1, rows.getChildCount());
		TextView label = (TextView) rows.getChildAt(0).findViewById(R.id.page_set_label);
		// The label text carries a trailing newline after the title.
		assertEquals("背单词\n", label.getText().toString());
		assertEquals("周一,周三", ((TextView) rows.getChildAt(0).findViewById(R.id.page_set_alarm_days_of_week)).getText().toString());

		// 编辑：点行打开同一闹钟
		rows.getChildAt(0).performClick();
		// The intent is taken raw instead of through follow so its alarm_id extra can be checked;
		// -1 is the default when the extra is absent.
		Intent edit = shadowOf(set).getNextStartedActivity();
		int id = edit.getIntExtra("alarm_id", -1);
		assertTrue(id > 0);
		AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class, edit).setup().get();
		assertEquals("背单词", ((TextView) again.findViewById(R.id.page_alarm_title_text)).getText().toString());
		assertEquals("周一,周三", ((TextView) again.findViewById(R.id.page_alarm_repeat_text)).getText().toString());
		assertEquals("钟声", ((TextView) again.findViewById(R.id.page_alarm_ringtone_text)).getText().toString());

		// 删除：长按 → 确认
		rows.getChildAt(0).performLongClick();
		// A long press on the row starts the delete dialog.
		DeleteAlarmDialogActivity delete = follow(set, DeleteAlarmDialogActivity.class);
		// 确认 is the right-hand (cancel) button of this dialog
		delete.findViewById(R.id.page_dialog_cancel).performClick();
		// Relaying the dialog's result with request code 20 removes the only row.
		giveBack(set, delete, 20);
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void staleAlarmIsDroppedAndADueOneNotifiesTheHome() {
		// AlarmReceiver is called directly with the application context, with no alarm scheduled.
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent late = new Intent(app, AlarmReceiver.class).putExtra("alarm_id", 5)
				.putExtra("alarm_time", System.currentTimeMillis() - 31 * 60 * 1000L);
		// alarm_time is 31 minutes in the past; since nothing is posted, an alarm this late is
		// dropped.
		new AlarmReceiver().onReceive(app, late);
		assertEquals(0, shadowOf(nm).size());

		Intent due = new Intent(app, AlarmReceiver.class).putExtra("alarm_id", 5)
				.putExtra("alarm_time", System.currentTimeMillis());
		// An alarm_time of now posts exactly one notification.
		new AlarmReceiver().onReceive(app, due);
		assertEquals(1, shadowOf(nm).size());
		// The notification is looked up by id 5, the alarm_id sent, and its content intent opens
		// MainActivity carrying that alarm_id.
		Intent open = shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("alarm_id", 0));
		// its sound is the app's raw notice sound, named by number in the code
		android.net.Uri sound = shadowOf(nm).getNotification(5).sound;
		assertEquals("raw", app.getResources().getResourceTypeName(Integer.parseInt(sound.getLastPathSegment())));
	}

	static ListView findList(Activity dialog) {
		LinearLayout content = (LinearLayout) dialog.findViewById(R.id.page_dialog_content);
		// The dialog's list is expected as the first child of page_dialog_content; any other first
		// child fails the cast.
		return (ListView) content.getChildAt(0);
	}
}
