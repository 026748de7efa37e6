/*
 * Fetches the member's duration and expiry time and saves them for the current user. put adds
 * nothing, so the request carries only the pid. result reads "msg.mb.time" and always returns
 * null; any parse error is printed.
 */
package com.selvira.zz.message;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.StringUtil;

import org.json.JSONObject;

/**
 * 会员中心：获取会员时间
 */
public class MessageMemberTime extends MessageMemberCenter {

	public static final String MESSAGE_ID = "msg.mb.time";

	public MessageMemberTime() {
		super(MESSAGE_ID);
	}

	@Override
	public void put(JSONObject json) throws Exception {

	}

	@Override
	public Void result(String result) {
		try {
			String UID = MDataBase.UID;
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.optJSONObject(MESSAGE_ID);
			long duration = obj.optLong("duration");// 会员时长
			long endTime = obj.optLong("etime");// 过期时间
			String pid = obj.optString("pid");
			// Saving is skipped unless a user id is set and that user is logged in, duration is
			// not negative and pid is non-empty.
			if (StringUtil.isNotEmpty(UID)
					&& DBZZUser.getInstance().isLogin(UID) && duration >= 0L
					&& StringUtil.isNotEmpty(pid)) {
				DBZZUser.getInstance().saveOrUpdateMemberTime(UID, pid,
						duration, endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
