/*
 * Starts one StubServer for the whole class, then has each test build a ReqMessage, send it
 * through post and parse the reply as JSON. The replies are compared with tab-separated rows that
 * rows reads from stubs/stubserver/data, relative to the working directory. The last test calls
 * run on each start-up job directly on the test thread and then reads what that job wrote.
 */
package com.selvira.zz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MBackgroundTask;
import com.selvira.zz.message.MessageCourseList;
import com.selvira.zz.message.MessageDailySentence;
import com.selvira.zz.message.MessageLogin;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.task.CourseListTask;
import com.selvira.zz.task.DailySentenceTask;
import com.selvira.zz.task.ZhentiTask;
import com.selvira.zz.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's own HttpEngine and message classes against the stand-in server of stubs/stubserver:
 * one course list and one daily sentence are fetched and checked against the server's data files,
 * a wrong password is refused, and the start-up jobs store what the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	/**
	 * Shared by every test; its baseUrl must equal Common.HOME_URL.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// before the app's Common is loaded, so that HOME_URL takes the server's address
		server = StubServer.startForApp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String read(InputStream in) throws Exception {
		// Copies the stream in 4096-byte chunks, closes it, and decodes the whole of it as UTF-8.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			bos.write(b, 0, n);
		in.close();
		return new String(bos.toByteArray(), "UTF-8");
	}

	/** Rows of a data file of the server, comments left out. */
	private static List<String[]> rows(String name) throws Exception {
		List<String[]> out = new ArrayList<String[]>();
		// Splitting on \r?\n handles either line ending; the -1 limit keeps trailing empty
		// columns, so every row keeps its full column count.
		for (String line : read(new FileInputStream(new File("stubs/stubserver/data", name))).split("\r?\n"))
			if (line.trim().length() > 0 && !line.startsWith("#"))
				out.add(line.split("\t", -1));
		return out;
	}

	private static JSONObject post(ReqMessage req) throws Exception {
		HttpRsp rsp = new HttpEngine(null).httpPost(req, false);
		// A null reply fails the test with the URL in the message, so a wrongly pointed HOME_URL
		// is easy to spot.
		assertNotNull("no reply from " + Common.HOME_URL, rsp);
		return new JSONObject(read(rsp.getRspBodyStream()));
	}

	@Test
	public void homeUrlPointsAtTheServer() {
		assertEquals(server.baseUrl(), Common.HOME_URL);
	}

	@Test
	public void fetchesTheCourseList() throws Exception {
		ReqMessage req = new ReqMessage(true);
		req.addMessage(new MessageCourseList());
		JSONArray list = post(req).getJSONArray("msg.list.wordcourse");
		// In courses.txt column 0 is the cid, column 1 the tag and column 2 the title; ct must
		// equal the number of rows in words/<cid>.txt.
		List<String[]> courses = rows("courses.txt");
		assertEquals(courses.size(), list.length());
		for (int i = 0; i < courses.size(); i++) {
			JSONObject c = list.getJSONObject(i);
			assertEquals(courses.get(i)[0], c.getString("cid"));
			assertEquals(courses.get(i)[2], c.getString("title"));
			assertEquals(courses.get(i)[1], c.getString("tag"));
			assertEquals(String.valueOf(rows("words/" + courses.get(i)[0] + ".txt").size()), c.getString("ct"));
		}
	}

	@Test
	public void fetchesTheDailySentence() throws Exception {
		MessageDailySentence m = new MessageDailySentence();
		m.setDate("2024-05-01");
		ReqMessage req = new ReqMessage(true);
		req.addMessage(m);
		JSONObject s = post(req).getJSONObject(MessageDailySentence.MESSAGE_ID);
		assertEquals("2024-05-01", s.getString("date"));
		boolean known = false;
		// The sentence must match one row, with English in column 0 and Chinese in column 1.
		for (String[] r : rows("sentences.txt"))
			known |= r[0].equals(s.getString("en")) && r[1].equals(s.getString("ch"));
		assertTrue(s.toString(), known);
		// the same day gives the same sentence
		MessageDailySentence again = new MessageDailySentence();
		again.setDate("2024-05-01");
		ReqMessage req2 = new ReqMessage(true);
		req2.addMessage(again);
		assertEquals(s.getString("en"), post(req2).getJSONObject(MessageDailySentence.MESSAGE_ID).getString("en"));
	}

	@Test
	public void registersAndRefusesAWrongPassword() throws Exception {
		// nanoTime makes the address new on each run, so registration never collides with an
		// account that the server already holds.
		String email = "reader" + System.nanoTime() + "@example.com";
		MessageRegister reg = new MessageRegister();
		reg.setEmail(email);
		reg.setPwd("secret1");
		ReqMessage r1 = new ReqMessage(true);
		r1.addMessage(reg);
		JSONObject ok = post(r1).getJSONObject("msg.reg.account");
		// A ret of 0 marks an accepted registration; the returned uuid must come back again on a
		// correct login.
		assertEquals(0, ok.getInt("ret"));
		String uuid = ok.getString("uuid");

		MessageLogin bad = new MessageLogin();
		bad.setMyLogin(email, "wrong");
		ReqMessage r2 = new ReqMessage(true);
		r2.addMessage(bad);
		assertTrue(post(r2).getJSONObject("msg.login").has("error_code"));

		MessageLogin good = new MessageLogin();
		good.setMyLogin(email, "secret1");
		ReqMessage r3 = new ReqMessage(true);
		r3.addMessage(good);
		assertEquals(uuid, post(r3).getJSONObject("msg.login").getString("uuid"));
	}

	@Test
	public void startUpJobsStoreTheAnswers() throws Exception {
		// Both values are reset first, so the asserts show that MBackgroundTask itself set them.
		CommonStatic.install = false;
		MyApplication.MSGVER = null;
		new MBackgroundTask().run();
		assertTrue("install report accepted", CommonStatic.install);
		// tv is TV joined with VERSIONCODE as strings.
		assertEquals(Common.TV + Common.VERSIONCODE, CommonStatic.tv);
		assertTrue(server.hasInstall(Common.CLIENT));
		assertNotNull("version checked", MyApplication.MSGVER);

		File courses = new File(Common.COURSEPATH + "/courselist.json");
		// Each cache file is deleted before its task runs, so the checks read what this run wrote
		// and not a file left by an earlier run.
		courses.delete();
		new CourseListTask().run();
		assertEquals(rows("courses.txt").size(),
				new JSONObject(read(new FileInputStream(courses))).getJSONArray("msg.list.wordcourse").length());

		// The daily file is named after DateUtil.today(), so the test reads whatever date the
		// device clock gives.
		File daily = new File(Common.TEMPPATH + "/" + DateUtil.today() + ".json");
		daily.delete();
		new DailySentenceTask().run();
		assertTrue(new JSONObject(read(new FileInputStream(daily))).getJSONObject("msg.sentence.dailypic")
				.getString("en").length() > 0);

		File zhenti = new File(Common.DOWNLOADPATH + "/zhenti.json");
		zhenti.delete();
		new ZhentiTask().run();
		assertEquals(rows("zhenti.txt").size(),
				new JSONObject(read(new FileInputStream(zhenti))).getJSONArray("msg.zhenti.materials").length());
	}
}
