/*
 * Binds an account by sending the login name, password, openid and Weibo uid set on it as one JSON
 * object. The reply under the message id key carries a ret code and a message. result returns them
 * as a two-element array with ret first. parse turns the same reply into display text, replacing
 * msg with a fixed success text when ret is "0".
 */
package com.selvira.zz.message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 绑定账号
 * 
 * 
 */
public class MessageBind extends MessageBase {

	public static final String MESSAGE_ID = "msg.binding.account";

	
	/** 登录名*/
	private String uid;
	/** 登录密码*/
	private String password;
	/** OPENID*/
	private String openId;
	/** 微博UID*/
	private String weiboId;
	
	public MessageBind() {
		super(MESSAGE_ID);
	}

	public String getUid() {
		return uid;
	}



	public void setUid(String uid) {
		this.uid = uid;
	}



	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	public String getOpenId() {
		return openId;
	}



	public void setOpenId(String openId) {
		this.openId = openId;
	}



	public String getWeiboId() {
		return weiboId;
	}



	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}



	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
	}

	@Override
	public void endElement(String ptag, String ntag) {
	}

	@Override
	public JSONObject getJsonObject() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			// Keys are uid, pwd, openid and wbuid. JSONObject.put with a null value removes the
			// key, so unset fields are left out of the request.
			object.put("uid", uid);
			object.put("pwd", password);
			object.put("openid", openId);
			object.put("wbuid", weiboId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public String[] result(String json) {
		String[] s = null;
		try {
			
			JSONObject object = new JSONObject(json);
			JSONObject obj = object.optJSONObject(MESSAGE_ID);
			
			// ret=0绑定成功,msg为提示信息
			s = new String[] { String.valueOf(obj.optInt("ret")),
					obj.optString("msg") };
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String parse(JSONObject object){
		JSONObject obj = object.optJSONObject(MESSAGE_ID);
		String ret = obj.optString("ret");
		String msg = obj.optString("msg");
		// optString converts a numeric 0 in the reply to "0", so both a number and a string match
		// here.
		if("0".equals(ret)){
			msg = "绑定成功";
		}
		return msg;
	}
}
