package com.selvira.zz.bean;

/**
 * 真题例句内容
 */
public class Example {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
