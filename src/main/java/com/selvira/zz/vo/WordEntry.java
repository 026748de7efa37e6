/*
 * Holds one English-English dictionary entry: a headword and its definition text, both plain
 * strings filled through setters.
 */
package com.selvira.zz.vo;

/**
 * 英英词典的一条
 */
public class WordEntry {

	private String word;

	/**
	 * 英英释义
	 */
	private String definition;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

}
