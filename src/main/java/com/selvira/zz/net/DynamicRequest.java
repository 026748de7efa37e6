/*
 * Request for the news feed list; it only fixes the action and adds no parameters of its own.
 */
package com.selvira.zz.net;

/**
 * 新鲜事列表
 */
public class DynamicRequest extends ApiRequest {
	public DynamicRequest() {
		super(ApiActions.DYNAMIC);
	}
}
