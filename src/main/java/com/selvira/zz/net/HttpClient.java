package com.selvira.zz.net;

import android.content.Context;

import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpReq;

import java.io.IOException;

/**
 * 把请求以表单 POST 发出去，做法同主程序的 HttpEngine.httpPost：参数来自 ConfigParams，
 * 地址默认是 Common.HOME_URL。参数值按 UTF-8 编码。
 */
public class HttpClient {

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
		if (req == null) {
			return null;
		}
		return ApiTask.request(req, url != null && url.length() > 0 ? url : Common.HOME_URL, "POST");
	}
}
