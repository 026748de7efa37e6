/*
 * Adapts the QQ platform's three callbacks into two. A response that is, or parses as, a JSON
 * object goes to complete; anything else goes to error with code -1.
 */
package com.selvira.zz.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ开放平台回调的基类：把结果转成JSONObject交给complete，错误拆开交给error，取消不处理。
 */
public abstract class BaseUIListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		if (response instanceof JSONObject) {
			complete((JSONObject) response);
		} else if (response != null) {
			try {
				// A non-JSON response, such as a plain sentence, fails to parse here and is
				// reported with its text as the detail.
				complete(new JSONObject(response.toString()));
			} catch (Exception e) {
				error(-1, "bad response", response.toString());
			}
		} else {
			error(-1, "empty response", null);
		}
	}

	@Override
	public void onError(UiError e) {
		// A null UiError still reaches error, with code -1 and no message.
		if (e != null)
			error(e.errorCode, e.errorMessage, e.errorDetail);
		else
			error(-1, null, null);
	}

	@Override
	public void onCancel() {
	}

	protected abstract void complete(JSONObject jsonObject);

	protected abstract void error(int errorCode, String errorMessage, String errorDetail);
}
