package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK, which no registry serves: an outside reporting service.
 * Calls are accepted and nothing is reported.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context ctx) {
	}

	public static void updateOnlineConfig(Context ctx) {
	}

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}
}
