/*
 * Sends the profile fields under the profile-save command and reads the updated user back from the
 * reply.
 */
package com.selvira.zz.net.request;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.net.Commands;
import com.selvira.zz.net.Request;
import com.selvira.zz.net.response.LoginResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交个人资料：昵称、生日、手机号、性别(M/F)。应答体是更新后的用户资料。
 */
public class ProfileUpdateRequest extends Request {

	public String nickname;
	public String birthday;
	public String phone;
	public String gender;

	@Override
	public String getCommand() {
		return Commands.PROFILE_SAVE;
	}

	@Override
	public JSONObject buildParams() throws JSONException {
		JSONObject info = new JSONObject();
		// The user id is read from MDataBase.UID when the parameters are built, not when the
		// fields are set.
		info.put("uuid", MDataBase.UID);
		// Null fields go out as empty strings, so every key is always present.
		info.put("nick", nickname != null ? nickname : "");
		info.put("birth", birthday != null ? birthday : "");
		info.put("mobile", phone != null ? phone : "");
		info.put("sex", gender != null ? gender : "");
		JSONObject json = new JSONObject();
		json.put(Commands.PROFILE_SAVE, info);
		return json;
	}

	@Override
	public Object parseBody(JSONObject reply) throws JSONException {
		// Gives null when the reply lacks this command's object or that object has no uuid.
		return LoginResponseData.parse(reply.optJSONObject(Commands.PROFILE_SAVE));
	}
}
