/*
 * Sends an HttpReq as a URL-encoded form POST and returns the status code and the whole body as an
 * HttpResponse. The parameters come from req.ConfigParams. The body is read in full before the
 * connection is released.
 */
package com.selvira.zz.net;

import android.content.Context;

import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpReq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 把请求以表单 POST 发出去，做法同主程序的 HttpEngine.httpPost：参数来自 ConfigParams，
 * 地址默认是 Common.HOME_URL。参数值按 UTF-8 编码。
 */
public class HttpClient {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;

	private final Context context;

	public HttpClient(Context context) {
		this.context = context;
	}

	public HttpResponse execute(HttpReq req) throws IOException {
		return execute(req, null);
	}

	/**
	 * url 为空时发到 Common.HOME_URL。连不上或读写出错时抛出 IOException。
	 */
	public HttpResponse execute(HttpReq req, String url) throws IOException {
		// A null request sends nothing and yields null instead of throwing.
		if (req == null) {
			return null;
		}
		String surl = url != null && url.length() > 0 ? url : Common.HOME_URL;
		StringBuilder sb = new StringBuilder();
		Map<String, String> params = req.ConfigParams();
		if (params != null) {
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are URL-encoded and keys go out as given; a null value becomes
				// empty, so a=null and b="x y" give a=&b=x+y.
				String value = entry.getValue() != null ? entry.getValue() : "";
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		// Content-Length is taken from the UTF-8 byte count, not the character count, so it stays
		// right for non-ASCII values.
		byte[] data = sb.toString().getBytes("UTF-8");

		HttpURLConnection con = (HttpURLConnection) new URL(surl).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = con.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			int code = con.getResponseCode();
			// Statuses of 400 and above read the error stream so the server's error text still
			// comes back; that stream may be null, which gives an empty body.
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpResponse(code, bos.toByteArray());
		} finally {
			// Runs after the body is copied or on any exception, so the returned HttpResponse does
			// not depend on the open connection.
			con.disconnect();
		}
	}
}
