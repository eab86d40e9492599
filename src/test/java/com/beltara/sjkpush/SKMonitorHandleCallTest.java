/*
 * Screens incoming calls end to end. Each RINGING broadcast reaches SKMonitorBootRecv, and the
 * test recognises a screened call by two side effects: a new blocked-call row counted through
 * SKDBHelper, and a call to the replaced TelecomManager.endCall. Before each test, setUp opens the
 * location DB, installs a one-row phone book and swaps in the counting telecom service. ring()
 * checks that the two effects agree and returns whether the call was blocked. The tests cover the
 * block-mode table, what a blocked call logs and notifies, the personal rule rows, and what IDLE
 * does after a quick ring and after a longer call.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.drarevia.sjkpush.R;
import com.drarevia.sjkpush.SKUtility2;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * PHONE_STATE broadcasts reach SKMonitorBootRecv through the manifest and are screened
 * by SKMonitorHandleCall against the real block databases.
 */
@RunWith(RobolectricTestRunner.class)
public class SKMonitorHandleCallTest {
	/** 1380013: 北京, 中国移动 in the shipped location DB. */
	static final String BLACK = "13800138000";
	static final String WHITE = "13900000001";
	/** In the phone book as "137-0000 0002". */
	static final String FRIEND = "13700000002";
	/**
	 * STRANGER is on no list and not in the phone book.
	 */
	static final String STRANGER = "13600000003";

	private Application app;
	private SKDBHelperBlock block;
	/**
	 * Counts endCall invocations through the test; ring() compares it before and after each call.
	 */
	private int ended;

