/*
 * Tests of the task host, with its list tab and add/edit tab, and of the reminders and alarms it
 * stores. setUp gives every ring Uri 3000 ms media info so ring previews can play, and it collects
 * each MediaPlayer created. startTab builds the activity named by the current tab's Intent, with
 * the host as its parent, and makes it the host's current child. That way, dialogs the child opens
 * through the host can be answered. The tests cover adding with date, time and ring, with its
 * alarm; editing an entry from the list; and deleting one entry, then all of them.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.answerDatePicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltara.sjkpush.SKAlarm;
import com.beltara.sjkpush.SKMonitorBootRecv;
import com.beltara.sjkpush.SKUtility;
import com.drarevia.widget.WheelView;
import com.mivotra.SKDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The task home with its list and add/edit tabs. The host's TabHost launches no
 * child under Robolectric, so each test starts the shown tab's Intent itself, inside the host.
 */
@RunWith(RobolectricTestRunner.class)
public class SKTaskNewActivityTest {

	private Context ctx;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// global_ringindex is static, so it is reset to keep a ring picked in one test out of the
		// next.
		SKUtility.global_ringindex = 0;
		for (String ring : SKUtility.global_rings) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(ring)),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		// The listener is static, so tearDown clears it. players keeps every player so a test can
		// pick out the last preview.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		ShadowMediaPlayer.setCreateListener(null);
	}

	private SKTaskNewActivity startHost(Intent intent) {
		return Robolectric.buildActivity(SKTaskNewActivity.class, intent).setup().get();
	}

	private Intent tabIntent(SKTaskNewActivity host) {
		ShadowTabHost tabHost = shadowOf(host.getTabHost());
		return shadowOf(tabHost.getCurrentTabSpec()).getContentAsIntent();
	}

	/** Starts the shown tab's screen as the host's current child. */
	private <T extends Activity> T startTab(SKTaskNewActivity host, Class<T> cls) {
		Intent intent = tabIntent(host);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		ShadowActivity child = shadowOf(controller.get());
		// The parent is set before setup so the child sees the host during creation. It becomes
		// the host's current activity only after setup.
		child.setParent(host);
		controller.setup();
		((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(controller.get());
		return controller.get();
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Dialog buttons answer through a message to the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling delivers the message through which the button's listener runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private int insertTask(String body, int y, int m, int d, int h, int min) {
		// m is 1-based here. Calendar counts months from 0, hence m - 1, while the stored month
		// stays m.
		long alarmtime = SKAlarm.calculateAlarm(y, m - 1, d, h, min).getTimeInMillis();
		return (int) new SKDBHelper(ctx).InsertTaskMessage(0, "2030-01-01 00:00:00", body, y, m, d, h,
				min, alarmtime, 0);
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void hostShowsListWithoutExtrasAndAddTabWithFlag() {
		// With no extras the host shows the list on tab 0, and an empty list shows its background
		// view.
		SKTaskNewActivity host = startHost(new Intent());
		assertEquals(0, host.getTabHost().getCurrentTab());
		assertEquals(R.id.callTabs_radio_1,
				((RadioGroup) host.findViewById(R.id.callTabs_radioGroup)).getCheckedRadioButtonId());
		SKTaskActivity list = startTab(host, SKTaskActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearShowBackground).getVisibility());

		// flag 1 opens tab 1, whose Intent carries oper_type 1 for the add screen.
		host = startHost(new Intent().putExtra("flag", 1));
		assertEquals(1, host.getTabHost().getCurrentTab());
		assertEquals(R.id.callTabs_radio_2,
				((RadioGroup) host.findViewById(R.id.callTabs_radioGroup)).getCheckedRadioButtonId());
		assertEquals(1, tabIntent(host).getIntExtra("oper_type", -1));
		startTab(host, SKTaskAddActivity.class);
	}

	@Test
	public void addReminderStoresItAndArmsAlarm() {
		SKTaskNewActivity host = startHost(new Intent().putExtra("flag", 1));
		SKTaskAddActivity add = startTab(host, SKTaskAddActivity.class);

		// Nothing typed: refused with a notice, nothing stored or armed.
		add.findViewById(R.id.ButtonOk).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入内容", ((TextView) shadowOf(notice).getView()).getText().toString());
		assertEquals(0, new SKDBHelper(ctx).SelectTaskListCallList().size());
		assertTrue(alarms().isEmpty());
		notice.dismiss();

		((EditText) add.findViewById(R.id.EditTextTaskInfo)).setText("开会");

		// The date from the picker the field opens, through the host; cancel on a second pick
		// leaves it as it was.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		EditText date = (EditText) add.findViewById(R.id.timePicker1);
		// Touching the field opens a date picker through the host. button1 answers it positively
		// with tomorrow's date.
		touch(date);
		answerDatePicker(host, android.R.id.button1, tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		String picked = date.getText().toString();
		// The picked date shows with two-digit month and day. An edited entry shows "2030年5月6日"
		// unpadded.
		assertEquals(String.format("%d年%02d月%02d日", tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)), picked);
		touch(date);
		// button2 cancels, so the 2031 date is dropped.
		answerDatePicker(host, android.R.id.button2, 2031, 0, 1);
		assertEquals(picked, date.getText().toString());

		// The time from the wheel dialog.
		touch(add.findViewById(R.id.timePicker3));
		AlertDialog timeDialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) timeDialog.findViewById(R.id.hours)).setCurrentItem(8);
		((WheelView) timeDialog.findViewById(R.id.min)).setCurrentItem(30);
		press(timeDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("08 : 30", ((EditText) add.findViewById(R.id.timePicker3)).getText().toString());

		// The ring, previewed when picked, kept on confirm.
		add.findViewById(R.id.ButtonRing).performClick();
		AlertDialog ringDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 3 starts a preview. The last created player must be playing ring 3's Uri.
		shadowOf(ringDialog).clickOnItem(3);
		MediaPlayer preview = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
		assertEquals(DataSource.toDataSource(ctx, Uri.parse(SKUtility.global_rings[3])),
				shadowOf(preview).getDataSource());
		press(ringDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("当前铃声：piano", ((TextView) add.findViewById(R.id.textViewCurRing)).getText().toString());

		add.findViewById(R.id.ButtonOk).performClick();

		SKDBHelper db = new SKDBHelper(ctx);
		assertEquals(1, db.SelectTaskListCallList().size());
		// Stored columns: 3 holds the text, 6 the day, 7 the hour, 8 the minute, 9 the alarm time
		// and 10 the ring index.
		Cursor row = db.SelectTaskListRecord(db.SelectTaskListCallList().get(0).id);
		row.moveToFirst();
		assertEquals("开会", row.getString(3));
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), row.getInt(6));
		assertEquals(8, row.getInt(7));
		assertEquals(30, row.getInt(8));
		assertEquals(3, row.getInt(10));

		assertEquals(1, alarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		// The alarm fires at exactly the stored alarm time.
		assertEquals(row.getLong(9), alarm.triggerAtTime);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The pending Intent targets SKMonitorBootRecv with SKAlarm.ALARM_ALERT_ACTION.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SKAlarm.ALARM_ALERT_ACTION, fired.getAction());
		assertEquals(SKMonitorBootRecv.class.getName(), fired.getComponent().getClassName());

		// After saving, the add screen starts MainActivity on tab 3.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(3, back.getIntExtra("tab_index", 0));
	}

	@Test
	public void editFromListOpensAddTabWithItsValues() {
		int id = insertTask("交电费", 2030, 5, 6, 7, 8);
		SKTaskNewActivity host = startHost(new Intent());
		SKTaskActivity list = startTab(host, SKTaskActivity.class);

		clickRow((ListView) list.findViewById(R.id.ListViewBlockList), 0);
		// Menu item 0 is edit. It starts the host again with that entry's values.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SKTaskNewActivity.class.getName(), edit.getComponent().getClassName());

		host = startHost(edit);
		assertEquals(1, host.getTabHost().getCurrentTab());
		SKTaskAddActivity add = startTab(host, SKTaskAddActivity.class);
		EditText text = (EditText) add.findViewById(R.id.EditTextTaskInfo);
		assertEquals("交电费", text.getText().toString());
		assertEquals("2030年5月6日", ((EditText) add.findViewById(R.id.timePicker1)).getText().toString());
		// Stored times show as "07:08", without the spaces the wheel dialog writes.
		assertEquals("07:08", ((EditText) add.findViewById(R.id.timePicker3)).getText().toString());

		// OK rewrites the same reminder.
		text.setText("交水费");
		// Saving an edit updates the same id instead of adding a row.
		add.findViewById(R.id.ButtonOk).performClick();
		SKDBHelper db = new SKDBHelper(ctx);
		assertEquals(1, db.SelectTaskListCallList().size());
		assertEquals(id, db.SelectTaskListCallList().get(0).id);
		assertEquals("交水费", db.SelectTaskListCallList().get(0).body);
	}

	@Test
	public void deleteOneThenDeleteAll() {
		insertTask("一", 2030, 1, 1, 9, 0);
		insertTask("二", 2030, 1, 2, 9, 0);
		insertTask("三", 2030, 1, 3, 9, 0);
		SKTaskActivity list = startTab(startHost(new Intent()), SKTaskActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.ListViewBlockList);
		SKDBHelper db = new SKDBHelper(ctx);

		// Newest first: row 0 is "三".
		clickRow(listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, db.SelectTaskListCallList().size());
		assertEquals("二", db.SelectTaskListCallList().get(0).body);
		assertEquals(2, listView.getAdapter().getCount());

		clickRow(listView, 0);
		// Menu item 2 deletes every entry, and the emptied list shows its background view.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(0, db.SelectTaskListCallList().size());
		assertEquals(0, listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearShowBackground).getVisibility());
	}
}
