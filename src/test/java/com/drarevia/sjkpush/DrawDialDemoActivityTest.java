/*
 * Drives the dial demo screen under Robolectric: each test fills the shadow ActivityManager with
 * process records, opens the process list dialog from the screen's button and confirms it with the
 * positive button. The process helper registers each package with the shadow package manager
 * before handing back its process record, so name lookups on those processes can succeed. The
 * first test checks the dialog's title count, the row toggle, the reset of the static
 * DialView.bigDialDegrees and which package gets killed. Both tests then poll until
 * SKUtility2.global_dlg is null, since the progress dialog closes only after work that needs real
 * time and main-looper turns.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawDialDemoActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * Installs a package whose package name and application name are both pkg, then returns a
	 * process record for it whose process name and single package entry are also pkg, with the
	 * given importance.
	 */
	private ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.name = pkg;
		shadowOf(ctx.getPackageManager()).installPackage(p);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
		info.importance = importance;
		return info;
	}

	@Test
	public void listsRunningAppsAndKillsTheBackgroundOnes() throws Exception {
		// The shadow stands in for the system service, so setProcesses decides exactly what the
		// screen sees as running.
		ShadowActivityManager sam = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		sam.setProcesses(Arrays.asList(
				process("com.example.front", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process("com.example.idle", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));

		// setup() takes the screen through create, start and resume, so its views exist before
		// they are looked up.
		Activity a = Robolectric.buildActivity(DrawDialDemoActivity.class, new Intent(ctx, DrawDialDemoActivity.class)).setup().get();
		assertTrue(a.findViewById(R.id.dialView) instanceof DialView);

		// The button opens the dialog synchronously, so the latest alert dialog is this one.
		a.findViewById(R.id.btn_run_youhua).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The foreground process counts too: two records were given and the title reports 2.
		assertEquals("正在运行的后台进程(2个)", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.ListViewSpeedList1);
		assertEquals(2, list.getAdapter().getCount());
		// One click on row 0 sets that item's checked field to 0.
		shadowOf(list).performItemClick(0);
		assertEquals(0, ((SKAppInfo) list.getAdapter().getItem(0)).checked);

		// Starting from a nonzero angle makes the later 0 prove that confirming reset the dial.
		DialView.bigDialDegrees = 120;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, DialView.bigDialDegrees, 0f);
		// Polls at most 100 times with a 20 ms sleep, about 2 s in all, idling the main looper
		// each round so that messages posted by other threads run and can clear global_dlg.
		for (int i = 0; i < 100 && SKUtility2.global_dlg != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(SKUtility2.global_dlg);
		// The shadow remembers the last package passed to a background kill; here it is the cached
		// process, not the foreground one.
		assertEquals("com.example.idle", sam.getBackgroundPackage());
	}

	@Test
	public void theProgressClosesWhenNoProcessIsInTheBackground() throws Exception {
		ShadowActivityManager sam = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		sam.setProcesses(Arrays.asList(
				process("com.example.front", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		// With only a foreground process in the list, confirming must still end with the progress
		// dialog gone.
		Activity a = Robolectric.buildActivity(DrawDialDemoActivity.class, new Intent(ctx, DrawDialDemoActivity.class)).setup().get();
		a.findViewById(R.id.btn_run_youhua).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && SKUtility2.global_dlg != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(SKUtility2.global_dlg);
	}
}
