/*
 * Declares the msg.hotsoft.cata message with no payload and no parsing: every parsing callback is
 * empty, and both serializers and result return null.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageHotSoftCata extends MessageBase {

	public MessageHotSoftCata() {
		super("msg.hotsoft.cata");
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
		return null;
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
