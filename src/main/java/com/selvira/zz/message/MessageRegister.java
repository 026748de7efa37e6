/*
 * Holds the password and email for an account registration and, through a static helper, turns the
 * server's JSON reply into either a user object or a message string. The parse callbacks are empty
 * and getJsonObject, getJsonArray and result all return null, so none of them builds a request
 * body or reads a reply.
 */
package com.selvira.zz.message;

import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageRegister extends MessageBase {

	private String pwd = null;
	private String email = null;
	
	public MessageRegister(){
		super("msg.reg.account");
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Reads the reply's "msg.reg.account" object. ret 0 with a uuid gives a VoUser whose uid is ""
	 * if that key is absent. ret 0 without a uuid gives a fixed failure string. Any other ret
	 * gives the server's msg text. Blank input, unparsable JSON (logged) or a missing ret give
	 * null.
	 */
	public static Object getRegisterResult(String json) {
		if(StrUtil.isNotBlank(json)){
			JSONObject jb = null;
			try {
				try {
					jb = new JSONObject(json).optJSONObject("msg.reg.account");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
				throw e;
			}
			if(jb != null && jb.has("ret")){
				int ret = jb.optInt("ret");
				if(ret == 0){
					if (jb.has("uuid")) {
						VoUser user = new VoUser();
						user.setUid(jb.optString("uid"));
						user.setUuid(jb.optString("uuid"));
						return user;
					}
					return "注册结果：获取数据失败！";
				}else{
					String msg = jb.optString("msg");
					return msg;
				}
			}
		
		}
		return null;
	}
}
