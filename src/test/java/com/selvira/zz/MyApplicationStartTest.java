package com.selvira.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBTable;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start-up under Robolectric: MyApplication.onCreate opens the database at Common.DB_PATH,
 * creates every table and makes the folders; a user stored through DBZZUser reads back, and
 * MDataBase.initLoginUid picks up the logged-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationStartTest {

	@After
	public void tearDown() {
		// The helper is a process-wide singleton; close it so the next test opens its own file.
		MySQLiteHelper.getInstance().close();
	}

	@Test
	public void startCreatesTablesAndFolders() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertSame(app, MyApplication.MYAPPLICATION);

		assertTrue(MySQLiteHelper.getInstance().isOpen());
		assertTrue(new File(Common.DB_PATH, MySQLiteHelper.DB_NAME).isFile());

		for (String table : MDataBase.getAllTable().keySet()) {
			// myuser is the old user table (DBUser); the start-up keeps users in zzuser (DBZZUser)
			// and no longer creates it
			if (table.equals(MDataBase.TAB_USER.getKey())) {
				continue;
			}
			assertTrue("table " + table, MDataBase.tabbleIsExist(table));
		}
		assertTrue(MDataBase.tabbleIsExist(DBZZUser.TB_NAME));
		assertTrue(MDataBase.tabbleIsExist(DBTable.TB_NAME));
		assertTrue(MDataBase.tabbleIsExist((String) MDataBase.TAB_ZHENTI_MATERIAL.getKey()));
		assertTrue(MDataBase.tabbleIsExist((String) MDataBase.TAB_ZHENTI_WORD.getKey()));
		// each table registers itself with its version in my_table
		assertEquals(2, DBTable.getInstance().getVersion((String) MDataBase.TAB_USERWORD.getKey()));

		// nobody has logged in yet
		assertEquals("", MDataBase.UID);
		assertEquals("", MDataBase.EMAIL);

		assertTrue(new File(Common.ROOTPATH).isDirectory());
		assertTrue(new File(Common.AUDIOPATH + "/z").isDirectory());
		assertTrue(new File(Common.CACHEPATH).isDirectory());
	}

	@Test
	public void userIsStoredAndReadBack() {
		VoUser user = new VoUser();
		user.setUuid("u-1001");
		user.setUid("reader@example.com");
		user.setPassword("secret");
		user.setUname("Reader");
		user.setSex("1");
		user.setBirth("1990-01-02");
		user.setLogin(true);
		assertTrue(DBZZUser.getInstance().addOrUpdate(user, false, true));

		VoUser read = DBZZUser.getInstance().getUser("u-1001");
		assertNotNull(read);
		assertEquals("reader@example.com", read.getUid());
		assertEquals("secret", read.getPassword());
		assertEquals("Reader", read.getUname());
		assertEquals("1", read.getSex());
		assertEquals("1990-01-02", read.getBirth());
		assertTrue(read.isLogin());

		VoUser last = DBZZUser.getInstance().getLastUser();
		assertNotNull(last);
		assertEquals("u-1001", last.getUuid());

		MDataBase.initLoginUid();
		assertEquals("u-1001", MDataBase.UID);
		assertEquals("reader@example.com", MDataBase.EMAIL);

		// logging out clears the login state that initLoginUid reads
		assertTrue(DBZZUser.getInstance().logout());
		MDataBase.initLoginUid();
		assertEquals("", MDataBase.UID);
	}
}
