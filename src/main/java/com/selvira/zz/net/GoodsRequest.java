/*
 * Goods request whose parameters come wholly from the attached GoodsFilter.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 取商品列表或单个商品的详情(由条件决定)
 */
public class GoodsRequest extends ApiRequest {
	private GoodsFilter filter = null;

	public GoodsRequest() {
		super(ApiActions.GOODS);
	}

	public void setFilter(GoodsFilter filter) {
		this.filter = filter;
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// With no filter set, the request carries no goods parameters at all.
		if (filter != null) {
			filter.addParams(params);
		}
	}
}
