/*
 * Exercises the block home screen the way a phone would, through the BlockTestSupport helpers.
 * Data is written through SKDBHelper and SKDBHelperBlock before open(), so the screen reads it
 * when it is created. The tests cover the hint counts, the mode dialog and toggle, both kinds of
 * reset, chosen by SetBlockResetBlackListFlag, and the sliding side menu, whose animation settle()
 * waits out.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The block home as the dashboard tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private SKBlockActivity open() {
		// Goes through start, so the screen opens in touch mode.
		return start(SKBlockActivity.class, new Intent(ctx, SKBlockActivity.class));
	}

	@Test
	public void showsCountsAndTheModeMenuWritesTheMode() {
		SKDBHelper db = new SKDBHelper(ctx);
		// The two type-2 rows count as calls and the type-1 row counts as an SMS, which gives the
		// hints 2 and 1.
		db.InsertBloackMessage(2, "2013-05-01 10:00", "13800000001", "");
		db.InsertBloackMessage(2, "2013-05-01 11:00", "13800000002", "");
		db.InsertBloackMessage(1, "2013-05-01 12:00", "10086", "广告");
		SKBlockActivity home = open();
		assertEquals("已拦截通话：2个", ((TextView) home.findViewById(R.id.textHintCall)).getText().toString());
		assertEquals("已拦截短信：1条", ((TextView) home.findViewById(R.id.textHintSms)).getText().toString());

		home.findViewById(R.id.ll_item_0).performClick();
		// Choosing linear_2 and pressing OK stores mode 2, sets the black-mode flag to 1 and
		// clears the standard flag.
		dialog().findViewById(R.id.linear_2).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		SKDBHelperBlock block = new SKDBHelperBlock(ctx);
		assertEquals(2, block.GetBlockMode());
		assertEquals("仅拦截黑名单", ((TextView) home.findViewById(R.id.block_title_0_text)).getText().toString());
		assertEquals(1, SKUtility.GetBlockSettingBlackModeFlag(ctx));
		assertEquals(0, SKUtility.GetBlockSettingStandardModeFlag(ctx));

		// The toggle moves the mode from 2 to 5, then from 5 to 1.
		home.findViewById(R.id.block_4_change).performClick();
		assertEquals(5, block.GetBlockMode());
		home.findViewById(R.id.block_4_change).performClick();
		assertEquals(1, block.GetBlockMode());

		home.findViewById(R.id.ll_item_2).performClick();
		Intent next = nextStarted();
		assertEquals(SKBlockCallTabActivity.class.getName(), next.getComponent().getClassName());
		// ll_item_2 opens the blocked-call screen on tab 1.
		assertEquals(1, next.getExtras().getInt("tab_index"));
	}

	@Test
	public void personalResetClearsOnlyTheCheckedLists() {
		// Flag 1 makes the reset offer a choice. The negative button opens a list in which item 0,
		// the black list, is already checked, and OK clears only that list.
		SKUtility.SetBlockResetBlackListFlag(ctx, 1);
		SKDBHelperBlock block = new SKDBHelperBlock(ctx);
		block.InsertBlockBlack("13800000001", 0);
		block.InsertBlockWhite("13900000001", 0);
		block.InsertBlockKeywords("贷款", 2);
		SKBlockActivity home = open();

		home.findViewById(R.id.ll_item_5).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(dialog().getListView().isItemChecked(0));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count(block.SelectBlockBlackList()));
		assertEquals(1, count(block.SelectBlockWhiteList()));
		assertEquals(1, count(block.SelectBlockKeywordsList()));
		// After the reset, the screen starts MainActivity and finishes itself.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void fullResetClearsEveryList() {
		SKDBHelperBlock block = new SKDBHelperBlock(ctx);
		block.InsertBlockBlack("13800000001", 0);
		block.InsertBlockWhite("13900000001", 0);
		block.InsertBlockKeywords("贷款", 2);
		SKBlockActivity home = open();

		home.findViewById(R.id.ll_item_5).performClick();
		// With the flag left unset, OK on the first dialog clears all three lists.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count(block.SelectBlockBlackList()));
		assertEquals(0, count(block.SelectBlockWhiteList()));
		assertEquals(0, count(block.SelectBlockKeywordsList()));
	}

	@Test
	public void slidingMenuOpensItsScreens() throws Exception {
		SKBlockActivity home = open();
		View menuButton = home.findViewById(R.id.btn_back);
		View left = home.findViewById(R.id.layout_left);
		// The menu width is read after layout, and it must be above zero for the slide target to
		// mean anything.
		int menuWidth = home.findViewById(R.id.layout_right).getWidth();
		assertTrue(menuWidth > 0);

		long t = SystemClock.uptimeMillis();
		// Down and up at the same point count as a tap, which slides the left panel over by the
		// menu's width.
		menuButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		menuButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(menuWidth, settle(left, menuWidth));

		MyListView menu = (MyListView) home.findViewById(R.id.lv_set);
		// Row 2 of the menu opens the settings screen.
		menu.performItemClick(null, 2, 2);
		assertEquals(SKMainMenuSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Back with the menu open slides it shut without finishing the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, settle(left, 0));
		assertFalse(home.isFinishing());
	}

	/** Lets the slide task run until the left panel reaches the margin wanted (or 2 s pass). */
	private static int settle(View left, int margin) throws InterruptedException {
		// Runs up to 200 rounds of 10 ms, about 2 s. The looper is idled each round so that slide
		// steps posted to the main thread apply, and the margin actually reached is returned so a
		// failed assert shows it.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin == margin) {
				break;
			}
			Thread.sleep(10);
		}
		return ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin;
	}
}
