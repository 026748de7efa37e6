/*
 * Serializable holder of a user's experience record: an id, an int point total and a long
 * lastTime, with plain getters and setters and no logic.
 */
package com.selvira.zz.bean;

import java.io.Serializable;

/**
 * 经验值
 */
public class Experience implements Serializable{

	private String uid;
	
	private int experience;
	
	private long lastTime;

	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	
	
}
