/*
 * Robolectric test of the SMS switch screen, opened as tab 2 of the SMS tab host. Each click is
 * checked against the group 1 row of tbl_switch, read through SKDBHelper, and against the icon a
 * newly opened screen shows.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;

import com.mivotra.SKDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS switches, tab 2 of the SMS tab host. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockSmsSettingActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private SKBlockSmsSettingActivity open() {
		return currentTab(start(SKBlockSmsTabActivity.class, tabIntent(2)));
	}

	private int group1(int column) {
		// Reads one column of the group 1 switch row from a fresh query and closes the cursor.
		Cursor c = new SKDBHelper(ctx).SelectSwitchValue(1);
		c.moveToFirst();
		int v = c.getInt(column);
		c.close();
		return v;
	}

	@Test
	public void switchesAreStoredInTblSwitchAndShownAgain() {
		SKBlockSmsSettingActivity sms = open();
		ImageView blockIcon = (ImageView) sms.findViewById(R.id.imageView_blocksms_setting1);
		// The first switch starts on; a click stores 0 in column 1, and a reopened screen shows
		// check_off.
		assertEquals(R.drawable.check_on, imageOf(blockIcon));
		sms.findViewById(R.id.ll_blocksms_setting_item_1).performClick();
		assertEquals(0, group1(1));
		assertEquals(R.drawable.check_off, imageOf((ImageView) open().findViewById(R.id.imageView_blocksms_setting1)));

		// The second switch is turned on directly through UpdateSwitch, so the next click turns it
		// off and stores 0 in column 4.
		new SKDBHelper(ctx).UpdateSwitch(1, 3, 1);
		sms = open();
		assertEquals(R.drawable.check_on, imageOf((ImageView) sms.findViewById(R.id.imageView_blocksms_setting2)));
		sms.findViewById(R.id.ll_blocksms_setting_item_2).performClick();
		assertEquals(0, group1(4));

		// Clicking the second switch while it is off starts the SMS timing screen with tab_index
		// 0.
		sms.findViewById(R.id.ll_blocksms_setting_item_2).performClick();
		Intent timer = nextStarted();
		assertEquals(SKBlockSmsTimingActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals(0, timer.getExtras().getInt("tab_index", -1));
	}
}
