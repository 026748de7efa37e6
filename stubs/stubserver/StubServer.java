package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's own server (Common.HOME_URL / WAP_URL), which can't be had. It answers,
 * on a loopback port, the form POSTs that HttpEngine sends (client, ver, appid, tv, ch, imei,
 * mac, cmd, uid, uuid, ...):
 * <ul>
 * <li>cmd=message.json: reqparam = {"msg.id":{...},...}; the reply is one JSON object keyed by
 * message id (see Messages);</li>
 * <li>cmd=message and the plain commands (install, check_version, register, login, logout,
 * forget, detail, set_detail, feedback, ...): a {@code <zzxml><head/><content/></zzxml>} reply as
 * RspHandler and the message classes parse it;</li>
 * <li>GET /pack/&lt;cid&gt;.zip, /zhenti/&lt;cid&gt;.zip, /userword/&lt;uuid&gt;.zip: course packs,
 * the word packs of past-exam packs and uploaded word packs, zipped at request time (Range
 * supported), and /zhenti/&lt;cid&gt;.json, a past-exam pack's questions as plain JSON; the
 * course packs also at /ciguanjia_book_json/&lt;cid&gt;/2.zip, the fixed pack address that
 * DownloadAndUnzipTaskProgressDialog builds for numeric course ids (Common.BOOK_URL, set
 * through the system property {@value #BOOK_PROPERTY}).</li>
 * <li>GET /ps/voice.jsp?voice=&lt;word&gt;: the pronunciation service's address (Common.VOICE_URL,
 * set through the system property {@value #VOICE_PROPERTY}), answered by the stand-in Voice with
 * a short WAV tone made for the word.</li>
 * <li>GET /wd/&lt;letter&gt;/&lt;word&gt;.png: the word picture server's folder (Common.PICTURE_URL,
 * set through the system property {@value #PICTURE_PROPERTY}), answered by the stand-in Picture
 * with a one-colour PNG made for the word.</li>
 * </ul>
 * Every answer is computed from the request and the Store (users that registered here, feedback
 * and notes posted here, and the data files in stubs/stubserver/data). Purchases answer unpaid.
 * <p>
 * Start: {@code java -cp <classes> stubserver.StubServer [port]} or {@code new StubServer(dir)
 * .start(port)}; the app finds it through the system property {@value #PROPERTY} (read by
 * Common), which start() sets to {@code http://127.0.0.1:<port>/ps/}.
 */
public class StubServer {

	/** System property that Common reads for HOME_URL (and, without the /ps/, WAP_URL). */
	public static final String PROPERTY = "zz.server";
	/** System property that Common reads for BOOK_URL, the folder of the numeric course packs. */
	public static final String BOOK_PROPERTY = "zz.book";
	/** System property that Common reads for VOICE_URL, the pronunciation service's voice.jsp. */
	public static final String VOICE_PROPERTY = "zz.voice";
	/** System property that Common reads for PICTURE_URL, the folder of the word pictures. */
	public static final String PICTURE_PROPERTY = "zz.picture";
	/** Port the tests and the start command use. */
	public static final int DEFAULT_PORT = 18080;

	final Store store;
	private HttpServer server;
	private int port;

	public StubServer() {
		this(dataDir());
	}

	public StubServer(File dataDir) {
		this.store = new Store(dataDir);
	}

	/** stubs/stubserver/data under the working folder, or the folder named by zz.server.data. */
	static File dataDir() {
		String d = System.getProperty("zz.server.data");
		if (d != null)
			return new File(d);
		File f = new File("stubs/stubserver/data");
		if (!f.isDirectory())
			f = new File(System.getProperty("user.dir"), "../stubs/stubserver/data");
		return f;
	}

	public synchronized StubServer start(int port) throws IOException {
		// a previous run's process may still hold the port for a moment: retry for up to 10 s
		for (int i = 0;; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				break;
			} catch (java.net.BindException e) {
				if (i == 50) throw e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		this.port = server.getAddress().getPort();
		System.setProperty(PROPERTY, baseUrl());
		System.setProperty(BOOK_PROPERTY, "http://127.0.0.1:" + this.port + "/ciguanjia_book_json/");
		System.setProperty(VOICE_PROPERTY, baseUrl() + "voice.jsp");
		System.setProperty(PICTURE_PROPERTY, "http://127.0.0.1:" + this.port + "/wd/");
		return this;
	}

	/**
	 * Starts a server where the app will look for it: on the loopback port that the system
	 * property already names (as the build may set it), else on DEFAULT_PORT. Used by the start
	 * command and the tests, before the app's Common class is loaded.
	 */
	public static StubServer startForApp() throws IOException {
		int p = DEFAULT_PORT;
		String url = System.getProperty(PROPERTY);
		if (url != null && url.startsWith("http://127.0.0.1:")) {
			String rest = url.substring("http://127.0.0.1:".length());
			int slash = rest.indexOf('/');
			p = (int) Store.parse(slash >= 0 ? rest.substring(0, slash) : rest, DEFAULT_PORT);
		}
		return new StubServer().start(p);
	}

	/** Whether an install report came from this client id. */
	public boolean hasInstall(String client) {
		synchronized (store) {
			return store.installs.containsKey(client);
		}
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return port;
	}

	/** The address the app posts to, e.g. http://127.0.0.1:18080/ps/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/ps/";
	}

	public static void main(String[] args) throws IOException {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer s = new StubServer().start(p);
		System.out.println("stub server at " + s.baseUrl() + " (data " + s.store.dir.getAbsolutePath() + ")");
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		String last = parts.length > 0 ? parts[parts.length - 1] : "";
		if (path.startsWith("/pack/") && last.endsWith(".zip")) {
			file(ex, store.coursePack(last.substring(0, last.length() - 4)));
			return;
		}
		if (path.startsWith("/ciguanjia_book_json/") && parts.length == 4 && last.equals("2.zip")) {
			file(ex, store.coursePack(parts[2]));
			return;
		}
		if (path.startsWith("/zhenti/") && last.endsWith(".zip")) {
			file(ex, store.zhentiPack(last.substring(0, last.length() - 4)));
			return;
		}
		if (path.startsWith("/zhenti/") && last.endsWith(".json")) {
			file(ex, store.zhentiRecords(last.substring(0, last.length() - 5)));
			return;
		}
		if (path.startsWith("/wd/") && parts.length == 4 && last.endsWith(".png")) {
			byte[] png = Picture.png(last.substring(0, last.length() - 4));
			if (png == null)
				send(ex, 404, "text/plain", "no picture".getBytes("UTF-8"));
			else
				send(ex, 200, "image/png", png);
			return;
		}
		if (path.startsWith("/userword/") && last.endsWith(".zip")) {
			file(ex, store.userWords.get(last.substring(0, last.length() - 4)));
			return;
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		if (last.equals("voice.jsp")) {
			byte[] wav = Voice.clip(p.get("voice"));
			if (wav == null)
				send(ex, 404, "text/plain", "no voice".getBytes("UTF-8"));
			else
				send(ex, 200, "audio/wav", wav);
			return;
		}
		byte[] body = Store.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] upload = null;
		if (type != null && type.startsWith("multipart/form-data")) {
			upload = multipartFile(body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			form(new String(body, "UTF-8"), p);
		}
		String cmd = p.get("cmd");
		if (cmd == null) {
			send(ex, 404, "text/plain", "no cmd".getBytes("UTF-8"));
			return;
		}
		if (cmd.equals("message.json")) {
			Map<String, Object> req = Json.obj(Json.parse(p.get("reqparam")));
			String json = Json.write(new Messages(this, p, upload).json(req));
			send(ex, 200, "application/json;charset=utf-8", json.getBytes("UTF-8"));
		} else {
			String xml = commands(cmd, p);
			send(ex, 200, "text/xml;charset=utf-8", xml.getBytes("UTF-8"));
		}
	}

	/** Sends a pack, honouring "Range: bytes=a-" and "bytes=a-b". */
	private void file(HttpExchange ex, byte[] data) throws IOException {
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split("-", -1);
			int a = (int) Store.parse(ab[0], 0);
			int b = ab.length > 1 && ab[1].length() > 0 ? (int) Store.parse(ab[1], data.length - 1) : data.length - 1;
			b = Math.min(b, data.length - 1);
			if (a <= b) {
				byte[] part = new byte[b - a + 1];
				System.arraycopy(data, a, part, 0, part.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + data.length);
				send(ex, 206, "application/zip", part);
				return;
			}
		}
		send(ex, 200, "application/zip", data);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	/**
	 * key=value pairs joined by '&amp;'. HttpEngine sends the values as they are (reqparam, ua,
	 * ct, fb... the app has URL-encoded itself), so each value is decoded once; a value that
	 * doesn't decode is kept raw.
	 */
	static void form(String s, Map<String, String> p) {
		if (s == null || s.length() == 0)
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e <= 0)
				continue;
			String v = kv.substring(e + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception ignored) {
			}
			p.put(kv.substring(0, e), v);
		}
	}

	/** The bytes of the (single) file part of a multipart body. */
	static byte[] multipartFile(byte[] body, String boundary) {
		byte[] headEnd = "\r\n\r\n".getBytes();
		int start = indexOf(body, headEnd, 0);
		if (start < 0)
			return null;
		start += headEnd.length;
		int end = indexOf(body, ("\r\n--" + boundary).getBytes(), start);
		if (end < 0)
			end = body.length;
		byte[] out = new byte[end - start];
		System.arraycopy(body, start, out, 0, out.length);
		return out;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- XML commands

	static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String zzxml(String cmd, int code, String desc, String content) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<zzxml><head>");
		b.append("<cmd>").append(esc(cmd)).append("</cmd>");
		b.append("<code>").append(code).append("</code>");
		b.append("<desc>").append(esc(desc)).append("</desc>");
		b.append("</head><content>").append(content == null ? "" : content).append("</content></zzxml>");
		return b.toString();
	}

	/** The user's detail as RspCntUserDetail reads it: uid, nick, sex, birth, mobile, purl, goods. */
	String userXml(Store.User u) {
		return "<uid>" + esc(u.uid) + "</uid><uuid>" + esc(u.uuid) + "</uuid><nick>" + esc(u.nick) + "</nick><sex>"
				+ esc(u.sex) + "</sex><birth>" + esc(u.birth) + "</birth><mobile>" + esc(u.mobile)
				+ "</mobile><city>" + esc(u.city) + "</city><purl>" + esc(u.purl) + "</purl><goods></goods>";
	}

	String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private String commands(String cmd, Map<String, String> p) {
		String rsp = cmd + "_rsp";
		if (cmd.equals("message")) {
			Map<String, Object> req = Json.obj(Json.parse(p.get("reqparam")));
			return zzxml(rsp, 0, "", new Messages(this, p, null).xml(req));
		}
		if (cmd.equals("install")) {
			Map<String, String> rec = new LinkedHashMap<String, String>();
			for (String k : new String[] { "client", "imei", "mac", "tv", "ch", "ua", "sr", "os" })
				rec.put(k, p.containsKey(k) ? p.get(k) : "");
			rec.put("time", String.valueOf(System.currentTimeMillis()));
			String client = p.get("client");
			if (client == null || client.length() == 0)
				return zzxml(rsp, 1, "缺少客户端标识", "");
			boolean again = store.installs.containsKey(client);
			store.installs.put(client, rec);
			return zzxml(rsp, 0, again ? "已更新安装信息" : "安装已登记", "<client>" + esc(client) + "</client>");
		}
		if (cmd.equals("check_version")) {
			Properties v = store.props("version.properties");
			return zzxml(rsp, 0, "", "<ver>" + esc(v.getProperty("vercode", "0")) + "</ver><title>"
					+ esc(v.getProperty("vername", "")) + "</title><url>" + esc(apkUrl(v)) + "</url><memo>"
					+ esc(v.getProperty("memo", "")) + "</memo>");
		}
		if (cmd.equals("register")) {
			String uid = p.get("uid");
			String pwd = p.get("pwd");
			if (uid == null || uid.length() == 0 || pwd == null || pwd.length() == 0)
				return zzxml(rsp, 1, "请填写账号和密码", "");
			if (store.byUid(uid) != null)
				return zzxml(rsp, 2, "该账号已注册", "");
			return zzxml(rsp, 0, "注册成功", userXml(store.register(uid, pwd)));
		}
		if (cmd.equals("login") || cmd.equals("detail")) {
			Store.User u = store.byUid(p.get("uid"));
			if (u == null)
				u = store.byUuid(p.get("uuid"));
			if (u == null)
				return zzxml(rsp, 1, "用户不存在", "");
			if (cmd.equals("login") && !u.pwd.equals(p.get("pwd")))
				return zzxml(rsp, 2, "密码错误", "");
			return zzxml(rsp, 0, "", userXml(u));
		}
		if (cmd.equals("logout")) {
			return zzxml(rsp, 0, "", "");
		}
		if (cmd.equals("forget")) {
			Store.User u = store.byUid(p.get("email"));
			if (u == null)
				return zzxml(rsp, 1, "该邮箱未注册", "");
			return zzxml(rsp, 0, "密码已发送到" + u.uid + "，请查收邮件", "");
		}
		if (cmd.equals("set_detail")) {
			Store.User u = store.who(p);
			if (u == null)
				return zzxml(rsp, 1, "用户不存在", "");
			if (p.containsKey("pwd") && !u.pwdIs(p.get("pwd")))
				return zzxml(rsp, 2, "密码错误", "");
			if (p.containsKey("n_nick"))
				u.nick = p.get("n_nick");
			if (p.containsKey("n_pwd"))
				u.pwd = p.get("n_pwd");
			if (p.containsKey("n_sex"))
				u.sex = p.get("n_sex");
			if (p.containsKey("n_birth"))
				u.birth = p.get("n_birth");
			if (p.containsKey("n_city"))
				u.city = p.get("n_city");
			if (p.containsKey("n_mobile"))
				u.mobile = p.get("n_mobile");
			return zzxml(rsp, 0, "修改成功", userXml(u));
		}
		if (cmd.equals("feedback")) {
			String fb = p.get("fb");
			if (fb == null || fb.trim().length() == 0)
				return zzxml(rsp, 1, "反馈内容为空", "");
			Map<String, Object> f = Json.map("uid", p.containsKey("uid") ? p.get("uid") : "", "uuid",
					p.containsKey("uuid") ? p.get("uuid") : "", "ct", p.containsKey("ct") ? p.get("ct") : "", "ft",
					p.containsKey("ft") ? p.get("ft") : "", "cid", p.containsKey("cid") ? p.get("cid") : "", "word",
					p.containsKey("word") ? p.get("word") : "", "msg", fb, "date",
					String.valueOf(System.currentTimeMillis()), "reply", "");
			synchronized (store) {
				store.feedback.add(f);
			}
			return zzxml(rsp, 0, "反馈已收到，谢谢！", "");
		}
		if (cmd.equals("sentence")) {
			String[] s = Messages.dailySentence(store, p.get("date"));
			return zzxml(rsp, 0, "", "<en>" + esc(s[0]) + "</en><ch>" + esc(s[1]) + "</ch>");
		}
		if (cmd.equals("zc_recommend")) {
			// without id: the categories (parent 0); with id: the software of that category
			String parent = p.containsKey("id") && p.get("id").length() > 0 ? p.get("id") : "0";
			StringBuilder b = new StringBuilder();
			for (String[] r : rows("recommend.txt")) {
				if (!Store.col(r, 1).equals(parent))
					continue;
				// blank columns are left out, as the app reads a missing attribute as none
				String[] keys = { "id", "", "name", "version", "author", "detail", "icon", "url" };
				b.append("<app");
				for (int k = 0; k < keys.length; k++)
					if (keys[k].length() > 0 && Store.col(r, k).length() > 0)
						b.append(' ').append(keys[k]).append("=\"").append(esc(Store.col(r, k))).append('"');
				b.append("/>");
			}
			return zzxml(rsp, 0, "", b.toString());
		}
		if (cmd.equals("hotsoft") || cmd.equals("zc_wordlist") || cmd.equals("zc_syn_newwords")) {
			return zzxml(rsp, 0, "", "");
		}
		return zzxml(rsp, 1, "未知命令: " + cmd, "");
	}

	String apkUrl(Properties v) {
		// the data file names the download of a newer version; none when the offered one is current
		return v.getProperty("url", "");
	}

	String packUrl(String kind, String id) {
		return fileUrl(kind, id + ".zip");
	}

	String fileUrl(String kind, String name) {
		return "http://127.0.0.1:" + port + "/" + kind + "/" + name;
	}

	List<String[]> rows(String name) {
		return store.rows(name);
	}
}
