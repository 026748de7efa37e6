/*
 * Serializable value object for one word book, holding its title, version, current and old library
 * ids, word count, unit position, user id, pack size, progress, sync and state codes, and a
 * collect flag. The title and uid getters never return null. getTitle substitutes "" without
 * touching the field, while getUid writes "" into the field. equals and hashCode both look only at
 * cid and uid, so two books with the same pair count as one entry in hash-based collections.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 表示一本单词本
 *
 */
public class VoWordBook implements Serializable {
	private static final long serialVersionUID = 4224354351L;
	private String title = "";// 单词本标题
	private int ver = 0;// 版本号
	private String cid = null;// 词库号
	private String oldcid = null;// 旧词库号
	private int size = 0;// 单词总数
	/**
	 * Starts at -1 rather than 0, so a new book has no unit selected.
	 */
	private int pos = -1;// 当前处于第几单元
	private String uid = null;// 用户id
	private long servicepack = 0;// 单词本包大小
	private long computationtime = 0;// 原单词本计算进度
	private int sync = 0;
	private int state = 0;
	private boolean collect =false;

	public VoWordBook() {
	}

	/**
	 * Arguments come in a different order from the fields: computationtime and oldcid come last.
	 * collect is not a parameter and keeps its default false.
	 */
	public VoWordBook(String title, int ver, String cid, int size, int pos,
			String uid, long servicepack, int sync, int state,
			long computationtime, String oldcid) {
		this.title = title;
		this.ver = ver;
		this.cid = cid;
		this.size = size;
		this.pos = pos;
		this.uid = uid;
		this.servicepack = servicepack;
		this.sync = sync;
		this.state = state;
		this.computationtime = computationtime;
		this.oldcid = oldcid;
	}

	public String getTitle() {
		return title != null ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getUid() {
		// The null uid is replaced in the field itself, so after the first call the object holds
		// "" instead of null.
		if (uid == null) {
			uid = "";
		}
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getServicepack() {
		return servicepack;
	}

	public void setServicepack(long servicepack) {
		this.servicepack = servicepack;
	}

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getComputationtime() {
		return computationtime;
	}

	public void setComputationtime(long computationtime) {
		this.computationtime = computationtime;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public String getOldcid() {
		return oldcid;
	}

	public void setOldcid(String oldcid) {
		this.oldcid = oldcid;
	}	
	
	/**
	 * Equality uses only cid and uid; title, version, size and progress are ignored. The other
	 * side's uid and this side's uid are read through getUid, so a null uid becomes "" first.
	 */
	public boolean equals(Object o){
		VoWordBook voWordBook=(VoWordBook)o;
		return voWordBook.getCid().equals(cid) && voWordBook.getUid().equals(getUid());
	}

	/**
	 * Sums the cid hash (0 when cid is null) and the uid hash, matching the two fields equals
	 * compares. The call to getUid replaces a null uid with "" as a side effect.
	 */
	public int hashCode() {
		int m = (cid != null ? cid.hashCode() : 0)+getUid().hashCode();
		return m;
	}
}
