/*
 * Serializable material entry for a book or an exam paper: ids, title, type, progress counts,
 * current and end times, and a delete-mode flag. Each field has a plain getter and setter.
 */
package com.selvira.zz.bean;

import java.io.Serializable;

/**
 * 我的资料（课本或真题），经Intent传递，所以可序列化
 */
public class Material implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;

	private String cid;

	private String title;

	/**
	 * TYPE_COURSE或TYPE_ZHENTI
	 */
	private int type;

	private int progress;

	private int max;

	/**
	 * currentTime and endTime are stored as given and default to 0; nothing here orders them.
	 */
	private long currentTime;

	private long endTime;

	/**
	 * 是否处于删除状态
	 */
	private boolean delete;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * type is a plain int; this class does not check it against any list of allowed values.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * delete is false on a new Material until set.
	 */
	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

}
