/*
 * Launches the main screen under Robolectric with fixed memory figures and checks what its
 * start-up does: the services it starts, the databases it seeds, the memory readings it shows and
 * the screens its tiles and sliding menu open. launch() resets the static menuOut, starts the
 * activity from the manifest's launch intent and polls until text_hint_3 holds text, the last
 * thing the start-up thread writes. A second launch in the same test proves the seeding runs once.
 * One test calls SKDBHelper.onUpgrade directly to show a version raise refills tbl_rules.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKMonitorService;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKMainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		// Each test installs the same memory figures, so the percentages shown are fixed.
		app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 1000 MiB total with 600 MiB free: (1000 - 600) / 1000 is the 40% used shown below, and
		// 600 / 1000 the 60% free.
		mi.totalMem = 1000L << 20;
		mi.availMem = 600L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
	}

	/** Starts the manifest's launcher and waits for its start-up thread's last message. */
	private SKMainActivity launch() throws InterruptedException {
		// A static keeps its value between activities in the same JVM, so it is set back to its
		// start value by hand.
		SKMainActivity.menuOut = false; // as in a new process
		// Using the manifest's launch intent also checks that this activity is the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SKMainActivity activity = (SKMainActivity) Robolectric.buildActivity(SKMainActivity.class, launch).setup().get();
		TextView counts = (TextView) activity.findViewById(R.id.text_hint_3);
		// Polls at most 400 times with a 50 ms sleep, about 20 s, idling the main looper each
		// round so the thread's posted messages reach the views.
		for (int i = 0; i < 400 && counts.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void launcherStartsServicesAndFillsDatabasesOnce() throws Exception {
		SKMainActivity activity = launch();

		List<String> started = new ArrayList<String>();
		// Drains the queue of started services; each service started during launch appears once.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(SKMonitorService.class.getName()));
		assertTrue(started.toString(), started.contains(SKNoticeService.class.getName()));
		assertTrue(started.toString(), started.contains(SKCaptureService.class.getName()));

		// The account table exists after start-up, but nothing is put in it.
		assertEquals(0, new SKDBHelper(app).selectAccountAll(0).getCount());
		SKDBHelperBlock block = new SKDBHelperBlock(app);
		int keywords = block.SelectBlockKeywordsList().getCount();
		int specials = block.SelectBlockNumberSpecList().getCount();
		assertTrue(keywords > 0);
		// Both block lists are seeded, with at least 104 special numbers.
		assertTrue(specials >= 104);
		// The location lookup works only once the start-up has put the location data in place.
		assertEquals("北京中国联通", SKUtility2.SearchLocationDB("13001001234"));

		assertEquals("40%", ((TextView) activity.findViewById(R.id.textViewMemRadio)).getText().toString());
		assertEquals("良好", ((TextView) activity.findViewById(R.id.textViewOptRadio)).getText().toString());
		assertEquals("内存剩余60%", ((TextView) activity.findViewById(R.id.text_hint_1)).getText().toString());
		// Both counts are 0 because no messages or calls were recorded.
		assertEquals("短信0个,来电0个 ", ((TextView) activity.findViewById(R.id.text_hint_3)).getText().toString());

		// a second start neither re-creates tbl_account (which would end the thread) nor seeds again
		activity = launch();
		assertEquals("短信0个,来电0个 ", ((TextView) activity.findViewById(R.id.text_hint_3)).getText().toString());
		// A second launch leaves both seeded lists at the counts taken after the first.
		assertEquals(keywords, block.SelectBlockKeywordsList().getCount());
		assertEquals(specials, block.SelectBlockNumberSpecList().getCount());
	}

	@Test
	public void aDatabaseVersionRaiseRebuildsItsTables() {
		SKDBHelper db = new SKDBHelper(app);
		// Emptying tbl_rules first shows that the upgrade rebuilds and refills it: the rule "股票"
		// is then found exactly once.
		db.getWritableDatabase().execSQL("delete from tbl_rules");
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(1, db.QuerySQL("select * from tbl_rules where rule_text=?", new String[] { "股票" }).getCount());
	}

	@Test
	public void tileOpensItsScreen() throws Exception {
		SKMainActivity activity = launch();

		// The first tile opens the net monitor screen and finishes the main screen.
		activity.findViewById(R.id.mainbtn_1).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SKNetMonitorNewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Setting up the next screen from the started intent checks that it starts from that
		// intent.
		Robolectric.buildActivity(SKNetMonitorNewActivity.class, next).setup();
	}

	@Test
	public void slidingMenuEntryOpensItsScreen() throws Exception {
		SKMainActivity activity = launch();
		// The scroll view is the parent of the top bar and starts scrolled away from 0.
		MyHorizontalScrollView scroll = (MyHorizontalScrollView) activity.findViewById(R.id.top).getParent();
		assertTrue(scroll.getScrollX() > 0);

		activity.findViewById(R.id.btn_main).performClick();
		// The menu button's scroll runs through posted steps, so the looper is advanced by a
		// second of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, scroll.getScrollX());

		ListView list = (ListView) activity.findViewById(R.id.list_slidemenu);
		// Entry 6 of the sliding menu opens the help screen.
		list.performItemClick(list.getChildAt(6), 6, 6);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SKMainMenuHelpActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(SKMainMenuHelpActivity.class, next).setup();
	}
}
