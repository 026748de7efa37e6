/*
 * A plain data holder for one dictionary note: the owner's uid, the word, its base, type, content,
 * author and status, and three millisecond timestamps. Its id is not set automatically; generateId
 * builds it from uid and createTime, so two entries by the same user with the same createTime get
 * equal ids. Because it is written with Java serialization, serialVersionUID stays 1 so that
 * copies written earlier can still be read after compatible field changes.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 词典条目（词源笔记等），经Intent传递，所以可序列化
 */
public class DictionaryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String uid;

	private String word;

	private String base;

	private String type;

	private String content;

	private String author;

	private String status;

	private long createTime;

	private long updateTime;

	private long syncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

	/**
	 * Makes the id from uid and createTime, so call it after both are set, e.g. uid "12" and
	 * createTime 1400000000000 give "12_1400000000000".
	 */
	public void generateId() {
		// A null uid gives an id that starts with the underscore, for example "_1400000000000".
		this.id = (uid == null ? "" : uid) + "_" + createTime;
	}

}
