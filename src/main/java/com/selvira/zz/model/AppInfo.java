/*
 * Serializable holder for one recommended app: its id, name, version, author, description, icon
 * address and download address. Every field starts as 0 or null and is set only through the
 * setters.
 */
package com.selvira.zz.model;

import java.io.Serializable;

/**
 * 推荐的软件。可序列化，推荐列表整体缓存在 soft.dat 中。
 */
public class AppInfo implements Serializable {
	/**
	 * Objects serialized with a different value fail to read back through Java serialization, so a
	 * change here makes an earlier stored copy unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setId is called, so 0 means no id was set.
	 */
	private long id = 0;
	private String name = null;
	private String version = null;
	private String author = null;
	private String detail = null;
	private String iconUrl = null;
	private String downloadUrl = null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
