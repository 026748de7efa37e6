package com.selvira.zz.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博开放接口 users/show：按微博用户 id 读出昵称、头像等资料，结果交给 RequestListener。
 * 微博的服务器在这里连不上，所以和 stubs/ 里的微博 SDK 替身一样，请求都以 onError 报告失败。
 */
public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		if (listener != null) {
			listener.onError(new WeiboException("Weibo users/show is not available"));
		}
	}
}
