/*
 * Word search result: uid, the word and its base form, whether it is learned, and the id and title
 * of the book that contains it.
 */
package com.selvira.zz.bean;

/**
 * 查词结果
 */
public class SearchWord {

	private String uid;

	private String word;

	private String base;

	/**
	 * 是否已学
	 */
	private boolean learn;

	private String cid;

	/**
	 * 所在课本的标题
	 */
	private String source;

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

	/**
	 * learn is false on a new SearchWord until set.
	 */
	public boolean isLearn() {
		return learn;
	}

	public void setLearn(boolean learn) {
		this.learn = learn;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
