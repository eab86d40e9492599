/*
 * Robolectric tests that drive the black-list, white-list and keyword screens from inside their
 * tab hosts by clicking buttons and dialog items, then check both the list adapters and the rows
 * read back through SKDBHelperBlock. The block field reads the same database the screens write, so
 * a test can seed rows directly and verify what a screen stored. listsHost opens the records host
 * on its third tab and then switches the nested black/white host, and typeNumber fills and saves a
 * freshly started write screen.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.drarevia.apps.bean.BlackWhiteBean;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Black list, white list and keywords in their tab hosts. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockListsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SKDBHelperBlock block = new SKDBHelperBlock(ctx);

	/** The black/white host as tab 2 of the blocked-records host, on the tab asked for. */
	private SKBlockBlackWhiteActivity listsHost(int tab) {
		// The records host is opened on tab index 2, whose current tab is the black/white host; in
		// these tests tab 0 of that host is the black list and tab 1 the keyword screen.
		SKBlockCallTabActivity records = start(SKBlockCallTabActivity.class, tabIntent(2));
		SKBlockBlackWhiteActivity lists = currentTab(records);
		lists.getTabHost().setCurrentTab(tab);
		return lists;
	}

	/**
	 * Each id in boxes is clicked once, in order, on a newly started screen before OK saves:
	 * tv_call with tv_sms stores type 0, tv_sms alone type 2, and tv_call alone type 1.
	 */
	private static void typeNumber(SKBlockBlackWhiteWriteActivity write, String number, int... boxes) {
		((EditText) write.findViewById(R.id.editWhiteNumAdd)).setText(number);
		for (int box : boxes) {
			write.findViewById(box).performClick();
		}
		write.findViewById(R.id.txt_btn_ok).performClick();
	}

	/**
	 * Scans the whole cursor and keeps the type of the last row with that number, or -1 when none
	 * matches; it closes the cursor, so each call needs a fresh query.
	 */
	private int typeOf(Cursor c, String number) {
		int type = -1;
		while (c.moveToNext()) {
			if (number.equals(c.getString(c.getColumnIndex("number")))) {
				type = c.getInt(c.getColumnIndex("type"));
			}
		}
		c.close();
		return type;
	}

	@Test
	public void blackListAddsByHandChangesTypeAndDeletes() {
		SKBlockBlackListActivity black = currentTab(listsHost(0));
		// Choosing item 0 of the add dialog starts the write screen, and its intent is reused
		// below for both saves.
		black.findViewById(R.id.btn_add).performClick();
		choose(0);
		Intent writeIntent = nextStarted();
		assertEquals(SKBlockBlackWhiteWriteActivity.class.getName(), writeIntent.getComponent().getClassName());

		typeNumber(start(SKBlockBlackWhiteWriteActivity.class, writeIntent), "13800000001", R.id.tv_call, R.id.tv_sms);
		assertEquals(0, typeOf(block.SelectBlockBlackList(), "13800000001"));
		// After saving, the write screen starts the records host again with tab_index 2, which
		// brings the user back to the lists.
		Intent back = nextStarted();
		assertEquals(SKBlockCallTabActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getExtras().getInt("tab_index"));

		// Saving the same number again with only SMS changes its type to 2; the later count of two
		// rows after one more insert shows that no duplicate row was added.
		typeNumber(start(SKBlockBlackWhiteWriteActivity.class, writeIntent), "13800000001", R.id.tv_sms);
		assertEquals(2, typeOf(block.SelectBlockBlackList(), "13800000001"));
		block.InsertBlockBlack("13800000002", 1);

		black = currentTab(listsHost(0));
		ListView list = (ListView) black.findViewById(R.id.ListViewBlockList);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 holds the number saved first, so the list shows the newest entry on top.
		BlackWhiteBean oldest = (BlackWhiteBean) list.getAdapter().getItem(1);
		assertEquals("13800000001", oldest.num);
		assertEquals("仅拦截短信", oldest.mode);

		// Item 0 deletes just the tapped number, and IsExistBlockBlackNumber then returns 0; item
		// 1 on the remaining row clears the whole list.
		tapRow(list, 1);
		choose(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, block.IsExistBlockBlackNumber("13800000001"));
		tapRow(list, 0);
		choose(1);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, count(block.SelectBlockBlackList()));
	}

	@Test
	public void whiteListInTheSmsHostReloadsAfterAnAdd() {
		SKBlockSmsTabActivity host = start(SKBlockSmsTabActivity.class, tabIntent(1));
		SKBlockWhiteListActivity white = currentTab(host);
		white.findViewById(R.id.btn_add).performClick();
		choose(0);
		// The white list starts the write screen for a result, so the test starts that screen from
		// the recorded intent and later feeds its result back to the host.
		IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
		SKBlockBlackWhiteWriteActivity write = start(SKBlockBlackWhiteWriteActivity.class, add.intent);
		typeNumber(write, "13900000001", R.id.tv_call);
		assertEquals(1, typeOf(block.SelectBlockWhiteList(), "13900000001"));

		// The write screen's result is handed to the host before the adapter is checked, and the
		// list then holds the new number.
		shadowOf(host).receiveResult(add.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		ListView list = (ListView) white.findViewById(R.id.ListViewBlockList);
		assertEquals(1, list.getAdapter().getCount());
		BlackWhiteBean bean = (BlackWhiteBean) list.getAdapter().getItem(0);
		assertEquals("13900000001", bean.num);
		assertEquals("仅通话放行", bean.mode);

		tapRow(list, 0);
		choose(0);
		assertEquals(0, count(block.SelectBlockWhiteList()));
		white.findViewById(R.id.btn_back).performClick();
		assertEquals(SKBlockBlackWhiteActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void keywordsAddDeleteAndDeleteAllLeavesTheBlackList() {
		// A black-list row is seeded so the test can show that clearing keywords leaves it alone.
		block.InsertBlockBlack("13800000001", 0);
		SKBlockKeywordActivity keywords = currentTab(listsHost(1));
		EditText word = (EditText) keywords.findViewById(R.id.EditTextSmsAddSmartList);
		word.setText("贷款");
		// Button1 adds the typed word and empties the field, as the empty text checked afterwards
		// shows.
		keywords.findViewById(R.id.Button1).performClick();
		word.setText("发票");
		keywords.findViewById(R.id.Button1).performClick();
		word.setText("中奖");
		keywords.findViewById(R.id.Button1).performClick();
		ListView list = (ListView) keywords.findViewById(R.id.ListViewBlockList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("", word.getText().toString());

		tapRow(list, 0);
		choose(0);
		assertEquals(2, list.getAdapter().getCount());
		// Item 1 deletes every keyword, not just the tapped one.
		tapRow(list, 0);
		choose(1);
		assertEquals(0, count(block.SelectBlockKeywordsList()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, count(block.SelectBlockBlackList()));
	}

	@Test
	public void buttonsThatNoCodeRegistersReachTheirHandlers() {
		// The share button on the records host opens the share screen, and its back button
		// finishes the host.
		SKBlockCallTabActivity records = start(SKBlockCallTabActivity.class, tabIntent(0));
		records.findViewById(R.id.btn_share).performClick();
		assertEquals(SKMainMenuShareActivity.class.getName(), nextStarted().getComponent().getClassName());
		records.findViewById(R.id.btn_back).performClick();
		assertTrue(records.isFinishing());

		SKBlockBlackListActivity black = currentTab(listsHost(0));
		black.findViewById(R.id.btn_back).performClick();
		Intent back = nextStarted();
		assertEquals(SKBlockBlackWhiteActivity.class.getName(), back.getComponent().getClassName());
		// The default of -1 makes the assertion fail if the back intent carries no tab_index at
		// all.
		assertEquals(0, back.getIntExtra("tab_index", -1));

		SKBlockSettingActivity settings = start(SKBlockSettingActivity.class, new Intent(ctx, SKBlockSettingActivity.class));
		settings.findViewById(R.id.btn_share).performClick();
		assertEquals(SKMainMenuShareActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
