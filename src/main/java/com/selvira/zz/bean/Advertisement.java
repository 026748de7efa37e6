/*
 * Serializable advertisement record: name, picture and link addresses, fetch time, start and end
 * times, and a message. Each field has a plain getter and setter, and no setter checks its value.
 */
package com.selvira.zz.bean;

import java.io.Serializable;

/**
 * 广告（随对象文件缓存，所以可序列化）
 */
public class Advertisement implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 图片地址
	 */
	private String picture;

	/**
	 * 点击后打开的地址
	 */
	private String url;

	/**
	 * 取得广告的时间，用于一天后重新读取
	 */
	private long time;

	/**
	 * startTime and endTime are longs that stay 0 until set; this class does not compare them with
	 * each other or with time.
	 */
	private long startTime;

	private long endTime;

	private String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * message may be null, since nothing here gives it a default value.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
