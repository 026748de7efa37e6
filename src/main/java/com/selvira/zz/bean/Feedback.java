/*
 * Serializable feedback entry holding a user's message and its reply, with a uid and a date
 * string.
 */
package com.selvira.zz.bean;

import java.io.Serializable;

/**
 * 反馈（列表写入文件缓存，所以可序列化）
 */
public class Feedback implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;

	private String date;

	/**
	 * 用户反馈
	 */
	private String message;

	/**
	 * 回复
	 */
	private String reply;

	/**
	 * Leaves every field null.
	 */
	public Feedback() {
	}

	/**
	 * Stores each argument as given, without any checks.
	 */
	public Feedback(String uid, String date, String message, String reply) {
		this.uid = uid;
		this.date = date;
		this.message = message;
		this.reply = reply;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
