/*
 * Goods filter that narrows a goods request to one good by adding gid.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 只取一个商品的详情，参数 gid
 */
public class GoodDetailQuery extends GoodsFilter {
	private String id = null;

	public void setId(String id) {
		this.id = id;
	}

	@Override
	void addParams(Map<String, String> params) {
		// A null id adds nothing, so the request then acts like the plain filter.
		if (id != null) {
			params.put("gid", id);
		}
	}
}
