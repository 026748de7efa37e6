package com.baidu.sharesdk;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the content of a
 * share. The code passes it along to the share menu; it carries the share text.
 */
public class ShareContent {

	private String content;

	public void setContent(String content) {
		this.content = content;
	}
}
