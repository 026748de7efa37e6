/*
 * Links one word to a word book and a user through wordBookId, uid and word. The empty constructor
 * leaves all three null for the setters to fill; the three-argument one sets them in one step.
 */
package com.selvira.zz.vo;

/**
 * 单词本中的一个单词
 */
public class WordBookEntry {

	private String wordBookId;

	private String uid;

	private String word;

	public WordBookEntry() {
	}

	public WordBookEntry(String wordBookId, String uid, String word) {
		this.wordBookId = wordBookId;
		this.uid = uid;
		this.word = word;
	}

	public String getWordBookId() {
		return wordBookId;
	}

	public void setWordBookId(String wordBookId) {
		this.wordBookId = wordBookId;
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

}
