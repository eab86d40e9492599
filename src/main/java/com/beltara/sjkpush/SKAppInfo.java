/*
 * Holds one app's package name, label, icon, tick state and byte count for the app lists.
 */
package com.beltara.sjkpush;

import android.graphics.drawable.Drawable;

public class SKAppInfo {
	 public String packageName;
	 public String appName;
	 public Drawable appIcon;
	 public int checked;
	 public long bytes;
	 public SKAppInfo(){
		 packageName = "";
		 appName = "";
		 appIcon = null;
		 checked = 0;
		 bytes = 0;
	 }
}
