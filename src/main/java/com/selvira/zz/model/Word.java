/*
 * Word data for the quiz page: spelling, phonetic, definition, familiarity, sound and image
 * addresses, example sentences and several detail texts. fileName reduces an address to its last
 * path segment. getSoundPath and getImageName use it to name local files; getSoundPath falls back
 * to the word itself when there is no sound address. The example list returns null for an
 * out-of-range index instead of throwing.
 */
package com.selvira.zz.model;

import com.selvira.zz.common.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页的单词：音标、释义、熟悉度、读音、助记图片和各种详解。读音和图片的本地文件名取自其地址的最后一段。
 */
public class Word {
	private String word = null;
	private String phonetic = null;
	private int degree = 0;
	private String soundUrl = null;
	private String definition = null;
	private String imageUrl = null;
	private String pictureExample = null;
	private String pictureExampleTranslation = null;
	private String mnemonic = null;
	private String synonyms = null;
	private String etyma = null;
	private String phrases = null;
	private String bilingual = null;
	/**
	 * Starts empty and is never null, because setExamples replaces null with a new list.
	 */
	private List<Example> examples = new ArrayList<Example>();

	/**
	 * Package-private helper. Null, empty, or an address that ends in '/' all give null.
	 */
	static String fileName(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int pos = name.lastIndexOf('/');
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		return name.length() > 0 ? name : null;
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

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	/**
	 * 读音的本地路径：Common.AUDIOPATH 下以读音地址的文件名命名；没有读音地址时按单词命名(.mp3)
	 */
	public String getSoundPath() {
		String name = fileName(soundUrl);
		if (name == null) {
			// With neither a usable sound address nor a word, there is no file to name, so the
			// method returns null.
			if (word == null || word.length() == 0) {
				return null;
			}
			name = word + ".mp3";
		}
		return Common.AUDIOPATH + "/" + name;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 助记图片的本地文件名(取自图片地址)
	 */
	public String getImageName() {
		// Null when imageUrl is missing or ends in '/'. Unlike the sound path, it has no directory
		// and no fallback name.
		return fileName(imageUrl);
	}

	public String getPictureExample() {
		return pictureExample;
	}

	public void setPictureExample(String pictureExample) {
		this.pictureExample = pictureExample;
	}

	public String getPictureExampleTranslation() {
		return pictureExampleTranslation;
	}

	public void setPictureExampleTranslation(String pictureExampleTranslation) {
		this.pictureExampleTranslation = pictureExampleTranslation;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

	public String getEtyma() {
		return etyma;
	}

	public void setEtyma(String etyma) {
		this.etyma = etyma;
	}

	public String getPhrases() {
		return phrases;
	}

	public void setPhrases(String phrases) {
		this.phrases = phrases;
	}

	public String getBilingual() {
		return bilingual;
	}

	public void setBilingual(String bilingual) {
		this.bilingual = bilingual;
	}

	public int getExampleCount() {
		return examples.size();
	}

	public Example getExample(int index) {
		// Example: with 2 examples, index 2 gives null.
		if (index < 0 || index >= examples.size()) {
			return null;
		}
		return examples.get(index);
	}

	public void setExamples(List<Example> examples) {
		// The given list is kept as is, so the caller's later changes show up here.
		this.examples = examples != null ? examples : new ArrayList<Example>();
	}

	public void addExample(Example example) {
		examples.add(example);
	}
}
