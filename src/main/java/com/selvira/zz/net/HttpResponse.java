/*
 * Unchangeable holder for a finished HTTP exchange: the status code plus the full body bytes.
 */
package com.selvira.zz.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 一次 HTTP 请求的结果：状态码和已读完的应答内容。
 */
public class HttpResponse {

	private final int statusCode;
	private final byte[] body;

	public HttpResponse(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		// A null body becomes empty, so getStream and getText never see null.
		this.body = body != null ? body : new byte[0];
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * 应答内容，每次调用得到一个新的流
	 */
	public InputStream getStream() {
		return new ByteArrayInputStream(body);
	}

	public String getText() {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Platform charset fallback; Java always supports UTF-8, so this branch is not
			// expected to run.
			return new String(body);
		}
	}
}
