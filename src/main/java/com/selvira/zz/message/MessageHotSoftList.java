/*
 * Declares the msg.hotsoft.list message and holds an id through getId and setId. Every parsing
 * callback is empty, and getJsonObject, getJsonArray and result all return null, so none of them
 * places the id in a payload.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageHotSoftList extends MessageBase {

	private long id;

	public MessageHotSoftList() {
		super("msg.hotsoft.list");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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
