/*
 * Only names the request "msg.list.wordcourse": it sends no request body, does no XML handling,
 * and result always returns null.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 获取所有的单词课程
 * 
 * 
 */
public class MessageCourseList extends MessageBase {

	public MessageCourseList() {
		super("msg.list.wordcourse");
	}

	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
	}

	@Override
	public void endElement(String ptag, String ntag) {
	}

	@Override
	public JSONObject getJsonObject() {
		return null;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public Object result(String json) {
		return null;
	}

}
