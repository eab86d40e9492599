/*
 * Builds the Help and About screens from plain Intents, as the sliding menus open them. It checks
 * that each back button finishes its screen, and that About shows the version text.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help and About, opened from the sliding menus. */
@RunWith(RobolectricTestRunner.class)
public class SKMainMenuPagesTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void helpAndAboutShowTheirPagesAndGoBack() {
		Activity help = Robolectric.buildActivity(SKMainMenuHelpActivity.class, new Intent(ctx, SKMainMenuHelpActivity.class)).setup().get();
		help.findViewById(R.id.btn_back).performClick();
		// Back finishes the screen, which is all it is checked to do.
		assertTrue(help.isFinishing());

		Activity about = Robolectric.buildActivity(SKMainMenuAboutActivity.class, new Intent(ctx, SKMainMenuAboutActivity.class)).setup().get();
		// The version label reads "版本：1.0".
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.text_view_ver)).getText().toString());
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}
}
