/*
 * Holds one English sentence and its Chinese translation; WordUtils.getBilingualText fills it from
 * the en and cn fields of an asset JSON entry.
 */
package com.selvira.zz.vo;

/**
 * 中英对照文本
 */
public class BilingualText {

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
