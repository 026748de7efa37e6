/*
 * Receives callbacks through the f interface. In onResp, a resp.a of 0 leads to onComplete and any
 * other value is logged as a failed send. onComplete builds the request bundle from the stored
 * key, URL and context, but only when both strings are non-empty, the context is non-null and the
 * network is connected.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.sharesdk.Utility;
import com.tencent.mm.sdk.a.a;
import com.tencent.mm.sdk.a.b;
import com.tencent.mm.sdk.a.f;

/**
 * 微信回调处理类
 */
public class WXEventHanlder implements f {
	private String appKey;
	private String url;
	private Context context;

	public WXEventHanlder(Context context, String appKey, String strUrl) {
		this.appKey = appKey;
		this.context = context;
		this.url = strUrl;
	}

	@Override
	public void onReq(a req) {
	}

	@Override
	public void onResp(b resp) {
		Log.d("WXCallBack", "call back" + resp.a + resp.b);
		switch (resp.a) {
		case 0:
			onComplete();
			break;
		default:
			Log.e("WX_SHARE", "send to wx msg failed!");
			break;
		}
	}

	public void onComplete() {
		if( (appKey.length() != 0) &&
				(url.length() != 0) &&
				(context != null) && 
			Utility.isNetworkConnected(context)) {
			// bundle 中存放请求内容
			Bundle bundle = new Bundle();
			bundle.putString("client_id", appKey);
			bundle.putString("client_type", "android");
			bundle.putString("media_type", "weixin");
			bundle.putString("url", url);

			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
		}
	}

}
