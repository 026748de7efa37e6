/*
 * Each instance serves one request: the constructor looks up the requesting user in the Store
 * once, and json() or xml() then answers every message id of the request in the order the request
 * lists them. xml() builds a few ids' elements by hand and, for the rest, turns the map answer()
 * gives into nested elements, wrapping list items in node elements. Answers read the Store's text
 * files and change its shared in-memory maps and lists, mostly while holding the Store's lock.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the stand-in server (see StubServer): answers the message ids of one reqparam, either
 * as JSON keyed by message id (cmd=message.json) or as {@code <message><cmd>id</cmd>...</message>}
 * elements (cmd=message) that RspCntMessage hands to the message classes. Each answer is computed
 * from the request, the requesting user (uid / uuid parameters) and the Store.
 */
final class Messages {

	private final StubServer server;
	private final Store store;
	private final Map<String, String> p;
	private final byte[] upload;
	private final Store.User user;

	Messages(StubServer server, Map<String, String> params, byte[] upload) {
		this.server = server;
		this.store = server.store;
		this.p = params;
		this.upload = upload;
		this.user = store.who(params);
	}

	// ------------------------------------------------------------------ JSON

	Map<String, Object> json(Map<String, Object> req) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : req.entrySet()) {
			Object a = answer(e.getKey(), e.getValue());
			out.put(e.getKey(), a);
		}
		return out;
	}

	private Object answer(String id, Object in) {
		Map<String, Object> q = Json.obj(in);
		if (id.equals("msg.list.wordcourse"))
			return courseList();
		if (id.equals("msg.sentence.dailypic")) {
			String[] s = dailySentence(store, Json.str(q, "date"));
			return Json.map("date", s[2], "en", s[0], "ch", s[1], "pic", "");
		}
		if (id.equals("msg.soft.upgrade")) {
			Properties v = store.props("version.properties");
			return Json.map("vername", v.getProperty("vername", ""), "vercode",
					Long.valueOf(Store.parse(v.getProperty("vercode", "0"), 0)), "url", server.apkUrl(v), "memo",
					v.getProperty("memo", ""), "svurl", "");
		}
		if (id.equals("msg.mb.time"))
			return memberTime();
		if (id.equals("msg.mb.price"))
			return q.containsKey("ver") ? memberPrice() : priceList();
		if (id.equals("msg.mb.privilege"))
			return privileges(false);
		if (id.equals("msg.mbservice.privilege"))
			return privileges(true);
		if (id.equals("msg.get.wordsets"))
			return wordsets(Json.arr(in));
		if (id.equals("msg.get.course")) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : Json.arr(in)) {
				String[] c = store.course(Json.str(Json.obj(o), "cid"));
				if (c != null)
					out.add(Json.map("cid", Store.col(c, 0), "title", Store.col(c, 2), "words",
							Long.valueOf(store.words(Store.col(c, 0)).size())));
			}
			return out;
		}
		if (id.equals("msg.add.word") || id.equals("msg.word.detail")) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : Json.arr(in)) {
				String w = o instanceof Map ? Json.str(Json.obj(o), "word") : String.valueOf(o);
				String[] r = store.findWord(w);
				if (r != null)
					out.add(Store.wordJson(r));
			}
			return out;
		}
		if (id.equals("msg.reg.account"))
			return register(Json.str(q, "uid"), Json.str(q, "pwd"));
		if (id.equals("msg.login"))
			return login(q);
		if (id.equals("msg.modify.password"))
			return modifyPassword(Json.str(q, "pwd"), Json.str(q, "npwd"));
		if (id.equals("msg.set.userinfo"))
			return userinfo(q);
		if (id.equals("msg.binding.account"))
			return bind(q);
		if (id.equals("msg.get.feedback"))
			return feedback(q);
		if (id.equals("msg.get.userword"))
			return userword(Json.num(q, "date", 0));
		if (id.equals("msg.upload.words") || id.equals("msg.logs"))
			return upload(id, q);
		if (id.equals("msg.reset.words"))
			return store.course(Json.str(q, "cid")) != null || "9998".equals(Json.str(q, "cid")) ? ok("")
					: fail(1, "课程不存在");
		if (id.equals("msg.zhenti.materials"))
			return materials(Json.str(q, "cid"));
		if (id.equals("msg.zhenti.user"))
			return userZhenti();
		if (id.equals("msg.zhenti.delete"))
			return zhentiDelete(Json.str(q, "cid"));
		if (id.equals("msg.zhenti.experience"))
			return store.zhentiQuestions(Json.str(q, "cid"));
		if (id.equals("msg.real.reading"))
			return reading(Json.str(q, "word"), (int) Json.num(q, "start", 0), (int) Json.num(q, "size", 20));
		if (id.equals("msg.new.submit.noteorroot"))
			return submitNote(q);
		if (id.equals("msg.new.list.noteorroot"))
			return listNotes(q, false);
		if (id.equals("msg.myself.list.noteorroot"))
			return listNotes(q, true);
		if (id.equals("msg.new.display.noteorroot"))
			return displayNote(q);
		if (id.equals("msg.note.delete"))
			return deleteNote(Json.num(q, "id", -1));
		if (id.equals("msg.note.report"))
			return reportNote(Json.num(q, "id", -1));
		if (id.equals("msg.list.exampleenen"))
			return examples(Json.str(q, "word"));
		if (id.equals("msg.thumb.exampleenen"))
			return exampleThumb(Json.num(q, "eid", -1));
		if (id.equals("msg.accept.noteorroot"))
			return accept(Json.num(q, "id", -1), Json.str(q, "accept"));
		if (id.equals("msg.recommended.tag"))
			return recommendedTags();
		if (id.equals("msg.list.goods"))
			return priceList();
		if (id.equals("msg.purchase.goods"))
			return purchase(Json.arr(in));
		if (id.equals("msg.get.advertistment") || id.equals("msg.get.download.url"))
			return new LinkedHashMap<String, Object>(); // nothing to advertise or download: no url
		if (id.equals("msg.cy.admsg"))
			return Json.map("datas", new ArrayList<Object>());
		if (id.equals("msg.hotsoft.cata") || id.equals("msg.hotsoft.list"))
			return new ArrayList<Object>();
		return fail(-1, "未知消息: " + id);
	}

	private static Map<String, Object> ok(String msg) {
		return Json.map("ret", Long.valueOf(0), "msg", msg);
	}

	private static Map<String, Object> fail(int ret, String msg) {
		return Json.map("ret", Long.valueOf(ret), "msg", msg);
	}

	private List<Object> courseList() {
		List<Object> out = new ArrayList<Object>();
		for (String[] c : store.rows("courses.txt")) {
			String cid = Store.col(c, 0);
			out.add(Json.map("cid", cid, "title", Store.col(c, 2), "ct",
					String.valueOf(store.words(cid).size()), "tag", Store.col(c, 1)));
		}
		return out;
	}

	/** en, ch and date of the sentence of a day (yyyy-MM-dd, today when blank). */
	static String[] dailySentence(Store store, String date) {
		Calendar c = Calendar.getInstance();
		String d = date == null ? "" : date.trim();
		if (d.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			String[] ymd = d.split("-");
			c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		}
		String day = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		List<String[]> rows = store.rows("sentences.txt");
		if (rows.isEmpty())
			return new String[] { "", "", day };
		long n = c.get(Calendar.YEAR) * 366L + c.get(Calendar.DAY_OF_YEAR);
		String[] r = rows.get((int) (n % rows.size()));
		return new String[] { Store.col(r, 0), Store.col(r, 1), day };
	}

	/** The requesting user's member time as the store holds it. */
	private Map<String, Object> memberTime() {
		if (user == null)
			return fail(1, "用户不存在");
		return Json.map("pid", "6001", "duration", Long.valueOf(user.memberDuration), "etime",
				Long.valueOf(user.memberEnd));
	}

	private List<Object> priceList() {
		List<Object> out = new ArrayList<Object>();
		for (String[] g : store.rows("goods.txt"))
			out.add(Json.map("pid", Store.col(g, 0), "title", Store.col(g, 1), "months",
					Long.valueOf(Store.parse(Store.col(g, 2), 0)), "price", Long.valueOf(Store.parse(Store.col(g, 3), 0)),
					"lprice", Long.valueOf(Store.parse(Store.col(g, 4), 0)), "promotion", Store.col(g, 5), "pay",
					Long.valueOf(0)));
		return out;
	}

	private Map<String, Object> memberPrice() {
		List<Object> list = priceList();
		StringBuilder ad = new StringBuilder();
		for (String[] g : store.rows("goods.txt")) {
			for (String f : Store.col(g, 6).split(";"))
				if (f.length() > 0 && ad.indexOf(f) < 0)
					ad.append(ad.length() > 0 ? "、" : "会员特权：").append(f);
		}
		return Json.map("ad", ad.toString(), "buyed_ad", Json.map("txt", "", "url", ""), "datas", list);
	}

	private List<Object> privileges(boolean service) {
		List<Object> out = new ArrayList<Object>();
		for (String[] r : store.rows("privileges.txt")) {
			if (service)
				out.add(Json.map("title", Store.col(r, 1), "note", Store.col(r, 3), "applicable", Store.col(r, 4), "pic",
						""));
			else
				out.add(Json.map("id", Store.col(r, 0), "title", Store.col(r, 1), "rule", Store.col(r, 2), "note",
						Store.col(r, 3), "limits", new ArrayList<Object>()));
		}
		return out;
	}

	/**
	 * For each book asked for: its pack (url) when the course or past-exam pack exists here,
	 * status "1" when the pack is newer than the date the app holds, "0" when the app is current.
	 * The {"more":1} marker of a first request adds nothing.
	 */
	private List<Object> wordsets(List<Object> books) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : books) {
			Map<String, Object> b = Json.obj(o);
			String cid = Json.str(b, "cid");
			String[] c = store.course(cid);
			String[] z = store.zhenti(cid);
			if (c == null && z == null)
				continue;
			String title = c != null ? Store.col(c, 2) : Store.col(z, 1);
			long date = c != null ? Store.parse(Store.col(c, 3), 0) : Store.parse(Store.col(z, 6), 0);
			long have = Json.num(b, "date", 0);
			out.add(Json.map("cid", cid, "title", title, "url", server.packUrl(c != null ? "pack" : "zhenti", cid),
					"date", Long.valueOf(date), "dltitle", title, "status", have >= date ? "0" : "1"));
		}
		return out;
	}

	private Map<String, Object> register(String uid, String pwd) {
		if (uid.length() == 0 || pwd.length() == 0)
			return fail(1, "请填写邮箱和密码");
		if (uid.indexOf('@') < 0)
			return fail(2, "邮箱格式不正确");
		synchronized (store) {
			if (store.byUid(uid) != null)
				return fail(3, "该邮箱已注册");
			Store.User u = store.register(uid, pwd);
			return Json.map("ret", Long.valueOf(0), "uid", u.uid, "uuid", u.uuid);
		}
	}

	/** The user's detail; goods holds the member time (paid goods 6001) when the user has some. */
	private Map<String, Object> userJson(Store.User u) {
		List<Object> goods = new ArrayList<Object>();
		if (u.memberEnd > 0)
			goods.add(Json.map("pid", "6001", "pay", Long.valueOf(1), "duration", Long.valueOf(u.memberDuration),
					"etime", Long.valueOf(u.memberEnd)));
		return Json.map("uid", u.uid, "uuid", u.uuid, "nick", u.nick, "sex", u.sex, "birth", u.birth, "purl", u.purl,
				"mobile", u.mobile, "wbuid", u.wbuid, "openid", u.openid, "goods", goods);
	}

	private Map<String, Object> login(Map<String, Object> q) {
		Map<String, Object> def = Json.obj(q.get("def.login"));
		if (q.containsKey("def.login")) {
			Store.User u = store.byUid(Json.str(def, "uid"));
			if (u == null)
				return Json.map("error_code", Long.valueOf(1), "error", "用户不存在");
			if (!u.pwd.equals(Json.str(def, "pwd")))
				return Json.map("error_code", Long.valueOf(2), "error", "密码错误");
			return userJson(u);
		}
		// QQ / microblog sign-in: the account tied to that openid / wbuid, made on first sign-in
		Map<String, Object> qq = Json.obj(q.get("qq.login"));
		Map<String, Object> wb = Json.obj(q.get("xlwb.login"));
		Map<String, Object> s = q.containsKey("qq.login") ? qq : wb;
		String openid = Json.str(qq, "openid");
		String wbuid = Json.str(wb, "wbuid");
		if (openid.length() == 0 && wbuid.length() == 0)
			return Json.map("error_code", Long.valueOf(3), "error", "缺少登录信息");
		synchronized (store) {
			Store.User u = store.byOpenid(openid, wbuid);
			if (u == null) {
				u = store.register("", "");
				u.openid = openid;
				u.wbuid = wbuid;
			}
			if (Json.str(s, "nick").length() > 0)
				u.nick = Json.str(s, "nick");
			if (Json.str(s, "purl").length() > 0)
				u.purl = Json.str(s, "purl");
			return userJson(u);
		}
	}

	private Map<String, Object> modifyPassword(String pwd, String npwd) {
		if (user == null)
			return fail(1, "用户不存在");
		if (!user.pwd.equals(pwd))
			return fail(2, "原密码错误");
		if (npwd.length() == 0)
			return fail(3, "新密码不能为空");
		user.pwd = npwd;
		return ok("密码修改成功");
	}

	private Map<String, Object> userinfo(Map<String, Object> q) {
		Store.User u = user;
		if (u == null)
			u = store.byUid(Json.str(q, "uid"));
		if (u == null)
			u = store.byOpenid(Json.str(q, "openid"), Json.str(q, "wbuid"));
		if (u == null)
			return fail(1, "用户不存在");
		if (u.pwd.length() > 0 && q.containsKey("pwd") && !u.pwdIs(Json.str(q, "pwd")))
			return fail(2, "密码错误");
		if (Json.str(q, "nick").length() > 0)
			u.nick = Json.str(q, "nick");
		if (Json.str(q, "sex").length() > 0)
			u.sex = Json.str(q, "sex");
		if (Json.str(q, "birth").length() > 0)
			u.birth = Json.str(q, "birth");
		Map<String, Object> m = userJson(u);
		m.put("ret", Long.valueOf(0));
		return m;
	}

	private Map<String, Object> bind(Map<String, Object> q) {
		String email = Json.str(q, "uid");
		Store.User u = store.byUid(email);
		if (u == null && user != null && user.uid.length() == 0 && email.length() > 0) {
			// an account made by QQ / microblog sign-in takes this e-mail and password
			synchronized (store) {
				user.uid = email;
				user.pwd = Json.str(q, "pwd");
			}
			return ok("绑定成功");
		}
		if (u == null)
			u = user;
		if (u == null)
			return fail(1, "用户不存在");
		if (q.containsKey("pwd") && !u.pwd.equals(Json.str(q, "pwd")))
			return fail(2, "密码错误");
		if (Json.str(q, "openid").length() > 0)
			u.openid = Json.str(q, "openid");
		if (Json.str(q, "wbuid").length() > 0)
			u.wbuid = Json.str(q, "wbuid");
		return ok("绑定成功");
	}

	private Map<String, Object> feedback(Map<String, Object> q) {
		List<Object> mine = new ArrayList<Object>();
		synchronized (store) {
			for (Map<String, Object> f : store.feedback) {
				boolean own = user != null ? user.uuid.equals(f.get("uuid")) || user.uid.equals(f.get("uid"))
						: String.valueOf(p.get("uid")).equals(f.get("uid"));
				if (own)
					mine.add(Json.map("msg", f.get("msg"), "date", f.get("date"), "reply", f.get("reply")));
			}
		}
		return page(mine, (int) Json.num(q, "start", 0), (int) Json.num(q, "size", 20), false);
	}

	private static Map<String, Object> page(List<Object> all, int start, int size, boolean boolMore) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = Math.min(all.size(), from + Math.max(size, 0));
		boolean more = to < all.size();
		return Json.map("datas", new ArrayList<Object>(all.subList(from, to)), "more",
				boolMore ? (Object) Boolean.valueOf(more) : (Object) Long.valueOf(more ? 1 : 0));
	}

	private Map<String, Object> userword(long date) {
		if (user == null || !store.userWords.containsKey(user.uuid))
			return new LinkedHashMap<String, Object>();
		long d = store.userWordsDate.get(user.uuid).longValue();
		return Json.map("url", server.packUrl("userword", user.uuid), "date", Long.valueOf(d), "dltitle", "我的词汇量",
				"status", d > date ? "1" : "0");
	}

	private Map<String, Object> upload(String id, Map<String, Object> q) {
		if (id.equals("msg.logs")) {
			Map<String, String> log = new LinkedHashMap<String, String>();
			log.put("sid", Json.str(q, "sid"));
			log.put("file", Json.str(q, "file"));
			log.put("bytes", String.valueOf(upload == null ? 0 : upload.length));
			log.put("json", p.containsKey("json") ? p.get("json") : "");
			synchronized (store) {
				store.logs.add(log);
			}
			return ok("");
		}
		if (user == null)
			return fail(1, "请先登录");
		if (upload == null || upload.length == 0)
			return fail(2, "没有收到文件");
		long now = System.currentTimeMillis();
		synchronized (store) {
			store.userWords.put(user.uuid, upload);
			store.userWordsDate.put(user.uuid, Long.valueOf(now));
		}
		return Json.map("ret", Long.valueOf(0), "date", Long.valueOf(now));
	}

	private List<Object> materials(String cids) {
		List<Object> wanted = Json.arr(cids.startsWith("[") ? Json.parse(cids) : null);
		List<Object> out = new ArrayList<Object>();
		for (String[] z : store.rows("zhenti.txt")) {
			String cid = Store.col(z, 0);
			if (!wanted.isEmpty() && !wanted.contains(cid))
				continue;
			out.add(Json.map("cid", cid, "title", Store.col(z, 1), "memo", Store.col(z, 2), "price", Store.col(z, 3),
					"vip_price", Store.col(z, 4), "promotion", Store.col(z, 5), "url", server.fileUrl("zhenti", cid + ".json")));
		}
		return out;
	}

	private List<Object> userZhenti() {
		List<Object> out = new ArrayList<Object>();
		if (user == null || !store.userZhenti.containsKey(user.uuid))
			return out;
		for (String cid : store.userZhenti.get(user.uuid)) {
			String[] z = store.zhenti(cid);
			if (z != null)
				out.add(Json.map("uuid", user.uuid, "cid", cid, "title", Store.col(z, 1), "memo", Store.col(z, 2),
						"current_time", Long.valueOf(System.currentTimeMillis()), "end_time", Long.valueOf(0)));
		}
		return out;
	}

	private Map<String, Object> zhentiDelete(String cid) {
		if (user == null)
			return fail(1, "请先登录");
		List<String> l = store.userZhenti.get(user.uuid);
		if (l == null || !l.remove(cid))
			return fail(2, "没有该真题");
		return ok("");
	}

	/** Sentences of the past-exam packs that use the word, the blank filled in. */
	private Map<String, Object> reading(String word, int start, int size) {
		List<Object> all = new ArrayList<Object>();
		for (String[] z : store.rows("zhenti.txt"))
			for (String[] q : store.rows("zhenti/" + Store.col(z, 0) + ".txt"))
				if (Store.col(q, 0).equalsIgnoreCase(word))
					all.add(Json.map("existword", Store.col(q, 0), "sentence",
							Store.col(q, 1).replace("____", Store.col(q, 0)), "memo",
							Store.col(z, 1) + " " + Store.col(q, 12)));
		return page(all, start, size, false);
	}

	// ---- notes ----

	private Map<String, Object> noteJson(Store.Note n) {
		List<Object> tags = new ArrayList<Object>(n.tags);
		return Json.map("id", Long.valueOf(n.id), "uuid", n.uuid, "nickname", n.nickname, "word", n.word, "content",
				n.content, "favornum", Long.valueOf(n.favor), "unfavornum", Long.valueOf(n.unfavor), "time",
				Long.valueOf(n.time), "purl", "", "tags", tags, "wordtags", tags);
	}

	private Map<String, Object> submitNote(Map<String, Object> q) {
		if (user == null)
			return fail(1, "请先登录");
		String word = Json.str(q, "word");
		String content = Json.str(q, "content");
		if (word.length() == 0 || content.trim().length() == 0)
			return fail(2, "内容不能为空");
		Store.Note n = store.addNote(word, q.containsKey("type") ? Json.str(q, "type") : "0", user, content);
		for (Object o : Json.arr(q.get("tagarr"))) {
			Map<String, Object> t = Json.obj(o);
			if (Json.num(t, "flag", 0) != 1)
				continue;
			String tid = Json.num(t, "isid", 0) == 1 ? Json.str(t, "tag") : store.tagId(Json.str(t, "tag"));
			String name = store.tags.containsKey(tid) ? store.tags.get(tid) : tid;
			n.tags.add(Json.map("tagid", Long.valueOf(Store.parse(tid, 0)), "tagname", name));
		}
		Map<String, Object> m = noteJson(n);
		m.put("ret", Long.valueOf(0));
		return m;
	}

	private Map<String, Object> listNotes(Map<String, Object> q, boolean mine) {
		final boolean byFavor = "1".equals(Json.str(q, "order"));
		String word = Json.str(q, "word");
		String type = Json.str(q, "type");
		String tagid = Json.str(q, "tagid");
		List<Store.Note> sel = new ArrayList<Store.Note>();
		synchronized (store) {
			for (Store.Note n : store.notes) {
				if (mine && (user == null || !user.uuid.equals(n.uuid)))
					continue;
				if (!mine && !n.word.equalsIgnoreCase(word))
					continue;
				if (type.length() > 0 && !type.equals(n.type) && !(mine && "0".equals(type)))
					continue;
				if (mine && tagid.length() > 0 && !"0".equals(tagid) && !hasTag(n, tagid))
					continue;
				sel.add(n);
			}
		}
		Collections.sort(sel, new Comparator<Store.Note>() {
			@Override
			public int compare(Store.Note a, Store.Note b) {
				if (byFavor && a.favor != b.favor)
					return b.favor - a.favor;
				return a.time == b.time ? (int) (b.id - a.id) : (b.time > a.time ? 1 : -1);
			}
		});
		List<Object> all = new ArrayList<Object>();
		for (Store.Note n : sel)
			all.add(noteJson(n));
		return page(all, (int) Json.num(q, "start", 0), (int) Json.num(q, "size", 20), mine);
	}

	private static boolean hasTag(Store.Note n, String tagid) {
		for (Map<String, Object> t : n.tags)
			if (String.valueOf(t.get("tagid")).equals(tagid))
				return true;
		return false;
	}

	private Map<String, Object> displayNote(Map<String, Object> q) {
		String word = Json.str(q, "word");
		Store.Note best = null;
		synchronized (store) {
			for (Store.Note n : store.notes)
				if (user != null && user.uuid.equals(n.uuid) && n.word.equalsIgnoreCase(word))
					best = n;
		}
		Map<String, Object> m = best == null ? new LinkedHashMap<String, Object>() : noteJson(best);
		// the labels on offer: every label the notes here carry
		m.put("tags", recommendedTags().get("tags"));
		return m;
	}

	private Store.Note note(long id) {
		synchronized (store) {
			for (Store.Note n : store.notes)
				if (n.id == id)
					return n;
		}
		return null;
	}

	private Map<String, Object> deleteNote(long id) {
		Store.Note n = note(id);
		if (n == null)
			return fail(1, "笔记不存在");
		if (user == null || !user.uuid.equals(n.uuid))
			return fail(2, "只能删除自己的笔记");
		synchronized (store) {
			store.notes.remove(n);
		}
		return ok("");
	}

	private Map<String, Object> reportNote(long id) {
		Store.Note n = note(id);
		if (n == null)
			return fail(1, "笔记不存在");
		n.reports++;
		return ok("举报已收到");
	}

	/**
	 * msg.accept.noteorroot: a vote on a note, accept "1" good and "0" bad. A reader's first vote
	 * answers flag 1 (one counter grows); changing the vote answers flag 2 (one counter moves to
	 * the other); the same vote twice is refused.
	 */
	private Map<String, Object> accept(long id, String accept) {
		Store.Note n = note(id);
		if (n == null)
			return fail(1, "笔记不存在");
		String voter = user != null ? user.uuid : String.valueOf(p.get("uid"));
		boolean good = !"0".equals(accept);
		int flag;
		synchronized (store) {
			String key = n.id + ":" + voter;
			String before = store.noteVotes.get(key);
			String now = good ? "1" : "0";
			if (now.equals(before))
				return fail(2, "已经评论过了");
			if (good)
				n.favor++;
			else
				n.unfavor++;
			if (before != null) {
				if (good)
					n.unfavor--;
				else
					n.favor--;
			}
			store.noteVotes.put(key, now);
			flag = before == null ? 1 : 2;
		}
		Map<String, Object> m = ok("");
		m.put("flag", Long.valueOf(flag));
		m.put("favornum", Long.valueOf(n.favor));
		m.put("unfavornum", Long.valueOf(n.unfavor));
		return m;
	}

	// ---- example sentences ----

	/**
	 * The example sentences of the word lists in the order of courses.txt, each numbered from 1
	 * by its place among all examples (the ids thumbs are counted under).
	 */
	private List<String[]> allExamples() {
		List<String[]> out = new ArrayList<String[]>();
		for (String[] c : store.rows("courses.txt"))
			for (String[] w : store.words(Store.col(c, 0)))
				if (Store.col(w, 3).length() > 0)
					out.add(new String[] { String.valueOf(out.size() + 1), Store.col(w, 0), Store.col(w, 3),
							Store.col(w, 4), Store.col(c, 2) });
		return out;
	}

	/** msg.list.exampleenen: the examples of a word with their thumbs-up counts. */
	private List<Object> examples(String word) {
		List<Object> out = new ArrayList<Object>();
		for (String[] e : allExamples()) {
			if (!e[1].equalsIgnoreCase(word))
				continue;
			Integer n;
			synchronized (store) {
				n = store.exampleThumbs.get(e[0]);
			}
			out.add(Json.map("id", Long.valueOf(e[0]), "en", e[2], "cn", e[3], "mp3", "", "time", Long.valueOf(0),
					"thumbnum", Long.valueOf(n == null ? 0 : n.intValue()), "source", e[4]));
		}
		return out;
	}

	/** msg.thumb.exampleenen: one more thumbs-up for an example sentence. */
	private Map<String, Object> exampleThumb(long eid) {
		String key = String.valueOf(eid);
		boolean found = false;
		for (String[] e : allExamples())
			if (e[0].equals(key))
				found = true;
		if (!found)
			return fail(-1, "例句不存在");
		int n;
		synchronized (store) {
			Integer old = store.exampleThumbs.get(key);
			n = (old == null ? 0 : old.intValue()) + 1;
			store.exampleThumbs.put(key, Integer.valueOf(n));
		}
		Map<String, Object> m = ok("");
		m.put("thumbnum", Long.valueOf(n));
		return m;
	}

	private Map<String, Object> recommendedTags() {
		List<Object> tags = new ArrayList<Object>();
		synchronized (store) {
			for (Map.Entry<String, String> e : store.tags.entrySet())
				tags.add(Json.map("tagid", Long.valueOf(Store.parse(e.getKey(), 0)), "tagname", e.getValue()));
		}
		return Json.map("tags", tags);
	}

	/**
	 * Purchases are never paid here: ret -2000 (to be paid) with the price the goods list gives, and
	 * the member time the goods would give once paid (duration in ms, etime the end), which the app
	 * records only when its payment SDK answers paid.
	 */
	private Map<String, Object> purchase(List<Object> items) {
		Map<String, Object> it = items.isEmpty() ? new LinkedHashMap<String, Object>() : Json.obj(items.get(0));
		String pid = Json.str(it, "pid");
		long months = Json.num(it, "months", 1);
		String[] g = goods(pid, months);
		if (g == null)
			return Json.map("pid", pid, "ret", Long.valueOf(-1), "msg", "商品不存在");
		long price = Store.parse(Store.col(g, 4), 0) > 0 ? Store.parse(Store.col(g, 4), 0) : Store.parse(Store.col(g, 3), 0);
		long duration = Store.parse(Store.col(g, 2), 0) * 30L * 24 * 3600 * 1000;
		return Json.map("pid", pid, "ret", Long.valueOf(-2000), "price", Long.valueOf(price), "coin", Long.valueOf(0),
				"months", Long.valueOf(months), "duration", Long.valueOf(duration), "etime",
				Long.valueOf(System.currentTimeMillis() + duration));
	}

	private String[] goods(String pid, long months) {
		String[] first = null;
		for (String[] g : store.rows("goods.txt")) {
			if (!Store.col(g, 0).equals(pid))
				continue;
			if (first == null)
				first = g;
			if (Store.parse(Store.col(g, 2), 0) == months)
				return g;
		}
		return first;
	}

	// ------------------------------------------------------------------ XML (cmd=message)

	String xml(Map<String, Object> req) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : req.entrySet()) {
			String id = e.getKey();
			b.append("<message><cmd>").append(StubServer.esc(id)).append("</cmd>");
			b.append(xmlBody(id, e.getValue()));
			b.append("</message>");
		}
		return b.toString();
	}

	private String xmlBody(String id, Object in) {
		if (id.equals("msg.soft.upgrade")) {
			Properties v = store.props("version.properties");
			return "<vername>" + StubServer.esc(v.getProperty("vername", "")) + "</vername><vercode>"
					+ StubServer.esc(v.getProperty("vercode", "0")) + "</vercode><url>" + StubServer.esc(server.apkUrl(v))
					+ "</url><memo>" + StubServer.esc(v.getProperty("memo", "")) + "</memo>";
		}
		if (id.equals("msg.list.goods")) {
			StringBuilder b = new StringBuilder("<node id=\"msg.list.goods\">");
			for (String[] g : store.rows("goods.txt")) {
				b.append("<node pid=\"").append(StubServer.esc(Store.col(g, 0))).append("\" price=\"")
						.append(Store.col(g, 3)).append("\" promotion=\"").append(Store.col(g, 5))
						.append("\" pay=\"0\"><title>").append(StubServer.esc(Store.col(g, 1))).append("</title>");
				for (String f : Store.col(g, 6).split(";"))
					if (f.length() > 0)
						b.append("<it>").append(StubServer.esc(f)).append("</it>");
				b.append("<usable>").append(StubServer.esc(Store.col(g, 2) + "个月")).append("</usable></node>");
			}
			return b.append("</node>").toString();
		}
		if (id.equals("msg.purchase.goods")) {
			Map<String, Object> r = purchase(Json.arr(in));
			StringBuilder b = new StringBuilder("<node id=\"msg.purchase.goods\"><node");
			for (Map.Entry<String, Object> e : r.entrySet())
				b.append(' ').append(e.getKey()).append("=\"").append(StubServer.esc(String.valueOf(e.getValue())))
						.append('"');
			return b.append("></node></node>").toString();
		}
		if (id.equals("msg.get.course")) {
			StringBuilder b = new StringBuilder("<msg.get.course>");
			for (Object o : Json.arr(answer(id, in))) {
				Map<String, Object> c = Json.obj(o);
				b.append("<course title=\"").append(StubServer.esc(Json.str(c, "title"))).append("\" cid=\"")
						.append(StubServer.esc(Json.str(c, "cid"))).append("\" words=\"").append(Json.str(c, "words"))
						.append("\" />");
			}
			return b.append("</msg.get.course>").toString();
		}
		if (id.equals("msg.word.detail")) {
			StringBuilder b = new StringBuilder();
			for (Object o : Json.arr(answer(id, in))) {
				Map<String, Object> w = Json.obj(o);
				b.append("<word><value>").append(StubServer.esc(Json.str(w, "w"))).append("</value><phonetic>")
						.append(StubServer.esc(Json.str(w, "pt"))).append("</phonetic><base>")
						.append(StubServer.esc(Json.str(w, "b"))).append("</base><txt>")
						.append(StubServer.esc(Json.str(w, "htxt"))).append("</txt>");
				for (Object e : Json.arr(w.get("ex"))) {
					Map<String, Object> x = Json.obj(e);
					b.append("<example><value>").append(StubServer.esc(Json.str(x, "en"))).append("</value><base>")
							.append(StubServer.esc(Json.str(x, "cn"))).append("</base><url>")
							.append(StubServer.esc(Json.str(x, "ep"))).append("</url></example>");
				}
				b.append("</word>");
			}
			return b.toString();
		}
		// the others carry their JSON answer's fields as elements
		return elements(answer(id, in));
	}

	private static String elements(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : Json.obj(o).entrySet())
				b.append('<').append(e.getKey()).append('>').append(elements(e.getValue())).append("</")
						.append(e.getKey()).append('>');
		} else if (o instanceof List) {
			for (Object x : Json.arr(o))
				b.append("<node>").append(elements(x)).append("</node>");
		} else if (o != null) {
			b.append(StubServer.esc(String.valueOf(o)));
		}
		return b.toString();
	}
}
