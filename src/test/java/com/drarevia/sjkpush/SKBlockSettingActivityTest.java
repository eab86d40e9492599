/*
 * Robolectric tests for the block settings screen, opened the way the block home's btn_share opens
 * it, and for the night-mode screen it leads to. Clicks are checked against what SKDBHelperBlock
 * and SKUtility store and against the icons a freshly opened screen shows. They are also checked
 * against side effects: the personal-mode row kept for timed blocking, a scheduled alarm, a dial
 * intent, and the restart of the settings screen from night mode.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAlarm;
import com.beltara.sjkpush.SKMonitorBootRecv;
import com.beltara.sjkpush.SKUtility;
import com.drarevia.widget.WheelView;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The block settings as the block home's settings button opens them, and night mode. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockSettingActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SKDBHelperBlock block = new SKDBHelperBlock(ctx);

	private SKBlockSettingActivity open() {
		// Each call goes through the home screen again, so a second call reads the stored state
		// into a new settings instance.
		SKBlockActivity home = start(SKBlockActivity.class, new Intent(ctx, SKBlockActivity.class));
		home.findViewById(R.id.btn_share).performClick();
		return start(SKBlockSettingActivity.class, nextStarted());
	}

	private static int icon(SKBlockSettingActivity s, int id) {
		return imageOf((ImageView) s.findViewById(id));
	}

	@Test
	public void modesAndFlagsAreStoredAndShownAgain() {
		SKBlockSettingActivity settings = open();
		settings.findViewById(R.id.block_set_one_key_show).performClick();
		settings.findViewById(R.id.ll_allow_white_mode).performClick();
		settings.findViewById(R.id.ll_block_black_add).performClick();
		settings.findViewById(R.id.ll_listen_call_on).performClick();
		settings.findViewById(R.id.reset_all).performClick();
		settings.findViewById(R.id.reset_white).performClick();
		// The one-key choice stores mode 4 through SKDBHelperBlock, while the other rows set
		// SKUtility flags; after reset_all and then reset_white, only the black-list reset flag is
		// 1.
		assertEquals(4, block.GetBlockMode());
		assertEquals(1, SKUtility.GetBlockSettingWhiteModeFlag(ctx));
		assertEquals(1, SKUtility.GetBlockCallBlackAddFlag(ctx));
		assertEquals(1, SKUtility.GetBlockCallAvoidListenFlag(ctx));
		assertEquals(1, SKUtility.GetBlockResetBlackListFlag(ctx));
		assertEquals(0, SKUtility.GetBlockResetWhiteListFlag(ctx));

		SKBlockSettingActivity again = open();
		// With white mode chosen, the standard mode icon shows off.
		assertEquals(R.drawable.check_on, icon(again, R.id.allow_white_icon));
		assertEquals(R.drawable.check_off, icon(again, R.id.standard_mode_icon));
		assertEquals(R.drawable.check_off, icon(again, R.id.ll_block_black_add_icon));
		assertEquals(R.drawable.check_on, icon(again, R.id.ll_listen_call_on_icon));
		assertEquals(R.drawable.check_on, icon(again, R.id.reset_black_icon));
		assertEquals(R.drawable.check_off, icon(again, R.id.reset_white_icon));
	}

	@Test
	public void timingRowsKeepThePersonalModeZeroRow() {
		SKBlockSettingActivity settings = open();
		settings.findViewById(R.id.ll_block_timing_call_on).performClick();
		// The timing rows share the mode 0 personal row: calls on gives type 1, adding SMS gives
		// type 0, and turning calls off leaves type 2, while open stays 1 throughout.
		assertArrayEquals(new int[] { 1, 1 }, modeZero());
		settings.findViewById(R.id.ll_block_timing_sms_on).performClick();
		assertArrayEquals(new int[] { 0, 1 }, modeZero());
		settings.findViewById(R.id.ll_block_timing_call_on).performClick();
		assertArrayEquals(new int[] { 2, 1 }, modeZero());
		assertEquals(0, SKUtility.GetBlockCallTimingFlag(ctx));
		assertEquals(1, SKUtility.GetBlockSmsTimingFlag(ctx));
	}

	/** type and open of the personal-mode row with mode 0 (the only row there is). */
	private int[] modeZero() {
		Cursor c = block.SelectBlockPersonalModeList();
		// Fails if timing ever adds a second personal-mode row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		int[] row = { c.getInt(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("open")) };
		c.close();
		return row;
	}

	@Test
	public void turningOnAnUnreadReminderArmsTheAlarm() {
		SKBlockSettingActivity settings = open();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// No alarm is scheduled before the switch, so the one found afterwards comes from it.
		assertNull(alarms.peekNextScheduledAlarm());
		settings.findViewById(R.id.ll_block_remind_sms).performClick();
		assertEquals(1, SKUtility.GetBlockTimingUnreadSmsFlag(ctx));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm's pending intent targets SKMonitorBootRecv with SKAlarm's alert action.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SKAlarm.ALARM_ALERT_ACTION, fired.getAction());
		assertEquals(SKMonitorBootRecv.class.getName(), fired.getComponent().getClassName());
	}

	@Test
	public void theReturnSoundChoiceIsStored() {
		SKBlockSettingActivity settings = open();
		settings.findViewById(R.id.ll_block_call_sound).performClick();
		// Item 2 of the sound dialog, confirmed with the positive button, is stored as the return
		// choice, and the screen then starts a call intent whose number begins with the shown
		// prefix.
		choose(2);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, block.GetBlockCallReturn());
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertTrue(dial.getData().getSchemeSpecificPart().startsWith("**67*"));
	}

	@Test
	public void nightModeTimesComeBackToTheSettings() {
		SKBlockSettingActivity settings = open();
		settings.findViewById(R.id.ll_block_remind_night).performClick();
		// Opening night mode finishes the settings screen, which is started again from the intent
		// night mode sends back.
		assertTrue(settings.isFinishing());
		SKBlockSettingNightModeActivity night = start(SKBlockSettingNightModeActivity.class, nextStarted());
		((WheelView) night.findViewById(R.id.start_hours)).setCurrentItem(22);
		((WheelView) night.findViewById(R.id.start_min)).setCurrentItem(30);
		((WheelView) night.findViewById(R.id.end_hours)).setCurrentItem(22);
		((WheelView) night.findViewById(R.id.end_min)).setCurrentItem(10);
		// An end of 22:10 against a start of 22:30 is refused: the screen stays open and starts
		// nothing.
		night.findViewById(R.id.time_ok).performClick();
		assertFalse(night.isFinishing());
		assertNull(nextStarted());

		((WheelView) night.findViewById(R.id.end_hours)).setCurrentItem(6);
		night.findViewById(R.id.time_ok).performClick();
		SKBlockSettingActivity back = start(SKBlockSettingActivity.class, nextStarted());
		assertEquals("22:30-06:10", ((TextView) back.findViewById(R.id.tv_remind_night)).getText().toString());
	}
}
