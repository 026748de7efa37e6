/*
 * Small static helpers used across the app. isAppInstalled checks through the application context
 * held in MyApplication.MYAPPLICATION; the other helpers work only on their arguments.
 */
package com.selvira.zz.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selvira.zz.MyApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用级小工具：是否装了某应用、时长格式化、dp换算、读流。
 */
public class AppUtil {

	/**
	 * 本机是否装了该包名的应用
	 */
	public static boolean isAppInstalled(String packageName) {
		Context context = MyApplication.MYAPPLICATION;
		if (context == null || packageName == null)
			return false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the false case.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalled(String packageName) {
		return isAppInstalled(packageName);
	}

	/**
	 * 学习时长(秒)转中文，如3725得"1小时2分5秒"，45得"45秒"
	 */
	public static String formatDuration(int seconds) {
		if (seconds < 0)
			seconds = 0;
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (h > 0)
			sb.append(h).append("小时");
		// Minutes are written whenever hours are, so 3600 gives "1小时0分0秒"; negative input gives
		// "0秒".
		if (h > 0 || m > 0)
			sb.append(m).append("分");
		sb.append(s).append("秒");
		return sb.toString();
	}

	/**
	 * 用时(秒)转"分:秒"，如125得"02:05"；超过一小时为"时:分:秒"
	 */
	public static String formatTime(int seconds) {
		if (seconds < 0)
			seconds = 0;
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		// For example, 3725 gives "1:02:05", with the hours unpadded.
		if (h > 0)
			return String.format("%d:%02d:%02d", h, m, s);
		return String.format("%02d:%02d", m, s);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
		// which becomes 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 读出流的全部内容(UTF-8)并关闭流
	 */
	public static String readStream(InputStream in) throws IOException {
		if (in == null)
			return null;
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails, and the exception still propagates.
			in.close();
		}
	}
}
