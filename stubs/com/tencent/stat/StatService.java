package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the Tencent statistics SDK, MTA (outside code that can't be had here): usage
 * statistics. Nothing is kept or sent.
 */
public class StatService {

	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomEvent(Context context, String event,
			String... args) {
	}

	public static void trackCustomKVEvent(Context context, String event,
			Properties properties) {
	}
}
