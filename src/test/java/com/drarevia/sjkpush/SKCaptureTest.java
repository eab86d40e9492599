/*
 * Checks the screenshot setting and SKCaptureService's floating button. The service is started
 * with operation 0 after the capture mode flag is set to 1. The button is found among the views
 * the shadow window manager holds. One test toggles the mode from the settings screen and replays
 * each service Intent that screen starts, checking that the button goes away and comes back. The
 * other taps the button with the root flag off and then on. The framebuffer file is named through
 * the getpic.fb property, and the test waits for the saved BMP. tearDown puts back the SKUtility
 * statics the service changes.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.beltara.sjkpush.SKUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The screenshot setting and SKCaptureService's floating button, started as SKMainActivity's
 * start-up starts them (cap_oper 0, capture mode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SKCaptureTest {

	private final Application ctx = RuntimeEnvironment.getApplication();
	private final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

	@After
	public void tearDown() {
		// the service's process-wide state, as a new process would have it
		SKUtility.floating_create = 0;
		SKUtility.floating_show = 0;
		SKUtility.global_has_root = 0;
		System.clearProperty("getpic.fb");
	}

	private List<View> windows() {
		// Every view added through the window manager, which is how the floating button is shown.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private ImageButton floatingButton() {
		for (View v : windows()) {
			if (v instanceof ImageButton) {
				return (ImageButton) v;
			}
		}
		// null means no floating button window is currently added.
		return null;
	}

	private ServiceController<SKCaptureService> startCaptureService() {
		// The mode flag is written before the service starts, so the service finds capture mode
		// on.
		SKUtility.SetCaptureModeFlag(ctx, 1);
		Intent show = new Intent(ctx, SKCaptureService.class);
		show.setAction("com.drarevia.sjkpush.SKCaptureService");
		show.putExtra(SKCaptureService.OPERATION, 0);
		// create() then startCommand with flags 0 and start id 1. Later replays use start ids 2
		// and 3.
		return Robolectric.buildService(SKCaptureService.class, show).create().startCommand(0, 1);
	}

	private static void tap(View v) {
		// The up comes 10 ms later and only 2 px right and 1 px down of the down. The test expects
		// such a small move to count as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 22, 21, 0));
	}

	@Test
	public void settingHidesAndShowsTheFloatingButton() {
		ServiceController<SKCaptureService> service = startCaptureService();
		assertTrue(floatingButton() != null);

		Activity a = Robolectric.buildActivity(SKMainMenuCaptureActivity.class, new Intent(ctx, SKMainMenuCaptureActivity.class)).setup().get();
		ImageView box = (ImageView) a.findViewById(R.id.checkbox_1);
		// With mode 1 the settings checkbox starts on.
		assertEquals(R.drawable.ic_checkbox_on, shadowOf(box.getDrawable()).getCreatedFromResId());

		// Each row click flips the stored flag and starts the service with the new setting.
		a.findViewById(R.id.layout_selector1).performClick();
		assertEquals(0, SKUtility.GetCaptureModeFlag(ctx));
		assertEquals(R.drawable.ic_checkbox_off, shadowOf(box.getDrawable()).getCreatedFromResId());
		// The Intent the settings screen started is replayed into the already-created service, as
		// a new start command.
		service.withIntent(shadowOf(ctx).getNextStartedService()).startCommand(0, 2);
		assertEquals(null, floatingButton());

		a.findViewById(R.id.layout_selector1).performClick();
		assertEquals(1, SKUtility.GetCaptureModeFlag(ctx));
		service.withIntent(shadowOf(ctx).getNextStartedService()).startCommand(0, 3);
		assertTrue(floatingButton() != null);
	}

	@Test
	public void tapSavesTheScreenWithRootAndRefusesWithout() throws Exception {
		startCaptureService();
		ImageButton button = floatingButton();
		File saved = new File(Environment.getExternalStorageDirectory(), "ScreenCapturer");

		// Root flag off first: the tap must only toast the refusal.
		SKUtility.global_has_root = 0;
		tap(button);
		assertEquals("无法获取root权限，暂时无法截屏", ShadowToast.getTextOfLatestToast());
		// A refused tap creates no ScreenCapturer folder.
		assertFalse(saved.exists());

		// the device stand-in reads the framebuffer from the file getpic.fb names
		Display d = wm.getDefaultDisplay();
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(d.getPixelFormat(), info);
		// The buffer holds width × height pixels of the display's own pixel format, so its size
		// matches what the capture reads.
		byte[] pixels = new byte[d.getWidth() * d.getHeight() * info.bytesPerPixel];
		// Writes the first three bytes of each pixel. The bound i + 3 < length keeps i + 2 inside
		// the array.
		for (int i = 0; i + 3 < pixels.length; i += info.bytesPerPixel) {
			pixels[i] = 0x11;
			pixels[i + 1] = 0x22;
			pixels[i + 2] = 0x33;
		}
		File fb = File.createTempFile("framebuffer", ".raw");
		FileOutputStream out = new FileOutputStream(fb);
		out.write(pixels);
		out.close();
		// The path is passed as a system property, so no device path is needed.
		System.setProperty("getpic.fb", fb.getAbsolutePath());
		// The native library is loaded before root is turned on, so the second tap can capture.
		System.loadLibrary("GetPicUsingJni");
		SKUtility.global_has_root = 1;

		tap(button);
		// The button hides during the capture. The loop waits up to 100 × 50 ms = 5 s for it to
		// show again.
		assertEquals(View.GONE, button.getVisibility());
		for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("截屏文件已保存至SDCard/ScreenCapturer/目录下", ShadowToast.getTextOfLatestToast());
		// Exactly one file is expected in the folder after one capture.
		File[] files = saved.listFiles();
		assertEquals(1, files.length);
		byte[] bmp = Files.readAllBytes(files[0].toPath());
		// "BM" is the bitmap file signature.
		assertEquals('B', bmp[0]);
		assertEquals('M', bmp[1]);
		// first pixel, stored B,G,R
		assertEquals(0x33, bmp[54]);
		assertEquals(0x22, bmp[55]);
		assertEquals(0x11, bmp[56]);
		// Removes the temp framebuffer file.
		fb.delete();
	}
}
