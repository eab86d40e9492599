/*
 * Gives the shadow CameraManager one camera, "0", that reports a flash. It opens the light screen
 * as the dashboard does, and presses the switch button, then the image. Each press flips the
 * torch, checked through the camera's torch mode and the drawable resource the image was set from.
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
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuLightActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void switchTurnsTheTorchOnAndOff() {
		CameraManager cameras = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
		CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
		// Camera 0 reports a flash unit.
		shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		shadowOf(cameras).addCamera("0", back);

		// as the dashboard's light icon opens it
		Activity a = Robolectric.buildActivity(SKMainMenuLightActivity.class, new Intent(ctx, SKMainMenuLightActivity.class)).setup().get();
		ImageView image = (ImageView) a.findViewById(R.id.img_lightswitch);

		// The button turns the torch on and swaps the image to the on drawable.
		a.findViewById(R.id.btnlight).performClick();
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		assertEquals(R.drawable.ic_light_on, shadowOf(image.getDrawable()).getCreatedFromResId());

		// Clicking the image itself turns the torch off again.
		image.performClick();
		assertFalse(shadowOf(cameras).getTorchMode("0"));
		assertEquals(R.drawable.ic_light_off, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
