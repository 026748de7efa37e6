package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in server (see StubServer): its store. Users, installs, feedback, notes and
 * uploaded word packs live in memory for as long as the server runs; word lists, course packs,
 * past-exam packs, daily sentences, version info and goods are read from the small text files in
 * the data folder (stubs/stubserver/data, tab-separated, '#' lines are comments).
 */
final class Store {

	static final class User {
		String uid; // e-mail or login name
		String uuid; // number the server gives
		String pwd;
		String nick = "";
		String sex = "";
		String birth = "";
		String mobile = "";
		String city = "";
		String purl = "";
		String openid = "";
		String wbuid = "";
		// member time (goods 6001) in ms, as msg.mb.time answers it: none, as purchases answer unpaid
		long memberDuration;
		long memberEnd;

		/**
		 * Whether a password sent by the app is this user's: the plain one (sign-in, register,
		 * change password) or the form the app keeps it in and sends with set_detail (DES, key's
		 * first 8 bytes, zero-padded, as hex; see the app's Util.encrypt).
		 */
		boolean pwdIs(String given) {
			if (given == null)
				return false;
			if (given.equals(pwd))
				return true;
			try {
				byte[] b = pwd.getBytes("UTF-8");
				byte[] padded = new byte[Math.max(8, (b.length + 7) / 8 * 8)];
				System.arraycopy(b, 0, padded, 0, b.length);
				javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
				c.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
						.generateSecret(new javax.crypto.spec.DESKeySpec(APP_KEY.getBytes("UTF-8"))));
				StringBuilder hex = new StringBuilder();
				for (byte x : c.doFinal(padded))
					hex.append(String.format("%02x", x & 0xff));
				return hex.toString().equalsIgnoreCase(given);
			} catch (Exception e) {
				return false;
			}
		}
	}

	/** The key the app keeps the password under (Util's DES_KEY). */
	static final String APP_KEY = "DES_KEY_PLACEHOLDER";

	static final class Note {
		long id;
		String word;
		String type;
		String uuid;
		String nickname;
		String content;
		long time;
		int favor;
		int unfavor;
		int reports;
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
	}

	final File dir;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Map<String, String>> installs = new LinkedHashMap<String, Map<String, String>>();
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final List<Note> notes = new ArrayList<Note>();
	final Map<String, String> tags = new LinkedHashMap<String, String>(); // tag id -> name
	final Map<String, byte[]> userWords = new LinkedHashMap<String, byte[]>(); // uuid -> zip
	final Map<String, Long> userWordsDate = new LinkedHashMap<String, Long>();
	final Map<String, List<String>> userZhenti = new LinkedHashMap<String, List<String>>();
	final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	final Map<String, String> noteVotes = new LinkedHashMap<String, String>(); // note id:voter -> "1" good / "0" bad
	final Map<String, Integer> exampleThumbs = new LinkedHashMap<String, Integer>(); // example id -> thumbs-up
	private long nextUuid = 100001;
	private long nextNote = 1;

	Store(File dir) {
		this.dir = dir;
	}

	// ---- users ----

	synchronized User register(String uid, String pwd) {
		User u = new User();
		u.uid = uid;
		u.pwd = pwd;
		u.uuid = String.valueOf(nextUuid++);
		users.put(u.uuid, u);
		return u;
	}

	synchronized User byUid(String uid) {
		if (uid == null || uid.length() == 0)
			return null;
		for (User u : users.values())
			if (uid.equalsIgnoreCase(u.uid))
				return u;
		return null;
	}

	synchronized User byUuid(String uuid) {
		return uuid == null ? null : users.get(uuid);
	}

	synchronized User byOpenid(String openid, String wbuid) {
		for (User u : users.values()) {
			if (openid != null && openid.length() > 0 && openid.equals(u.openid))
				return u;
			if (wbuid != null && wbuid.length() > 0 && wbuid.equals(u.wbuid))
				return u;
		}
		return null;
	}

	/** The requesting user: the uuid parameter first, then the uid (e-mail) parameter. */
	User who(Map<String, String> p) {
		User u = byUuid(p.get("uuid"));
		return u != null ? u : byUid(p.get("uid"));
	}

	synchronized Note addNote(String word, String type, User u, String content) {
		Note n = new Note();
		n.id = nextNote++;
		n.word = word;
		n.type = type;
		n.uuid = u == null ? "0" : u.uuid;
		n.nickname = u == null ? "" : (u.nick.length() > 0 ? u.nick : "词友" + u.uuid);
		n.content = content;
		n.time = System.currentTimeMillis();
		notes.add(n);
		return n;
	}

	synchronized String tagId(String name) {
		for (Map.Entry<String, String> e : tags.entrySet())
			if (e.getValue().equals(name))
				return e.getKey();
		String id = String.valueOf(tags.size() + 1);
		tags.put(id, name);
		return id;
	}

	// ---- data files ----

	/** Rows of a tab-separated data file, comments and blank lines left out. */
	List<String[]> rows(String name) {
		List<String[]> out = new ArrayList<String[]>();
		File f = new File(dir, name);
		if (!f.isFile())
			return out;
		String text = read(f);
		for (String line : text.split("\r?\n")) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			out.add(line.split("\t", -1));
		}
		return out;
	}

	Properties props(String name) {
		Properties p = new Properties();
		File f = new File(dir, name);
		if (f.isFile()) {
			try {
				Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
				try {
					p.load(r);
				} finally {
					r.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	static String col(String[] row, int i) {
		return row != null && i < row.length ? row[i].trim() : "";
	}

	/** courses.txt row of a course id, or null. */
	String[] course(String cid) {
		for (String[] r : rows("courses.txt"))
			if (col(r, 0).equals(cid))
				return r;
		return null;
	}

	List<String[]> words(String cid) {
		return rows("words/" + cid + ".txt");
	}

	/**
	 * One word of a course list in the pack format: w, b, pt, htxt (the mnemonic column, a
	 * member's 助记), syn, ex[{en,cn,ep}].
	 */
	static Map<String, Object> wordJson(String[] r) {
		List<Object> ex = new ArrayList<Object>();
		if (col(r, 3).length() > 0)
			ex.add(Json.map("en", col(r, 3), "cn", col(r, 4), "ep", ""));
		return Json.map("w", col(r, 0), "b", col(r, 2), "pt", col(r, 1), "htxt", col(r, 5), "syn", Long.valueOf(0),
				"ex", ex);
	}

	/** The row of a word in any course list, or null. */
	String[] findWord(String word) {
		for (String[] c : rows("courses.txt"))
			for (String[] w : words(col(c, 0)))
				if (col(w, 0).equalsIgnoreCase(word))
					return w;
		return null;
	}

	/** Builds a course pack: a zip holding <cid>.json, the JSON array of its words. */
	byte[] coursePack(String cid) throws IOException {
		if (course(cid) == null)
			return null;
		List<Object> list = new ArrayList<Object>();
		for (String[] r : words(cid))
			list.add(wordJson(r));
		return zip(cid + ".json", Json.write(list));
	}

	String[] zhenti(String cid) {
		for (String[] r : rows("zhenti.txt"))
			if (col(r, 0).equals(cid))
				return r;
		return null;
	}

	/**
	 * The questions of a past-exam pack as msg.zhenti.experience entries; each answer is the
	 * position of the right option, counted from 1.
	 */
	List<Object> zhentiQuestions(String cid) {
		List<Object> out = new ArrayList<Object>();
		for (String[] q : rows("zhenti/" + cid + ".txt")) {
			Map<String, Object> m = Json.map("word", col(q, 0), "english", col(q, 1), "chinese", col(q, 2),
					"remark", col(q, 12), "answer", Long.valueOf(parse(col(q, 3), 0)));
			for (int j = 0; j < 4; j++) {
				m.put("word_" + j, col(q, 4 + 2 * j));
				m.put("base_" + j, col(q, 5 + 2 * j));
			}
			out.add(m);
		}
		return out;
	}

	/** A past-exam pack's questions as its url serves them: plain JSON {"RECORDS":[...]}. */
	byte[] zhentiRecords(String cid) throws IOException {
		if (zhenti(cid) == null)
			return null;
		return Json.write(Json.map("RECORDS", zhentiQuestions(cid))).getBytes("UTF-8");
	}

	/** The word pack of a past-exam pack: a zip holding <cid>.json, its words with their meanings. */
	byte[] zhentiPack(String cid) throws IOException {
		if (zhenti(cid) == null)
			return null;
		List<Object> list = new ArrayList<Object>();
		for (String[] q : rows("zhenti/" + cid + ".txt"))
			list.add(Json.map("w", col(q, 0), "b", col(q, 3 + 2 * (int) parse(col(q, 3), 1))));
		return zip(cid + ".json", Json.write(list));
	}

	static byte[] zip(String entry, String text) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry(entry));
		zos.write(text.getBytes("UTF-8"));
		zos.closeEntry();
		zos.close();
		return bos.toByteArray();
	}

	static long parse(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String read(File f) {
		try {
			return new String(readAll(new FileInputStream(f)), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		try {
			while ((n = in.read(b)) > 0)
				bos.write(b, 0, n);
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
