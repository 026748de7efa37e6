/*
 * Message that submits a note for a word. It carries the word, the note text and a list of Label
 * tags; the request body is built elsewhere, so both JSON getters return null. result reads only a
 * "ret" number from the reply part keyed by the message id, and turns it into success or failure.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Label;
import com.selvira.zz.common.CommonMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 提交笔记：消息ID（msg.new.submit.noteorroot）。
 * 请求体(word, content, tagarr)由 ReqMessage 按本消息的字段拼出。
 */
public class MessageSubmit extends MessageBase {

	public static final String MESSAGE_ID = CommonMessage.MSGID_SUBMIT_NOTEORROOT;

	private String word, content;

	/**
	 * Tags sent with the note; the list is stored as given, without a copy.
	 */
	private List<Label> labels;

	public MessageSubmit() {
		super(MESSAGE_ID);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getContent() {
		return content;
	}

	/**
	 * One-argument setter for the note text; the three-argument setContent below is the XML
	 * callback and does not touch this field.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	/**
	 * Differs from the note-text setter only by its arguments; it ignores everything and leaves
	 * content as it is.
	 */
	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
	}

	@Override
	public void endElement(String ptag, String ntag) {
	}

	/**
	 * ReqMessage 自己拼这条消息的请求体，不用这里
	 */
	@Override
	public JSONObject getJsonObject() {
		return null;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * ret 不小于 0 为成功；没有 ret 按 -1 处理
	 */
	@Override
	public Boolean result(String json) {
		// Stays false if the reply cannot be parsed or has no object under the message id.
		boolean succeed = false;
		try {
			JSONObject root = new JSONObject(json);
			JSONObject data = root.optJSONObject(MESSAGE_ID);
			if (data != null) {
				// Example: {"ret":0} gives true, {"ret":-2} gives false, and an object with no
				// "ret" reads as -1 and so gives false.
				succeed = data.optInt("ret", -1) >= 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;
	}
}
