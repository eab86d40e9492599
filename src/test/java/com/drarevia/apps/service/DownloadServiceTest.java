/*
 * Runs the software screen's download buttons against a local MarketServer, started before each
 * test and stopped after it. It then watches the screen, the download table, notification 1 and
 * the file on disk. Each button sends an Intent that click() hands to one DownloadService
 * instance, created on the first click and reused so later commands reach the same task. The
 * transfer runs on real threads, so waitFor alternates idling the main looper and sleeping until a
 * view or value changes. One test runs download, pause, continue and install; the other cancels
 * once while running and once while paused.
 */
package com.drarevia.apps.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevia.apps.util.MarketApplication;
import com.drarevia.sjkpush.ActivitySoftwareInfo;
import com.drarevia.sjkpush.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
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
 * Downloading a software from its screen through DownloadService and DownloadReceiver, against
 * the market server stand-in (stubs/market-server), which sends the 40 KB APK of software 1 at
 * 16 KB/s so that there is time to pause and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final File DATA = new File("stubs/market-server/data");
	private MarketServer server;
	private Application app;
	private ActivitySoftwareInfo info;
	private DownloadService service;

	@Before
	public void setUp() throws Exception {
		server = new MarketServer(DATA, 16000).start();
		app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ActivitySoftwareInfo.class);
		intent.putExtra("softId", 1);
		info = Robolectric.buildActivity(ActivitySoftwareInfo.class, intent).setup().get();
		// The buttons bar shows only after the software's details have loaded from the server.
		waitFor(() -> info.findViewById(R.id.info_buttons_bar).getVisibility() == View.VISIBLE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Tries up to 400 rounds of a 25 ms looper idle plus a 25 ms sleep, about 20 s in all, before
	 * failing.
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

	/** Clicks a button of the screen and hands the service the Intent it sent. */
	private Intent click(int button) {
		info.findViewById(button).performClick();
		// getNextStartedService takes the Intent the click started, so each click must start
		// exactly one service.
		Intent intent = shadowOf(app).getNextStartedService();
		// The first click creates the service. Later clicks call onStartCommand on the same
		// instance, which holds the running task.
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		} else {
			service.onStartCommand(intent, 0, 1);
		}
		return intent;
	}

	private void waitForProgress() throws InterruptedException {
		ProgressBar bar = (ProgressBar) info.findViewById(R.id.progressBar);
		waitFor(() -> bar.getProgress() > 0);
	}

	/**
	 * Columns by index: name 0, durl 1, status 2, dsize 3, size 4, spath 5.
	 */
	private Cursor row() {
		Cursor cursor = ((MarketApplication) app).getDBAdapter().rawQuery(
				"select name, durl, status, dsize, size, spath from download where softId=1", null);
		cursor.moveToFirst();
		return cursor;
	}

	/** The progress text of software 1's notification, or null when it has none. */
	private String notice() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		if (notification == null) {
			return null;
		}
		// Inflates the notification's RemoteViews to read the text in tv_progress.
		View view = notification.contentView.apply(app, null);
		return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
	}

	/**
	 * listTask is a static list of maps keyed by software id; true while any map still holds id 1.
	 */
	private boolean hasTask() {
		for (Map<Integer, ?> map : DownloadService.listTask) {
			if (map.containsKey(1)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void downloadShowsProgressPausesContinuesAndHandsFileToInstaller() throws Exception {
		Intent start = click(R.id.btn_download);
		assertEquals(1, start.getIntExtra("flag", 0));
		Cursor row = row();
		assertEquals("随手记事本", row.getString(0));
		assertTrue(row.getString(1).endsWith("/files/notepad.apk"));
		File file = new File(row.getString(5));
		row.close();

		waitForProgress();
		// While running, the text is a bare percentage such as "37%".
		assertTrue(notice(), notice().matches("\\d+%"));

		assertEquals(3, click(R.id.btn_pase).getIntExtra("flag", 0));
		waitFor(() -> info.findViewById(R.id.btn_go).getVisibility() == View.VISIBLE);
		row = row();
		assertEquals(3, row.getInt(2));
		// The downloaded byte count lies strictly between 0 and the full 40343 bytes, and the
		// total size is stored as text.
		assertTrue(row.getInt(3) > 0 && row.getInt(3) < 40343);
		assertEquals("40343", row.getString(4));
		row.close();
		assertTrue(notice(), notice().startsWith("已暂停"));
		// Samples the file length 300 ms after the pause and again 700 ms later; an equal length
		// shows that writing has stopped.
		Thread.sleep(300);
		long saved = file.length();
		Thread.sleep(700);
		assertEquals(saved, file.length());

		assertEquals(4, click(R.id.btn_go).getIntExtra("flag", 0));
		waitFor(() -> info.findViewById(R.id.layout_install).getVisibility() == View.VISIBLE);
		row = row();
		// The status reads 7 once the whole file is in.
		assertEquals(7, row.getInt(2));
		row.close();
		// The saved file must match the server's APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(DATA, "files/notepad.apk").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals("下载完成，点击安装", notice());
		// Completion starts a VIEW activity for the file, typed as an Android package.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void cancelEndsARunningAndAPausedDownload() throws Exception {
		for (boolean paused : new boolean[] { false, true }) {
			click(R.id.btn_download);
			Cursor row = row();
			File file = new File(row.getString(5));
			row.close();
			waitForProgress();
			if (paused) {
				click(R.id.btn_pase);
				waitFor(() -> info.findViewById(R.id.btn_go).getVisibility() == View.VISIBLE);
			}
			// Cancel sends flag 5, after either a running or a paused download.
			assertEquals(5, click(R.id.btn_cancel).getIntExtra("flag", 0));
			waitFor(() -> info.findViewById(R.id.layout_download).getVisibility() == View.VISIBLE);
			row = row();
			// Cancelling deletes the table row, the notification and the listTask entry.
			assertEquals(0, row.getCount());
			row.close();
			assertNull(notice());
			assertFalse(hasTask());
			// Gives the download thread real time and the main looper virtual time before checking
			// that the partial file is gone.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertFalse(file.exists());
			assertEquals(View.VISIBLE, info.findViewById(R.id.layout_download).getVisibility());
		}
	}
}
