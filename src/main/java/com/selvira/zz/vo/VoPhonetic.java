package com.selvira.zz.vo;

/**
 * 单词音标
 */
public class VoPhonetic {

	private String word;

	private String phonetic;

	public VoPhonetic() {
	}

	public VoPhonetic(String word, String phonetic) {
		this.word = word;
		this.phonetic = phonetic;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	/**
	 * Equal when the words are equal, so indexOf finds an entry by a probe holding only the word.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof VoPhonetic)) {
			return false;
		}
		String other = ((VoPhonetic) o).getWord();
		return word == null ? other == null : word.equals(other);
	}

	@Override
	public int hashCode() {
		return word == null ? 0 : word.hashCode();
	}

}
