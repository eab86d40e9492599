/*
 * Drives the main-menu settings screen under Robolectric and checks that its checkbox rows write
 * through to storage and that a fresh screen reads them back. The single test clicks the
 * number-area row and reads the stored setting through SKDBHelper.SelectSettingValue(1). It then
 * clicks the intro row and reads its flag through SKUtility. Finally it builds a second instance,
 * so the icons it checks must come from stored state and not from the first screen. The about row
 * is checked only for the activity it starts.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuSettingActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	private static int image(Activity a, int id) {
		// Returns the drawable resource id the ImageView was created from, so tests compare icon
		// state by resource id; it assumes the view exists, is an ImageView and has a drawable.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void numberAreaSwitchIsStoredAndIntroFlagFollows() {
		Activity a = Robolectric.buildActivity(SKMainMenuSettingActivity.class,
				new Intent(ctx, SKMainMenuSettingActivity.class)).setup().get();
		// tbl_setting starts with the number area on, the intro flag at 0 (box ticked)
		assertEquals(R.drawable.ic_checkbox_on, image(a, R.id.imageView_main_setting5));
		// Row 7 shows ticked while the stored intro flag is 0, so its icon is the inverse of the
		// flag, as the later check of flag 1 with the off icon confirms.
		assertEquals(R.drawable.ic_checkbox_on, image(a, R.id.imageView_main_setting7));

		a.findViewById(R.id.ll_main_setting_item_5).performClick();
		assertEquals(R.drawable.ic_checkbox_off, image(a, R.id.imageView_main_setting5));
		// The click alone writes the value, since a new helper reads the 0 with no save step in
		// between.
		Cursor c = new SKDBHelper(ctx).SelectSettingValue(1);
		c.moveToFirst();
		assertEquals(0, c.getInt(c.getColumnIndex("switch_number")));
		c.close();

		a.findViewById(R.id.ll_main_setting_item_7).performClick();
		assertEquals(1, SKUtility.GetIntroFlag(ctx));
		assertEquals(R.drawable.ic_checkbox_off, image(a, R.id.imageView_main_setting7));

		// a new screen reads the stored state back
		Activity again = Robolectric.buildActivity(SKMainMenuSettingActivity.class,
				new Intent(ctx, SKMainMenuSettingActivity.class)).setup().get();
		assertEquals(R.drawable.ic_checkbox_off, image(again, R.id.imageView_main_setting5));

		again.findViewById(R.id.ll_main_setting_item_6).performClick();
		assertEquals(SKMainMenuAboutActivity.class.getName(),
				shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
	}
}
