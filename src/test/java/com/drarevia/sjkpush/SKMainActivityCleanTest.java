/*
 * Checks the dashboard's one-tap clean. Memory info and two running processes are set on the
 * shadow ActivityManager. SKMainActivity is launched from the launcher Intent, and the test waits
 * for its start-up thread to finish. Then ButtonAction is clicked, and the test waits until the
 * shown figure changes. The figure is the used share of a fixed 1000 MB total, and the rating and
 * the "left" hint follow from it.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

/** The dashboard's one-tap memory clean (ButtonAction). */
@RunWith(RobolectricTestRunner.class)
public class SKMainActivityCleanTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/**
	 * availMb is in MB, and the total is always 1000 MB, so used % = (1000 − availMb) / 10.
	 */
	private static void setMemory(ShadowActivityManager sam, long availMb) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = 1000L * 1024 * 1024;
		mi.availMem = availMb * 1024 * 1024;
		sam.setMemoryInfo(mi);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cleanKillsBackgroundProcessesAndShowsTheNewFigure() throws Exception {
		ShadowActivityManager sam = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		setMemory(sam, 200);
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("com.example.front", 101, new String[] {"com.example.front"});
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo("com.example.idle", 102, new String[] {"com.example.idle"});
		idle.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// One foreground and one cached process, so the clean has exactly one background
		// candidate.
		sam.setProcesses(Arrays.asList(front, idle));

		Activity a = Robolectric.buildActivity(SKMainActivity.class,
				ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
		// the start-up thread shows the first figure, the blocked counts last
		for (int i = 0; i < 400 && text(a, R.id.text_hint_3).isEmpty(); i++) {
			// Waits up to 400 × 50 ms = 20 s, idling the looper so the thread's posted updates
			// land.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 200 MB free of 1000 MB gives 800 / 1000 = 80% used, which is rated poor.
		assertEquals("80%", text(a, R.id.textViewMemRadio));
		assertEquals("较差", text(a, R.id.textViewOptRadio));

		// the memory the killed processes held comes free
		setMemory(sam, 700);
		// The new figure has to be in place before the click, because the clean reads memory again
		// after killing.
		a.findViewById(R.id.ButtonAction).performClick();
		// Waits up to 5 s for the figure the clean produces.
		for (int i = 0; i < 100 && !text(a, R.id.textViewMemRadio).equals("30%"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getBackgroundPackage holds the last package passed to killBackgroundProcesses, which has
		// to be the cached one.
		assertEquals("com.example.idle", sam.getBackgroundPackage());
		// 700 MB free gives 300 / 1000 = 30% used, so 70% left and rated good.
		assertEquals("30%", text(a, R.id.textViewMemRadio));
		assertEquals("良好", text(a, R.id.textViewOptRadio));
		assertEquals("内存剩余70%", text(a, R.id.text_hint_1));
	}
}
