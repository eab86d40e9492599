/*
 * Tests the safe-lock home as MainActivity's third tab holds it. Each row's switch icon comes from
 * the stored lock rows, and the rows and switches start different screens depending on whether
 * that lock is on. Each step reopens the home through openHome. It builds MainActivity on tab 2,
 * builds the tab's content by hand, and clears the starts MainActivity made, so nextStarted only
 * sees the home's own. The second test slides the side menu open by touch and waits for it on the
 * main looper.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.idle;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The safe-lock home, tab 2 of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockActivityTest {

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
	}

	private static int imageOf(Activity home, int id) {
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The home as MainActivity's third tab holds it. */
	private static Activity openHome() {
		Intent main = new Intent(app(), MainActivity.class).putExtra("tab_index", 2);
		TabHost host = Robolectric.buildActivity(MainActivity.class, main).setup().get().getTabHost();
		TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
		Intent tab = shadowOf(spec).getContentAsIntent();
		assertEquals(SKSafelockActivity.class.getName(), tab.getComponent().getClassName());
		// Clearing what MainActivity started leaves only the home's clicks for nextStarted to
		// find.
		shadowOf(app()).clearNextStartedActivities();
		return Robolectric.buildActivity(SKSafelockActivity.class, tab).setup().get();
	}

	@Test
	public void switchesComeFromTheDatabaseAndRowsRouteBySwitch() {
		// Only the inbox lock is stored, so switch 2 shows on and switches 3 and 6 show off.
		SafelockTestUtil.setLock("com.android.mms", "1234", 0, null, null);

		Activity home = openHome();
		assertEquals(R.drawable.ic_switcher_on_bg, imageOf(home, R.id.imageView_safelock2));
		assertEquals(R.drawable.ic_switcher_off_bg, imageOf(home, R.id.imageView_safelock3));
		assertEquals(R.drawable.ic_switcher_off_bg, imageOf(home, R.id.imageView_safelock6));

		// inbox on: its row opens the lock pages, its switch the cancel page
		click(home, R.id.ll_safelock_item_2);
		// The row of a lock that is on opens the lock tab page at its index, which is 1 for the
		// inbox.
		assertEquals(1, nextStarted(SKSafelockLockTabActivity.class).getIntExtra("tab_index", -1));
		// Each click consumes the home's start, so the home is rebuilt before every further
		// action.
		home = openHome();
		click(home, R.id.imageView_safelock2);
		Intent cancel = nextStarted(SKSafelockLockCancelPasswordActivity.class);
		assertEquals(1, cancel.getIntExtra("tab_index", -1));
		assertEquals(0, cancel.getIntExtra("lock_flag", -1));
		assertEquals(3, cancel.getIntExtra("tab_first", -1));

		// contacts off: set-up; software off: the software screen for a first lock
		home = openHome();
		click(home, R.id.ll_safelock_item_3);
		// The row of a lock that is off goes to first-time set-up at its index, here 2 for
		// contacts.
		assertEquals(2, nextStarted(SKSafelockLockFirstActivity.class).getIntExtra("tab_index", -1));
		home = openHome();
		click(home, R.id.imageView_safelock6);
		Intent software = nextStarted(SKSafelockSoftwareActivity.class);
		assertEquals(5, software.getIntExtra("tab_index", -1));
		// The software switch opens its own screen with index 5 and tab_first 1, rather than the
		// set-up screen.
		assertEquals(1, software.getIntExtra("tab_first", -1));

		// the vault first shows its notice, then set-up
		home = openHome();
		click(home, R.id.ll_safelock_item_1);
		// The vault row shows a notice first, and confirming it leads to set-up at index 0.
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, nextStarted(SKSafelockLockFirstActivity.class).getIntExtra("tab_index", -1));

		home = openHome();
		click(home, R.id.ll_safelock_item_7);
		nextStarted(SKSafelockSettingActivity.class);
	}

	@Test
	public void menuButtonSlidesTheMenuOpenAndItsRowsOpenTheirScreens() throws Exception {
		Activity home = openHome();
		View button = home.findViewById(R.id.btn_back);
		long t = SystemClock.uptimeMillis();
		// The button is driven by raw touch events, a down and an up 50 ms apart inside its
		// bounds, rather than by performClick.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));

		View left = home.findViewById(R.id.layout_left);
		int menuWidth = home.findViewById(R.id.layout_right).getWidth();
		// The right layout has a laid-out width, which is how far the left layout must slide.
		assertTrue(menuWidth > 0);
		for (int i = 0; i < 100 && ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin < menuWidth; i++) {
			// Waits up to 100 steps of 20 ms, 2 s in all, idling the looper each step until the
			// left margin reaches the menu width.
			Thread.sleep(20);
			idle();
		}
		assertEquals(menuWidth, ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin);

		ListView menu = (ListView) home.findViewById(R.id.lv_set);
		// Menu row 2 opens the main-menu settings screen.
		menu.performItemClick(null, 2, 2);
		nextStarted(SKMainMenuSettingActivity.class);
	}
}
