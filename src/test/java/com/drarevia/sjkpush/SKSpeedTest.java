/*
 * Robolectric tests of the speed hub and each screen it opens. Several of these screens sit under
 * tab hosts that start no children, so the helpers replay the real navigation. hubEntry clicks an
 * entry on a hub and returns the Intent it started. speedTab builds the speed tab host from that
 * Intent and returns the content Intent of the chosen tab through tabIntent. start builds the
 * final activity. Fixtures go into the shadow package and activity managers: run sets running
 * processes, bootApp registers boot receivers, and cacheApp attaches cache sizes. The settings
 * tests save values, then build a new screen to see them read back.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.drarevia.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SKSpeedTest {

	/**
	 * next pops this application's queue of started activities. Each click must be followed by
	 * exactly one next, in the same order, or the class check fails.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	// --- The hub, as MainActivity's tab 0 and as the dashboard's second tile

	@Test
	public void hubOpensEverySpeedScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 0 of MainActivity holds the hub.
		SKSpeedNewActivity hub = start(SKSpeedNewActivity.class, tabIntent(main, 0));

		hub.findViewById(R.id.speed_main_1).performClick();
		// The first three entries open the same tab host, with tab_index 0, 1 and 2.
		assertTab(next(SKSpeedTabActivity.class), 0);
		hub.findViewById(R.id.speed_main_2).performClick();
		assertTab(next(SKSpeedTabActivity.class), 1);
		hub.findViewById(R.id.speed_main_3).performClick();
		assertTab(next(SKSpeedTabActivity.class), 2);
		hub.findViewById(R.id.speed_main_4).performClick();
		next(SKSpeedCleanSettingActivity.class);
		hub.findViewById(R.id.speed_main_5).performClick();
		next(SKSpeedRemindActivity.class);
		hub.findViewById(R.id.btn_share).performClick();
		next(SKSpeedSettingActivity.class);
		assertTrue(!hub.isFinishing());

		// the dashboard tile opens the hub as a screen of its own, whose back leads to tab 0
		SKMainActivity dash = Robolectric.buildActivity(SKMainActivity.class).setup().get();
		dash.findViewById(R.id.mainbtn_2).performClick();
		// The tile starts the hub as its own screen. Its back button starts MainActivity with
		// tab_index 0 and finishes the hub.
		SKSpeedNewActivity own = start(SKSpeedNewActivity.class, next(SKSpeedNewActivity.class));
		own.findViewById(R.id.btn_back).performClick();
		assertEquals(0, next(MainActivity.class).getIntExtra("tab_index", -1));
		assertTrue(own.isFinishing());
	}

	// --- Running apps listed, the ticked ones killed

	@Test
	public void processCleanKillsTheTickedApps() throws Exception {
		// Each package is also installed, so the list can resolve a label for every process.
		run("com.example.a", "com.example.b");
		SKSpeedActivity a = start(SKSpeedActivity.class, speedTab(0));
		ListView lv = (ListView) a.findViewById(R.id.ListViewSpeedList);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("正在运行的后台进程(2个)", text(a, R.id.textViewSpeedProcessCount));

		// both start ticked; the user unticks the first
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		a.findViewById(R.id.ButtonAction).performClick();
		// Cleaning runs on a worker thread. waitFor idles the looper until the result text shows.
		waitFor(a, R.id.textViewNetMonitor1, "您已清理1个进程");
		// Only com.example.b was still ticked, so it is the package recorded as killed.
		assertEquals("com.example.b", shadowOf(am()).getBackgroundPackage());
		assertEquals("清理成功", text(a, R.id.ButtonAction));
	}

	// --- Boot items listed; with root the ticked ones come off the list

	@Test
	public void bootItemsTakenOffWithRootElseRefused() throws Exception {
		bootApp("com.example.boot1");
		bootApp("com.example.boot2");
		SKSpeedBootActivity a = start(SKSpeedBootActivity.class, speedTab(1));
		ListView lv = (ListView) a.findViewById(R.id.ListViewSpeedList);
		assertEquals("已搜索到的开机启动项(2个)", text(a, R.id.textViewSpeedProcessCount));

		// The click toggles row 1 before the action button is pressed.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		a.findViewById(R.id.ButtonAction).performClick();
		// root is the host's su: granted when the tests run as root
		if (SKUtility.haveRoot()) {
			waitFor(a, R.id.textViewNetMonitor1, "您已禁止1个开机启动项");
			assertEquals("已搜索到的开机启动项(1个)", text(a, R.id.textViewSpeedProcessCount));
			assertEquals(1, lv.getAdapter().getCount());
		} else {
			assertEquals("开机启动禁止失败", text(a, R.id.textViewNetMonitor1));
			assertEquals("您的手机暂时无法获取root权限", text(a, R.id.textViewNetMonitor2));
		}
	}

	// --- Caches measured, listed, cleared and scanned again

	@Test
	public void cacheScanListsCachesAndRescansAfterClear() {
		// 2048 bytes are shown as "2.00KB". The zero-cache app is left out of the count, which
		// reads one app.
		cacheApp("com.example.big", 2048);
		cacheApp("com.example.none", 0);
		SKSpeedCacheActivity a = start(SKSpeedCacheActivity.class, speedTab(2));
		// Idling delivers the package-stats results the scan waits for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("扫描到1个软件", text(a, R.id.textViewNetMonitor1));
		assertEquals("产生缓存数据2.00KB", text(a, R.id.textViewNetMonitor2));
		assertEquals("已搜索到的缓存列表(1个)", text(a, R.id.textViewSpeedProcessCount));

		// the host drops the caches it is asked to free; the rescan finds none
		a.findViewById(R.id.ButtonAction).performClick();
		// The count reads 0 right after clearing, and the summary lines update on the next idle.
		assertEquals("已搜索到的缓存列表(0个)", text(a, R.id.textViewSpeedProcessCount));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("扫描到0个软件", text(a, R.id.textViewNetMonitor1));
		assertEquals("产生缓存数据0B", text(a, R.id.textViewNetMonitor2));
	}

	// --- Each setting stored and shown again

	@Test
	public void timedCleanSettingsStoredAndShown() {
		SKSpeedCleanSettingActivity a = start(SKSpeedCleanSettingActivity.class, hubEntry(R.id.speed_main_4));
		// This switch turns the timed clean on, which shows later as check_on.
		a.findViewById(R.id.speed_clean_btn).performClick();
		// The time field opens its dialog on touch-down, so a click would not open it.
		touch(a, R.id.et_remind_2);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dlg.findViewById(R.id.hours)).setCurrentItem(7);
		((WheelView) dlg.findViewById(R.id.min)).setCurrentItem(5);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Saving returns to MainActivity tab 0.
		a.findViewById(R.id.btn_share).performClick();
		assertEquals(0, next(MainActivity.class).getIntExtra("tab_index", -1));

		// A new screen without the hub's Intent proves the values come from storage.
		a = start(SKSpeedCleanSettingActivity.class, new Intent(app, SKSpeedCleanSettingActivity.class));
		assertEquals("07 : 05", text(a, R.id.et_remind_2));
		assertImage(a, R.id.iv_clean1, R.drawable.check_on);
	}

	@Test
	public void speedRemindSettingsStoredAndShown() {
		SKSpeedRemindActivity a = start(SKSpeedRemindActivity.class, hubEntry(R.id.speed_main_5));
		// an empty field stores nothing and keeps the screen open
		((EditText) a.findViewById(R.id.et_remind_1)).setText("");
		a.findViewById(R.id.btn_share).performClick();
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.et_remind_1)).setText("12");
		((EditText) a.findViewById(R.id.et_remind_2)).setText("8");
		((EditText) a.findViewById(R.id.et_remind_3)).setText("300");
		// Clicking toggles the second switch to on.
		a.findViewById(R.id.iv_remind_2).performClick();
		a.findViewById(R.id.btn_share).performClick();

		a = start(SKSpeedRemindActivity.class, new Intent(app, SKSpeedRemindActivity.class));
		assertEquals("12", text(a, R.id.et_remind_1));
		assertEquals("8", text(a, R.id.et_remind_2));
		assertEquals("300", text(a, R.id.et_remind_3));
		assertImage(a, R.id.iv_remind_2, R.drawable.ic_switcher_on_bg);
	}

	@Test
	public void speedSettingStoredAndShown() {
		SKSpeedSettingActivity a = start(SKSpeedSettingActivity.class, hubEntry(R.id.btn_share));
		assertImage(a, R.id.pwAdmin, R.drawable.ic_switcher_off_bg);
		// The row flips pwAdmin from off to on and stores it, so the new screen below shows it on.
		a.findViewById(R.id.ll_safelock_item_3).performClick();

		a = start(SKSpeedSettingActivity.class, new Intent(app, SKSpeedSettingActivity.class));
		assertImage(a, R.id.pwAdmin, R.drawable.ic_switcher_on_bg);
	}

	// --- helpers

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The Intent of a host's tab (TabHost doesn't start the child under Robolectric). */
	static Intent tabIntent(TabActivity host, int index) {
		// The tab must be made current first, because only the current spec's Intent is read.
		host.getTabHost().setCurrentTab(index);
		return shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	private Intent next(Class<?> cls) {
		// Returns the started Intent after checking its class. An empty queue gives null and fails
		// at getComponent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private void assertTab(Intent i, int tab) {
		assertEquals(tab, i.getExtras().getInt("tab_index", -1));
	}

	/** A speed screen as the hub's entry opens it: through the tab host's tab. */
	private Intent speedTab(int tab) {
		// tab must be 0, 1 or 2. Any other index throws an ArrayIndexOutOfBoundsException.
		int[] entries = {R.id.speed_main_1, R.id.speed_main_2, R.id.speed_main_3};
		SKSpeedTabActivity host = start(SKSpeedTabActivity.class, hubEntry(entries[tab]));
		assertEquals(tab, host.getTabHost().getCurrentTab());
		return tabIntent(host, tab);
	}

	private Intent hubEntry(int id) {
		Intent tab0 = new Intent(app, SKSpeedNewActivity.class).putExtra("INTEX", 1);
		start(SKSpeedNewActivity.class, tab0).findViewById(id).performClick();
		// Returns whatever the click started, without checking its class.
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityManager am() {
		return (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
	}

	/**
	 * Only builds the PackageInfo, with its package name as the label. Callers install it, with or
	 * without stats.
	 */
	private PackageInfo install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = pkg;
		return pi;
	}

	private void run(String... pkgs) {
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		for (String pkg : pkgs) {
			shadowOf(app.getPackageManager()).installPackage(install(pkg));
			// Pids run 1000, 1001 and so on, one per package in argument order.
			procs.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + procs.size(), new String[] {pkg}));
		}
		shadowOf(am()).setProcesses(procs);
	}

	private void bootApp(String pkg) {
		PackageInfo pi = install(pkg);
		// A receiver with a BOOT_COMPLETED filter is what the boot screen lists as a boot item.
		ActivityInfo recv = new ActivityInfo();
		recv.packageName = pkg;
		recv.name = pkg + ".BootRecv";
		recv.applicationInfo = pi.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(pi);
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(recv);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, recv.name),
				new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
	}

	private void cacheApp(String pkg, long cache) {
		PackageInfo pi = install(pkg);
		// The app is marked FLAG_INSTALLED, and addPackage stores it with its PackageStats, whose
		// cacheSize the scan reports.
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats ps = new PackageStats(pkg);
		ps.cacheSize = cache;
		shadowOf(app.getPackageManager()).addPackage(pi, ps);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertImage(Activity a, int id, int res) {
		// Compares the resource id the shown drawable was created from, not the drawable object.
		assertEquals(res, shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	private static void touch(Activity a, int id) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, which is all the touch-opened dialogs need.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The worker thread reports through the main looper: idle it until the text shows. */
	static void waitFor(Activity a, int id, String expected) throws InterruptedException {
		// Waits up to 10 s, sleeping 50 ms and idling the looper between checks. The final assert
		// reports the last text on a timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(text(a, id)) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, text(a, id));
	}
}
