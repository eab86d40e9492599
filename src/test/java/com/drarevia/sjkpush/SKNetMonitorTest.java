/*
 * Covers the traffic monitor end to end: the three-tab host opened from the dashboard, the traffic
 * figures and plan share, the data-limit reminders, the running-app list, the plan settings and
 * the counters kept across a reboot. Mobile traffic is faked with ShadowTrafficStats. Running apps
 * are faked through the shadow ActivityManager and PackageManager by run. Tabs are entered through
 * the Intent the host builds for each, via tab and SKSpeedTest.tabIntent. Stored values are read
 * back through SKUtility, so the order of steps matters: the first reading taken becomes the base
 * that later figures are measured from.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKMonitorBootRecv;
import com.beltara.sjkpush.SKUtility;
import com.drarevia.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SKNetMonitorTest {

	/**
	 * Bytes per megabyte; the screens' M figures count in units of 1024*1024 bytes, so 40 * MB
	 * shows as 40M.
	 */
	private static final int MB = 1024 * 1024;
	private final Application app = RuntimeEnvironment.getApplication();

	// --- The dashboard's first tile opens the monitor on its three tabs

	@Test
	public void dashboardTileOpensTheThreeTabs() {
		SKMainActivity dash = Robolectric.buildActivity(SKMainActivity.class).setup().get();
		dash.findViewById(R.id.mainbtn_1).performClick();
		// The tile click only records a start; next checks its target and returns the Intent, and
		// the host built from it opens on tab 0.
		SKNetMonitorNewActivity host = start(SKNetMonitorNewActivity.class, next(SKNetMonitorNewActivity.class));
		assertEquals(0, host.getTabHost().getCurrentTab());

		host.findViewById(R.id.callTabs_radio_2).performClick();
		assertEquals(1, host.getTabHost().getCurrentTab());
		host.findViewById(R.id.callTabs_radio_3).performClick();
		assertEquals(2, host.getTabHost().getCurrentTab());
		// The tab order is pinned here through each tab's content Intent: 0 is the monitor, 1 the
		// reminders and 2 the running apps.
		assertEquals(SKNetAmongActivity.class.getName(), SKSpeedTest.tabIntent(host, 2).getComponent().getClassName());
		assertEquals(SKNetRemindActivity.class.getName(), SKSpeedTest.tabIntent(host, 1).getComponent().getClassName());
		assertEquals(SKNetMonitorActivity.class.getName(), SKSpeedTest.tabIntent(host, 0).getComponent().getClassName());
	}

	// --- Figures, plan share, chart; closing the ticked apps

	@Test
	public void dashboardShowsTrafficAndClosesApps() throws Exception {
		// 5M has passed before any plan is set; the first screen's reading fixes the base that the
		// later figures count from.
		ShadowTrafficStats.setMobileRxBytes(5 * MB);
		SKNetMonitorActivity a = start(SKNetMonitorActivity.class, tab(0));
		TextView notice = (TextView) a.findViewById(R.id.textView3);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// With no plan set, the screen shows this notice in red and a share of 0%.
		assertEquals("请设置流量套餐", notice.getText().toString());
		assertEquals(Color.RED, notice.getCurrentTextColor());
		assertEquals("0%", text(a, R.id.imageViewNet1));

		// 40M used since then, of a 100M plan
		SKUtility.SetNetSettingNumFlag(app, 100);
		// Going from the 5M base to 45M is 40M used, and 40 of the 100M plan gives 40%. Day and
		// month both show 40M because both started counting at the first reading.
		ShadowTrafficStats.setMobileRxBytes(45 * MB);
		// Two running apps are faked so that the list below has two rows for the close action.
		run("com.example.a", "com.example.b");
		a = start(SKNetMonitorActivity.class, tab(0));
		assertEquals("今日流量：40M", text(a, R.id.textViewNetMonitor1));
		assertEquals("本月流量：40M", text(a, R.id.textViewNetMonitor2));
		assertEquals("40%", text(a, R.id.imageViewNet1));
		assertEquals(View.GONE, a.findViewById(R.id.textView3).getVisibility());
		assertEquals(2, ((ListView) a.findViewById(R.id.ListViewNetMonitorList)).getAdapter().getCount());

		a.findViewById(R.id.ButtonAction).performClick();
		// The result text is awaited through SKSpeedTest.waitFor rather than read straight after
		// the click, and it reports both apps closed.
		SKSpeedTest.waitFor(a, R.id.textViewNetMonitor1, "您已关闭2个应用程序");
		// the host counts no traffic per uid
		assertEquals("节省了0B流量", text(a, R.id.textViewNetMonitor2));
		// The shadow keeps only the last package killed, so com.example.b here shows the close
		// went through the rows in order.
		assertEquals("com.example.b", shadowOf(am()).getBackgroundPackage());
	}

	// --- A limit switch turns on only with a limit typed; limits stored

	@Test
	public void remindSwitchNeedsALimit() {
		SKNetRemindActivity a = start(SKNetRemindActivity.class, tab(1));
		a.findViewById(R.id.iv_remind_1).performClick();
		// Switching on with every limit field empty shows a dialog and leaves the day flag at 0.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, SKUtility.GetNetRemindDayFlag(app));

		((EditText) a.findViewById(R.id.et_remind_1)).setText("50");
		((EditText) a.findViewById(R.id.et_remind_3)).setText("1000");
		a.findViewById(R.id.iv_remind_1).performClick();
		// With a limit typed, the same click turns the switch on; the share button then stores the
		// limits, which a fresh screen reads back below, with the untouched second field empty.
		assertEquals(1, SKUtility.GetNetRemindDayFlag(app));
		a.findViewById(R.id.btn_share).performClick();

		a = start(SKNetRemindActivity.class, tab(1));
		assertEquals("50", text(a, R.id.et_remind_1));
		assertEquals("", text(a, R.id.et_remind_2));
		assertEquals("1000", text(a, R.id.et_remind_3));
		assertEquals(R.drawable.ic_switcher_on_bg,
				shadowOf(((ImageView) a.findViewById(R.id.iv_remind_1)).getDrawable()).getCreatedFromResId());
	}

	// --- Running apps; kill one, or uninstall through the system

	@Test
	public void amongKillsOrUninstalls() {
		run("com.example.a", "com.example.b");
		SKNetAmongActivity a = start(SKNetAmongActivity.class, tab(2));
		ListView lv = (ListView) a.findViewById(R.id.ListViewNetMonitorList);
		assertEquals("2", text(a, R.id.text_num));

		// A null view still reaches the list's item-click listener. In the dialog that follows,
		// item 0 kills the process and item 1 asks the system to uninstall.
		lv.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("com.example.a", shadowOf(am()).getBackgroundPackage());

		lv.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult uninstall = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		assertEquals("package:com.example.b", uninstall.intent.getDataString());
		// The uninstall goes through the system's ACTION_DELETE with a package: URI for the row's
		// package and request code 1.
		assertEquals(1, uninstall.requestCode);
	}

	// --- Plan and cycle day stored (the day the wheel shows); back to the monitor

	@Test
	public void planSettingsStoreTheDayShown() {
		// The monitor's share button opens the plan settings screen.
		start(SKNetMonitorActivity.class, tab(0)).findViewById(R.id.btn_share).performClick();
		SKNetSettingActivity a = start(SKNetSettingActivity.class, next(SKNetSettingActivity.class));
		((EditText) a.findViewById(R.id.et_remind_1)).setText("500");
		long t = SystemClock.uptimeMillis();
		// A touch-down on the day field, not a click, is what opens the wheel dialog.
		a.findViewById(R.id.et_remind_2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dlg.findViewById(R.id.hours)).setCurrentItem(7);
		// Wheel index 7 is the eighth day, shown zero-padded as 08; the looper is idled before the
		// field is read.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("08", text(a, R.id.et_remind_2));
		// This button flips the switch whose stored flag reads 1 below.
		a.findViewById(R.id.speed_clean_btn).performClick();
		a.findViewById(R.id.btn_share).performClick();

		assertEquals(500, SKUtility.GetNetSettingNumFlag(app));
		assertEquals(8, SKUtility.GetNetSettingDayFlag(app));
		assertEquals(1, SKUtility.GetNetSettingSwFlag(app));
		// Saving returns to the host with tab_index 0.
		assertEquals(0, next(SKNetMonitorNewActivity.class).getExtras().getInt("tab_index", -1));

		// an empty plan leaves the stored one
		a = start(SKNetSettingActivity.class, new Intent(app, SKNetSettingActivity.class));
		((EditText) a.findViewById(R.id.et_remind_1)).setText("");
		a.findViewById(R.id.btn_share).performClick();
		// An empty plan field is ignored on save, so the 500 stored earlier survives.
		assertEquals(500, SKUtility.GetNetSettingNumFlag(app));
	}

	// --- The counters since boot are added up, and folded in at the next boot

	@Test
	public void trafficCountedAcrossReboot() {
		// The first reading of 3M received plus 1M sent, 4M in all, only sets the base, so the day
		// shows 0B.
		ShadowTrafficStats.setMobileRxBytes(3 * MB);
		ShadowTrafficStats.setMobileTxBytes(1 * MB);
		// the first reading only sets the base
		assertEquals("0B", SKUtility.GetDayTraffic(app));
		ShadowTrafficStats.setMobileRxBytes(9 * MB);
		// Received rising to 9M makes 10M in all, which is 6M above the 4M base.
		assertEquals("6M", SKUtility.GetDayTraffic(app));

		// 2M more before the phone was switched off, 1.5M since it was switched on again
		ShadowTrafficStats.setMobileRxBytes(11 * MB);
		// This reading records a counter total of 12M (11M plus 1M) before the reboot, which is 8M
		// above the base.
		SKUtility.GetMonthTraffic(app);
		ShadowTrafficStats.setMobileRxBytes(MB);
		ShadowTrafficStats.setMobileTxBytes(MB / 2);
		// The counters restart at 1.5M after the reboot; the 8M counted before it plus the 1.5M
		// since gives the 9.5M asserted below.
		new SKMonitorBootRecv().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		SKNetMonitorActivity a = start(SKNetMonitorActivity.class, tab(0));
		assertEquals("今日流量：9.5M", text(a, R.id.textViewNetMonitor1));
		assertEquals("本月流量：9.5M", text(a, R.id.textViewNetMonitor2));
	}

	// --- helpers

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A tab of the monitor host as the dashboard opens it. */
	private Intent tab(int index) {
		// tab_index stays 0 whatever tab is asked for; index only selects which tab's content
		// Intent SKSpeedTest.tabIntent returns.
		Intent open = new Intent(app, SKNetMonitorNewActivity.class).putExtra("tab_index", 0);
		return SKSpeedTest.tabIntent(start(SKNetMonitorNewActivity.class, open), index);
	}

	private Intent next(Class<?> cls) {
		// Takes the next started activity off the application's queue, so each call consumes one
		// start; it fails if that start targets another class.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private ActivityManager am() {
		return (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
	}

	private void run(String... pkgs) {
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		for (String pkg : pkgs) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(pi);
			// Each process gets a distinct pid counting up from 1000 and lists its own package,
			// which has been installed first so the package manager knows it.
			procs.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + procs.size(), new String[] {pkg}));
		}
		shadowOf(am()).setProcesses(procs);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
