/*
 * Drives the software detail screen against a local MarketServer that serves the files under DATA,
 * with a fresh server started before each test and stopped after it. A screen is reached either by
 * tapping a hot-list row and building the activity from the Intent that tap started, or by
 * building it straight from a softId extra. Both paths poll until the button bar is visible, which
 * marks the details as loaded. waitFor alternates idling the main looper with real sleeps, because
 * server replies arrive from other threads and are then posted to the main thread.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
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
 * One software's screen (details, screenshots, comments), against the market server stand-in
 * (stubs/market-server, data in stubs/market-server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySoftwareInfoTest {
	/**
	 * A relative path, so it resolves against the directory the tests run from; every title, count
	 * and commenter asserted below comes from these files.
	 */
	private static final File DATA = new File("stubs/market-server/data");
	private MarketServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so a test that stops its server cannot leave the next test
		// without one.
		server = new MarketServer(DATA, 0).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs up to 400 rounds of 25 ms of looper time plus 25 ms of real sleep, about 10 s in all,
	 * before failing. The condition is checked after each idle, so callbacks posted by a finished
	 * load have run by the time it is read.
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

	private static String text(View parent, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if it is absent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String commenter(ListView list, int position) {
		// Asks the adapter for a new row view instead of reading an on-screen child, so rows that
		// are not laid out, such as position 11, can still be read.
		return text(list.getAdapter().getView(position, null, list), R.id.niceName);
	}

	private static ActivitySoftwareInfo open(int softId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySoftwareInfo.class);
		intent.putExtra("softId", softId);
		ActivitySoftwareInfo info = Robolectric.buildActivity(ActivitySoftwareInfo.class, intent).setup().get();
		// The button bar becoming visible is the sign that the details request has completed.
		waitFor(() -> info.findViewById(R.id.info_buttons_bar).getVisibility() == View.VISIBLE);
		return info;
	}

	@Test
	public void rowTapShowsDetailsScreenshotsAndPagedComments() throws Exception {
		SKSoftwareHotActivity hot = Robolectric.buildActivity(SKSoftwareHotActivity.class).setup().get();
		ListView hotList = (ListView) hot.findViewById(R.id.list);
		// Waiting for more than two children guarantees that row 1 exists before it is tapped.
		waitFor(() -> hotList.getChildCount() > 2);
		hotList.performItemClick(hotList.getChildAt(1), 1, hotList.getItemIdAtPosition(1));
		// Robolectric only records the start, so the test builds the detail screen itself from the
		// recorded Intent.
		Intent started = shadowOf(hot).getNextStartedActivity();
		assertEquals(ActivitySoftwareInfo.class.getName(), started.getComponent().getClassName());

		ActivitySoftwareInfo info = Robolectric.buildActivity(ActivitySoftwareInfo.class, started).setup().get();
		waitFor(() -> info.findViewById(R.id.info_buttons_bar).getVisibility() == View.VISIBLE);
		assertEquals("随手记事本", text(info.getWindow().getDecorView(), R.id.title));
		assertEquals("版本：2.3.1", text(info.getWindow().getDecorView(), R.id.tv_version));
		assertEquals("大小：39.4KB", text(info.getWindow().getDecorView(), R.id.tv_size));
		assertEquals("下载：18620次", text(info.getWindow().getDecorView(), R.id.tv_count));
		assertEquals("评论：12条", text(info.getWindow().getDecorView(), R.id.tv_comment));
		// Compares the resource id that the rating image's drawable was created from, not the
		// pixels.
		assertEquals(R.drawable.rating_4, shadowOf(((ImageView) info.findViewById(R.id.tv_avg)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_download).getVisibility());

		// Three screenshots; the first shows the server's picture (48 px wide) in place of photo_load.
		Gallery gallery = (Gallery) info.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// A width of 48 tells the loaded picture apart from the photo_load placeholder, which the
		// adapter shows before the download completes.
		waitFor(() -> gallery.getChildCount() > 0 && ((ImageView) gallery.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) gallery.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 48);

		// Comments, newest first, ten a page; the end of the list brings the last two.
		info.findViewById(R.id.btn_comment).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.comment).getVisibility());
		ListView comments = (ListView) info.findViewById(R.id.list);
		// Eleven rows means the first ten comments plus one more row. After page two arrives the
		// count is 13, which is the 12 comments from tv_comment plus that row.
		waitFor(() -> comments.getCount() == 11);
		assertEquals("小林", commenter(comments, 0));
		waitFor(() -> {
			// The scroll sits inside the condition, so every poll scrolls again until reaching the
			// end of the list triggers the next page.
			comments.scrollListBy(comments.getHeight());
			return comments.getCount() == 13;
		});
		// Position 11 is the twelfth and last comment, which is the second row of page two.
		assertEquals("笑笑", commenter(comments, 11));

		// Back closes the comments, then the screen.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, info.findViewById(R.id.comment).getVisibility());
		assertFalse(info.isFinishing());
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
	}

	@Test
	public void failedCommentPageIsAskedAgainByReload() throws Exception {
		ActivitySoftwareInfo info = open(1);
		info.findViewById(R.id.btn_comment).performClick();
		ListView comments = (ListView) info.findViewById(R.id.list);
		waitFor(() -> comments.getCount() == 11);

		// With the server stopped, the request for page two fails, and the polling scrolls until
		// the reload button is shown in the list.
		server.stop();
		waitFor(() -> {
			comments.scrollListBy(comments.getHeight());
			return comments.findViewById(R.id.btn_reload) != null && comments.findViewById(R.id.btn_reload).isShown();
		});
		// The new server is assigned to the field so that @After stops this instance.
		server = new MarketServer(DATA, 0).start();
		comments.findViewById(R.id.btn_reload).performClick();
		waitFor(() -> comments.getCount() == 13);
		// Reload asks for the same page again, so positions 10 and 11 hold page two's comments,
		// just as after a successful scroll.
		assertEquals("阿德", commenter(comments, 10));
		assertEquals("笑笑", commenter(comments, 11));
	}
}
