package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): the Weibo client's answer
 * to a share; errCode 0 means it was shared.
 */
public class BaseResponse {

	public int errCode;
}
