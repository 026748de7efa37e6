/*
 * Reports one note as invalid by sending its id, set through setReport, and returns true only when
 * the reply's ret is 0.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 笔记无效举报
 */
public class MessageNoteReport extends MessageBase {
	public final static String MESSAGE_ID = "msg.note.report";// 消息id，固定
	/**
	 * Id of the note being reported, sent as "id" in the request body.
	 */
	private String report;

	public MessageNoteReport() {
		super(MESSAGE_ID);
	}

	@Override
	public void setContent(String preTagId, String tagId, String content) {
	}

	@Override
	public void startElement(String preTagId, String tagId, Attributes atts) {
	}

	@Override
	public void endElement(String preTagId, String tagId) {
	}

	@Override
	public JSONObject getJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", report);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * @param report the report to set
	 */
	public void setReport(String report) {
		this.report = report;
	}

	@Override
	public Boolean result(String result) {
		boolean succeed = false;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.optJSONObject(MESSAGE_ID);
			// ret defaults to -1, so a reply without it counts as failure. A missing message
			// object throws, which is caught and also gives false.
			int ret = obj.optInt("ret", -1);
			succeed = ret == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;
	}
}
