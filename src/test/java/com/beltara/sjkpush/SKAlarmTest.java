/*
 * Drives one reminder through the whole alarm chain. Two tasks are written with SKDBHelper, and
 * SKUtility.InitAlarmPending arms the earlier one. The test waits on the real clock until that
 * task is due, fires the alarm through ShadowAlarmManager and idles the main looper so the
 * receiver runs. It then checks the fired row, the notification's text and sound, the alert's
 * intent and the source its MediaPlayer loaded, and that the single remaining alarm is set for the
 * later task. The app's pieces share state through SKUtility statics, so the test sets or reads
 * them directly.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.drarevia.sjkpush.SKAlertDialogActivity;
import com.mivotra.SKDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A reminder fires at its time. AlarmManager's broadcast reaches SKMonitorBootRecv, which
 * notifies the due reminder, opens the alert and arms the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class SKAlarmTest {

	@Test
	public void dueReminderFiresAndNextIsArmed() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// A fresh process: no ring picked on the add screen.
		SKUtility.global_ringindex = 0;
		// Registers a 3000 ms duration for ring 2's URI, so the shadow player has media info when
		// the alert activity loads that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(SKUtility.global_rings[2])),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		SKDBHelper db = new SKDBHelper(ctx);
		// The app reads the wall clock (System.currentTimeMillis), which the host does not fake:
		// the first reminder is due one real second from now (the database made beforehand).
		db.getWritableDatabase();
		// due is one second ahead of the real clock, and next is one hour (60*60*1000 ms) after
		// it, so dueId is the earliest task.
		long due = System.currentTimeMillis() + 1000;
		long next = due + 60L * 60 * 1000;
		// The due task is written with 2 as its last value and the next task with 0.
		// global_ringindex was reset to 0, so the ring-2 sound asserted later can only come from
		// the due row.
		int dueId = (int) db.InsertTaskMessage(0, "2030-01-01 00:00:00", "吃药", 2030, 1, 1, 8, 0, due, 2);
		int nextId = (int) db.InsertTaskMessage(0, "2030-01-01 00:00:00", "开会", 2030, 1, 1, 9, 0, next, 0);

		// As the add screen's OK does after writing a reminder.
		SKUtility.InitAlarmPending(ctx);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// Only the earliest pending task is armed, hence exactly one alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(due, alarm.triggerAtTime);

		// Polls every 50 ms until the wall clock passes due, so the receiver, which reads the real
		// clock, finds the task due when the alarm arrives.
		while (System.currentTimeMillis() <= due) {
			Thread.sleep(50);
		}
		alarms.fireAlarm(alarm);
		// fireAlarm only queues the broadcast; idling the main looper runs the receiver and
		// everything it posts.
		shadowOf(Looper.getMainLooper()).idle();

		Cursor row = db.SelectTaskListRecord(dueId);
		row.moveToFirst();
		// After the alarm, column 1 of the fired task's row holds 1.
		assertEquals(1, row.getInt(1));
		row.close();

		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("吃药", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Uri.parse(SKUtility.global_rings[2]), n.sound);

		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SKAlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals(1, alert.getIntExtra("oper_type", 0));
		assertEquals("吃药", alert.getStringExtra("body"));
		// The text the alert shows (its OK: SKAlertDialogActivityTest), and the reminder's own ring.
		assertEquals("吃药", SKUtility.global_alertbody);
		// Builds the alert from the intent that was actually started, then reads its private
		// player field by reflection to see which ring it loaded.
		MediaPlayer player = ReflectionHelpers.getField(
				Robolectric.buildActivity(SKAlertDialogActivity.class, alert).setup().get(), "player");
		assertEquals(DataSource.toDataSource(ctx, Uri.parse(SKUtility.global_rings[2])),
				shadowOf(player).getDataSource());

		// The receiver re-arms itself: the scheduled list again holds one alarm, now at next, and
		// global_alarmid follows nextId.
		List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		assertEquals(next, armed.get(0).triggerAtTime);
		assertEquals(nextId, SKUtility.global_alarmid);
	}
}
