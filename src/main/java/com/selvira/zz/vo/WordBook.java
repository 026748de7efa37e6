/*
 * Plain serializable holder for one word book: id, code, name, title, uid, word and baseWord, each
 * set and read through its own accessor. Implementing Serializable lets a whole instance be put
 * into an Intent extra and read back on the receiving side.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 单词本，经Intent（vowordbook）传递，所以可序列化
 */
public class WordBook implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable as long as the fields change only in compatible
	 * ways.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	private String title;

	private String uid;

	private String word;

	private String baseWord;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getBaseWord() {
		return baseWord;
	}

	public void setBaseWord(String baseWord) {
		this.baseWord = baseWord;
	}

}
