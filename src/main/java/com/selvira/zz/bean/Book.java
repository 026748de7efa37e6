/*
 * Mutable holder for one row of book status. It carries ids and title, learned and total word
 * counts, planned completion and last study times, current unit, cover color, a sync value,
 * service pack size, a size, a review count and a selection flag. Every field has a plain getter
 * and setter, and no setter checks or converts its argument, so a progress greater than max is
 * stored as given.
 */
package com.selvira.zz.bean;

/**
 * 课本（book_status表的一行）
 */
public class Book {

	private String uid;

	private String cid;

	private String title;

	/**
	 * 已学单词数
	 */
	private int progress;

	/**
	 * 单词总数
	 */
	private int max;

	/**
	 * 计划完成时间
	 */
	private long completeTime;

	/**
	 * 当前单元
	 */
	private int position;

	/**
	 * 封面颜色
	 */
	private int color;

	/**
	 * 最后学习时间
	 */
	private long lastTime;

	private int synchronize;

	/**
	 * 服务包大小
	 */
	private long servicePack;

	private int size;

	/**
	 * 需要复习的单词数
	 */
	private int reviewCount;

	private boolean selected;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * progress and max are independent counts; a caller computing a completion fraction must
	 * handle a max of 0 itself.
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Both time fields are 0 on a new Book until a setter runs.
	 */
	public long getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getSynchronize() {
		return synchronize;
	}

	public void setSynchronize(int synchronize) {
		this.synchronize = synchronize;
	}

	public long getServicePack() {
		return servicePack;
	}

	public void setServicePack(long servicePack) {
		this.servicePack = servicePack;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	/**
	 * selected is kept beside the row values and is false until set.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
