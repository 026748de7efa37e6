/*
 * Base for request messages that build a JSON request, hold the server's JSON reply and cache a
 * reply on disk per user. request() creates a fresh request object, lets the subclass fill it in
 * setParams, and wraps this message in a RequestMessage. After setResponseJSONObject, response()
 * returns the subclass's result only if isValid accepts the reply, and null otherwise.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.MessageCache;
import com.selvira.zz.common.Common;
import com.selvira.zz.http.req.RequestMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.NumUtil;
import com.selvira.zz.util.StringUtil;

import org.json.JSONObject;

public abstract class Message {

	private JSONObject requestJSONObject;
	private JSONObject responseJSONObject;

	public abstract String getMessageId();
	
	public String getCachePath(){
		// The path is CACHEPATH/UID/<message id>.json, so each user and message kind gets one
		// cache file.
		return Common.CACHEPATH + "/" + MDataBase.UID + "/" + getMessageId() + ".json";
	}
	public abstract void setParams(JSONObject params) throws Exception;

	
	
	public MessageCache read(){
		MessageCache mc = null;
		String s = FileUtil.readFile(getCachePath());
		if(StringUtil.isNotEmpty(s)){
			// 格式: 时间|json
			String[] ss = s.split("\\|", 2);
			
			mc = new MessageCache();
			mc.setTime(NumUtil.parseLong(ss[0]));
			mc.setJson(ss[1]);
		}
		return mc;
	}
	
	public void write(MessageCache mc){
		StringBuilder sb = new StringBuilder();
		// Written as time, a bar, then the JSON: the format read() splits apart.
		sb.append(mc.getTime())
		  .append("|")
		  .append(mc.getJson());
		FileUtil.writeFile(getCachePath(), sb.toString());
	}
	
	public RequestMessage request() throws Exception {
		requestJSONObject = new JSONObject();

		setParams(requestJSONObject);
		RequestMessage requestMessage = new RequestMessage(this);
		return requestMessage;
	}

	public Object response() throws Exception {
		Object result = null;
		if (isValid(responseJSONObject)) {
			result = result(responseJSONObject);
		}
		return result;
	}

	/**
	 * check is valid
	 */
	public abstract boolean isValid(JSONObject json) throws Exception;;

	public abstract Object result(JSONObject json) throws Exception;

	public JSONObject getRequestJSONObject() {
		if (requestJSONObject == null) {
			requestJSONObject = new JSONObject();
		}
		return requestJSONObject;
	}

	public void setResponseJSONObject(JSONObject responseJSONObject) {
		this.responseJSONObject = responseJSONObject;
	}

}
