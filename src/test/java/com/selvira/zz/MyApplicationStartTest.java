package com.selvira.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.DBTable;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.manage.MBackgroundTask;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.task.CourseListTask;
import com.selvira.zz.task.DailySentenceTask;
import com.selvira.zz.task.ZhentiTask;
import com.selvira.zz.util.DateUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The start-up under Robolectric: MyApplication.onCreate opens the database at Common.DB_PATH,
 * creates every table and makes the folders; the start-up jobs report the install, check the
 * version and store the course list, the daily sentence and the exam materials the server answers.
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
		assertTrue(MDataBase.tabbleIsExist(MDataBase.TAB_ZHENTI_MATERIAL.getKey()));
		assertTrue(MDataBase.tabbleIsExist(MDataBase.TAB_ZHENTI_WORD.getKey()));
		// each table registers itself with its version in my_table
		assertEquals(2, DBTable.getInstance().getVersion(MDataBase.TAB_USERWORD.getKey()));

		// nobody has logged in yet
		assertEquals("", MDataBase.UID);
		assertEquals("", MDataBase.EMAIL);

		assertTrue(new File(Common.ROOTPATH).isDirectory());
		assertTrue(new File(Common.AUDIOPATH + "/z").isDirectory());
		assertTrue(new File(Common.CACHEPATH).isDirectory());
	}

	/** Rows of a data file of the server, comments left out. */
	private static int rows(String name) throws Exception {
		int n = 0;
		for (String line : read(new File("stubs/stubserver/data", name)).split("\r?\n"))
			if (line.trim().length() > 0 && !line.startsWith("#"))
				n++;
		return n;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void startUpJobsStoreTheAnswers() throws Exception {
		StubServer server = StubServer.startForApp();
		try {
			CommonStatic.install = false;
			MyApplication.MSGVER = null;
			new MBackgroundTask().run();
			assertTrue("install report accepted", CommonStatic.install);
			assertEquals(Common.TV + Common.VERSIONCODE, CommonStatic.tv);
			assertTrue(server.hasInstall(Common.CLIENT));
			assertNotNull("version checked", MyApplication.MSGVER);

			File courses = new File(Common.COURSEPATH + "/courselist.json");
			courses.delete();
			new CourseListTask().run();
			assertEquals(rows("courses.txt"), new JSONObject(read(courses)).getJSONArray("msg.list.wordcourse").length());

			File daily = new File(Common.TEMPPATH + "/" + DateUtil.today() + ".json");
			daily.delete();
			new DailySentenceTask().run();
			assertTrue(new JSONObject(read(daily)).getJSONObject("msg.sentence.dailypic").getString("en").length() > 0);

			File zhenti = new File(Common.DOWNLOADPATH + "/zhenti.json");
			zhenti.delete();
			new ZhentiTask().run();
			assertEquals(rows("zhenti.txt"), new JSONObject(read(zhenti)).getJSONArray("msg.zhenti.materials").length());
		} finally {
			server.stop();
		}
	}
}
