/*
 * Requests member privileges with ver "3003" under the shared pid; result parses the reply and
 * always returns null.
 */
package com.selvira.zz.message;

import org.json.JSONObject;

/**
 * 获取会员特权协议
 */
public class MessageMemberPrivilege extends MessageMemberCenter {

	public static final String MESSAGE_ID = "msg.mb.privilege";

	public MessageMemberPrivilege() {
		super(MESSAGE_ID);
	}

	@Override
	public void put(JSONObject json) throws Exception {
		// The version is sent as a string, unlike the int that MessageMemberPrice sends.
		json.put("ver", "3003");
	}

	@Override
	public Object result(String result) {
		try {
			JSONObject json = new JSONObject(result);
			json.optJSONArray(MESSAGE_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
