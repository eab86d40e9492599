/*
 * Robolectric tests for the personal block-rule screens, each started with
 * buildActivity(...).setup(); when one screen opens another, the test follows the intent it
 * started. The helpers click and then idle the main looper so that posted work runs before the
 * checks, pick items in the newest AlertDialog, and flatten cursor rows into comma-joined strings
 * for comparison. The assertions read SKDBHelperBlock's personal-mode, area, number-head and
 * special-number tables and SKUtility's flags, so they check what each screen stored as well as
 * what it shows.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The personal block rule screens, started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SKBlockPersonalScreensTest {
	private Application app;
	private SKDBHelperBlock block;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		block = new SKDBHelperBlock(app);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that a's last startActivity asked for. */
	private static <T extends Activity> T follow(Activity a, Class<T> cls) {
		// getNextStartedActivity consumes the recorded intent, so each call sees only what was
		// started since the last one.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static void touch(View v) {
		// Only an ACTION_DOWN is sent at the origin, and this touch alone brings up the area
		// picker the test then uses.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void chooseDialogItem(int position) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// performItemClick on the dialog's list, with a null view, picks or ticks the item at that
		// position.
		d.getListView().performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int switchImage(Activity a, int id) {
		// Compares the resource id the switch's drawable was created from, so the test can tell
		// which image a switch shows without comparing bitmaps.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The rows of a cursor as "col1,col2,..." strings of the given columns. */
	private static List<String> rows(Cursor c, int... cols) {
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int col : cols) {
				// Every value after the first gets a comma, and a null cell is appended as the
				// text null.
				row.append(row.length() == 0 ? "" : ",").append(c.getString(col));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	@Test
	public void personalSettingStoresEachSwitchAndShowsItAgain() {
		SKBlockPersonalSettingActivity a = start(SKBlockPersonalSettingActivity.class, new Intent());
		click(a, R.id.ll_item_3);            // black list on
		click(a, R.id.ll_item_5);            // contacts: calls
		click(a, R.id.ll_item_6);            // contacts: SMS as well
		click(a, R.id.block_area_on_off);    // area
		click(a, R.id.ll_item_1_i);          // timed call blocking
		click(a, R.id.ll_item_4);            // white list on, then off
		click(a, R.id.ll_item_4);
		// mode, type, open
		List<String> stored = rows(block.SelectBlockPersonalModeList(), 1, 2, 3);
		// Five stored rows as mode,type,open, in the order SelectBlockPersonalModeList returns
		// them; the comparison depends on that order.
		assertEquals(Arrays.asList("1,0,0", "0,1,1", "5,0,1", "3,0,1", "2,0,1"), stored);
		// The timed-call switch also sets the flag SKUtility keeps for it.
		assertEquals(1, SKUtility.GetBlockCallTimingFlag(a));

		// A second instance reads the stored state back into its switches; block_tel was never
		// touched and shows off.
		SKBlockPersonalSettingActivity again = start(SKBlockPersonalSettingActivity.class, new Intent());
		assertEquals(R.drawable.ic_switcher_on_bg, switchImage(again, R.id.ll_item_3_i));
		assertEquals(R.drawable.ic_switcher_off_bg, switchImage(again, R.id.ll_item_4_i));
		assertEquals(R.drawable.ic_switcher_on_bg, switchImage(again, R.id.ll_item_6_i));
		assertEquals(R.drawable.ic_switcher_on_bg, switchImage(again, R.id.block_area_on_off));
		assertEquals(R.drawable.ic_switcher_off_bg, switchImage(again, R.id.block_tel_on_off));

		// The rows below sit in a section that this click makes visible, and each of them then
		// starts its own screen.
		click(again, R.id.block_senior_setting_show);
		assertEquals(View.VISIBLE, again.findViewById(R.id.senior_setting).getVisibility());
		int[] rows = {R.id.ll_item_1, R.id.ll_item_2, R.id.block_area, R.id.block_tel, R.id.block_spe_num, R.id.show_current_senior};
		Class<?>[] screens = {SKBlockCallTimingActivity.class, SKBlockSmsTimingActivity.class, SKBlockPersonalAreaAddActivity.class,
				SKBlockPersonalNumHeadAddActivity.class, SKBlockPersonalSpeNumActivity.class, SKBlockPersonalSeniorShowActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(again, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void timedCallsSwitchedOnAfterTimedSmsShareItsRow() {
		// Two separate screen instances are used, so the second one sees what the first stored.
		click(start(SKBlockPersonalSettingActivity.class, new Intent()), R.id.ll_item_2_i);
		click(start(SKBlockPersonalSettingActivity.class, new Intent()), R.id.ll_item_1_i);
		// Timed calls alone store type 1 and timed SMS alone type 2; with both on, the single mode
		// 0 row holds type 0 with open 1.
		assertEquals(Arrays.asList("0,0,1"), rows(block.SelectBlockPersonalModeList(), 1, 2, 3));
	}

	@Test
	public void areaAndNumberHeadScreensStoreTheirRules() {
		// itemChoose is a static array that keeps ticks between screens and tests, so it is
		// cleared first.
		Arrays.fill(SKUtility2.itemChoose, false);
		SKBlockPersonalAreaAddActivity area = start(SKBlockPersonalAreaAddActivity.class, new Intent());
		// a tick is stored only through OK: ticked, unticked and cancelled leaves no row
		touch(area.findViewById(R.id.et_area_add));
		chooseDialogItem(2);                 // 天津
		chooseDialogItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, block.SelectBlockAreaList().getCount());
		touch(area.findViewById(R.id.et_area_add));
		chooseDialogItem(0);                 // 北京
		chooseDialogItem(1);                 // 上海
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The ticked areas are joined into the field with a semicolon.
		assertEquals("北京;上海", ((EditText) area.findViewById(R.id.et_area_add)).getText().toString());
		click(area, R.id.tv_area_call);
		click(area, R.id.tv_area_sms);
		click(area, R.id.txt_btn_ok);
		// open, type (0: calls and SMS), area
		assertEquals(Arrays.asList("1,0,上海", "1,0,北京"), rows(block.SelectBlockAreaList(), 1, 2, 3));
		// Saving finishes the area screen and starts the personal setting screen.
		assertTrue(area.isFinishing());
		follow(area, SKBlockPersonalSettingActivity.class);

		SKBlockPersonalNumHeadAddActivity head = start(SKBlockPersonalNumHeadAddActivity.class, new Intent());
		((EditText) head.findViewById(R.id.et_num_head_add)).setText("400");
		click(head, R.id.iv_num_head_call_icon);
		click(head, R.id.txt_btn_ok);
		// With only the call icon ticked, the number head is stored with type 1.
		assertEquals(Arrays.asList("1,1,400"), rows(block.SelectBlockNumberHeadList(), 1, 2, 3));
		follow(head, SKBlockPersonalSettingActivity.class);
	}

	@Test
	public void specialNumbersComeFromTheSeededBanksAndCarriersOrAreTypedAndShowAsRules() {
		// seeded at first start as SKMainActivity does: open 0, mode 0 bank / 1 carrier
		block.InsertBlockNumberSpec(0, 0, 0, "95588", "工商银行");
		block.InsertBlockNumberSpec(0, 1, 0, "10086", "中国移动客服");

		SKBlockPersonalSpeNumActivity menu = start(SKBlockPersonalSpeNumActivity.class, new Intent());
		click(menu, R.id.bank_server_number);
		SKBlockPersonalNumBankActivity banks = follow(menu, SKBlockPersonalNumBankActivity.class);
		assertEquals("银行服务电话", ((TextView) banks.findViewById(R.id.title_context)).getText().toString());
		ListView list = (ListView) banks.findViewById(R.id.list_view_bank_num);
		// Only the mode 0 row is listed on the bank screen.
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the bank row switches it on: its open changes from 0 to 1, as the final rows
		// show, while the untapped carrier row stays 0.
		list.performItemClick(null, 0, 0);
		// btn_share here returns to the special-number menu, as follow checks.
		click(banks, R.id.btn_share);

		menu = follow(banks, SKBlockPersonalSpeNumActivity.class);
		click(menu, R.id.tele_server_number);
		SKBlockPersonalNumBankActivity carriers = follow(menu, SKBlockPersonalNumBankActivity.class);
		ListView carrierList = (ListView) carriers.findViewById(R.id.list_view_bank_num);
		assertEquals(1, carrierList.getAdapter().getCount());
		assertEquals("10086", ((TextView) carrierList.getAdapter().getView(0, null, carrierList).findViewById(R.id.num)).getText().toString());

		click(carriers, R.id.btn_back);
		menu = follow(carriers, SKBlockPersonalSpeNumActivity.class);
		click(menu, R.id.special_number);
		SKBlockPersonalNumSpeAddActivity own = follow(menu, SKBlockPersonalNumSpeAddActivity.class);
		((EditText) own.findViewById(R.id.editSpeNumAdd)).setText("12345");
		click(own, R.id.tv_sms);
		click(own, R.id.txt_btn_ok);
		// open, mode, type, number
		assertEquals(Arrays.asList("1,2,2,12345", "0,1,0,10086", "1,0,0,95588"), rows(block.SelectBlockNumberSpecList(), 1, 2, 3, 4));

		block.InsertBlockArea(1, 1, "北京");
		SKBlockPersonalSeniorShowActivity show = start(SKBlockPersonalSeniorShowActivity.class, new Intent());
		GridView spec = (GridView) show.findViewById(R.id.gv_spec);
		// The grid lists only open rules, 12345 and 95588, and leaves out the closed 10086.
		assertEquals(2, spec.getAdapter().getCount());
		assertEquals(1, ((GridView) show.findViewById(R.id.gv_area)).getAdapter().getCount());
		spec.performItemClick(null, 1, 0);   // 95588
		// Deleting from the grid switches the rule off: the 95588 row stays in the table with open
		// 0.
		chooseDialogItem(0);                 // 删除此记录
		assertEquals(1, spec.getAdapter().getCount());
		assertEquals(Arrays.asList("12345,1", "10086,0", "95588,0"), rows(block.SelectBlockNumberSpecList(), 4, 1));
	}

	@Test
	public void personalCallAndSmsListsShowTheirOwnRecords() throws ClassNotFoundException {
		SKDBHelper db = new SKDBHelper(app);
		db.InsertBloackMessage(2, "2024-01-15 15:00:00", "13800138000", "北京中国移动");
		db.InsertBloackMessage(1, "2024-01-15 15:01:00", "13600000003", "代开发票");
		String[] screens = {"com.drarevia.sjkpush.SKBlockPersonalCallActivity", "com.drarevia.sjkpush.SKBlockPersonalSmsActivity"};
		String[] numbers = {"13800138000", "13600000003"};
		for (int i = 0; i < screens.length; i++) {
			Intent intent = new Intent().setClassName(app, screens[i]);
			// Since the screens are started only by name, resolveActivity proves each one has a
			// manifest entry.
			assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
			Activity list = start(Class.forName(screens[i]).asSubclass(Activity.class), intent);
			ListView view = (ListView) list.findViewById(R.id.ListViewBlockList);
			// Each list shows only its own record type, 2 for the call list and 1 for the SMS
			// list.
			assertEquals(1, view.getAdapter().getCount());
			View row = view.getAdapter().getView(0, null, view);
			assertEquals(numbers[i], ((TextView) row.findViewById(R.id.BlockedNumber)).getText().toString());
			view.performItemClick(row, 0, 0);
			// Item 1 of the row dialog deletes the record and empties the list.
			chooseDialogItem(1);             // 删除
			assertEquals(0, view.getAdapter().getCount());
		}
	}
}
