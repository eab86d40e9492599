/*
 * One alert activity handles several kinds of reminder, chosen by the oper_type extra. Type 1
 * rings and then opens tasks, type 2 blacklists a number, and types 3 and 4 open the blocked-call
 * or blocked-SMS tabs and clear the unread flags. alert() writes the body both into the static
 * SKUtility.global_alertbody and into the extras before building. Static SKUtility fields carry
 * the unread flags and the ring index, so each test sets the ones it relies on.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SKAlertDialogActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	/** As SKAlarm and SKMonitorHandleCall start it: by component name, with a new task. */
	private Activity alert(int operType, String body) {
		// The body is stored in the static field as well as in the extras, so the activity finds
		// it whichever source it reads.
		SKUtility.global_alertbody = body;
		Bundle b = new Bundle();
		b.putInt("oper_type", operType);
		b.putString("body", body);
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName("com.drarevia.sjkpush", "com.drarevia.sjkpush.SKAlertDialogActivity"));
		return Robolectric.buildActivity(SKAlertDialogActivity.class, intent).setup().get();
	}

	@Test
	public void taskReminderRingsAndOkOpensTheTaskHome() {
		SKUtility.global_ringindex = 1;
		// The ring at index 1 gets a registered duration of 3000 ms, so the shadow player can
		// prepare and start it.
		Uri ring = Uri.parse(SKUtility.global_rings[1]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));

		Activity a = alert(1, "开会");
		assertEquals("开会", ((TextView) a.findViewById(R.id.textDialog)).getText().toString());
		// Reads the private field player by reflection; renaming that field breaks this test.
		MediaPlayer player = ReflectionHelpers.getField(a, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

		a.findViewById(R.id.Button1).performClick();
		assertEquals(SKTaskNewActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
		// OK releases the player, leaving it in END, and opens the task screen.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(a.isFinishing());
		// The ring index is set back to 0, but only when every assertion above has passed.
		SKUtility.global_ringindex = 0;
	}

	@Test
	public void okAfterAShortCallAddsTheNumberToTheBlackList() {
		// Type 2 treats the body as the phone number to add.
		Activity a = alert(2, "13912345678");
		a.findViewById(R.id.Button1).performClick();
		// A non-zero result means the number was found in the black list.
		assertNotEquals(0, new SKDBHelperBlock(ctx).IsExistBlockBlackNumber("13912345678"));
	}

	@Test
	public void unreadRemindersOpenTheBlockedTabsAndClearTheFlags() {
		SKUtility.global_enable_unreadcall = 1;
		SKUtility.global_unreadcall_count = 3;
		alert(3, "您有3个未读的拦截电话").findViewById(R.id.Button1).performClick();
		Intent calls = shadowOf(ctx).getNextStartedActivity();
		assertEquals(SKBlockCallTabActivity.class.getName(), calls.getComponent().getClassName());
		// The blocked-call screen opens on tab 0.
		assertEquals(0, calls.getIntExtra("tab_index", -1));
		assertEquals(0, SKUtility.global_enable_unreadcall);
		assertEquals(0, SKUtility.global_unreadcall_count);

		SKUtility.global_enable_unreadsms = 1;
		SKUtility.global_unreadsms_count = 2;
		alert(4, "您有2条未读的拦截短信").findViewById(R.id.Button1).performClick();
		assertEquals(SKBlockSmsTabActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, SKUtility.global_enable_unreadsms);
		assertEquals(0, SKUtility.global_unreadsms_count);

		// cancel clears them too
		SKUtility.global_enable_unreadsms = 1;
		SKUtility.global_unreadsms_count = 2;
		alert(4, "您有2条未读的拦截短信").findViewById(R.id.Button2).performClick();
		// Cancel starts nothing but still clears the enable flag.
		assertNull(shadowOf(ctx).getNextStartedActivity());
		assertEquals(0, SKUtility.global_enable_unreadsms);
	}
}