	/** The phone book: rows of Phone.DISPLAY_NAME, NUMBER, CONTACT_ID, SORT_KEY_ALTERNATIVE. */
	public static class PhoneBook extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the uri and selection, so a lookup for any number returns the single Friend row.
		 * The projection must name four columns, because MatrixCursor rejects a row whose length
		 * differs from its column count.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"Friend", "137-0000 0002", 1L, "friend"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		block = new SKDBHelperBlock(app);
		// opened at launch by SKMainActivity and SKMonitorService
		SKUtility2.CopyLocationDB(app);
		// Registered under ContactsContract.AUTHORITY, so the app's contact queries reach
		// PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// ShadowTelecomManager.endCall records nothing, so the phone's telecom service counts here
		shadowOf(app).setSystemService(Context.TELECOM_SERVICE, new TelecomManager(app) {
			@Override
			public boolean endCall() {
				ended++;
				return true;
			}
		});
	}

	private void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens and closes a fresh helper on each call and reads the single count at column 0.
	 */
	private int blockedCalls() {
		SKDBHelper db = new SKDBHelper(app);
		Cursor c = db.GetBlockedCallCount();
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		db.close();
		return count;
	}

	/** Rings number; true when the call was both logged and ended. */
	private boolean ring(String number) {
		// Both counters are taken before the ring, so only this call's effect is measured.
		int logged = blockedCalls();
		int endedBefore = ended;
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		boolean blocked = blockedCalls() > logged;
		// A call that is logged but not ended, or ended but not logged, fails here. The tests
		// therefore only need to check the returned flag.
		assertEquals("logged and ended go together for " + number, blocked, ended > endedBefore);
		return blocked;
	}

	@Test
	public void incomingCallIsScreenedUnderEachBlockMode() {
		block.InsertBlockBlack(BLACK, 1);
		block.InsertBlockWhite(WHITE, 1);
		String[] numbers = {BLACK, WHITE, FRIEND, STRANGER};
		// mode, then which of BLACK, WHITE, FRIEND, STRANGER it blocks
		Object[][] modes = {{0, "----"}, {1, "B---"}, {2, "B---"}, {3, "BW-S"}, {4, "B-FS"}, {6, "BWFS"}};
		for (Object[] m : modes) {
			block.UpdateBlockMode((Integer) m[0]);
			for (int i = 0; i < numbers.length; i++) {
				assertEquals("mode " + m[0] + ", " + numbers[i], ((String) m[1]).charAt(i) != '-', ring(numbers[i]));
			}
		}
	}

	@Test
	public void blockedCallIsLoggedWithItsAreaEndedAndNotified() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 15:xx, which a 12-hour stamp would write as 03:xx
		long utcHour = System.currentTimeMillis() / 3600000 % 24;
		TimeZone.setDefault(new SimpleTimeZone((int) ((15 - utcHour + 24) % 24) * 3600000, "T15"));
		// TimeZone's default is JVM-wide, so finally restores it even when an assert fails.
		try {
			block.UpdateBlockMode(6);
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, BLACK);
			Cursor c = new SKDBHelper(app).SelectBlockedListCall();
			assertTrue(c.moveToFirst());
			assertEquals(BLACK, c.getString(c.getColumnIndex("number")));
			// The body holds the location DB's area and carrier text for the number, joined
			// without a space.
			assertEquals("北京中国移动", c.getString(c.getColumnIndex("body")));
			// The 1 and 5 in the pattern are not pattern letters, so the expected text is today's
			// date followed by " 15". It is compared with the first 13 characters ("yyyy-MM-dd
			// HH") of the stamp, which holds only with a 24-hour hour.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd 15").format(new Date()),
					c.getString(c.getColumnIndex("timestamp")).substring(0, 13));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(1, ended);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Blocked calls use notification id 1 with the refresh icon; reminders use id 0.
		assertEquals(R.drawable.refresh, shadowOf(nm).getNotification(1).icon);
		Intent notice = shadowOf(app).getNextStartedService();
		assertEquals("com.drarevia.sjkpush.SKNoticeService", notice.getComponent().getClassName());
	}

	@Test
	public void personalModeRulesDecideNewestRowFirst() {
		block.UpdateBlockMode(5);
		block.InsertBlockBlack(BLACK, 1);
		long now = System.currentTimeMillis();
		// The timer row covers STRANGER from one minute ago to one minute ahead.
		block.InsertBlockTimer(1, 1, STRANGER, now - 60000, now + 60000);
		block.InsertBlockArea(1, 1, "北京");
		block.InsertBlockNumberHead(1, 1, "1360");
		// special numbers are seeded unticked at start-up; the bank screen ticks 95588
		block.UpdateBlockNumberSpec((int) block.InsertBlockNumberSpec(0, 0, 0, "95588", "工商银行"), 1, 0, 0, "95588");
		block.InsertBlockNumberSpec(0, 1, 0, "10086", "中国移动客服");
		// row mode, a number it blocks, a number it lets through (13802100000 is in 上海; a head
		// matches only the start of a number)
		Object[][] rules = {{0, STRANGER, FRIEND}, {2, BLACK, STRANGER}, {3, FRIEND, STRANGER}, {4, STRANGER, FRIEND},
				{5, BLACK, "13802100000"}, {6, STRANGER, FRIEND},
				{6, STRANGER, "13913600000"}, {7, "95588", "10086"}};
		// The personal table is cleared before each rule, so a single enabled row decides. The
		// rows are: 0 is the phone book, 2 the black list, 3 blocks contacts, 4 the timer, 5 the
		// area, 6 the number head, 7 the ticked special numbers.
		for (Object[] r : rules) {
			block.DeleteBlockPersonalModeAll();
			block.InsertBlockPersonalMode((Integer) r[0], 0, 1);
			assertTrue("rule " + r[0] + " blocks " + r[1], ring((String) r[1]));
			assertFalse("rule " + r[0] + " lets " + r[2] + " through", ring((String) r[2]));
		}

		// a switched-off row and an SMS-only row do not screen calls
		block.DeleteBlockPersonalModeAll();
		block.InsertBlockPersonalMode(2, 0, 0);
		block.InsertBlockPersonalMode(2, 2, 1);
		assertFalse(ring(BLACK));

		// the white-list row, added after the black-list row, is read first and lets the number in
		block.InsertBlockWhite(BLACK, 1);
		// BLACK is now on both lists. Of the two rows, the white-list row is inserted second.
		block.DeleteBlockPersonalModeAll();
		block.InsertBlockPersonalMode(2, 0, 1);
		block.InsertBlockPersonalMode(1, 0, 1);
		assertFalse(ring(BLACK));
	}

	@Test
	public void shortRingIsLoggedAndLongerCallOffersTheBlackList() {
		// Mode 0 blocks nothing, so RINGING only starts the call's timing.
		block.UpdateBlockMode(0);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, STRANGER);
		int logged = blockedCalls();
		// Going idle straight away counts as a short ring: it logs one row but ends no call.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(logged + 1, blockedCalls());
		assertEquals(0, ended);

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, FRIEND);
		// Moving global_calltime, held since the RINGING broadcast, back by 5000 ms makes the call
		// look five seconds long when IDLE arrives.
		SKUtility.global_calltime -= 5000;
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertNotNull(ask);
		assertEquals("com.drarevia.sjkpush.SKAlertDialogActivity", ask.getComponent().getClassName());
		assertEquals(2, ask.getIntExtra("oper_type", 0));
		assertEquals(FRIEND, ask.getStringExtra("body"));
		assertTrue(SKUtility.global_alertbody.contains(FRIEND));
		// The longer call offers the black list but adds no row.
		assertEquals(logged + 1, blockedCalls());
	}
}
