/*
 * Sends SMS_RECEIVED as an ordered broadcast built from a hand-made PDU. Screening is recognised
 * by two effects: a new blocked-SMS row, and whether the priority-0 receiver registered in setUp
 * was reached. receive() asserts that the two agree, so the tests only check its result. The cases
 * cover the block modes with the black, white and keyword lists, the ticked special-number rule
 * and the number-head rule.
 */
package com.beltara.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;

import com.drarevia.sjkpush.R;
import com.drarevia.sjkpush.SKUtility2;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * SMS_RECEIVED goes out as an ordered broadcast with a GSM deliver PDU; SKMonitorBootRecv
 * (priority 1000) screens it through SKMonitorHandleSms and aborts it when it is blocked, so a
 * lower receiver (the messaging app's place) never sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class SKMonitorHandleSmsTest {
	static final String BLACK = "13800138000";
	static final String WHITE = "13900000001";
	static final String STRANGER = "13600000003";

	private Application app;
	private SKDBHelperBlock block;
	/**
	 * Incremented by the low-priority receiver; when it is unchanged, the broadcast was aborted
	 * above it.
	 */
	private int delivered;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		block = new SKDBHelperBlock(app);
		SKUtility2.CopyLocationDB(app);
		IntentFilter inbox = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// Priority 0 is below the app receiver's 1000, so this receiver runs after it, and only
		// when the broadcast was not aborted.
		inbox.setPriority(0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				delivered++;
			}
		}, inbox);
	}

	/** A 3GPP SMS-DELIVER PDU: no SMSC, national sender, UCS-2 body. */
	static byte[] deliverPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // SMSC length: none
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81); // unknown type of number, ISDN plan
		// Digits are packed two per byte, low nibble first, and an odd count pads the last high
		// nibble with 0xF. For example, "95588" packs to 0x59, 0x85, 0xF8.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		byte[] stamp = {0x42, 0x10, 0x51, 0x21, 0x43, 0x65, 0x00}; // 24-01-15 12:34:56 +0
		pdu.write(stamp, 0, stamp.length);
		// For UCS-2 the user-data length counts octets, so "你好" writes a length of 4.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	private int blockedSms() {
		Cursor c = new SKDBHelper(app).GetBlockedSmsCount();
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/** Sends the SMS the way the radio does; true when it was logged and aborted. */
	private boolean receive(String from, String body) {
		int logged = blockedSms();
		int deliveredBefore = delivered;
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The "pdus" extra is an array with one PDU, and "format" names the 3GPP encoding for the
		// platform's parser.
		sms.putExtra("pdus", new Object[] {deliverPdu(from, body)});
		sms.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		boolean blocked = blockedSms() > logged;
		assertEquals("logged and aborted go together for " + from, blocked, delivered == deliveredBefore);
		return blocked;
	}

	@Test
	public void incomingSmsIsBlockedByModeListOrKeywordAndOthersPass() {
		// The lists are written with type 2 here, where the call tests pass 1.
		block.InsertBlockBlack(BLACK, 2);
		block.InsertBlockWhite(WHITE, 2);
		block.InsertBlockKeywords("发票", 2);
		// Mode 1 blocks the black list and keyword matches, but not a white-listed sender with a
		// keyword. Mode 2 passes the keyword. Mode 4 blocks a stranger's plain text. Mode 6 blocks
		// even the white list.
		block.UpdateBlockMode(1);
		assertTrue(receive(BLACK, "你好"));
		assertTrue(receive(STRANGER, "代开发票，联系我"));
		assertFalse(receive(WHITE, "代开发票，联系我"));
		assertFalse(receive(STRANGER, "晚上一起吃饭"));
		block.UpdateBlockMode(2);
		assertFalse(receive(STRANGER, "代开发票"));
		block.UpdateBlockMode(4);
		assertTrue(receive(STRANGER, "晚上一起吃饭"));
		block.UpdateBlockMode(6);
		assertTrue(receive(WHITE, "明天见"));

		// The first row is the last SMS blocked, the white-listed one under mode 6.
		Cursor c = new SKDBHelper(app).SelectBlockedListSms();
		assertTrue(c.moveToFirst());
		assertEquals(WHITE, c.getString(c.getColumnIndex("number")));
		assertEquals("明天见", c.getString(c.getColumnIndex("body")));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.refresh, shadowOf(nm).getNotification(1).icon);
		assertEquals("com.drarevia.sjkpush.SKNoticeService",
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void specialNumberRuleBlocksOnlyTickedNumbers() {
		// seeded unticked at start-up; the bank screen ticks 95588
		block.UpdateBlockNumberSpec((int) block.InsertBlockNumberSpec(0, 0, 0, "95588", "工商银行"), 1, 0, 0, "95588");
		block.InsertBlockNumberSpec(0, 1, 0, "10086", "中国移动客服");
		block.UpdateBlockMode(5);
		block.InsertBlockPersonalMode(7, 0, 1);
		assertTrue(receive("95588", "您的账户"));
		assertFalse(receive("10086", "话费余额"));
	}

	@Test
	public void numberHeadRuleMatchesOnlyTheStartOfTheSender() {
		block.UpdateBlockMode(5);
		block.InsertBlockPersonalMode(6, 0, 1);
		block.InsertBlockNumberHead(1, 2, "1360");
		assertTrue(receive(STRANGER, "你好"));
		// 13913600000 holds 1360 only in the middle, not at the start.
		assertFalse(receive("13913600000", "你好"));
	}
}
