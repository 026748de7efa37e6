/*
 * Plain holder for one learning-log entry: user id, word, start and current times, the word book
 * and a uuid. uid and word start as empty strings and the times as 0, while uuid and wordBook
 * start null. The full constructor assigns its arguments as given, so nulls passed in are kept.
 */
package com.selvira.zz.vo;

public class VoLearnLog {
	
	private String uid = "";
	private long curtime = 0;
	private String word = "";
	private long starttime = 0;
	private VoWordBook wordBook = null;
	private String uuid;
	
	public VoLearnLog(){}

	public VoLearnLog(VoWordBook wordBook, String uid, long curtime,
			String word, long starttime, String uuid) {
		this.wordBook = wordBook;
		this.uid = uid;
		this.curtime = curtime;
		this.word = word;
		this.starttime = starttime;
		this.uuid = uuid;
	}
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public long getCurtime() {
		return curtime;
	}
	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public VoWordBook getWordBook() {
		return wordBook;
	}
	public void setWordBook(VoWordBook wordBook) {
		this.wordBook = wordBook;
	}
}
