package com.selvira.zz.quiz;

import com.selvira.zz.model.Word;

/**
 * 一道题：请求时带课程 id 和单词，回复中带回单词的全部详解。
 */
public class Question {
	private String cid = null;
	private String wordText = null;
	private Word word = null;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWordText() {
		return wordText;
	}

	public void setWordText(String wordText) {
		this.wordText = wordText;
	}

	public Word getWord() {
		return word;
	}

	public void setWord(Word word) {
		this.word = word;
	}
}
