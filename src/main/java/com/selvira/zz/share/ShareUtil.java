package com.selvira.zz.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.selvira.zz.common.Common;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.util.StringUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 分享与第三方登录的入口：QQ、腾讯微博、新浪微博、微信。
 * 各平台的 SDK 在 stubs/ 里只有替身，分享和登录都会报告"不可用"。
 */
public class ShareUtil {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	private static Tencent tencent = null;
	private static QQAuth qqAuth = null;

	public static synchronized Tencent getTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		return tencent;
	}

	public static synchronized QQAuth getQQAuth(Context context) {
		if (qqAuth == null) {
			qqAuth = QQAuth.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		return qqAuth;
	}

	public static WeiboAuth getWeiboAuth(Context context) {
		return new WeiboAuth(context, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
	}

	public static IWeiboShareAPI getWeiboAPI(Context context) {
		return WeiboShareSDK.createWeiboAPI(context, WEIBO_APP_KEY);
	}

	public static IWXAPI registerToWeixin(Context context) {
		return WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID);
	}

	/**
	 * 分享页面所在的网站
	 */
	public static String getUrl() {
		return Common.WAP_URL;
	}

	/**
	 * 分享出去的链接：参数值按 UTF-8 编码，这样链接里的中文和空格不会断开。
	 * 返回 null 表示链接无效。
	 */
	public static String getUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		String[] pairs = url.substring(q + 1).split("&");
		try {
			for (int i = 0; i < pairs.length; i++) {
				if (i > 0) {
					sb.append('&');
				}
				int eq = pairs[i].indexOf('=');
				if (eq < 0) {
					sb.append(URLEncoder.encode(pairs[i], "UTF-8"));
				} else {
					sb.append(pairs[i].substring(0, eq + 1));
					sb.append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return sb.toString();
	}

	public static String getNoteShareText() {
		return "我在【词管家】用助词笔记记单词，笔记记单词，词义立体化，快来看看：";
	}

	public static String getSentenceShareText() {
		return "我在【词管家】用单词例句记单词，例句记单词，词义立体化，快来看看：";
	}

	public static String getTestShareText() {
		return "我在【词管家】背单词，看看我今天的战绩：";
	}

	public static String getWordShareText() {
		return "我在【词管家】记单词，这个单词原来还有这个意思：";
	}

	/**
	 * 发一条腾讯微博，结果交给 listener
	 */
	public static void tencentShare(Weibo weibo, String text, IUiListener listener) {
		weibo.sendText(text, listener);
	}

	/**
	 * 新浪微博分享要求装有微博客户端：没有时 checkEnvironment 会提示下载，返回 false。
	 */
	public static boolean weiboShare(IWeiboShareAPI api, String text) {
		if (api == null || !api.checkEnvironment(true)) {
			return false;
		}
		return api.registerApp();
	}

	/**
	 * 微信分享要求装有支持开放接口的微信，否则返回 false。
	 */
	public static boolean weixinShare(IWXAPI api, String title, String url, byte[] thumb) {
		if (api == null || !api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			return false;
		}
		// 替身 SDK 没有 sendReq，装了微信也发不出去
		return false;
	}

	// 用旧版新浪微博 OAuth 1.0 授权(com.a.a 登录后存在 UserSession 中的 token 和 secret)发一条微博。
	// 发送在后台线程进行，结果在界面线程交给 com.a.a.f：a() 成功，b() 失败。没有授权时直接报告失败。
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";
	private static final String UPDATE_URL = "http://api.t.sina.com.cn/statuses/update.json";
	private static final String UPLOAD_URL = "http://api.t.sina.com.cn/statuses/upload.json";

	/**
	 * 发一条文字微博。oauth 为取得授权的登录对象，授权本身从 UserSession 读取。
	 */
	public static void share(Context context, com.a.a.i oauth, String text, com.a.a.f listener) {
		share(context, oauth, text, null, listener);
	}

	/**
	 * 发一条带图片的微博；picPath 为空时只发文字
	 */
	public static void share(Context context, com.a.a.i oauth, final String text, final String picPath,
			final com.a.a.f listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final UserSession session = UserSession.current;
		if (session == null || StringUtil.isEmpty(session.getWeiboToken())
				|| StringUtil.isEmpty(session.getWeiboSecret()) || text == null) {
			report(handler, listener, false);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					ok = post(session.getWeiboToken(), session.getWeiboSecret(), text, picPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				report(handler, listener, ok);
			}
		}.start();
	}

	private static void report(Handler handler, final com.a.a.f listener, final boolean ok) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.a();
				} else {
					listener.b();
				}
			}
		});
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * 按 OAuth 1.0(HMAC-SHA1)签名后发送，服务器回 200 为成功
	 */
	static boolean post(String token, String secret, String text, String picPath) throws Exception {
		boolean withPic = picPath != null && picPath.length() > 0 && new File(picPath).exists();
		String url = withPic ? UPLOAD_URL : UPDATE_URL;
		List<String> params = new ArrayList<String>();
		params.add("oauth_consumer_key=" + enc(CONSUMER_KEY));
		params.add("oauth_nonce=" + enc(Long.toHexString(new SecureRandom().nextLong())));
		params.add("oauth_signature_method=HMAC-SHA1");
		params.add("oauth_timestamp=" + (System.currentTimeMillis() / 1000));
		params.add("oauth_token=" + enc(token));
		params.add("oauth_version=1.0");
		// 表单发送时 status 参与签名，multipart 发送时不参与
		if (!withPic) {
			params.add("status=" + enc(text));
		}
		Collections.sort(params);
		StringBuilder normalized = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				normalized.append("&");
			}
			normalized.append(params.get(i));
		}
		String base = "POST&" + enc(url) + "&" + enc(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((enc(CONSUMER_SECRET) + "&" + enc(secret)).getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);

		StringBuilder header = new StringBuilder("OAuth ");
		for (int i = 0; i < params.size(); i++) {
			if (params.get(i).startsWith("oauth_")) {
				int eq = params.get(i).indexOf('=');
				header.append(params.get(i).substring(0, eq)).append("=\"").append(params.get(i).substring(eq + 1)).append("\", ");
			}
		}
		header.append("oauth_signature=\"").append(enc(signature)).append("\"");

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Authorization", header.toString());
			byte[] body;
			if (withPic) {
				String boundary = "----zz" + Long.toHexString(System.currentTimeMillis());
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n").getBytes("UTF-8"));
				bos.write(text.getBytes("UTF-8"));
				bos.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ new File(picPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(picPath);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
				in.close();
				bos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				body = bos.toByteArray();
			} else {
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				body = ("status=" + enc(text)).getBytes("UTF-8");
			}
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			return con.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			con.disconnect();
		}
	}
}
