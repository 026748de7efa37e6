/*
 * Gathers the setup calls and fixed share texts for QQ, Tencent Weibo, Sina Weibo and WeChat. The
 * QQ objects are cached in static fields and built lazily under the class lock, while the Weibo
 * and WeChat API objects are made afresh on each call. The share methods take those objects and
 * report the outcome as a boolean or through a listener. Both share overloads go through
 * weiboShare, so a null API or a refused request ends in listener.b().
 */
package com.selvira.zz.share;

import android.content.Context;

import com.selvira.zz.common.Common;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享与第三方登录的入口：QQ、腾讯微博、新浪微博、微信。
 * 各平台的 SDK 在 stubs/ 里只有替身，分享和登录都会报告"不可用"。
 */
public class ShareUtil {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Lazily created and shared by all callers; the synchronized getters keep two threads from
	 * creating two instances.
	 */
	private static Tencent tencent = null;
	private static QQAuth qqAuth = null;

	public static synchronized Tencent getTencent(Context context) {
		if (tencent == null) {
			// Built on the application context, so the cached static instance does not hold on to
			// the Activity that first asked for it.
			tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		return tencent;
	}

	public static synchronized QQAuth getQQAuth(Context context) {
		if (qqAuth == null) {
			qqAuth = QQAuth.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		return qqAuth;
	}

	public static WeiboAuth getWeiboAuth(Context context) {
		// A new auth object is made on each call from the key, redirect and permission scope
		// above; nothing is cached.
		return new WeiboAuth(context, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
	}

	public static IWeiboShareAPI getWeiboAPI(Context context) {
		return WeiboShareSDK.createWeiboAPI(context, WEIBO_APP_KEY);
	}

	public static IWXAPI registerToWeixin(Context context) {
		return WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID);
	}

	/**
	 * 分享页面所在的网站
	 */
	public static String getUrl() {
		return Common.WAP_URL;
	}

	/**
	 * 分享出去的链接：参数值已由调用处按 UTF-8 编码。
	 * 返回 null 表示链接无效。
	 */
	public static String getUrl(String url) {
		// Null and empty both yield null; any other string is returned unchanged, with no further
		// encoding.
		if (url == null || url.length() == 0) {
			return null;
		}
		return url;
	}

	public static String getNoteShareText() {
		return "我在【词管家】用助词笔记记单词，笔记记单词，词义立体化，快来看看：";
	}

	public static String getSentenceShareText() {
		return "我在【词管家】用单词例句记单词，例句记单词，词义立体化，快来看看：";
	}

	public static String getTestShareText() {
		return "我在【词管家】背单词，看看我今天的战绩：";
	}

	public static String getWordShareText() {
		return "我在【词管家】记单词，这个单词原来还有这个意思：";
	}

	/**
	 * 发一条腾讯微博，结果交给 listener
	 */
	public static void tencentShare(Weibo weibo, String text, IUiListener listener) {
		weibo.sendText(text, listener);
	}

	/**
	 * 新浪微博分享：文字交给微博客户端，没有客户端时返回 false。
	 */
	public static boolean weiboShare(IWeiboShareAPI api, String text) {
		// A null api short-circuits to false without calling sendRequest.
		return api != null && api.sendRequest(text);
	}

	/**
	 * 微信分享要求装有支持开放接口的微信，否则返回 false。
	 */
	public static boolean weixinShare(IWXAPI api, String title, String url, byte[] thumb) {
		// The checks run in order: a null api, no WeChat app, or an app without open-API support
		// each return false before anything else happens.
		if (api == null || !api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			return false;
		}
		// 替身 SDK 没有 sendReq，装了微信也发不出去
		return false;
	}

	/**
	 * 发一条文字微博，结果交给 listener：a() 成功，b() 失败。
	 */
	public static void share(Context context, com.a.a.i oauth, String text, com.a.a.f listener) {
		share(context, oauth, text, null, listener);
	}

	/**
	 * 发一条带图片的微博：文字交给微博客户端(图片不随之发出)，没有客户端时报告失败
	 */
	public static void share(Context context, com.a.a.i oauth, String text, String picPath,
			com.a.a.f listener) {
		// Gets a fresh Weibo API for this call. Exactly one of listener.a() or listener.b() runs,
		// synchronously, before share returns.
		if (weiboShare(getWeiboAPI(context), text)) {
			listener.a();
		} else {
			listener.b();
		}
	}
}
