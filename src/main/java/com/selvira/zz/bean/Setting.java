/*
 * Named learning setting whose value is a boxed Integer or Boolean, with an optional title.
 */
package com.selvira.zz.bean;

/**
 * 一项学习设置，值为Integer或Boolean
 */
public class Setting {

	private String title;

	private String key;

	private Object value;

	public Setting(String title, String key, boolean value) {
		this.title = title;
		this.key = key;
		// Stored boxed, so getValue returns a Boolean for this constructor.
		this.value = Boolean.valueOf(value);
	}

	public Setting(String title, String key, int value) {
		this.title = title;
		this.key = key;
		this.value = Integer.valueOf(value);
	}

	/**
	 * Both title-less constructors leave title null.
	 */
	public Setting(String key, boolean value) {
		this(null, key, value);
	}

	public Setting(String key, int value) {
		this(null, key, value);
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Accepts any object, so the Integer-or-Boolean rule depends on the caller; getValue callers
	 * must cast.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

}
