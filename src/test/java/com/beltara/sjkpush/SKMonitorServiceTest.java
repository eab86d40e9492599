/*
 * Starts SKMonitorService twice in one process. It checks that only one SKApplockThread is
 * started, that the location database is open and answers a lookup, and that screen-off and
 * screen-on broadcasts set SKUtility.is_running to 0 and 1. The watcher is a real thread, so the
 * test finds it by scanning live threads and waits on its static is_start_running flag. In finally
 * it ends the thread and resets the statics it touched.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarevia.sjkpush.SKUtility2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The monitor service that launch and boot start.
 */
@RunWith(RobolectricTestRunner.class)
public class SKMonitorServiceTest {

	/**
	 * Thread.getAllStackTraces lists every live thread in the JVM; only live SKApplockThread
	 * instances are kept.
	 */
	private static List<Thread> appLockThreads() {
		List<Thread> watchers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SKApplockThread && t.isAlive()) {
				watchers.add(t);
			}
		}
		return watchers;
	}

	@Test
	public void serviceWatchesScreenStartsOneAppLockWatcherAndOpensLocationDb() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
		// A single running task with a top activity, for the watcher to read.
		tasks.setTasks(Collections.singletonList(top));
		// a fresh process: no watcher yet, no location DB
		ReflectionHelpers.setStaticField(SKMonitorService.class, "applockThread", null);
		SKUtility2.location_db = null;
		// Watchers left by earlier tests are removed from the later snapshot, so only this test's
		// threads are counted.
		List<Thread> before = appLockThreads();
		List<Thread> watchers = new ArrayList<Thread>();
		try {
			// Two separate service instances with start ids 1 and 2 must still share one watcher.
			Robolectric.buildService(SKMonitorService.class).create().startCommand(0, 1);
			Robolectric.buildService(SKMonitorService.class).create().startCommand(0, 2);
			watchers = appLockThreads();
			watchers.removeAll(before);
			assertEquals(1, watchers.size());
			// Waits at most 100 × 20 ms = 2 s for the watcher to report it has started.
			for (int i = 0; i < 100 && SKApplockThread.is_start_running == 0; i++) {
				Thread.sleep(20);
			}
			assertEquals(1, SKApplockThread.is_start_running);

			assertTrue(SKUtility2.location_db.isOpen());
			assertEquals("北京中国移动", SKUtility.SearchLocationDB("13800138000"));

			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, SKUtility.is_running);
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, SKUtility.is_running);
		} finally {
			// end this process's watcher: with no running task its loop throws and the thread ends
			tasks.setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
			for (Thread t : watchers) {
				// Swallows the exception the watcher's loop is expected to throw once the task
				// list is empty.
				t.setUncaughtExceptionHandler((thread, e) -> { });
			}
			SKUtility.is_running = 1;
			// Waits up to 5 s per watcher, then puts is_running and applockThread back to their
			// fresh-process values.
			for (Thread t : watchers) {
				t.join(5000);
			}
			SKUtility.is_running = 0;
			ReflectionHelpers.setStaticField(SKMonitorService.class, "applockThread", null);
		}
	}
}
