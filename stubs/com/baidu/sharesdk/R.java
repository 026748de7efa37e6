package com.baidu.sharesdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the SDK's own
 * images and texts, which it carries inside its jar. Here an image or text of the same name in
 * the app's resources is taken first; otherwise a plain colour and the SDK's Chinese labels.
 */
public final class R {

	private R() {
	}

	public static final class DrawableUtils {

		private static final String[][] TEXTS = {
				{ "cancel", "取消" },
				{ "tishi", "提示" },
				{ "Error_No_Network_Support", "网络不可用，请检查网络设置" },
				{ "sinaweibo", "新浪微博" },
				{ "qqweibo", "腾讯微博" },
				{ "qqdenglu", "QQ空间" },
				{ "renren", "人人网" },
				{ "kaixin", "开心网" },
				{ "weixin_friend_fullname", "微信好友" },
				{ "weixin_timeline_fullname", "微信朋友圈" } };

		private static final String[][] COLORS = {
				{ "tray_background", "#E6333333" },
				{ "share_btn", "#FFFFFFFF" },
				{ "share_btn_click", "#FFCCCCCC" },
				{ "cancel_btn", "#FF666666" } };

		private DrawableUtils() {
		}

		/** The image of that name, or null when there is none. */
		public static Drawable getDrawable(Context context, String name) {
			int id = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (id != 0) {
				return context.getResources().getDrawable(id);
			}
			for (String[] c : COLORS) {
				if (c[0].equals(name)) {
					return new ColorDrawable(Color.parseColor(c[1]));
				}
			}
			return null;
		}

		/** The text of that name; the name itself when there is none. */
		public static String getString(Context context, String name) {
			int id = context.getResources().getIdentifier(name, "string",
					context.getPackageName());
			if (id != 0) {
				return context.getString(id);
			}
			for (String[] t : TEXTS) {
				if (t[0].equals(name)) {
					return t[1];
				}
			}
			return name;
		}
	}
}
