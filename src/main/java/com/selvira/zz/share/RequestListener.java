package com.selvira.zz.share;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微博开放接口请求的回调。回调在发请求的后台线程上执行。
 */
public interface RequestListener {

	/**
	 * 请求成功，response 是服务器返回的文本(JSON)
	 */
	void onComplete(String response);

	/**
	 * 请求成功，返回的是二进制内容
	 */
	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	/**
	 * 服务器返回了错误
	 */
	void onError(WeiboException e);
}
