/*
 * Builds the "msg.get.userword" request, whose body holds only the date field. The reply is not
 * parsed here, since result returns null.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageUserword extends MessageBase {

	public static final String MESSAGE_ID = "msg.get.userword";
	private long date = 0;

	public MessageUserword() {
		super(MESSAGE_ID);
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	/**
	 * date stays 0 unless setDate was called, and is then sent as the number 0.
	 */
	public JSONObject getJsonObject() {
		JSONObject jb = null;
		try {
			jb = new JSONObject();
			jb.put("date", date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jb;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	public Object result(String json) {
		return null;
	}

}
