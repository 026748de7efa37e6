/*
 * Membership privilege entry: title, message, usage scope, picture address and the bitmap loaded
 * from it.
 */
package com.selvira.zz.bean;

import android.graphics.Bitmap;

/**
 * 会员特权
 */
public class Privilege {

	private String title;

	private String message;

	/**
	 * 使用范围
	 */
	private String usage;

	/**
	 * 图片地址
	 */
	private String url;

	/**
	 * 按url下载的图片
	 */
	private Bitmap picture;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * picture is null until set; setUrl does not load or clear it.
	 */
	public Bitmap getPicture() {
		return picture;
	}

	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}

}
