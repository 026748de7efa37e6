/*
 * Serializable record pairing a word with a course id, a user id and a study status. Only getUid
 * maps null to an empty string; the other getters return fields as stored, so cid and word may be
 * null.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 比较生词
 *
 */
public class VoCompareWord implements Serializable{
	
	private String cid = null;
	private String uid = null;
	private String word = null;
	private int studystatus = 0;//学习状态
	
	public VoCompareWord(){
	}
	
	public VoCompareWord(String cid, String uid, String word,
			int studystatus) {
		this.cid = cid;
		this.uid = uid;
		this.word = word;
		this.studystatus = studystatus;
	}

	public String getUid() {
		return uid == null ? "" : uid;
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
	public int getStudystatus() {
		return studystatus;
	}
	public void setStudystatus(int studystatus) {
		this.studystatus = studystatus;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}

}
