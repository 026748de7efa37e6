/*
 * Fetches one Weibo user's profile over HTTPS. show starts a new thread that calls request, which
 * appends the URL-encoded access token, reads the whole response body as UTF-8 and hands it to the
 * listener. Status codes of 400 and above go to onError wrapped in a WeiboException, other codes
 * go to onComplete, and I/O failures go to onIOException. Every callback runs on that worker
 * thread, not the UI thread.
 */
package com.selvira.zz.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 新浪微博开放接口 users/show：按微博用户 id 读出昵称、头像等资料。
 * 请求在新线程上发出，结果交给 RequestListener。
 */
public class UsersAPI {

	private static final String API_SERVER = "https://api.weibo.com/2";

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				request(API_SERVER + "/users/show.json?uid=" + uid, listener);
			}
		}.start();
	}

	private void request(String url, RequestListener listener) {
		HttpURLConnection conn = null;
		try {
			// With no access token the parameter is sent empty.
			String token = accessToken != null ? accessToken.getToken() : "";
			conn = (HttpURLConnection) new URL(url + "&access_token="
					+ URLEncoder.encode(token, "UTF-8")).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			// For error statuses HttpURLConnection keeps the body in getErrorStream, and
			// getInputStream would throw instead.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			String body = out.toString("UTF-8");
			if (listener == null) {
				return;
			}
			if (code >= 400) {
				listener.onError(new WeiboException(body));
			} else {
				listener.onComplete(body);
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onIOException(e);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
