/*
 * Ringtone with an id, a title and a uri string.
 */
package com.selvira.zz.bean;

/**
 * 铃声
 */
public class Ringtone {

	private String id;

	private String title;

	private String uri;

	public Ringtone() {
	}

	/**
	 * Stores each argument as given; the no-argument constructor leaves all three null.
	 */
	public Ringtone(String id, String title, String uri) {
		this.id = id;
		this.title = title;
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
