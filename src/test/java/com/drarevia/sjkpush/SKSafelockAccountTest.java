/*
 * Tests the account vault: a vault lock on "com.android.account" guards a screen of account
 * categories, each opened in SKSafelockAccountGameTab with a list tab and an add-form tab. setUp
 * resets the session and creates the vault table; vaultTab goes from the vault lock home to the
 * lock tab; categoryTab builds the category host, picks a tab by radio button and sets up the
 * chosen child with the host as its parent. count reads how many rows one category holds, so the
 * tests can check that adding, editing and deleting touch only that category. Bank entries are
 * stored with type 2, and the tests use type 1 as the other category.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drarevia.apps.bean.SafeLockAccountBean;
import com.mivotra.SKDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account vault behind the vault lock: four categories of saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockAccountTest {

	private SKDBHelper db;

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
		// Each test works on its own helper over the application's database.
		db = new SKDBHelper(app());
		// what SKMainActivity does at the first start: the vault table and its lock row
		db.initNewDb();
	}

	/** The vault's tab page, as the home's vault row opens it when the vault lock is on. */
	private static Activity vaultTab() {
		// Clicking the home's vault row must start the lock tab; nextStarted is given the expected
		// class and returns its intent.
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, R.id.ll_safelock_item_1);
		return Robolectric.buildActivity(SKSafelockLockTabActivity.class, nextStarted(SKSafelockLockTabActivity.class))
				.setup().get();
	}

	/** The category's two tabs; radio picks the list (1) or the add form (2). */
	private static Activity categoryTab(Intent intent, int radio, Class<? extends Activity> child, Activity[] childOut) {
		// The host class is always SKSafelockAccountGameTab; which category it shows comes from
		// the intent, such as its "tab_index" extra.
		Activity tab = Robolectric.buildActivity(SKSafelockAccountGameTab.class, intent).setup().get();
		click(tab, radio);
		TabHost host = ((android.app.TabActivity) tab).getTabHost();
		// The content intent of the tab now current is read through the shadows, since TabSpec
		// keeps it internally.
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(child, content);
		// The parent is set on the controller's activity before setup(), so the child already has
		// its tab host as parent while it is created.
		shadowOf(controller.get()).setParent(tab);
		// The child goes out through childOut because the return value is the host.
		childOut[0] = controller.setup().get();
		return tab;
	}

	private int count(int type) {
		// The cursor is closed here so that repeated counts leave no open cursors.
		Cursor c = db.selectAccountAll(type);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void vaultPasswordOpensTheVaultWhereAnAccountIsAddedListedAndShown() {
		// Third argument 0 gives the vault a typed password; the account test with 1 gets the
		// pattern dialog.
		SafelockTestUtil.setLock("com.android.account", "1234", 0, null, null);
		Activity lockTab = vaultTab();
		assertEquals(View.VISIBLE, lockTab.findViewById(R.id.ll_item_0).getVisibility());
		type(lockTab, R.id.etAccountPw, "0000");
		click(lockTab, R.id.btn_account);
		// A wrong password only shows a toast and starts nothing.
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		type(lockTab, R.id.etAccountPw, "1234");
		click(lockTab, R.id.btn_account);
		Activity vault = Robolectric.buildActivity(SKSafelockAccountActivity.class,
				nextStarted(SKSafelockAccountActivity.class)).setup().get();

		click(vault, R.id.ll_account_bank);
		// The bank row starts the category host; that intent is reused for both of its tabs.
		Intent bank = nextStarted(SKSafelockAccountGameTab.class);
		Activity[] add = new Activity[1];
		categoryTab(bank, R.id.callTabs_radio_2, SKSafelockAccountGameAddActivity.class, add);
		type(add[0], R.id.et_bank_name, "工商银行");
		type(add[0], R.id.et_bank_account, "6222020200001234");
		type(add[0], R.id.et_bank_psw, "886622");
		type(add[0], R.id.et_bank_post, "城东支行");
		type(add[0], R.id.et_bank_comments, "工资卡");
		click(add[0], R.id.btn_hold);
		// Saving goes back to the vault screen and adds one row of type 2.
		nextStarted(SKSafelockAccountActivity.class);
		assertEquals(1, count(2));

		Activity[] show = new Activity[1];
		categoryTab(bank, R.id.callTabs_radio_1, SKSafelockAccountGameShowActivity.class, show);
		ListView list = (ListView) show[0].findViewById(R.id.acount_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("工商银行", ((SafeLockAccountBean) list.getAdapter().getItem(0)).name);
		// Clicking a row opens a dialog of actions; item 0 opens the detail screen.
		list.performItemClick(null, 0, 0);
		shadowOf(SafelockTestUtil.latestDialog()).clickOnItem(0);
		SafelockTestUtil.idle();
		Activity detail = Robolectric.buildActivity(SKSafelockAccountGameShowDetailActivity.class,
				nextStarted(SKSafelockAccountGameShowDetailActivity.class)).setup().get();
		EditText psw = (EditText) detail.findViewById(R.id.et_bank_psw);
		assertEquals("886622", psw.getText().toString());
		// The detail screen shows the saved password in a field that cannot be edited.
		assertFalse(psw.isEnabled());
		assertEquals("城东支行", ((EditText) detail.findViewById(R.id.et_bank_post)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.RelativeLayout_top).getVisibility());
	}

	@Test
	public void accountsAreEditedDeletedAndDeletedAllPerCategory() {
		SafelockTestUtil.setLock("com.android.account", "2468", 1, null, null);
		// Two bank rows and one row of type 1; row 0 of the bank list is the one inserted later.
		db.insertAccount("游戏一", "player", "pw", 1, null, "", null);
		db.insertAccount("农业银行", "6228", "111", 2, "城西支行", "", null);
		db.insertAccount("建设银行", "6227", "222", 2, "城南支行", "", null);

		// a pattern vault lock is entered through the pattern dialog
		Activity lockTab = vaultTab();
		// In pattern mode the vault lock hides picLockUnshow.
		assertEquals(View.GONE, lockTab.findViewById(R.id.picLockUnshow).getVisibility());
		click(lockTab, R.id.btn_account);
		AlertDialog dialog = SafelockTestUtil.latestDialog();
		// Points 2, 4, 6 and 8 give the pattern "2468", the password stored for this lock.
		SafelockTestUtil.drawPattern(SafelockTestUtil.findNine(dialog.getWindow().getDecorView()), 2, 4, 6, 8);
		SafelockTestUtil.clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		nextStarted(SKSafelockAccountActivity.class);

		// "tab_index" 2 opens the bank category directly.
		Intent bank = new Intent(app(), SKSafelockAccountGameTab.class).putExtra("tab_index", 2);
		Activity[] show = new Activity[1];
		categoryTab(bank, R.id.callTabs_radio_1, SKSafelockAccountGameShowActivity.class, show);
		ListView list = (ListView) show[0].findViewById(R.id.acount_listview);
		assertEquals("建设银行", ((SafeLockAccountBean) list.getAdapter().getItem(0)).name);

		// edit: the category's tabs reopen on a filled-in add form
		list.performItemClick(null, 0, 0);
		// Item 1 edits: the category host reopens with the add form filled in from the row.
		shadowOf(SafelockTestUtil.latestDialog()).clickOnItem(1);
		SafelockTestUtil.idle();
		Activity[] edit = new Activity[1];
		categoryTab(nextStarted(SKSafelockAccountGameTab.class), R.id.callTabs_radio_2,
				SKSafelockAccountGameAddActivity.class, edit);
		assertEquals("6227", ((EditText) edit[0].findViewById(R.id.et_bank_account)).getText().toString());
		type(edit[0], R.id.et_bank_psw, "333");
		click(edit[0], R.id.btn_hold);
		Cursor c = db.selectAccountAll(2);
		c.moveToFirst();
		// Column 3 holds the password, now changed from "222" to "333".
		assertEquals("333", c.getString(3));
		c.close();

		// delete one, then all of this category: the game account stays
		list.performItemClick(null, 0, 0);
		// Item 2 deletes this one row after the confirm dialog's positive button, leaving one of
		// the two bank rows.
		shadowOf(SafelockTestUtil.latestDialog()).clickOnItem(2);
		SafelockTestUtil.idle();
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Item 3 deletes every row of this category after confirmation; the row of type 1 stays.
		shadowOf(SafelockTestUtil.latestDialog()).clickOnItem(3);
		SafelockTestUtil.idle();
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, count(2));
		assertEquals(1, count(1));
	}

	@Test
	public void theDetailScreensEntryFormPicksAPictureAndSaves() {
		// itemFlag 1 with editFlag 0 opens the detail screen as an empty entry form for type 1.
		Intent entry = new Intent(app(), SKSafelockAccountGameShowDetailActivity.class).putExtra("itemFlag", 1)
				.putExtra("editFlag", 0);
		Activity detail = Robolectric.buildActivity(SKSafelockAccountGameShowDetailActivity.class, entry).setup().get();
		click(detail, R.id.btn_game_psw);
		// The picture button asks for content with a result instead of starting a screen directly.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
		type(detail, R.id.et_game_name, "游戏二");
		type(detail, R.id.et_game_psw, "9876");
		click(detail, R.id.btn_hold);
		Cursor c = db.selectAccountAll(1);
		c.moveToFirst();
		// Column 1 holds the name and column 3 the password.
		assertEquals("游戏二", c.getString(1));
		assertEquals("9876", c.getString(3));
		c.close();
		// Saving goes back to the category host.
		nextStarted(SKSafelockAccountGameTab.class);
	}
}
