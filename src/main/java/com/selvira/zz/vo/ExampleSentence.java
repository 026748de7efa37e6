/*
 * A data holder for one example sentence: the raw sentence, its English and Chinese texts, the
 * English without markup, and four audio-related strings. Nothing keeps these consistent, so
 * changing english leaves plainText as it was. Unlike DictionaryEntry or Privilege, it does not
 * implement Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.selvira.zz.vo;

/**
 * 例句
 */
public class ExampleSentence {

	private String sentence;

	private String english;

	private String chinese;

	/**
	 * 去掉标记后的英文
	 */
	private String plainText;

	private String audioUrl;

	private String audioName;

	private String audioFile;

	private String audioPath;

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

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

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

}
