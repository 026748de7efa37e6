/*
 * Holds a daily sentence as English text and its Chinese translation; both are null until set.
 */
package com.selvira.zz.vo;

/**
 * 每日一句
 */
public class VoEverySentence {

	private String english;

	private String chinese;

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

}
