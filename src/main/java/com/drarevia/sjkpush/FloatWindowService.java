/*
 * Service whose lifecycle drives the MyWindowManager windows. Each start shows the small window
 * unless either window is already up, so repeated starts do not stack windows. Destroying the
 * service removes both windows, and it offers no binding.
 */
package com.drarevia.sjkpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the floating "optimise" window on screen: starting it shows the small window, and
 * stopping it (the big window's close button) takes both windows away.
 */
public class FloatWindowService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("SJK", "FloatWindowService onStart");
		if (!MyWindowManager.isWindowShowing()) {
			MyWindowManager.createSmallWindow(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		MyWindowManager.removeBigWindow(getApplicationContext());
		MyWindowManager.removeSmallWindow(getApplicationContext());
		super.onDestroy();
	}
}
