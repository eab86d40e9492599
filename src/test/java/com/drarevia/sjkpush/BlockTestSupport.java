/*
 * Static helpers for the block-screen tests, built so that a test can act and then assert without
 * handling the looper itself. nextStarted, dialog, choose, press and tapRow all idle the main
 * looper before or after acting. choose and press work on whatever AlertDialog was shown last, so
 * a test must open a dialog before calling them. answerDatePicker needs a startActivityForResult
 * that is still pending on the starter, and it sends the picker's real result back to that
 * starter.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.exina.android.calendar.CalendarActivity;

/**
 * What the block-screen tests share. Robolectric's TabHost does not launch a tab's activity, so
 * currentTab builds the child from the Intent of the tab shown, gives it the host as parent and
 * makes it the host's current activity, as LocalActivityManager does on a device. Tests start
 * screens in touch mode, as on a phone. The reminder screen's tests share the date picker's answer.
 */
final class BlockTestSupport {
	private BlockTestSupport() {
	}

	/** A phone is driven by touch: lists there select no row of their own. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// Touch mode is set on the instrumentation before the activity is built, so the new window
		// starts in touch mode.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent tabIntent(int tabIndex) {
		// The Intent has no component and only carries tab_index, which tab hosts read to choose
		// their first tab.
		Intent intent = new Intent();
		intent.putExtra("tab_index", tabIndex);
		return intent;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T currentTab(TabActivity host) {
		ShadowTabHost tabs = Shadow.extract(host.getTabHost());
		TabHost.TabSpec spec = tabs.getCurrentTabSpec();
		// The class to build is read from the content Intent of the current tab, so the child that
		// is built matches whichever tab is shown.
		Intent intent = shadowOf(spec).getContentAsIntent();
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			// A class name that cannot be loaded is turned into an AssertionError, so the test
			// fails rather than throwing a checked exception.
			throw new AssertionError(e);
		}
		// Only create() runs at this point; the parent and the host's record are set up before
		// start and resume, so code in those steps already sees them.
		Activity child = controller.create().get();
		shadowOf(child).setParent(host);
		LocalActivityManager lam = host.getLocalActivityManager();
		// Builds the hidden LocalActivityManager$LocalActivityRecord reflectively with the id
		// "tab". Storing the child in it and putting it in mResumed is where the host looks up its
		// current activity.
		Object record = ReflectionHelpers.callConstructor(
				ReflectionHelpers.loadClass(LocalActivityManager.class.getClassLoader(),
						"android.app.LocalActivityManager$LocalActivityRecord"),
				ClassParameter.from(String.class, "tab"), ClassParameter.from(Intent.class, intent));
		ReflectionHelpers.setField(record, "activity", child);
		ReflectionHelpers.setField(lam, "mResumed", record);
		controller.start().postCreate(null).resume().visible();
		return (T) child;
	}

	static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the application's shadow, so it sees starts made by any activity, including tab
		// children. It returns null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		// This is the latest dialog that was shown, which may already have been dismissed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks entry n of the item list of the dialog last shown. */
	static void choose(int n) {
		shadowOf(dialog()).clickOnItem(n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(int whichButton) {
		dialog().getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapRow(ListView list, int position) {
		// No row view is passed; the id comes from the adapter, so listeners that use the id get
		// the real one.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(Cursor c) {
		int n = c.getCount();
		// The cursor is closed here, so callers can pass a query result inline.
		c.close();
		return n;
	}

	static int imageOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Starts the date picker that starter asked for, where the package manager resolves it, sets the
	 * date on it, presses button (android.R.id.button1 OK, button2 cancel) and hands its result back
	 * to starter as the system does.
	 */
	static void answerDatePicker(Activity starter, int button, int year, int month, int day) {
		// Returns null when no start for a result is pending, which turns into a
		// NullPointerException on the next line.
		ShadowActivity.IntentForResult pick = shadowOf(starter).getNextStartedActivityForResult();
		// Resolving through the package manager checks that the starter's action and filter really
		// reach CalendarActivity.
		assertEquals(CalendarActivity.class.getName(), starter.getPackageManager()
				.resolveActivity(pick.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		Activity picker = Robolectric.buildActivity(CalendarActivity.class, new Intent(pick.intent)).setup().get();
		// Assumes the DatePicker is the first child of the first child of the content view; a
		// change to that layout breaks the cast.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) root.getChildAt(0)).updateDate(year, month, day);
		picker.findViewById(button).performClick();
		// The original Intent is passed back, so the starter's onActivityResult receives the
		// request code it used.
		shadowOf(starter).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}
}
