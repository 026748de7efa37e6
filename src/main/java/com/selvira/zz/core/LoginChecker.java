/*
 * Decides whether the user must sign in and opens LoginActivity when needed. needsLogin first
 * checks MDataBase.UID and only then asks DBZZUser about that id. promptLogin passes the earlier
 * id as the "uid" extra.
 */
package com.selvira.zz.core;

import android.app.Activity;
import android.content.Intent;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.activity.LoginActivity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;

/**
 * 打开词书前的登录检查：没有登录的用户(MDataBase.UID 为空，或用户表里不是登录状态)要先登录。
 */
public class LoginChecker {

	private static LoginChecker instance = null;

	private LoginChecker() {
	}

	public static synchronized LoginChecker getInstance() {
		if (instance == null) {
			instance = new LoginChecker();
		}
		return instance;
	}

	public boolean needsLogin() {
		String uid = MDataBase.UID;
		// The blank check comes first, so the user table is never queried for an empty id.
		return StrUtil.isBlank(uid) || !DBZZUser.getInstance().isLogin(uid);
	}

	/**
	 * 打开登录页，带上上次的用户 id 以便填好账号
	 */
	public void promptLogin(Activity activity, String uid) {
		// A null activity does nothing instead of failing while building the Intent.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		if (StrUtil.isNotBlank(uid)) {
			intent.putExtra("uid", uid);
		}
		activity.startActivity(intent);
	}
}
