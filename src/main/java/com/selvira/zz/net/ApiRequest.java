/*
 * Base class for the requests sent through ApiTask. It starts from the common parameters built by
 * HttpReq.ConfigParams, then lets each subclass add its own in addParams. The target address
 * defaults to Common.HOME_URL and can be changed with setUrl.
 */
package com.selvira.zz.net;

import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpReq;

import java.util.Map;

/**
 * 本版本请求的基类。公共参数(client、ver、cmd、uid ...)同主程序的 HttpReq，
 * 子类在 addParams 中加上自己的参数。地址缺省为 Common.HOME_URL。
 */
public abstract class ApiRequest extends HttpReq {

	public ApiRequest(String action) {
		super(action);
		// Set here so that every subclass starts at HOME_URL unless setUrl is called later.
		setHomeUrl(Common.HOME_URL);
	}

	public void setUrl(String url) {
		setHomeUrl(url);
	}

	public String getUrl() {
		// Falls back to HOME_URL if the home address was cleared to null.
		return getHomeUrl() != null ? getHomeUrl() : Common.HOME_URL;
	}

	/**
	 * 子类的参数，值为 null 的不加
	 */
	protected void addParams(Map<String, String> params) {
	}

	@Override
	public Map<String, String> ConfigParams() {
		// Common parameters come first, so a subclass that adds the same key overwrites the common
		// value.
		Map<String, String> params = super.ConfigParams();
		// If the parent returns null, the subclass parameters are skipped and ApiTask.send sends
		// no query.
		if (params != null) {
			addParams(params);
		}
		return params;
	}

	protected static void put(Map<String, String> params, String key, Object value) {
		// Only null is skipped. An int field is boxed and sent as text, so type 0 goes out as "0".
		if (value != null) {
			params.put(key, String.valueOf(value));
		}
	}
}
