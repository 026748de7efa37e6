/*
 * Example sentence for a word, with English and Chinese text, pronunciation fields and id, time,
 * good and source values. The word text is kept in the Word superclass through the inherited
 * setWord. getEnglish and getChinese pass through StrUtil.nvl, while pron and pronpath are
 * returned raw and may be null.
 */
package com.selvira.zz.vo;

import com.selvira.zz.bean.Word;
import com.norretro.api.util.StrUtil;

@SuppressWarnings("serial")
public class VoExample extends Word {
	
	private long id = 0;
	private long time = 0;
	private long good = 0;
	private String source = null;
	private String english = null;
	private String chinese = null;
	private String pron = null;
	private String pronpath = null;
	
	public VoExample() {
		super();
	}
	public VoExample(String word, String english, String chinese, String pron) {
		super();
		setWord(word);
		this.english = english;
		this.chinese = chinese;
		this.pron = pron;
	}
	/**
	 * Same as the four-argument constructor plus pronpath; VoWord.getSentences copies pronpath
	 * into the audio name, file and path of each sentence.
	 */
	public VoExample(String word, String english, String chinese, String pron, String pronpath) {
		super();
		setWord(word);
		this.english = english;
		this.chinese = chinese;
		this.pron = pron;
		this.pronpath = pronpath;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getGood() {
		return good;
	}
	public void setGood(long good) {
		this.good = good;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getEnglish() {
		return StrUtil.nvl(english);
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getChinese() {
		return StrUtil.nvl(chinese);
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	public String getPron() {
		return pron;
	}
	public void setPron(String pron) {
		this.pron = pron;
	}
	public String getPronpath() {
		return pronpath;
	}
	public void setPronpath(String pronpath) {
		this.pronpath = pronpath;
	}

}
