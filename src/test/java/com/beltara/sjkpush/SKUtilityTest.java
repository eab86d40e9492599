/*
 * Checks SKUtility helpers against Robolectric's package manager, activities and shared
 * preferences: app search by label, the registry of open screens, byte-count text, and the expiry
 * of stored coins.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Rules of SKUtility that the jobs rest on (the due-task alarm chain is SKAlarmTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SKUtilityTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void appSearchGivesNullOnNoMatch() {
		// One installed package, labelled 记事本, with no flags set.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.notes";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "记事本";
		shadowOf(ctx.getPackageManager()).installPackage(pi);

		// A partial label, 记事, finds it.
		List<SKAppInfo> found = SKUtility.GetAppsListByName(ctx, "记事");
		assertEquals(1, found.size());
		assertEquals("com.example.notes", found.get(0).packageName);
		// No match gives null, not an empty list. GetAppsListByNameSystem also gives null for the
		// same label on this flagless package.
		assertNull(SKUtility.GetAppsListByName(ctx, "相机"));
		assertNull(SKUtility.GetAppsListByNameSystem(ctx, "记事"));
	}

	@Test
	public void exitGlobalActivityFinishesRegisteredScreens() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Activity b = Robolectric.buildActivity(Activity.class).setup().get();
		Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
		SKUtility.AddGlobalActivity(a);
		SKUtility.AddGlobalActivity(b);
		SKUtility.AddGlobalActivity(gone);
		// gone is removed before the exit, so it must stay unfinished.
		SKUtility.RemoveGlobalActivity(gone);

		SKUtility.ExitGlobalActivity();
		assertTrue(a.isFinishing());
		assertTrue(b.isFinishing());
		assertFalse(gone.isFinishing());
	}

	@Test
	public void trafficTextEndsInOneLetterUnit() {
		assertEquals("0B", SKUtility.GetStringFromBytes(0));
		assertEquals("900B", SKUtility.GetStringFromBytes(900));
		// 1536 / 1024 = 1.5 K and 12845056 / 1048576 = 12.25 M. 900 stays in bytes, being under
		// 1024.
		assertEquals("1.5K", SKUtility.GetStringFromBytes(1536));
		assertEquals("12.25M", SKUtility.GetStringFromBytes(12845056));
		// No traffic yet: the dashboard compares the month figure with "0B".
		assertEquals("0B", SKUtility.GetMonthTraffic(ctx));
	}

	@Test
	public void coinsExpireAfterTheirPeriod() {
		// A credit of 5 earned longer ago than the period, stored as EarnKongMoney stores it.
		SharedPreferences prefs = ctx.getSharedPreferences(SKUtility.PREFS_NAME, 0);
		// The entry is 60000 ms older than KONGMONEY_PERIOD.
		long old = System.currentTimeMillis() - SKUtility.KONGMONEY_PERIOD - 60000;
		prefs.edit().putString("KongMoney", old + ",5;").commit();
		// Earning adds a fresh entry of 1. The balance of 1 shows the expired 5 is not counted
		// even before it is removed.
		SKUtility.EarnKongMoney(ctx, 1);
		assertEquals(1, SKUtility.GetKongMoney(ctx));

		// The check removes the stored old entry and leaves the balance at 1.
		SKUtility.CheckKongMoneyTimeout(ctx);
		assertFalse(prefs.getString("KongMoney", "").contains(old + ",5;"));
		assertEquals(1, SKUtility.GetKongMoney(ctx));
	}
}
