/*
 * Sends real broadcasts to the app and lets the manifest route them to SKMonitorBootRecv, idling
 * the main looper after each one so the receiver and anything it posts finish before the asserts.
 * The boot case checks four effects of one BOOT_COMPLETED: the month traffic figure, coin expiry,
 * the monitor service start and the next task alarm. The second case first arms the
 * unread-blocked-call reminder and produces a blocked call. It then fires the reminder and checks
 * the notification, the toast and the alert.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.drarevia.sjkpush.SKUtility2;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * BOOT_COMPLETED and the reminder alarm, delivered to SKMonitorBootRecv through the
 * manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class SKMonitorBootRecvTest {
	private Application app;
	/**
	 * Shadow of the app's AlarmManager, shared by both tests to read and fire scheduled alarms.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Every broadcast goes through here, so no assertion runs before the main looper has drained.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootFoldsTrafficExpiresCoinsStartsMonitorAndArmsTheNextTask() {
		// 2000 mobile bytes are read once, so a month figure exists before boot. Boot then sees
		// the counter at 500, lower than before, and the month total read afterwards equals that
		// 500.
		ShadowTrafficStats.setMobileRxBytes(2000);
		SKUtility.GetMonthTrafficInt(app);
		// the counters start again from 0 at boot
		ShadowTrafficStats.setMobileRxBytes(500);
		long now = System.currentTimeMillis();
		// Entries are time,amount pairs ending in semicolons. fresh is a credit of 3 made one
		// second ago; the other credit is 1000 ms past KONGMONEY_PERIOD, so boot must leave
		// exactly fresh.
		String fresh = (now - 1000) + ",3;";
		app.getSharedPreferences(SKUtility2.PREFS_NAME, 0).edit()
				.putString("KongMoney", (now - SKUtility.KONGMONEY_PERIOD - 1000) + ",5;" + fresh).commit();
		// The task is due one hour ahead (3600000 ms), so it is the next alarm to arm.
		long at = now + 3600000;
		long task = new SKDBHelper(app).InsertTaskMessage(0, "2024-01-15 12:00:00", "开会", 2024, 1, 15, 13, 0, at, 0);

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertEquals(500, SKUtility.GetMonthTrafficInt(app));
		assertEquals(fresh, app.getSharedPreferences(SKUtility2.PREFS_NAME, 0).getString("KongMoney", null));
		Intent monitor = shadowOf(app).getNextStartedService();
		assertEquals(SKMonitorService.class.getName(), monitor.getComponent().getClassName());
		assertEquals("com.beltara.sjkpush.SKMonitorService", monitor.getAction());
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertEquals(at, next.getTriggerAtMs());
		// The alarm's PendingIntent carries SKAlarm.ALARM_ALERT_ACTION, the action the receiver
		// handles when a task falls due.
		Intent fire = shadowOf(next.operation).getSavedIntent();
		assertEquals(SKAlarm.ALARM_ALERT_ACTION, fire.getAction());
		assertEquals(task, SKUtility.global_alarmid);
	}

	@Test
	public void unreadReminderAlarmNotifiesAndOpensTheAlert() {
		// the block settings' "remind of unread blocked calls" switch, and what switching it on does
		SKUtility.SetBlockTimingUnreadCallFlag(app, 1);
		// Arming the reminder schedules an alarm. peekNextScheduledAlarm leaves it scheduled so
		// fireAlarm can deliver it later.
		SKUtility.InitAlarmPending(app);
		ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
		// The location DB is opened and mode 6 blocks every caller, so this ring from 13800138000
		// becomes an unread blocked call for the reminder to report.
		SKUtility2.CopyLocationDB(app);
		new SKDBHelperBlock(app).UpdateBlockMode(6);
		Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		ring.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000");
		broadcast(ring);

		alarms.fireAlarm(reminder);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
		assertEquals("您有未读拦截通话快去看看", ShadowToast.getTextOfLatestToast());
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals("com.drarevia.sjkpush.SKAlertDialogActivity", alert.getComponent().getClassName());
		// oper_type is 3 here, against 1 for a due task and 2 for the black-list offer after a
		// longer call.
		assertEquals(3, alert.getIntExtra("oper_type", 0));
		// and the next reminder is armed
		assertNotNull(alarms.getNextScheduledAlarm());
	}
}
