/*
 * Passes the intent this activity was started with, plus the key from WXAPIWrapper and the URL
 * from WXSendReq, to the WXAPIWrapper.getIWXAPI() object, only when that object is non-null and
 * both strings are non-empty, then closes at once.
 */
package com.baidu.sharesdk.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.a.e;

/**
 * 微信交互处理类，处理微信返回的结果
 */
public class WXEventHandlerActivity extends Activity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		e wxCallBack = WXAPIWrapper.getIWXAPI();
		String strAppKey = WXAPIWrapper.getAppKey();
		String strUrl = WXSendReq.getUrl();
		if (wxCallBack != null && strAppKey.length() != 0
				&& strUrl.length() != 0) {
			wxCallBack.a(getIntent(), new WXEventHanlder(this, strAppKey,
					strUrl));
		}
		finish();
	}
}
