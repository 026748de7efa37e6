/*
 * Sends a deletion request for one cid and reports whether the server confirmed it. No local data
 * is changed here.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageZhentiDelete extends MessageBase {

//	send：{ "msg.zhenti.delete":{"cid":"cid"} }
//	{"msg.zhenti.delete":{"ret":0}}
	
	public static final String MESSAGE_ID = "msg.zhenti.delete";
	
	private String cid;
	
	public MessageZhentiDelete() {
		super(MESSAGE_ID);
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	public JSONObject getJsonObject() {
		JSONObject jb = null;
		try {
			jb = new JSONObject();
			// cid is null until setCid runs, and org.json then omits the key, sending an empty
			// object.
			jb.put("cid", cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jb;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * Success needs ret to be exactly 0. A missing ret defaults to -1, and a missing envelope
	 * throws inside the try; both give false, as does unparsable JSON.
	 */
	public Boolean result(String json) {
		boolean brlt = false;
		try {
			JSONObject jb = new JSONObject(json);
			jb = jb.optJSONObject(MESSAGE_ID);
			int ret = jb.optInt("ret", -1);
			brlt = ret == 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			brlt = false;
		}
		return brlt;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
}
