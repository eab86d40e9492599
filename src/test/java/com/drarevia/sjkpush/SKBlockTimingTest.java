/*
 * Tests the call and SMS timed-blocking screens: a tab host whose radio buttons switch between a
 * list tab (index 0) and an add form (index 1). The addAndDeleteTimer helper follows one whole
 * round: it opens the form from the host's second tab, fills a number and start and end date and
 * time through picker dialogs, saves, reads the row back through SKDBHelperBlock, follows the
 * intent back to the host, and deletes the timer from the list tab. The idle, touch, tab, pickDate
 * and pickTime helpers keep that order of steps short. The other two tests cover opening the host
 * on its second tab and the month wheel of SKBlockCallTimeAdd.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltara.sjkpush.SKAlarm;
import com.drarevia.widget.WheelView;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Calendar;

/**
 * Timed blocking, from the call and SMS timing tab hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class SKBlockTimingTest {

	/**
	 * Runs everything posted to the main looper, such as showing a dialog.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The date and time fields react to a touch-down rather than a click, so a single ACTION_DOWN
	 * at 0,0 opens their pickers; idling afterwards lets the dialog appear.
	 */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	/** The Intent of tab index of host, as the radio buttons select it. */
	private static Intent tab(TabActivity host, int radio, int index) {
		// Clicking the radio must switch the host to the expected tab index, otherwise the
		// assertion fails before the content intent is read.
		host.findViewById(radio).performClick();
		TabHost tabs = host.getTabHost();
		assertEquals(index, tabs.getCurrentTab());
		// A TabSpec keeps its content intent internally, so it is read through the Robolectric
		// shadow.
		ShadowTabHost shadow = Shadow.extract(tabs);
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadow.getCurrentTabSpec())).getContentAsIntent();
	}

	/** Picks a date on the picker that touching field opens. */
	private static void pickDate(Activity form, int field, int year, int month, int day) {
		touch(form.findViewById(field));
		// android.R.id.button1 is the positive button; month is zero-based as in Calendar, so 4 is
		// May, which is why the list later shows 2030-05-01.
		BlockTestSupport.answerDatePicker(form, android.R.id.button1, year, month, day);
	}

	/** Sets the hour and minute wheels of the time dialog that touching field opens. */
	private static void pickTime(Activity form, int field, int hour, int min) {
		touch(form.findViewById(field));
		// The time dialog just opened by the touch is the latest alert dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.hours)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.min)).setCurrentItem(min);
		// The wheels' values take effect only when the positive button is pressed.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * type is the value the form stores in column 2 of the timer row; the two calls below pass 1
	 * for calls and 2 for SMS.
	 */
	private void addAndDeleteTimer(Class<? extends TabActivity> hostClass, Class<? extends Activity> formClass, int type, String number) {
		TabActivity host = Robolectric.buildActivity(hostClass).setup().get();
		// The second radio button selects tab 1, and its content intent must name formClass.
		Intent formIntent = tab(host, R.id.callTabs_radio_2, 1);
		assertEquals(formClass.getName(), formIntent.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(formClass, formIntent).setup().get();
		// Making the host the form's parent has the form behave as a child of the tab host rather
		// than as a top-level screen.
		shadowOf(form).setParent(host);

		((EditText) form.findViewById(R.id.EditTextBlockNumber)).setText(number);
		pickDate(form, R.id.timePicker1, 2030, 4, 1);
		pickTime(form, R.id.timePicker3, 9, 30);
		pickDate(form, R.id.timePicker2, 2030, 4, 2);
		pickTime(form, R.id.timePicker4, 18, 5);
		// Hour 9 and minute 30 are shown zero-padded with spaced colon, "09 : 30".
		assertEquals("09 : 30", ((EditText) form.findViewById(R.id.timePicker3)).getText().toString());
		form.findViewById(R.id.btn_add).performClick();

		// The saved timer is the only row, so it is the first.
		Cursor c = new SKDBHelperBlock(form).SelectBlockTimerList();
		assertTrue(c.moveToFirst());
		// _id, open, type, number, starttime, endtime
		assertEquals(1, c.getInt(1));
		assertEquals(type, c.getInt(2));
		assertEquals(number, c.getString(3));
		// Times are compared in whole minutes: dividing by 60000 drops seconds and milliseconds,
		// so 2030-05-01 09:30 matches however many seconds the stored value carries.
		assertEquals(SKAlarm.calculateAlarm(2030, 4, 1, 9, 30).getTimeInMillis() / 60000, c.getLong(4) / 60000);
		assertEquals(SKAlarm.calculateAlarm(2030, 4, 2, 18, 5).getTimeInMillis() / 60000, c.getLong(5) / 60000);
		c.close();

		// saving goes back to the timing screen, whose first tab lists the timer
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(hostClass.getName(), back.getComponent().getClassName());
		// The host is rebuilt from the intent the form started, as the system would.
		TabActivity again = Robolectric.buildActivity(hostClass, back).setup().get();
		Activity list = Robolectric.buildActivity(SKBlockSetTimerShowNumActivity.class, tab(again, R.id.callTabs_radio_1, 0)).setup().get();
		ListView view = (ListView) list.findViewById(R.id.ListViewBlockList);
		assertEquals(1, view.getAdapter().getCount());
		// The row is built from the adapter rather than taken from the list, which is never laid
		// out here.
		View row = view.getAdapter().getView(0, null, view);
		assertEquals(number, ((TextView) row.findViewById(R.id.number)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.start_time)).getText().toString().startsWith("2030-05-01 09:30"));
		// Clicking the row opens a dialog whose first item deletes the timer.
		view.performItemClick(row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);   // 删除此拦截
		idle();
		assertEquals(0, new SKDBHelperBlock(list).SelectBlockTimerList().getCount());
		// With no timers left, the empty-list background is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearShowBackground).getVisibility());
	}

	@Test
	public void callAndSmsTimersAreAddedFromTheirTabsListedAndDeleted() {
		addAndDeleteTimer(SKBlockCallTimingActivity.class, SKBlockCallSetTimerActivity.class, 1, "13800138000");
		addAndDeleteTimer(SKBlockSmsTimingActivity.class, SKBlockSmsSetTimerActivity.class, 2, "13600000003");
	}

	@Test
	public void callTimingOpenedOnItsSecondTabGoesBackToTheFirst() {
		// The flag extra 1 makes the host open on its second tab.
		Intent second = new Intent(RuntimeEnvironment.getApplication(), SKBlockCallTimingActivity.class).putExtra("flag", 1);
		TabActivity host = Robolectric.buildActivity(SKBlockCallTimingActivity.class, second).setup().get();
		assertEquals(1, host.getTabHost().getCurrentTab());
		tab(host, R.id.callTabs_radio_1, 0);
	}

	@Test
	public void callTimeAddOpensOnTheMonthWheel() {
		// This screen uses the hours id for its month wheel; Calendar.MONTH is zero-based, so in
		// May the wheel starts at 4.
		Activity a = Robolectric.buildActivity(SKBlockCallTimeAdd.class).setup().get();
		WheelView month = (WheelView) a.findViewById(R.id.hours);
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), month.getCurrentItem());
		assertTrue(a.findViewById(R.id.min) instanceof WheelView);
	}
}
