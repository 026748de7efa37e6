/*
 * Prepares a user info payload and merges it into a JSON object supplied by the caller instead of
 * building its own body, since getJsonObject returns null. setActivate must succeed first; until
 * then putjson adds nothing.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageUserinfo extends MessageBase {
	
	private JSONObject myjson = null;

	public MessageUserinfo() {
		super("msg.set.userinfo");
	}
	
	/**
	 * Stores the prepared object under "msg.set.userinfo" in jb, replacing any value already
	 * there. A null jb is ignored.
	 */
	public void putjson(JSONObject jb){
		if (jb == null){
			return;
		}
		
		try {
			if(myjson != null){
				jb.put("msg.set.userinfo", myjson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * org.json drops a key whose value is null, so null arguments are left out of the payload
	 * rather than sent as null.
	 */
	public void setActivate(String uid, String pwd, String openid, String wbuid, String nick, String sex, String birth) {

		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("pwd", pwd);
			json.put("openid", openid);
			json.put("wbuid", wbuid);
			json.put("nick", nick);
			json.put("sex", sex);
			json.put("birth", birth);
			
			myjson = json;

		} catch (JSONException e) {
			e.printStackTrace();
		}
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

	public void setContent(String prev_tag, String tag, String val) {
		
	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {
		
	}

	public void endElement(String prev_tag, String tag) {
		
	}

}
