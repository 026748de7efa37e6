/*
 * Builds the login payload for one of three methods. Each setter wraps its credentials in a
 * one-key object named xlwb.login, qq.login or def.login and stores it in myjson, replacing any
 * earlier choice. putjson then copies that object into a request supplied by the caller, under
 * msg.login. getJsonObject and result both return null.
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

//<msg id="msg.login">
//<xlwb.login wbuid="" access_token="" expires_in="" nick="" purl=""/>
//</msg>
public class MessageLogin extends MessageBase {

	/**
	 * Stays null until one of the setters succeeds.
	 */
	private JSONObject myjson = null;
	public MessageLogin() {
		super("msg.login");
	}

	public void putjson(JSONObject jsonobj) {
		// Nothing is added if no setter has run yet or if the target object is null.
		if (null != jsonobj && null != myjson) {
			try {
				jsonobj.put("msg.login", myjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setWbLogin(String wbuid, String access_token, String expires_in,  String nick, String purl){
		try {
			JSONObject jojo = new JSONObject();
			jojo.put("wbuid", wbuid);
			jojo.put("access_token", access_token);
			jojo.put("expires_in", expires_in);
			jojo.put("nick", nick);
			jojo.put("purl", purl);
			JSONObject xjo = new JSONObject();
			xjo.put("xlwb.login", jojo);
			// myjson is assigned only after every put succeeds, so a failure keeps the previous
			// login object.
			myjson = xjo;
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Has the same shape as setWbLogin, with openid in place of wbuid and qq.login as the wrapper
	 * key.
	 */
	public void setQQLogin(String openid, String access_token, String expires_in, String nick, String purl) {
		try {
			JSONObject jojo = new JSONObject();
			jojo.put("openid", openid);
			jojo.put("access_token", access_token);
			jojo.put("expires_in", expires_in);
			jojo.put("nick", nick);
			jojo.put("purl", purl);
			JSONObject xjo = new JSONObject();
			xjo.put("qq.login", jojo);
			myjson = xjo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setMyLogin(String username, String password) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jojo = null;
		try {
			jojo = new JSONObject();
			jojo.put("uid", username);
			jojo.put("pwd", password);
			jsonObject.put("def.login", jojo);
			myjson = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContent(String preNode,String currentNode, String content) {

	}

	@Override
	public void startElement(String preNode,String currentNode, Attributes attributes) {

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
