package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): the error of a Weibo
 * sign-in or request.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
