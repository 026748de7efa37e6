/*
 * Carries an eid and a type for the "msg.thumb.exampleenen" message. Every builder and result
 * method returns null and the parse callbacks do nothing, so the two values are reachable only
 * through the getters.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageThumb extends MessageBase {

	private String eid, type;

	public MessageThumb() {
		super("msg.thumb.exampleenen");
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	public JSONObject getJsonObject() {
		return null;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	public Object result(String json) {
		return null;
	}

}
