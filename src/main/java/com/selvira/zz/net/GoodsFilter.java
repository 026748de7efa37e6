/*
 * Base goods condition that GoodsRequest asks for parameters; this version adds none.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 商品请求的条件。空条件取全部商品。
 */
public class GoodsFilter {
	void addParams(Map<String, String> params) {
	}
}
