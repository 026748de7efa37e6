/*
 * Plain holder for one barrier of a course: its number, course id, time limit, best time, price
 * and paid flag, all starting at 0 or null.
 */
package com.selvira.zz.model;

/**
 * 一个关卡。id 就是关卡序号(从 1 起)，time 为闯关限时(秒)，seconds 为最好成绩用时(秒，0 表示还没闯过)。
 * price 大于 0 的关卡要付费，paid 大于 0 表示已付。
 */
public class Barrier {
	/**
	 * Matched against the level number in BarrierData.getBarrier and putBarrier.
	 */
	private int id = 0;
	private String courseId = null;
	private int time = 0;
	/**
	 * BarrierData.setBarriers treats any value above 0 as a passed barrier and unlocks the next
	 * one.
	 */
	private int seconds = 0;
	private int price = 0;
	/**
	 * Stored as an int flag; the class itself never compares it to price.
	 */
	private int paid = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}
}
