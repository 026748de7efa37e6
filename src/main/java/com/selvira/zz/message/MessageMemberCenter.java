/*
 * Base for member-centre requests: each subclass passes its message id to MessageBase, and
 * getJsonObject writes the fixed pid and then calls the subclass's put to add its own fields. The
 * XML callbacks do nothing.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 粉丝会员协议
 */
public abstract class MessageMemberCenter extends MessageBase {

	public MessageMemberCenter(String messageId) {
		super(messageId);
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

	/**
	 * 粉丝会员协议ID
	 * @return
	 */
	public String getPid() {
		return "6001";
	}

	@Override
	public JSONObject getJsonObject() {
		// If put throws, the error is printed and the object that already holds pid is still
		// returned.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("pid", getPid());
			put(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * 向JSONObject中插入自行维护的字段
	 * @param json
	 * @throws Exception
	 */
	public abstract void put(JSONObject json) throws Exception;
}
