/*
 * Course info as returned by the course list: id, name, cover, brief, word count, price, finished
 * count and an enabled flag. Extra per-course data is kept in a map keyed by module type.
 * CourseListResponse stores a BarrierData under MODULE_BARRIER for courses that have levels.
 */
package com.selvira.zz.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程。模块按类型保存，类型 1 为闯关模块(BarrierData)。
 */
public class Course {
	/**
	 * Key for the BarrierData stored in the modules map.
	 */
	public static final int MODULE_BARRIER = 1;

	private String id = null;
	private String name = null;
	private String cover = null;
	private String brief = null;
	private int words = 0;
	private int price = 0;
	/**
	 * True unless a caller switches it off; the list parser never sets it.
	 */
	private boolean enabled = true;
	private int finishedCount = 0;
	/**
	 * Values are untyped, so callers cast what they read back; a key that was never set reads as
	 * null.
	 */
	private Map<Integer, Object> modules = new HashMap<Integer, Object>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	/**
	 * 课程的单词总数
	 */
	public int getTotalCount() {
		// Returns the same field as getWords.
		return words;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Object getModule(int type) {
		// The int is boxed to an Integer key; an unknown type gives null.
		return modules.get(type);
	}

	/**
	 * 同 getModule
	 */
	public Object getBarrierData(int type) {
		// Takes the type as an argument and does no cast, so it returns whatever module was stored
		// under that type.
		return getModule(type);
	}

	public void setModule(int type, Object module) {
		// A second call with the same type replaces the earlier module.
		modules.put(type, module);
	}
}
