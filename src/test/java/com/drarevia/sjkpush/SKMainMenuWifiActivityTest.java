/*
 * Tests the Wi-Fi screen: setting it up turns Wi-Fi on and starts a scan thread, stored in the
 * field clockThread, that later fills the list from the shadow WifiManager's scan results. The
 * first test polls until the list has an adapter, then checks each row's name, text and icon
 * against the network's capabilities string. The second leaves the screen straight away and checks
 * that the scan thread ends.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuWifiActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * Only SSID and capabilities are set, the two fields the rows are checked against.
	 */
	private static ScanResult network(String ssid, String capabilities) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.capabilities = capabilities;
		return r;
	}

	@Test
	public void turnsWifiOnScansAndListsTheNetworks() throws Exception {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off so that the screen turning it on can be seen.
		wifi.setWifiEnabled(false);
		shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"), network("Cafe", "[ESS]")));

		Activity a = Robolectric.buildActivity(SKMainMenuWifiActivity.class, new Intent(ctx, SKMainMenuWifiActivity.class)).setup().get();
		// Wi-Fi is already on once setup() returns.
		assertTrue(wifi.isWifiEnabled());
		ListView list = (ListView) a.findViewById(R.id.ListViewWifiList);
		// the scan thread waits 5 s for Wi-Fi to come up
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListAdapter rows = list.getAdapter();
		assertNotNull(rows);
		// The loading view is hidden once the list is filled.
		assertEquals(View.GONE, a.findViewById(R.id.load).getVisibility());
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("HomeNet", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		// The network with a "[WPA2-PSK-CCMP][ESS]" capabilities string gets the wifi_no icon,
		// while the "[ESS]"-only one gets "开放网络" and wifi_ok.
		assertEquals(R.drawable.wifi_no, shadowOf(((ImageView) row.findViewById(R.id.imageView_wifi_check)).getDrawable()).getCreatedFromResId());
		row = rows.getView(1, null, list);
		assertEquals("开放网络", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertEquals(R.drawable.wifi_ok, shadowOf(((ImageView) row.findViewById(R.id.imageView_wifi_check)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingBeforeTheScanEndsTheScan() throws Exception {
		ActivityController<SKMainMenuWifiActivity> screen = Robolectric.buildActivity(SKMainMenuWifiActivity.class,
				new Intent(ctx, SKMainMenuWifiActivity.class)).setup();
		// The thread is read through reflection before leaving, because the field is not public.
		Thread scan = ReflectionHelpers.getField(screen.get(), "clockThread");
		screen.get().findViewById(R.id.btn_back).performClick();
		// The screen goes all the way to destroy, as the back button and the system would take it.
		screen.pause().stop().destroy();
		// The 2 s bound makes a thread that never ends fail the assertion instead of hanging the
		// test.
		scan.join(2000);
		assertFalse(scan.isAlive());
	}
}
