/*
 * Serializable word note: note id, owner and word, author names, content, like and dislike counts,
 * a valid value, local path and address of a picture, a date string and its labels. Each field has
 * a plain getter and setter.
 */
package com.selvira.zz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单词笔记（word_note表），经Intent传递，所以可序列化
 */
public class Note implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 笔记id（note_id列）
	 */
	private long id;

	private String uid;

	private String word;

	private String nickname;

	private String author;

	private String content;

	/**
	 * 赞
	 */
	private int good;

	/**
	 * 踩
	 */
	private int bad;

	/**
	 * valid is an int here, while Label keeps its valid as a boolean.
	 */
	private int valid;

	/**
	 * 图片本地路径
	 */
	private String picturePath;

	/**
	 * 图片地址
	 */
	private String pictureUrl;

	private String date;

	private List<Label> labels;

	/**
	 * The note id is a long, unlike the int id of Label.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	/**
	 * picturePath and pictureUrl are separate; setting one does not change the other.
	 */
	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the stored list itself, so the caller's changes show up in this Note; it is null
	 * until setLabels runs.
	 */
	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

}
