/*
 * Runs FloatWindowService and follows its windows through the shadow window manager's list of
 * added views. Starting the service adds a small window that shows memory use. A tap on it opens
 * the big window, whose optimise button swaps it for an animated view, kills background processes
 * off the main thread, and brings the small window back after a delay. The close button removes
 * every window and stops the service.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	private List<View> windows() {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// Views still attached to the window manager; a removed window drops out of this list.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T window(Class<T> type) {
		for (View v : windows()) {
			if (type.isInstance(v)) {
				return (T) v;
			}
		}
		return null;
	}

	@Test
	public void smallWindowOpensTheBigOneWhoseButtonOptimisesAndCloseStops() throws Exception {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ShadowActivityManager sam = shadowOf(am);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 1000 MB total and 400 MB free leave 600 MB used, which is the 60% expected in the small
		// window.
		mi.totalMem = 1000L * 1024 * 1024;
		mi.availMem = 400L * 1024 * 1024;
		sam.setMemoryInfo(mi);
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("com.example.front", 101, new String[] {"com.example.front"});
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo("com.example.idle", 102, new String[] {"com.example.idle"});
		idle.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		sam.setProcesses(Arrays.asList(front, idle));

		Robolectric.buildService(FloatWindowService.class, new Intent(ctx, FloatWindowService.class)).create().startCommand(0, 1);
		// The last view added after startCommand is taken to be the small window.
		View small = windows().get(windows().size() - 1);
		assertEquals("60%", ((TextView) small.findViewById(R.id.percent)).getText().toString());

		small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
		// Down and up are 10 ms apart and 1 px apart, and the service still treats this as a tap
		// that opens the big window.
		small.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 31, 30, 0));
		FloatWindowBigView big = window(FloatWindowBigView.class);
		assertNotNull(big);

		big.findViewById(R.id.btnyh).performClick();
		assertNull(window(FloatWindowBigView.class));
		myfloatview frames = window(myfloatview.class);
		// The animated view replacing the big window has a background of six frames.
		assertEquals(6, ((AnimationDrawable) frames.getBackground()).getNumberOfFrames());
		// The kill runs off the main thread, so the test polls for up to about 2 s until a package
		// is recorded.
		for (int i = 0; i < 100 && sam.getBackgroundPackage() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("com.example.idle", sam.getBackgroundPackage());
		// Six seconds of looper time let the delayed removal of the animated view run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(window(myfloatview.class));

		// the small window is back: open the big one again and close it all
		small = windows().get(windows().size() - 1);
		small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
		small.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 30, 30, 0));
		window(FloatWindowBigView.class).findViewById(R.id.close).performClick();
		assertEquals(0, windows().size());
		// Closing both removes every window and stops the service itself.
		assertEquals(FloatWindowService.class.getName(), shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
	}
}
