/*
 * Carries one question built from a zhenti_word row: the word, its exam sentence, its meaning,
 * counters, the options with the number of the correct one, and whether this attempt was right. It
 * is sent through an Intent, so it is serialized whole, including the options list. That list must
 * itself be serializable, as ArrayList is, or writing the object fails.
 */
package com.selvira.zz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 真题单词（zhenti_word表），经Intent传给服务，所以可序列化
 */
public class ZhentiWord implements Serializable {

	/**
	 * Fixed at 1 so that the serialized form stays readable on both sides of the Intent after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;

	private String cid;

	private String word;

	/**
	 * 真题英文句子
	 */
	private String english;

	private String chinese;

	/**
	 * 单词释义
	 */
	private String base;

	private int errorTimes;

	private int times;

	private String remark;

	/**
	 * 正确选项，从1开始
	 */
	private int answer;

	/**
	 * answer counts from 1, so the correct option is options.get(answer - 1); for example, answer
	 * 2 is the element at index 1.
	 */
	private List<Option> options;

	/**
	 * 本次是否答对
	 */
	private boolean right;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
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

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public int getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(int errorTimes) {
		this.errorTimes = errorTimes;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	/**
	 * 选项
	 */
	public static class Option implements Serializable {

		/**
		 * Option declares Serializable and its own serialVersionUID because a static nested class
		 * does not take them from ZhentiWord.
		 */
		private static final long serialVersionUID = 1L;

		private String word;

		private String base;

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public String getBase() {
			return base;
		}

		public void setBase(String base) {
			this.base = base;
		}
	}

}
