/*
 * Pairs the parsed reply head with the content object chosen by ResponseHandler; each getter has
 * an alias that returns the same field.
 */
package com.selvira.zz.net;

/**
 * 一次请求的回复：头和按命令解析出的内容。
 */
public class Response {
	private ApiResponse head = null;
	private Object body = null;

	public Response(ApiResponse head, Object body) {
		this.head = head;
		// body may be null when the reply has no content or its command is not known.
		this.body = body;
	}

	public ApiResponse getHead() {
		return head;
	}

	/**
	 * 同 getHead
	 */
	public ApiResponse getApiResponse() {
		return head;
	}

	public Object getBody() {
		return body;
	}

	/**
	 * 同 getBody
	 */
	public Object getData() {
		return body;
	}
}
