package com.selvira.zz.bean;

import java.io.InputStream;

/**
 * 网络应答
 */
public class Entity {

	private InputStream inputStream;

	public Entity(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * The response body; the caller reads and closes it.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

}
