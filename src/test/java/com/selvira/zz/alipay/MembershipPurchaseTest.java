package com.selvira.zz.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.activity.MaterialActivity;
import com.selvira.zz.activity.VipActivity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.dialog.AccountDetailDialogActivity;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.fragment.ZhentiFragment;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.vo.VoUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Membership and purchases: a non-member is refused the members-only past-exam packs and sent
 * to the member centre (VipActivity); a purchase there goes through the payment stand-in, which answers
 * unpaid, and changes nothing; only when this test sets the stand-in's answer to paid does the
 * purchase record the member time and the packs open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MembershipPurchaseTest {

	private static final String UID = "1001";

	/** What the Alipay SDK answers for a paid order; set here only, never by main code. */
	private static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void logIn() {
		PayTask.testResult = null;
		// Each test starts a new device clock, as after a reboot: the app's BootReceiver resets the
		// member time that an earlier test stored against the old clock.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		VoUser user = new VoUser();
		user.setUuid(UID);
		user.setUid("member@example.com");
		user.setPassword("secret1");
		user.setUname("Reader");
		user.setLogin(true);
		assertTrue(DBZZUser.getInstance().addOrUpdate(user, false, true));
		MDataBase.initLoginUid();
		assertEquals(UID, MDataBase.UID);
	}

	@After
	public void tearDown() {
		PayTask.testResult = null;
		MySQLiteHelper.getInstance().close();
	}

	@Test
	public void nonMemberIsRefusedAndSentToBuy() throws Exception {
		assertFalse(VipUtil.isVip(UID));
		assertEquals(VipActivity.class.getName(), clickFirstZhentiPack());
	}

	@Test
	public void purchaseThroughTheStandInEndsUnpaid() throws Exception {
		final VipActivity vip = openPurchasePage();
		long endTime = DBZZUser.getInstance().getMemberEndTimeMillis(UID);
		long duration = DBZZUser.getInstance().getMemberDurationTimeMillis(UID);
		assertFalse(VipUtil.isVip(UID));

		vip.findViewById(R.id.page_vip_3_purchase).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付已取消".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		assertFalse(VipUtil.isVip(UID));
		assertEquals(endTime, DBZZUser.getInstance().getMemberEndTimeMillis(UID));
		assertEquals(duration, DBZZUser.getInstance().getMemberDurationTimeMillis(UID));
		assertEquals(VipActivity.class.getName(), clickFirstZhentiPack());
	}

	@Test
	public void paidStandInOpensTheMemberFeature() throws Exception {
		assertFalse(VipUtil.isVip(UID));
		long before = System.currentTimeMillis();
		payForMembership(UID);

		// the member time the server offered for the chosen goods (the last price, 12 months)
		assertTrue(DBZZUser.getInstance().getMemberEndTimeMillis(UID) > before);
		assertEquals(12L * 30 * 24 * 3600 * 1000, DBZZUser.getInstance().getMemberDurationTimeMillis(UID));
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
				String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已支付"));
		// the members-only pack now asks to be downloaded instead of sending to the member centre
		String next = clickFirstZhentiPack();
		assertFalse(VipActivity.class.getName().equals(next));
	}

	@Test
	public void nicknameEditKeepsTheMemberTime() throws Exception {
		payForMembership(UID);
		long endTime = DBZZUser.getInstance().getMemberEndTimeMillis(UID);
		String clock = memberClock();
		android.os.SystemClock.sleep(1000);

		Intent it = new Intent().putExtra("type", "nickname").putExtra("text", "Reader");
		final AccountDetailDialogActivity nick = Robolectric.buildActivity(AccountDetailDialogActivity.class, it)
				.setup().get();
		((EditText) nick.findViewById(R.id.page_account_detail_content)).setText("Reader Two");
		nick.findViewById(R.id.page_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nick.isFinishing();
			}
		});

		assertEquals("Reader Two", DBZZUser.getInstance().getUser(UID).getUname());
		assertEquals(endTime, DBZZUser.getInstance().getMemberEndTimeMillis(UID));
		assertEquals(12L * 30 * 24 * 3600 * 1000, DBZZUser.getInstance().getMemberDurationTimeMillis(UID));
		assertEquals(clock, memberClock());
		assertTrue(DBZZUser.getInstance().isCommonMember(UID));
		assertFalse(DBZZUser.getInstance().isForeverMember(UID));
	}

	/** The stored end of the member time on the device clock, as stored. */
	private static String memberClock() {
		Cursor c = MySQLiteHelper.getInstance().getDatabase()
				.rawQuery("select member_end_system_clock from zzuser where uuid=?", new String[] { UID });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** A purchase in the member centre that the payment stand-in answers paid, as this test code sets it. */
	public static void payForMembership(final String uid) throws Exception {
		VipActivity vip = openPurchasePage();
		PayTask.testResult = PAID;
		try {
			vip.findViewById(R.id.page_vip_3_purchase).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return VipUtil.isVip(uid);
				}
			});
		} finally {
			PayTask.testResult = null;
		}
	}

	/** The member centre on its pay tab, with the prices loaded from the stand-in server. */
	private static VipActivity openPurchasePage() throws Exception {
		final VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		vip.purchase();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View purchase = vip.findViewById(R.id.page_vip_3_purchase);
				return purchase != null && purchase.getTag() != null;
			}
		});
		// time goes on after the page stored the member time the server answered (none)
		android.os.SystemClock.sleep(1000);
		return vip;
	}

	/**
	 * Opens the past-exam tab of the material library, waits for its packs and clicks the first;
	 * returns the class of the activity that the click starts.
	 */
	private String clickFirstZhentiPack() throws Exception {
		Intent intent = new Intent().putExtra("index", 1);
		final MaterialActivity activity = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
		final ListView[] list = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
					if (f instanceof ZhentiFragment && f.getView() != null) {
						PullToRefreshListView refresh = (PullToRefreshListView) f.getView()
								.findViewById(R.id.page_material_refresh);
						ListView l = (ListView) refresh.getRefreshableView();
						if (l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount()) {
							list[0] = l;
							return true;
						}
					}
				}
				return false;
			}
		});
		ListView l = list[0];
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		row.findViewById(R.id.page_material_parent).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull("the pack click started nothing", next);
		return next.getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds (the app's tasks run on worker threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
