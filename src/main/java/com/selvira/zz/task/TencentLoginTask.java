/*
 * Drives a Tencent SDK login as a listener rather than through doInBackground. The same onComplete
 * handles both the login result and the later user-info result, and tells them apart by whether a
 * figureurl key is present.
 */
package com.selvira.zz.task;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvira.zz.bean.User;

import org.json.JSONObject;

public class TencentLoginTask extends ProgressDialogAsyncTask<String, Void, Boolean> implements
		IUiListener {

	private Tencent tencent;
	private Activity activity;
	private User user;

	public TencentLoginTask(Activity activity, Tencent tencent) {
		super(activity);
		this.tencent = tencent;
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return null;
	}

	@Override
	public void onComplete(Object tencentResult) {
		dismiss();
		// The user object is kept across both callbacks, so the open id from login and the profile
		// fields end up on one instance.
		if (user == null)
			user = new User();
		try {
			JSONObject jsonObject = (JSONObject) tencentResult;
			if (jsonObject.has("figureurl")) {
				// 用户信息回调
				user.setPictureUrl(jsonObject.optString("figureurl"));
				user.setNickname(jsonObject.optString("nickname"));
			} else {
				// 登录回调,保存openid和token后获取用户信息
				user.setOpenId(jsonObject.optString("openid"));
				tencent.setOpenId(user.getOpenId());
				tencent.setAccessToken(jsonObject.optString("access_token"),
						jsonObject.optString("expires_in"));
				// With a valid session it requests user info with this task as the listener;
				// otherwise it asks for re-authorization with all scopes.
				if (tencent.isSessionValid() && tencent.getOpenId() != null) {
					show("提示", "正在加载数据,请稍等...");
					UserInfo userInfo = new UserInfo(activity,
							tencent.getQQToken());
					userInfo.getUserInfo(this);
				}
				else
					tencent.reAuth(activity, "all", this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}

}
