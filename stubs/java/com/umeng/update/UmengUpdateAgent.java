package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update SDK, which no registry serves: an outside update service. The check
 * finds no update, so no update dialog is ever shown.
 */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context ctx) {
	}

	public static void showUpdateDialog(Context ctx, UpdateResponse response) {
	}
}
