/*
 * Wraps one Message and sends it under the JSON message command as reqparam. reqparam is a
 * URL-encoded JSON object that maps the message ID to its request object.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.message.Message;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class RequestMessage extends HttpReq {
	private Message message;
	
	public RequestMessage(Message message){
		super(HttpCommon.Cmd_Req_Message_json);
		this.message = message;
	}
	
	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		if (results == null) {
			return null;
		}

		try {
			// A null message leaves reqparam out. An exception is printed, and the base map is
			// then returned without reqparam.
			if (message != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(message.getMessageId(), message.getRequestJSONObject());
				results.put("reqparam", URLEncoder.encode(jsonObject.toString()));
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

}
