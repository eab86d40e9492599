/*
 * Tests of the market's tab host and its three list screens against a MarketServer. The server is
 * built from the DATA folder before each test and stopped after it. The tab host starts no
 * children under Robolectric, so the test checks each radio button, reads that tab's content
 * Intent and builds the child with child(). Lists and icons load in the background, so waitFor
 * alternates main-looper idling with real sleeps until a condition holds. The tests cover the
 * order on each tab, paging with a footer row, server icons replacing a placeholder, and the
 * reload view after the first page or a later page fails.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import marketserver.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market's tab host and its three lists, against the market server stand-in
 * (stubs/market-server, data in stubs/market-server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class SKSoftwareTabActivityTest {
	/**
	 * This relative path is resolved from the working directory of the test run.
	 */
	private static final File DATA = new File("stubs/market-server/data");
	private MarketServer server;

	@Before
	public void startServer() throws Exception {
		server = new MarketServer(DATA, 0).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Each round advances the main looper by 25 ms so delayed posts run, checks the condition,
	 * then sleeps 25 ms of real time. After 400 rounds (about 20 s) the test fails with "timed
	 * out".
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	private static String name(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so rows that are not on screen
		// can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T child(Intent tabContent) throws Exception {
		// The class comes from the Intent's component. The unchecked cast follows the caller's
		// variable type, so a wrong tab fails with a ClassCastException at the assignment.
		Class<T> type = (Class<T>) Class.forName(tabContent.getComponent().getClassName());
		return Robolectric.buildActivity(type, tabContent).setup().get();
	}

	@Test
	public void tabsListServerSoftwarePagedWithIcons() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SKSoftwareTabActivity.class);
		// tab_index 0 opens the host on its first tab, so the current spec here belongs to the hot
		// list.
		start.putExtra("tab_index", 0);
		SKSoftwareTabActivity tabs = Robolectric.buildActivity(SKSoftwareTabActivity.class, start).setup().get();
		RadioGroup radios = (RadioGroup) tabs.findViewById(R.id.callTabs_radioGroup);
		Intent hotIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		radios.check(R.id.callTabs_radio_2);
		// Checking the second radio button must switch the host to tab 1.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		Intent recommendIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		radios.check(R.id.callTabs_radio_3);
		Intent topIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();

		SKSoftwareHotActivity hot = child(hotIntent);
		SKSoftwareRecommendActivity recommend = child(recommendIntent);
		SKSoftwareTopActivity top = child(topIntent);
		ListView hotList = (ListView) hot.findViewById(R.id.list);
		ListView recommendList = (ListView) recommend.findViewById(R.id.list);
		ListView topList = (ListView) top.findViewById(R.id.list);
		// Each count must exceed 1, because a list that has not loaded can still hold a single
		// footer row.
		waitFor(() -> hotList.getCount() > 1 && recommendList.getCount() > 1 && topList.getCount() > 1);

		// Hot: by downloads, a page of 10 (plus the footer) of the server's 12.
		assertEquals(View.VISIBLE, hotList.getVisibility());
		assertEquals(View.GONE, hot.findViewById(R.id.load).getVisibility());
		// 11 is ten items plus the footer row.
		assertEquals(11, hotList.getCount());
		assertEquals("手电筒", name(hotList, 0));
		assertEquals("随手记事本", name(hotList, 1));
		// Recommended: the five marked ones; top: by rating.
		assertEquals(6, recommendList.getCount());
		assertEquals("随手记事本", name(recommendList, 0));
		assertEquals("手电筒", name(topList, 0));
		assertEquals("闹钟", name(topList, 1));

		// The first row's icon comes from the server (32 px) in place of icon_empty (48 px).
		waitFor(() -> hotList.getChildCount() > 0);
		ImageView icon = (ImageView) hotList.getChildAt(0).findViewById(R.id.icon);
		// A 32-pixel bitmap means the server's icon has replaced the 48-pixel placeholder.
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);

		// Scrolled to its end, the list loads the next page: the last two.
		waitFor(() -> {
			hotList.scrollListBy(hotList.getHeight());
			return hotList.getCount() == 13;
		});
		assertEquals("单位换算", name(hotList, 10));
		assertEquals("录音机", name(hotList, 11));
	}

	@Test
	public void serverDownShowsReloadWhoseButtonLoadsAgain() throws Exception {
		// The server is stopped before the screen is built, so the first load fails.
		server.stop();
		SKSoftwareHotActivity hot = Robolectric.buildActivity(SKSoftwareHotActivity.class).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.list);
		View reload = hot.findViewById(R.id.reload);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// A new server is started before reload is pressed, so the second request can succeed.
		server = new MarketServer(DATA, 0).start();
		reload.findViewById(R.id.btn_reload).performClick();
		// 11 is the first page plus its footer.
		waitFor(() -> list.getCount() == 11);
		assertEquals(View.GONE, reload.getVisibility());

		// A later page fails: the reload footer shows, and its button asks for that same page.
		server.stop();
		// The list is scrolled until the footer's reload button is shown. findViewById on the list
		// searches its current children.
		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return list.findViewById(R.id.btn_reload) != null && list.findViewById(R.id.btn_reload).isShown();
		});
		server = new MarketServer(DATA, 0).start();
		// The footer asks again for the page that failed, so the last two items arrive at
		// positions 10 and 11.
		list.findViewById(R.id.btn_reload).performClick();
		waitFor(() -> list.getCount() == 13);
		assertEquals("单位换算", name(list, 10));
		assertEquals("录音机", name(list, 11));
	}
}
