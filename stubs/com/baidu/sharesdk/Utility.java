package com.baidu.sharesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): its helpers. The
 * platform list and the sign-in address are the SDK's; nothing here goes to the network.
 */
public class Utility {

	/** Platforms signed in through Baidu before a share. */
	private static final String[] BAIDU_PLATFORMS = { "sinaweibo", "qqweibo",
			"qqdenglu", "renren", "kaixin" };

	/** Platforms shared to directly (WeChat). */
	private static final String[] OTHER_PLATFORMS = { "weixin_friend",
			"weixin_timeline" };

	private static final String AUTH_URL = "https://openapi.baidu.com/social/oauth/2.0/authorize";

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** All platforms the share tray offers, in the order of its buttons. */
	public static ArrayList<String> getSupportPlatforms() {
		ArrayList<String> list = new ArrayList<String>();
		for (String p : BAIDU_PLATFORMS) {
			list.add(p);
		}
		for (String p : OTHER_PLATFORMS) {
			list.add(p);
		}
		return list;
	}

	public static boolean isBaiduPlatformSupport(String type) {
		for (String p : BAIDU_PLATFORMS) {
			if (p.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/** The address of the sign-in page for one platform (only built, never opened here). */
	public static String getAuthUrlWithShareType(String apiKey, String type) {
		return AUTH_URL + "?client_id=" + apiKey
				+ "&response_type=token&display=mobile&media_type=" + type;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
