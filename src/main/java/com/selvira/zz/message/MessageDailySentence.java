/*
 * Asks for the daily sentence picture for a given date, sent as the single "date" field of the
 * request object. The XML callbacks leave the reply unhandled, and result always returns null.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 每日一句
 * 
 * 
 */
public class MessageDailySentence extends MessageBase {

	public static final String MESSAGE_ID = "msg.sentence.dailypic";

	private String date;

	public MessageDailySentence() {
		super(MESSAGE_ID);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

		JSONObject object = null;
		try {
			object = new JSONObject();
			// A null date removes the key, so the request goes out as an empty object.
			object.put("date", date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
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
