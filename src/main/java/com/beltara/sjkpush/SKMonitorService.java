/*
 * Runs as a started, never-bound service. onCreate registers the screen receiver and starts the
 * single app-lock thread, and opens the location database if needed. onStart releases the wake
 * lock taken before the start, and onDestroy unregisters the receiver. The thread and the database
 * sit in statics and outlast any one service instance.
 */
package com.beltara.sjkpush;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.drarevia.sjkpush.SKUtility2;

/**
 * Background monitor started at launch and at boot. It registers the screen on/off broadcasts,
 * which only a runtime registration receives, runs the app-lock watcher and keeps the location
 * database open for call screening.
 */
public class SKMonitorService extends Service {

	/**
	 * One watcher per process: a new service instance does not start a second one.
	 */
	private static SKApplockThread applockThread = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; set back to null there, so a second
	 * onDestroy does not unregister twice.
	 */
	private SKMonitorBootRecv screenRecv = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("MOUA", "SKMonitorService onCreate");

		// SCREEN_ON/SCREEN_OFF switch SKUtility.is_running for the app-lock watcher
		screenRecv = new SKMonitorBootRecv();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenRecv, filter);

		// onDestroy does not stop the thread, so after a restart the old thread keeps running and
		// no new one is made.
		if (applockThread == null) {
			applockThread = new SKApplockThread();
			applockThread.setContext(getApplicationContext());
			applockThread.start();
		}

		// 来电拦截的归属地查询需要号码归属地数据库
		if (SKUtility2.location_db == null || !SKUtility2.location_db.isOpen()) {
			SKUtility2.CopyLocationDB(this);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("MOUA", "SKMonitorService onStart");

		// The receiver takes this lock on "nextmonitor" before starting the service.
		if (SKUtility.monitor_wakelock != null && SKUtility.monitor_wakelock.isHeld()) {
			SKUtility.monitor_wakelock.release();
		}
	}

	@Override
	public void onDestroy() {
		Log.v("MOUA", "SKMonitorService onDestroy");
		if (screenRecv != null) {
			unregisterReceiver(screenRecv);
			screenRecv = null;
		}
		super.onDestroy();
	}
}
