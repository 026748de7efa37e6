/*
 * Request and reply for an English-English example-sentence list. getJsonObject packs the word and
 * type fields into the request body, and result takes the array stored under the message id out of
 * a JSON reply. The XML callbacks do nothing, so the fields are set only through the setters.
 */
package com.selvira.zz.message;

import com.selvira.zz.common.CommonMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 英英例句列表：消息ID（msg.list.exampleenen）
 */
public class MessageList extends MessageBase {

	/**
	 * Passed to MessageBase as the message id, and also used as the key under which result looks
	 * up the reply array.
	 */
	public static final String MESSAGE_ID = CommonMessage.MSGID_LIST_EXAMPLEENEN;

	private String word, type;

	public MessageList() {
		super(MESSAGE_ID);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
		// Starts as null, so a failure inside the try returns null rather than a half-filled
		// object.
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put("word", word);
			jo.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * 返回回复中的例句数组，没有时为null
	 */
	@Override
	public JSONArray result(String json) {
		JSONArray list = null;
		try {
			JSONObject root = new JSONObject(json);
			// optJSONArray gives null when the key is missing or holds a non-array, so
			// {"other":[]} also returns null.
			list = root.optJSONArray(MESSAGE_ID);
		} catch (Exception e) {
			// A reply that is not valid JSON is logged here and result returns null.
			e.printStackTrace();
		}
		return list;
	}
}
