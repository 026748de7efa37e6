/*
 * Cached message reply: the reply text and the time it was cached.
 */
package com.selvira.zz.bean;

/**
 * 消息应答缓存
 */
public class MessageCache {

	/**
	 * 缓存的应答
	 */
	private String json;

	/**
	 * 缓存时间
	 */
	private long time;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
