/*
 * Builds the msg.get.download.url request, whose only payload is the type given to setType. The
 * XML hooks do nothing, getJsonArray returns null and result returns null for any reply, so
 * callers get no parsed value from this message.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageDownload extends MessageBase {
	
	public static final String MESSAGE_ID = "msg.get.download.url";
	
	private String type;
	
	
	
	public MessageDownload() {
		super(MESSAGE_ID);
	}

	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setContent(String preNode, String currentNode, String content) {

	}

	@Override
	public void startElement(String preNode, String currentNode, Attributes attributes) {

	}

	@Override
	public void endElement(String preNode, String currentNode) {

	}

	@Override
	public JSONObject getJsonObject() {
		JSONObject jo = null;

		try {
			jo = new JSONObject();

			// If type is null, org.json's put removes the key, so the object is sent empty.
			jo.put("type", type);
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
	public Object result(String jsoString) {

		return null;
	}

}
