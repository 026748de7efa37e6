/*
 * Builds share text, a title and a page URL from the launching intent's extras, picking one of
 * four formats by the "type" extra, and offers three share targets. A click starts a background
 * task that turns the page URL into a short link, then sends text plus short link to Tencent
 * (logging in first if needed) or Sina Weibo, or sends title, short link and the app icon to
 * WeChat. Results come back through onResponse for Sina Weibo (from onCreate and onNewIntent) and
 * onComplete for Tencent login and share. The text, title and shortUrl fields carry data between
 * these steps.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvira.zz.R;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.norretro.api.util.StrUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareDialogActivity extends DialogActivity implements IWeiboDownloadListener,
		IWeiboHandler.Response, IUiListener {
	private IWeiboShareAPI iWeiboShareAPI;
	private IWXAPI iwxapi;
	private Tencent tencent;
	private QQAuth qqAuth;
	/**
	 * Prefix for the Weibo and Tencent message; the short link is appended to it.
	 */
	private String text;
	private String url;
	private String title;
	private Weibo weibo;
	/**
	 * Written by the share task and read again in onComplete, so a share resumed after a QQ login
	 * uses the link from the click that started the login.
	 */
	private String shortUrl;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iwxapi = ShareUtil.registerToWeixin(this);
		iWeiboShareAPI = ShareUtil.getWeiboAPI(this);
		tencent = ShareUtil.getTencent(this);
		qqAuth = ShareUtil.getQQAuth(this);

		// 读取数据
		Intent intent = getIntent();
		// Any type other than "note", "sentence" or "test", including a missing one, falls through
		// to the word-detail branch.
		type = intent.getStringExtra("type");
		if (StringUtil.equals(type, "note")) {
			// 笔记
			text = ShareUtil.getNoteShareText();
			// Extras are URL-encoded, and a missing extra shows up as the text "null"
			// in the query.
			url = ShareUtil.getUrl() + "/note.jsp?word="
					+encode(intent.getStringExtra("word"))+"&content=" + encode(intent.getStringExtra("note"));
			title = "我正在使用【词管家】的【助词笔记】记单词，笔记记单词，词义立体化";
		} else if (StringUtil.equals(type, "sentence")) {
			// 例句
			text = ShareUtil.getSentenceShareText();
			url = ShareUtil.getUrl() + "/sentence.jsp?word="
					+encode(intent.getStringExtra("word"))+"&english="
					+encode(intent.getStringExtra("english")) + "&chinese="
					+encode(intent.getStringExtra("chinese"));
			title = "我正在使用【词管家】的【单词例句】记单词，例句记单词，词义立体化";
		} else if (StringUtil.equals(type, "test")) {
			// 测试
			int day = intent.getIntExtra("day", 0);
			// The "count" extra becomes the learn parameter; ints default to 0 and need no
			// encoding.
			int learn = intent.getIntExtra("count", 0);
			int vocabulary = intent.getIntExtra("vocabulary", 0);
			text = ShareUtil.getTestShareText();
			// For example day=3, count=20, vocabulary=500 gives
			// "/test.jsp?day=3&learn=20&vocabulary=500".
			url = ShareUtil.getUrl() + "/test.jsp?day=" + day + "&learn="
					+ learn + "&vocabulary=" + vocabulary;
			title = "我在词管家上奋战了" + day + "天，目前战斗力为" + vocabulary
					+ "个单词，今日歼灭" + learn + "个单词";
		} else {
			// 单词详情
			String word = intent.getStringExtra("word");
			text = ShareUtil.getWordShareText();
			url = ShareUtil.getUrl() + "/word.jsp?word=" + encode(word) + "&phonetic="
					+encode(intent.getStringExtra("phonetic")) + "&base="
					+encode(intent.getStringExtra("base")) + "&english="
					+encode(intent.getStringExtra("english")) + "&chinese="
					+encode(intent.getStringExtra("chinese")) + "&note="
					+encode(intent.getStringExtra("note"));
			// The word is encoded in the URL but concatenated raw here, so a missing word reads as
			// "null" in the title.
			title = "我正在使用【词管家】的【助词笔记】记单词，" + word
					+ "这个单词原来还有这个意思";
		}

		// The app is registered, and the launching intent checked for a Weibo result, only when
		// checkEnvironment(true) passes.
		if (iWeiboShareAPI.checkEnvironment(true)) {
			iWeiboShareAPI.registerApp();
			iWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		// Both buttons are removed; choosing a target happens through onClick on the three items.
		setTitle("分享到");
		deleteCancel();
		deleteConfirm();
	}

	@Override
	protected View contentView() {
		// Only these three views use this listener; onPostExecute treats any id other than QZone
		// or Weibo as WeChat.
		View view = this.getLayoutInflater().inflate(R.layout.page_dialog_17,
				null);
		view.findViewById(R.id.page_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.page_share_weibo).setOnClickListener(this);
		view.findViewById(R.id.page_share_friends).setOnClickListener(this);
		return view;
	}

	@Override
	protected void confirm() {

	}

	@Override
	protected void cancel() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each click starts its own task with the URL built in onCreate.
		new ShareTaskProgressDialog(id, url).execute();
	}

	private class ShareTaskProgressDialog extends
			ProgressDialogAsyncTask<Void, Void, String> {
		private int id;
		private String url;

		private ShareTaskProgressDialog(int id, String url) {
			super(ShareDialogActivity.this);
			this.id = id;
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread; a null or blank result ends in the generic failure toast.
			return ShareUtil.getUrl(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			shortUrl = result;
			ShareDialogActivity parent = ShareDialogActivity.this;
			if (StrUtil.isNotBlank(shortUrl)) {
				String string = text + shortUrl;
				// Without a valid QQ session the share stops here and login starts; onComplete
				// then sends the share once the token arrives.
				if (id == R.id.page_share_qzone) {
					// QZone
					if (qqAuth == null || !qqAuth.isSessionValid()) {
						// 登录QQ
						tencent.login(parent, "all", parent);
					} else {
						weibo = new Weibo(ShareDialogActivity.this,
								qqAuth.getQQToken());
						ShareUtil.tencentShare(weibo, string, parent);
					}
				} else if (id == R.id.page_share_weibo) {
					// Weibo
					if (!ShareUtil.weiboShare(iWeiboShareAPI, string)) {
						// Only a false return from weiboShare is reported here; the outcome of a
						// sent share comes through onResponse.
						failure();
					}
				} else {
					// WeiXin
					if (iwxapi.isWXAppInstalled()) {
						// WeChat gets the title and short link separately rather than the combined
						// text.
						if (iwxapi.isWXAppSupportAPI()) {
							ShareUtil.weixinShare(iwxapi, title, shortUrl,
									Util.bmpToByteArray(BitmapFactory
											.decodeResource(getResources(),
													R.drawable.icon), true));
						} else {
							toast("亲,你当前微信版本不支持分享喔~");
						}
					} else {
						toast("亲,你还没有安装微信喔~");
					}
				}
			} else {
				toast("分享失败,请重试");
			}
		}
	}

	/**
	 * String.valueOf turns null into "null" before encoding; "a b" becomes "a+b".
	 */
	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the raw-value fallback is
			// not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	private void success() {
		toast("分享成功");
	}

	private void failure() {
		toast("分享失败");
	}

	@Override
	public void onCancel() {
		// Called when the user declines to download the Weibo client.
		toast("取消下载\"微博客户端\"");
	}

	@Override
	public void onResponse(BaseResponse response) {
		// errCode 0 counts as success; any other code shows the failure toast.
		int status = response.errCode;
		if (status == 0) {
			success();
		} else {
			failure();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo result delivered in a later intent to this activity is handled the same way as
		// the one in onCreate.
		iWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onComplete(Object response) {
		// Serves two Tencent callbacks: a login result, which carries access_token, and a share
		// result, which carries msg.
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse.has("access_token")) {
			// 登录返回的授权信息，保存后继续分享
			String access_token = jsonResponse.optString("access_token");
			String expires_in = jsonResponse.optString("expires_in");
			String open_id = jsonResponse.optString("openid");
			// The open id and token are set before the session check below, which depends on them.
			tencent.setOpenId(open_id);
			tencent.setAccessToken(access_token, expires_in);
			// If the session is still not valid the share is dropped without any message.
			if (tencent.isSessionValid() && tencent.getOpenId() != null) {
				weibo = new Weibo(this, tencent.getQQToken());
				ShareUtil.tencentShare(weibo, text + shortUrl, this);
			}
		} else {
			// A share result counts as success only when msg equals "ok".
			String message = jsonResponse.optString("msg");
			if (StrUtil.equals("ok", message)) {
				success();
			} else {
				failure();
			}
		}
	}

	/**
	 * Tencent errors are ignored; no toast is shown.
	 */
	@Override
	public void onError(UiError arg0) {

	}
}
