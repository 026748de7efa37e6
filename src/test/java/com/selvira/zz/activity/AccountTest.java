/*
 * Drives the account screens under Robolectric against a StubServer that is started once for the
 * whole class. Each test registers or signs in through LoginActivity, then checks DBZZUser,
 * MDataBase.UID, toasts and started intents. Results from child activities are handed back by hand
 * with receiveResult. Background work is waited on with waitFor, which polls a condition, or
 * settle, which runs a fixed number of rounds. Because the server keeps its accounts for the whole
 * class, newEmail gives every registration a fresh address.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.sharesdk.weixin.WXEventHandlerActivity;
import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.dialog.AccountDetailDialogActivity;
import com.selvira.zz.dialog.BindEmailDialogActivity;
import com.selvira.zz.dialog.DatePickerDialogActivity;
import com.selvira.zz.dialog.GenderDialogActivity;
import com.selvira.zz.dialog.SelectPictureDialogActivity;
import com.selvira.zz.dialog.ShareDialogActivity;
import com.selvira.zz.fragment.PersonalFragment;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageLogin;
import com.selvira.zz.util.Util;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Account: register and sign in on LoginActivity against the stand-in server, a wrong password,
 * password recovery and change, profile edits sent with set_detail, log out, and a share through
 * the stand-in SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AccountTest {

	/**
	 * Shared by every test in the class; it is started before the first test and stopped after the
	 * last.
	 */
	private static StubServer server;
	/**
	 * Counter used by newEmail; it is static, so it keeps rising across all tests of one run.
	 */
	private static int next = 1;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void tearDown() {
		// The database helper is closed after each test, so no open connection is carried into the
		// next test.
		MySQLiteHelper.getInstance().close();
	}

	@Test
	public void registerThenSignInKeepsThePassword() throws Exception {
		String email = newEmail();
		// register returns only once the page has finished, so the account exists on the server
		// and on the device when the asserts run.
		LoginActivity login = register(email, "secret1");

		// After registering, the test expects LoginActivity to finish with result code 31.
		assertEquals(31, Shadows.shadowOf(login).getResultCode());
		VoUser user = DBZZUser.getInstance().getLastUser();
		assertTrue(user.isLogin());
		assertEquals(email, user.getUid());
		// MDataBase.UID holds the server's uuid, while the stored VoUser's uid holds the email.
		assertEquals(user.getUuid(), MDataBase.UID);
		// A new account's default nickname is a fixed prefix followed by its uuid.
		assertEquals("词友" + user.getUuid(), user.getUname());
		// kept encrypted, and read back by the key the rest of the app uses
		assertFalse("secret1".equals(user.getPassword()));
		assertEquals("secret1", Util.desrypt(user.getPassword()));

		// BaseActivity.login hands the stored password to the sign-in page, which shows it
		Intent again = new Intent().putExtra("uid", email).putExtra("pwd", user.getPassword());
		// The encrypted value goes in as the pwd extra; the password field must show it decrypted,
		// as plain text.
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
		assertEquals("secret1", ((EditText) second.findViewById(R.id.page_login_password)).getText().toString());
	}

	@Test
	public void signInStoresTheMemberTimeTheServerHolds() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		// Saved now so that the member-time checks below look at the account just registered.
		String uuid = MDataBase.UID;
		// member time left on the device; the server's record of this reader holds none
		DBZZUser.getInstance().saveOrUpdateMemberTime(uuid, "6001", 3600000L, System.currentTimeMillis() + 3600000L);
		assertTrue(VipUtil.isVip(uuid));
		final LoginActivity login = signIn(email, "secret1");
		waitFor(finished(login));
		// Sign-in replaced the local member time with the server's, which is none, so the end time
		// reads 0.
		assertEquals(0, DBZZUser.getInstance().getMemberEndTimeMillis(uuid));
		assertFalse(VipUtil.isVip(uuid));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		// Logging out and re-reading the login uid empty MDataBase.UID, so the asserts below show
		// the failed sign-in did not set it again.
		DBZZUser.getInstance().logout();
		MDataBase.initLoginUid();

		LoginActivity login = signIn(email, "secret2");
		waitFor(toast("密码错误"));
		// A refused sign-in only shows a toast; the page stays open.
		assertFalse(login.isFinishing());
		assertEquals("", MDataBase.UID);
		assertFalse(DBZZUser.getInstance().getLastUser().isLogin());
	}

	@Test
	public void registeringATakenEmailIsRefused() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		// A fresh page is needed, because register's page has already finished.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fillRegister(login, email, "secret3");
		waitFor(toast("该邮箱已注册"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgottenAndChangedPassword() throws Exception {
		String email = newEmail();
		LoginActivity login = register(email, "secret1");

		// 找回密码: from the sign-in page
		login.findViewById(R.id.page_login_forget_password).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is read
		// only once.
		Intent it = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPwdActivity.class.getName(), it.getComponent().getClassName());
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, it).setup().get();
		((EditText) forget.findViewById(R.id.page_forget_password_email)).setText("nobody@example.com");
		forget.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(toast("该邮箱未注册"));
		// The second attempt uses a new page built from the same intent.
		forget = Robolectric.buildActivity(ForgetPwdActivity.class, it).setup().get();
		((EditText) forget.findViewById(R.id.page_forget_password_email)).setText(email);
		forget.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(toast("密码已发送到" + email + "，请查收邮件"));

		// 修改密码: from the profile page
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.page_account_change_password).performClick();
		it = Shadows.shadowOf(account).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), it.getComponent().getClassName());
		PasswordActivity change = Robolectric.buildActivity(PasswordActivity.class, it).setup().get();
		((EditText) change.findViewById(R.id.page_password_old_password)).setText("wrong11");
		((EditText) change.findViewById(R.id.page_password_new_password_0)).setText("secret9");
		((EditText) change.findViewById(R.id.page_password_new_password_1)).setText("secret9");
		change.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(toast("修改失败"));
		// The failed change leaves the stored password as it was.
		assertEquals("secret1", Util.desrypt(DBZZUser.getInstance().getUser(MDataBase.UID).getPassword()));

		change = Robolectric.buildActivity(PasswordActivity.class, it).setup().get();
		((EditText) change.findViewById(R.id.page_password_old_password)).setText("secret1");
		((EditText) change.findViewById(R.id.page_password_new_password_0)).setText("secret9");
		((EditText) change.findViewById(R.id.page_password_new_password_1)).setText("secret9");
		change.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(toast("修改成功"));
		assertEquals("secret9", Util.desrypt(DBZZUser.getInstance().getUser(MDataBase.UID).getPassword()));

		// the old password no longer signs in, the new one does
		signIn(email, "secret1");
		waitFor(toast("密码错误"));
		final LoginActivity ok = signIn(email, "secret9");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ok.isFinishing();
			}
		});
	}

	@Test
	public void profileChangeReachesTheServer() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		String uuid = MDataBase.UID;

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The profile page shows the email and uuid of the signed-in account.
		assertEquals(email, text(account, R.id.page_account_email_text));
		assertEquals(uuid, text(account, R.id.page_account_id_text));

		// nickname
		account.findViewById(R.id.page_account_nickname).performClick();
		Intent it = Shadows.shadowOf(account).getNextStartedActivity();
		// The type extra tells the shared detail dialog which field it edits, here the nickname.
		assertEquals("nickname", it.getStringExtra("type"));
		final AccountDetailDialogActivity nick = Robolectric.buildActivity(AccountDetailDialogActivity.class, it)
				.setup().get();
		((EditText) nick.findViewById(R.id.page_account_detail_content)).setText("Reader");
		nick.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(finished(nick));

		// gender
		account.findViewById(R.id.page_account_gender).performClick();
		it = Shadows.shadowOf(account).getNextStartedActivity();
		final GenderDialogActivity gender = Robolectric.buildActivity(GenderDialogActivity.class, it).setup().get();
		((RadioGroup) gender.findViewById(R.id.page_account_detail_gender)).check(R.id.page_account_detail_male);
		// Checking a radio button is enough to make the gender dialog finish; no confirm click is
		// needed.
		waitFor(finished(gender));

		// birthday: picked on the date wheels, answered to the profile page
		account.findViewById(R.id.page_account_birthday).performClick();
		it = Shadows.shadowOf(account).getNextStartedActivity();
		DatePickerDialogActivity picker = Robolectric.buildActivity(DatePickerDialogActivity.class, it).setup().get();
		// The year wheel starts a hundred years back. For example, in 2025 the index is 1990 -
		// 1925 = 65, which is 1990. Month index 4 and day index 5 are zero-based, giving May and
		// the 6th, read back below as 1990-05-06.
		int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		((WheelView) picker.findViewById(R.id.page_datepicker_year)).setCurrentItem(1990 - (thisYear - 100));
		((WheelView) picker.findViewById(R.id.page_datepicker_month)).setCurrentItem(4);
		((WheelView) picker.findViewById(R.id.page_datepicker_day)).setCurrentItem(5);
		picker.findViewById(R.id.page_dialog_confirm).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(12, Shadows.shadowOf(picker).getResultCode());
		// Robolectric does not deliver activity results by itself, so the picker's result code 12
		// and its intent are handed to the profile page by hand.
		Shadows.shadowOf(account).receiveResult(it, 12, Shadows.shadowOf(picker).getResultIntent());
		// Lets the birthday update run before a new page reads it.
		settle();

		// A new profile page reads its fields again, which shows the edits were stored.
		AccountActivity shown = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("Reader", text(shown, R.id.page_account_nickname_text));
		assertEquals("男", text(shown, R.id.page_account_gender_text));
		assertEquals("1990-05-06", text(shown, R.id.page_account_birthday_text));

		// signing in again brings the profile back from the server
		VoUser local = DBZZUser.getInstance().getUser(uuid);
		// Blanking these local fields before signing in again shows that the values asserted below
		// come from the server.
		local.setUname("");
		local.setSex("");
		local.setBirth("");
		DBZZUser.getInstance().addOrUpdate(local, false, false);
		final LoginActivity login = signIn(email, "secret1");
		waitFor(finished(login));
		VoUser back = DBZZUser.getInstance().getUser(uuid);
		assertEquals("Reader", back.getUname());
		// The server stores gender as M; the profile page showed it as the character asserted
		// above.
		assertEquals("M", back.getSex());
		assertEquals("1990-05-06", back.getBirth());
	}

	@Test
	public void tappingMaleInTheGenderDialogStoresIt() throws Exception {
		register(newEmail(), "secret1");
		// Built without an intent; tapping the male button by itself finishes the dialog and
		// stores M.
		final GenderDialogActivity gender = Robolectric.buildActivity(GenderDialogActivity.class).setup().get();
		gender.findViewById(R.id.page_account_detail_male).performClick();
		waitFor(finished(gender));
		assertEquals("M", DBZZUser.getInstance().getUser(MDataBase.UID).getSex());
	}

	@Test
	public void pictureFromTheGalleryBecomesTheHeadImage() throws Exception {
		register(newEmail(), "secret1");
		// The head image path depends only on the uid, and the file must not exist yet.
		String head = Util.getHeadPath(MDataBase.UID);
		assertFalse(new File(head).exists());

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.page_account_change_image).performClick();
		ShadowActivity.IntentForResult select = Shadows.shadowOf(account).getNextStartedActivityForResult();
		// The photo source dialog is started for a result with request code 28.
		assertEquals(28, select.requestCode);
		SelectPictureDialogActivity choose = Robolectric.buildActivity(SelectPictureDialogActivity.class, select.intent)
				.setup().get();
		choose.findViewById(R.id.page_main_local).performClick();
		assertTrue(choose.isFinishing());
		// Passing the chooser's result code back makes the profile page start the gallery request
		// read next.
		Shadows.shadowOf(account).receiveResult(select.intent, Shadows.shadowOf(choose).getResultCode(), null);

		// the gallery is asked for a picture, and answers with one
		ShadowActivity.IntentForResult gallery = Shadows.shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picture = new File(account.getCacheDir(), "picture.png");
		// A 400x300 picture. Fitting it into 100x100 scales it by 100/400 = 0.25, so 300 becomes
		// 75, as asserted below.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The gallery's answer carries the picture as a file Uri in the result's data.
		Shadows.shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// Lets the picture be scaled and written to the head path.
		settle();
		assertTrue(new File(head).exists());
		Bitmap saved = BitmapFactory.decodeFile(head);
		// scaled to fit 100x100, keeping its proportions
		assertEquals(100, saved.getWidth());
		assertEquals(75, saved.getHeight());
	}

	@Test
	public void qqAccountBindsAnEmailThatThenSignsIn() throws Exception {
		// an account the server made at a QQ sign-in (the QQ stand-in itself never signs in)
		MessageLogin qq = new MessageLogin();
		// The nanoTime suffix keeps the openid new, so the server makes a fresh account on every
		// run.
		qq.setQQLogin("openid-" + System.nanoTime(), "token", "3600", "QQ reader", "");
		ReqMessage req = new ReqMessage(true);
		req.addMessage(qq);
		// The QQ login message is posted straight through HttpEngine; no sign-in page is involved.
		HttpRsp rsp = new HttpEngine(null).httpPost(req, false);
		// The new account's uuid is read from the msg.login object of the JSON reply.
		String uuid = new JSONObject(Util.getStreamString(rsp.getRspBodyStream())).getJSONObject("msg.login")
				.getString("uuid");
		VoUser user = new VoUser();
		user.setUuid(uuid);
		user.setUname("QQ reader");
		user.setLogin(true);
		// Storing the user as logged in, then re-reading the login uid, makes the profile page
		// treat this account as signed in.
		DBZZUser.getInstance().addOrUpdate(user, true, false);
		MDataBase.initLoginUid();
		assertEquals(uuid, MDataBase.UID);

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.page_account_email).performClick();
		ShadowActivity.IntentForResult bind = Shadows.shadowOf(account).getNextStartedActivityForResult();
		assertEquals(BindEmailDialogActivity.class.getName(), bind.intent.getComponent().getClassName());
		final BindEmailDialogActivity dialog = Robolectric.buildActivity(BindEmailDialogActivity.class, bind.intent)
				.setup().get();
		String email = newEmail();
		((EditText) dialog.findViewById(R.id.page_account_email)).setText(email);
		((EditText) dialog.findViewById(R.id.page_account_password)).setText("secret5");
		dialog.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(finished(dialog));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
		// Handing RESULT_OK back makes the profile page show the bound email.
		Shadows.shadowOf(account).receiveResult(bind.intent, Activity.RESULT_OK, null);
		assertEquals(email, text(account, R.id.page_account_email_text));
		// Binding also stores the password locally, encrypted the same way as a registered one.
		assertEquals("secret5", Util.desrypt(DBZZUser.getInstance().getUser(uuid).getPassword()));

		final LoginActivity login = signIn(email, "secret5");
		waitFor(finished(login));
		// Signing in with the bound email reaches the same uuid as the QQ account.
		assertEquals(uuid, MDataBase.UID);
	}

	@Test
	public void personalPageOpensTheProfileThatLogsOut() throws Exception {
		register(newEmail(), "secret1");
		String uuid = MDataBase.UID;
		// the home's fourth page, on its own (the other home pages are not needed here)
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonalFragment personal = PersonalFragment.newInstance();
		// commitNow attaches the fragment at once; idling the looper then runs its posted work
		// before the nickname is read.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personal).commitNow();
		ShadowLooper.idleMainLooper();
		assertEquals("词友" + uuid, ((TextView) personal.getView().findViewById(R.id.page_personal_nickname)).getText()
				.toString());
		personal.getView().findViewById(R.id.page_personal_image).performClick();
		Intent it = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), it.getComponent().getClassName());

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, it).setup().get();
		account.findViewById(R.id.page_account_exit).performClick();
		// The exit button finishes the profile page, empties MDataBase.UID and marks the last user
		// as logged out.
		assertTrue(account.isFinishing());
		assertEquals("", MDataBase.UID);
		assertFalse(DBZZUser.getInstance().getLastUser().isLogin());
	}

	@Test
	public void qqAndMicroblogSignInThroughTheStandInsSignNobodyIn() throws Exception {
		// The test starts logged out, so a sign-in through either button would show up as a
		// non-empty UID.
		DBZZUser.getInstance().logout();
		MDataBase.initLoginUid();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.page_login_qq).performClick();
		login.findViewById(R.id.page_login_weibo).performClick();
		settle();
		assertFalse(login.isFinishing());
		assertEquals("", MDataBase.UID);
	}

	@Test
	public void shareAWordThroughTheStandIn() throws Exception {
		register(newEmail(), "secret1");
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// shareWord is called on LoginActivity directly, and it starts ShareDialogActivity.
		page.shareWord("abandon", "əˈbændən", "", "to leave", "放弃", "");
		Intent it = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), it.getComponent().getClassName());
		ShareDialogActivity share = Robolectric.buildActivity(ShareDialogActivity.class, it).setup().get();
		share.findViewById(R.id.page_share_friends).performClick();
		// Sharing to friends without the messaging app installed only shows a toast.
		waitFor(toast("亲,你还没有安装微信喔~"));
		// the messaging app's return screen closes again
		assertTrue(Robolectric.buildActivity(WXEventHandlerActivity.class).setup().get().isFinishing());
		// QQ: the stand-in answers as not signed in, so nothing is shared
		ShadowToast.reset();
		share.findViewById(R.id.page_share_qzone).performClick();
		settle();
		assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	private static String newEmail() {
		// For example reader3_<nanoTime>@example.com. The counter and the clock together keep
		// addresses distinct across tests that share the server.
		return "reader" + (next++) + "_" + System.nanoTime() + "@example.com";
	}

	/** Registers on the sign-in page's register form; the page then signs in and closes. */
	private LoginActivity register(String email, String pwd) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fillRegister(login, email, pwd);
		// Waiting for the page to finish means the server round trip and the follow-up sign-in
		// have completed.
		waitFor(finished(login));
		return login;
	}

	private void fillRegister(LoginActivity login, String email, String pwd) {
		((EditText) login.findViewById(R.id.page_login_email)).setText(email);
		login.findViewById(R.id.page_login_register).performClick();
		// Tapping register must reveal the register form and copy the email into it; these asserts
		// check that before the passwords are filled.
		assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.page_login_fashion_2).getVisibility());
		assertEquals(email, ((EditText) login.findViewById(R.id.page_register_email)).getText().toString());
		((EditText) login.findViewById(R.id.page_register_password)).setText(pwd);
		((EditText) login.findViewById(R.id.page_register_confirm_password)).setText(pwd);
		login.findViewById(R.id.page_register_register).performClick();
	}

	private LoginActivity signIn(String email, String pwd) {
		// Earlier toasts are cleared so that waitFor(toast(...)) only matches this attempt.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.page_login_email)).setText(email);
		((EditText) login.findViewById(R.id.page_login_password)).setText(pwd);
		login.findViewById(R.id.page_login_login).performClick();
		// Returns at once; callers wait for a toast or for the page to finish.
		return login;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast followed by another one
				// does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** Lets the app's background tasks run and post their results. */
	private static void settle() throws Exception {
		// 25 rounds of idling plus a 20 ms sleep, about half a second, for work that has no
		// condition to poll.
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (the app's tasks run on worker threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At 20 ms a round, 15 seconds gives about 750 checks. The main looper is idled before
		// each check so that posted results reach the views.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The last toast goes into the failure message, since a refusal shows up as a
				// toast.
				throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}
}
