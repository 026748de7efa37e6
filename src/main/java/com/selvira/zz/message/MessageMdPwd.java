/*
 * Carries the msg.modify.password message, with fields for the old and the new password. Its reply
 * is read by the static getMkPwd rather than by result, which returns null, as do both
 * serializers.
 */
package com.selvira.zz.message;

import com.norretro.api.util.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageMdPwd extends MessageBase {

	private String npwd = null, pwd = null;

	public MessageMdPwd() {
		super("msg.modify.password");
	}

	/**
	 * ret为0时返回true，否则返回服务器的msg；无法解析时返回false
	 * */
	public static Object getMkPwd(String jsostring) {
		// Blank input, unparsable JSON, a missing msg.modify.password object or a missing ret all
		// fall through to false.
		if (StrUtil.isNotBlank(jsostring)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsostring);
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject jojo = null;
			if (null != jsonObject) {
				jojo = jsonObject.optJSONObject("msg.modify.password");
				if (null != jojo && jojo.has("ret")) {
					if (jojo.optInt("ret") == 0) {
						return true;
					} else {
						// Callers must test the returned type, which is Boolean true, Boolean
						// false or a String; a missing msg gives an empty string.
						return jojo.optString("msg");
					}
				}
			}
		}
		return false;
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

	public String getNpwd() {
		return npwd;
	}

	public void setNpwd(String npwd) {
		this.npwd = npwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
