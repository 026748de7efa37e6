/*
 * Builds the request body for rating a note and reads the server's verdict from the JSON reply.
 * The caller sets id, accept and type before getJsonObject is used, then passes the reply text to
 * result, which stores flag for getFlag. The SAX callbacks do nothing; the reply is handled in
 * result.
 */
package com.selvira.zz.message;

import com.selvira.zz.common.CommonMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 笔记点评(好评/差评)：消息ID（msg.accept.noteorroot）
 */
public class MessageAccept extends MessageBase {
	public final static String MESSAGE_ID = CommonMessage.MSGID_ACCPET_NOTEORROOT;// 消息id，固定

	/**
	 * 笔记id
	 */
	private String id;

	/**
	 * 1 好评，0 差评
	 */
	private String accept;

	/**
	 * 笔记类型
	 */
	private String type;

	/**
	 * 服务器返回：1 新增点评，其它为修改原来的点评
	 */
	private int flag = 0;

	public MessageAccept() {
		super(MESSAGE_ID);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFlag() {
		return flag;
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
		// A field that was never set is put as null, which org.json's put treats as removing the
		// key, so the key is simply absent.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			json.put("accept", accept);
			json.put("type", type);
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
	 * ret 为 0 时成功，并记下 flag。没有该消息块、没有 ret 或回复无法解析时失败。
	 */
	@Override
	public Boolean result(String result) {
		boolean succeed = false;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.optJSONObject(MESSAGE_ID);
			// If the reply has no block for this message, obj is null and this call throws, and
			// the catch leaves succeed false. A block without ret reads as -1, which also fails.
			int ret = obj.optInt("ret", -1);
			succeed = ret == 0;
			if (succeed) {
				// On failure flag keeps its previous value, which is 0 for a new message.
				flag = obj.optInt("flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succeed;
	}
}
