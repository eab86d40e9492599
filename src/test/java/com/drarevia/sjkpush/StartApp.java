package com.drarevia.sjkpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: its name keeps it out of the default run). Starts the manifest's
 * MAIN/LAUNCHER activity as a phone would, waits for its start-up thread, prints the texts on
 * screen and saves a screenshot to target/StartApp.png.
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// the host's part: the phone's memory figures (the JVM host reports none) and no leak reports
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"));
		for (String line; (line = meminfo.readLine()) != null; ) {
			String[] f = line.split("\\s+");
			if (f[0].equals("MemTotal:")) {
				mi.totalMem = Long.parseLong(f[1]) * 1024;
			} else if (f[0].equals("MemAvailable:")) {
				mi.availMem = Long.parseLong(f[1]) * 1024;
			}
		}
		meminfo.close();
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		CloseGuard.setEnabled(false);

		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		System.out.println("Launcher: " + launch.getComponent().getClassName());

		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		// the start-up thread posts its figures last: wait for them (at most 20 s)
		TextView counts = (TextView) activity.findViewById(R.id.text_hint_3);
		for (int i = 0; i < 400 && counts.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

		System.out.println("Texts on screen:");
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "StartApp.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
