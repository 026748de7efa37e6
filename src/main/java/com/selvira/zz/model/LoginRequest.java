/*
 * Request that links an email account, a QQ openid or a Weibo user id to the current user.
 * buildParams puts two messages into one request, keyed by command id: the bind message and a
 * profile message that carries only the uuid. parseBody reads back only the profile part of the
 * reply and hands it to LoginResponseData.parse.
 */
package com.selvira.zz.model;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.net.Commands;
import com.selvira.zz.net.Request;
import com.selvira.zz.net.response.LoginResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把邮箱账户(账号和密码)、QQ(openid)或新浪微博(微博用户 id)绑定到当前用户。
 * 同时取回绑定后的用户资料(msg.set.userinfo)，作为应答体 LoginResponseData。
 */
public class LoginRequest extends Request {

	private String account;
	private String password;
	private String openId;
	private String userId;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * QQ 的 openid
	 */
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * 新浪微博用户 id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getCommand() {
		return Commands.BIND_ACCOUNT;
	}

	@Override
	public JSONObject buildParams() throws JSONException {
		// Only credentials that were set are added, so a QQ bind sends just uuid and openid, with
		// no uid or pwd keys.
		JSONObject bind = new JSONObject();
		bind.put("uuid", MDataBase.UID);
		if (account != null) {
			bind.put("uid", account);
		}
		if (password != null) {
			bind.put("pwd", password);
		}
		if (openId != null) {
			bind.put("openid", openId);
		}
		if (userId != null) {
			bind.put("wbuid", userId);
		}
		// Profile message with only the uuid, sent next to the bind so the same reply brings back
		// the user's profile.
		JSONObject info = new JSONObject();
		info.put("uuid", MDataBase.UID);
		JSONObject json = new JSONObject();
		json.put(Commands.BIND_ACCOUNT, bind);
		json.put(Commands.PROFILE_SAVE, info);
		return json;
	}

	@Override
	public Object parseBody(JSONObject reply) throws JSONException {
		// Only the profile part is read; the bind part of the reply is not looked at here.
		return LoginResponseData.parse(reply.optJSONObject(Commands.PROFILE_SAVE));
	}
}
