/*
 * Callback that HttpEngine makes once a request's 200 or 206 answer is accepted.
 */
package com.selvira.zz.http;

public interface HttpEngineListener
{
	void connected(HttpReq req);
}
