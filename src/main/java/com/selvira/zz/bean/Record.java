/*
 * Number of words learned between a start time and an end time.
 */
package com.selvira.zz.bean;

/**
 * 学习记录（一段时间内学习的单词数）
 */
public class Record {

	/**
	 * 开始时间
	 */
	private long start;

	/**
	 * 结束时间
	 */
	private long end;

	/**
	 * 单词数
	 */
	private int count;

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	/**
	 * count is stored unchecked and may be 0.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
