/*
 * Wraps one WifiManager obtained from the application context, so the wrapper holds no activity.
 * Each method forwards a single call.
 */
package com.drarevia.sjkpush;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Thin wrapper over the system WifiManager: switch Wi-Fi on, read its state, start a scan and read
 * the scan results.
 */
public class SKWifiAdmin {
	private WifiManager mWifiManager;

	public SKWifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	// 打开wifi
	public void openWifi() {
		// Asks to enable Wi-Fi only when it is off; the result of the request is not checked.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * One of the WifiManager.WIFI_STATE_* values.
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void startScan() {
		// Only asks for a scan; results arrive later, so getWifiList may still return the previous
		// scan's results.
		mWifiManager.startScan();
	}

	/**
	 * The results of the latest scan.
	 */
	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}
}
