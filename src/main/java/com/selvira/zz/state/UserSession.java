/*
 * Holds the logged-in user's session in the static current field, tied to the main program's
 * MDataBase.UID. isLoggedIn builds the session from SharedPreferences the first time and again
 * whenever that id changes, and clears it when no one is logged in. Between those points the
 * setters only change memory, until save writes one group of fields back. Every preference key is
 * prefixed with the user id, so several users' data sit side by side in the same file.
 */
package com.selvira.zz.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoUser;

/**
 * 当前登录用户的会话。用户 id 与主程序登录的用户相同(MDataBase.UID)，微博授权和学习计数保存在
 * SharedPreferences "user_session" 中，按用户 id 分开。
 */
public class UserSession {

	private static final String PREFS = "user_session";

	/**
	 * 当前用户，未登录时为 null
	 */
	public static UserSession current = null;

	public String uid = "";

	/**
	 * 正在学习的课程 id
	 */
	public String currentCourseId = null;

	private String weiboToken = null;
	private String weiboSecret = null;
	private String weiboTokenTime = null;
	private int imageWordCount = 0;

	public UserSession(String uid) {
		this.uid = uid;
	}

	/**
	 * 主程序已登录(MDataBase.UID 不为空)时建立或换成该用户的会话
	 */
	public static boolean isLoggedIn(Context context) {
		String uid = MDataBase.UID;
		if (TextUtils.isEmpty(uid)) {
			current = null;
			return false;
		}
		// For the same user the in-memory object is kept, so values that were set but not yet
		// saved survive repeated calls.
		if (current == null || !uid.equals(current.uid)) {
			current = load(context, uid);
		}
		return true;
	}

	private static UserSession load(Context context, String uid) {
		UserSession session = new UserSession(uid);
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		session.currentCourseId = sp.getString(uid + ".course", null);
		session.weiboToken = sp.getString(uid + ".weibo_token", null);
		session.weiboSecret = sp.getString(uid + ".weibo_secret", null);
		session.weiboTokenTime = sp.getString(uid + ".weibo_time", null);
		// Missing keys fall back to null, or to 0 for the count, which is what a user who never
		// saved gets.
		session.imageWordCount = sp.getInt(uid + ".imageword_count", 0);
		return session;
	}

	/**
	 * 保存当前会话。part 0 保存微博授权，1 保存学习计数和当前课程。
	 */
	public static void save(Context context, int part) {
		if (current == null || context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		String uid = current.uid;
		// Only 0 selects the Weibo fields; any other value, not just 1, writes the count and the
		// course.
		if (part == 0) {
			editor.putString(uid + ".weibo_token", current.weiboToken);
			editor.putString(uid + ".weibo_secret", current.weiboSecret);
			editor.putString(uid + ".weibo_time", current.weiboTokenTime);
		} else {
			editor.putInt(uid + ".imageword_count", current.imageWordCount);
			editor.putString(uid + ".course", current.currentCourseId);
		}
		// commit writes synchronously and blocks until the preferences are on disk.
		editor.commit();
	}

	public String getUserId() {
		return uid;
	}

	public String getWeiboToken() {
		return weiboToken;
	}

	public void setWeiboToken(String weiboToken) {
		this.weiboToken = weiboToken;
	}

	public String getWeiboSecret() {
		return weiboSecret;
	}

	/**
	 * 同 getWeiboSecret
	 */
	public String getWeiboTokenSecret() {
		return weiboSecret;
	}

	public void setWeiboSecret(String weiboSecret) {
		this.weiboSecret = weiboSecret;
	}

	/**
	 * 授权时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public String getWeiboTokenTime() {
		return weiboTokenTime;
	}

	/**
	 * 同 getWeiboTokenTime
	 */
	public String getWeiboAuthTime() {
		return weiboTokenTime;
	}

	public void setWeiboTokenTime(String weiboTokenTime) {
		this.weiboTokenTime = weiboTokenTime;
	}

	public int getImageWordCount() {
		return imageWordCount;
	}

	public void setImageWordCount(int imageWordCount) {
		this.imageWordCount = imageWordCount;
	}

	/**
	 * 该用户绑定的新浪微博用户 id(保存在主程序的用户表里)，没有绑定时为 null
	 */
	public String getSinaUid() {
		// Reads the user table on every call rather than caching the value.
		VoUser user = DBZZUser.getInstance().getUser(uid);
		return user != null ? user.getWbuid() : null;
	}
}
