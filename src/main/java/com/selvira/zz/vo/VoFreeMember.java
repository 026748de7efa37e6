/*
 * Serializable pair of a long time value and an int count of free uses, both zero after the
 * no-argument constructor.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

public class VoFreeMember implements Serializable{
	private long time;
	private int freeTimes;
	
	public VoFreeMember(long time, int freeTimes) {
		super();
		this.time = time;
		this.freeTimes = freeTimes;
	}
	public VoFreeMember() {
		super();
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getFreeTimes() {
		return freeTimes;
	}
	public void setFreeTimes(int freeTimes) {
		this.freeTimes = freeTimes;
	}
}
