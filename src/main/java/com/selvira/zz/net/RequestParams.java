/*
 * Request for the picture word list that sends the list type and the local word count.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 图片单词列表请求：type 为列表类型，count 为本地已有的单词数(服务器从其后开始给)。
 */
public class RequestParams extends ApiRequest {
	public String type = null;
	public int count = 0;

	public RequestParams() {
		super(ApiActions.IMAGE_WORDS);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		put(params, "type", type);
		// A count of 0 asks for the list from its start.
		put(params, "count", count);
	}
}
