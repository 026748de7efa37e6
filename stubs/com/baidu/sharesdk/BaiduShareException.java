package com.baidu.sharesdk;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the error handed
 * to ShareListener.onError when a share or an authorization did not happen.
 */
public class BaiduShareException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaiduShareException(String message) {
		super(message);
	}
}
