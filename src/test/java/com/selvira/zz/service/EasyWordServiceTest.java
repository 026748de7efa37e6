/*
 * Logs in user u-3002, sends a blank word and then a real one to EasyWordService as two separate
 * starts, and counts that user's DBUserWord rows through SQLUtil. A count of exactly one, after a
 * wait, shows that the blank word was dropped.
 */
package com.selvira.zz.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.vo.VoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A word sent to the service is kept in my words as known (flag 2); a blank one is dropped. */
@RunWith(RobolectricTestRunner.class)
public class EasyWordServiceTest {

	private static int rows(String uid) {
		// The uid is bound as a query parameter, and the count covers every word of that user.
		return SQLUtil.getInt("select count(1) from " + DBUserWord.TB_NAME + " where uid=?", uid);
	}

	@Test
	public void aSentWordIsStoredAsEasy() throws Exception {
		VoUser user = new VoUser();
		user.setUuid("u-3002");
		user.setUid("easy@example.com");
		user.setLogin(true);
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		MDataBase.initLoginUid();
		String uid = MDataBase.UID;

		Intent blank = new Intent(RuntimeEnvironment.getApplication(), EasyWordService.class).putExtra(EasyWordService.WORD, " ");
		Robolectric.buildService(EasyWordService.class, blank).create().startCommand(0, 1);
		Intent sent = new Intent(RuntimeEnvironment.getApplication(), EasyWordService.class).putExtra(EasyWordService.WORD, "abandon");
		Robolectric.buildService(EasyWordService.class, sent).create().startCommand(0, 2);
		for (int i = 0; i < 100 && rows(uid) == 0; i++)
			Thread.sleep(20);
		// The extra 100 ms after the first row appears gives any second insert time to land, so
		// the count of 1 is meaningful.
		Thread.sleep(100);
		assertEquals(1, rows(uid));
		assertEquals(2, SQLUtil.getInt("select flag from " + DBUserWord.TB_NAME + " where uid=? and word=?", uid, "abandon"));
		// A word marked known is stored with degree 30.
		assertEquals(30, DBUserWord.getInstance().getDegree(uid, "abandon"));
	}
}
