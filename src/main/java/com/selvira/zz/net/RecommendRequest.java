/*
 * Request for recommended apps that passes id through put.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 推荐软件：不带 id 取分类，带 id 取该分类下的软件
 */
public class RecommendRequest extends ApiRequest {
	public String id = null;

	public RecommendRequest() {
		super(ApiActions.RECOMMEND);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		put(params, "id", id);
	}
}
