/*
 * Asks the server to delete one note, sending the id given to setRemove, and reports whether the
 * reply's ret was 0.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 笔记删除协议
 */
public class MessageNoteDelete extends MessageBase {
	public final static String MESSAGE_ID = "msg.note.delete";// 消息id，固定
	/**
	 * Id of the note to delete, sent as "id" in the request body.
	 */
	private String remove;

	public MessageNoteDelete() {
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
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("id", remove);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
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

	/**
	 * @param remove the remove to set
	 */
	public void setRemove(String remove) {
		this.remove = remove;
	}
}
