/*
 * Robolectric tests for the blocked-call and blocked-SMS logs. Rows are seeded with
 * SKDBHelper.InsertBloackMessage, whose first argument 2 puts a record in the call log and 1 in
 * the SMS log, and the screens are opened as tabs 0 and 1 of the records host. Each test then
 * works the list through row taps and dialog choices and checks the adapter, the stored rows,
 * SKUtility's unread counter and the intents the screens start.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The blocked-call and blocked-SMS logs in the tab host the block home opens. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockLogTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SKDBHelper db = new SKDBHelper(ctx);

	@Test
	public void callLogAddsToBlackListDeletesAndMarksRead() {
		db.InsertBloackMessage(2, "2013-05-01 10:00", "13800000001", "");
		db.InsertBloackMessage(2, "2013-05-01 11:00", "13800000002", "");
		// The unread counter is set above zero so the back key can be seen to reset it.
		SKUtility.global_unreadcall_count = 2;
		SKBlockCallTabActivity host = start(SKBlockCallTabActivity.class, tabIntent(0));
		SKBlockCallActivity calls = currentTab(host);
		ListView list = (ListView) calls.findViewById(R.id.ListViewBlockList);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is the record inserted last, 13800000002, so the list puts the newest record
		// first; item 0 adds that number to the black list.
		tapRow(list, 0);
		choose(0);
		assertNotEquals(0, new SKDBHelperBlock(ctx).IsExistBlockBlackNumber("13800000002"));

		tapRow(list, 0);
		// Item 1 deletes the tapped record and leaves the older number, which is read from cursor
		// column 3.
		choose(1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000001", ((Cursor) list.getAdapter().getItem(0)).getString(3));

		// Leaving with the back key marks the remaining record read (column 5 becomes 1), clears
		// the counter and starts MainActivity on tab_index 1.
		calls.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Cursor left = db.SelectBlockedListCall();
		left.moveToFirst();
		assertEquals(1, left.getInt(5));
		left.close();
		assertEquals(0, SKUtility.global_unreadcall_count);
		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("tab_index", 0));
	}

	@Test
	public void smsLogOpensTheFullMessageWhichRestoresIt() {
		db.InsertBloackMessage(1, "2013-05-01 11:00", "10010", "流量提醒");
		db.InsertBloackMessage(1, "2013-05-01 11:30", "95555", "账单");
		db.InsertBloackMessage(1, "2013-05-01 12:00", "10086", "本月话费");
		SKBlockCallTabActivity host = start(SKBlockCallTabActivity.class, tabIntent(1));
		SKBlockSmsActivity smsLog = currentTab(host);
		ListView list = (ListView) smsLog.findViewById(R.id.ListViewBlockList);
		assertEquals(3, list.getAdapter().getCount());

		// Row 0 is the latest message, from 10086, and item 0 opens it in full.
		tapRow(list, 0);
		choose(0);
		Intent full = nextStarted();
		assertEquals(SKBlockSmsFullActivity.class.getName(), full.getComponent().getClassName());
		SKBlockSmsFullActivity fullView = start(SKBlockSmsFullActivity.class, full);
		assertEquals("本月话费", ((TextView) fullView.findViewById(R.id.textView2)).getText().toString());

		// Button1 restores the message: it inserts the number and text into the content resolver
		// as address and body, sets RESULT_OK and removes the message from the blocked list, so
		// three rows become two.
		fullView.findViewById(R.id.Button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(fullView).getResultCode());
		ShadowContentResolver resolver = shadowOf(ctx.getContentResolver());
		ContentValues restored = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals("10086", restored.getAsString("address"));
		assertEquals("本月话费", restored.getAsString("body"));
		assertEquals(2, count(db.SelectBlockedListSms()));

		// Once the result reaches the log, its list matches the two remaining rows.
		shadowOf(smsLog).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(2, list.getAdapter().getCount());

		tapRow(list, 0);
		// Item 4 deletes every blocked message, not just the tapped one.
		choose(4);
		assertEquals(0, count(db.SelectBlockedListSms()));
		assertEquals(0, list.getAdapter().getCount());
	}
}
