/*
 * Covers the pages reached from a lock's tab page once the lock is on: change, cancel and lost
 * password. They are tested for a digit lock on the inbox and a pattern lock on the gallery group.
 * Each page is built either from the Intent the previous page started, through fromTab, or
 * directly with tab_index and lock_flag extras. Saved rows are checked through lockRow, whose
 * first column is the password with its type digit appended and whose second is the on flag.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.lockRow;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lock pages of a category that is on: change, cancel, lost password. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockLockTabTest {

	private static final String QUESTION = "您的出生地是？";

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
	}

	/** The home's row of an enabled lock opens its tab page; then one of the page's items. */
	private static Intent fromTab(int homeRow, int item, Class<?> next) {
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, homeRow);
		Activity tab = Robolectric.buildActivity(SKSafelockLockTabActivity.class,
				nextStarted(SKSafelockLockTabActivity.class)).setup().get();
		// A fresh home page is built on every call, so each fromTab call walks the whole path and
		// returns only the Intent that the chosen item started.
		click(tab, item);
		return nextStarted(next);
	}

	@Test
	public void changeCancelAndLostPasswordOfTheInbox() {
		SafelockTestUtil.setLock("com.android.mms", "1234", 0, QUESTION, "杭州");

		Activity change = Robolectric.buildActivity(SKSafelockLockChangePasswordActivity.class,
				fromTab(R.id.ll_safelock_item_2, R.id.ll_item_1, SKSafelockLockChangePasswordActivity.class)).setup().get();
		type(change, R.id.oldPassword, "1234");
		type(change, R.id.newPassword, "5678");
		type(change, R.id.newNextPassword, "5678");
		// The old password 1234 is right and the two new entries are equal, so the row becomes
		// 56780: the new password plus type digit 0.
		click(change, R.id.btn_next);
		assertEquals("56780", lockRow("com.android.mms")[0]);
		// Saving returns to the tab page. Taking that start here keeps it away from the next
		// fromTab call.
		nextStarted(SKSafelockLockTabActivity.class);

		Activity lost = Robolectric.buildActivity(SKSafelockLockLostPasswordActivity.class,
				fromTab(R.id.ll_safelock_item_2, R.id.ll_item_3, SKSafelockLockLostPasswordActivity.class)).setup().get();
		assertEquals("密码问题：" + QUESTION, ((TextView) lost.findViewById(R.id.textView2)).getText().toString());
		type(lost, R.id.EditTextAnswer, "杭州");
		click(lost, R.id.btn_next);
		// The right answer reveals the changed password, 5678, and makes the result layout
		// visible.
		assertEquals("您的收件箱密码为：5678", ((TextView) lost.findViewById(R.id.textView4)).getText().toString());
		assertEquals(View.VISIBLE, lost.findViewById(R.id.RelativeLayout_04).getVisibility());

		Activity cancel = Robolectric.buildActivity(SKSafelockLockCancelPasswordActivity.class,
				fromTab(R.id.ll_safelock_item_2, R.id.ll_item_2, SKSafelockLockCancelPasswordActivity.class)).setup().get();
		type(cancel, R.id.EditTextPassword, "5678");
		// Cancelling with the current password turns the lock off and starts MainActivity on tab
		// 2.
		click(cancel, R.id.btn_next);
		assertEquals("0", lockRow("com.android.mms")[1]);
		assertEquals(2, nextStarted(MainActivity.class).getIntExtra("tab_index", -1));
	}

	@Test
	public void wrongOrEmptyEntriesChangeNothing() {
		SafelockTestUtil.setLock("com.android.mms", "1234", 0, null, null);
		SKUtility.SetSaftSettingAdminFlag(app(), 1);
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

		// The pages are built directly with tab_index 1 for the inbox and lock_flag 0 for a digit
		// lock. The pattern test shows that a pattern lock gets lock_flag 1 instead.
		Intent changeIntent = new Intent(app(), SKSafelockLockChangePasswordActivity.class)
				.putExtra("tab_index", 1).putExtra("lock_flag", 0);
		Activity change = Robolectric.buildActivity(SKSafelockLockChangePasswordActivity.class, changeIntent).setup().get();
		click(change, R.id.btn_next);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.oldPassword, "4321");
		type(change, R.id.newPassword, "5678");
		type(change, R.id.newNextPassword, "5678");
		click(change, R.id.btn_next);
		assertEquals("旧密码有误", ShadowToast.getTextOfLatestToast());
		// The wrong old password 4321 is refused with a toast, and because of the admin flag it
		// also vibrates.
		assertTrue(shadowOf(vibrator).isVibrating());
		type(change, R.id.oldPassword, "1234");
		// newPassword still holds 5678, so only the confirmation differs. The mismatch is caught
		// once the old password passes, and the row stays 12340.
		type(change, R.id.newNextPassword, "5679");
		click(change, R.id.btn_next);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("12340", lockRow("com.android.mms")[0]);
		assertFalse(change.isFinishing());

		Intent cancelIntent = new Intent(app(), SKSafelockLockCancelPasswordActivity.class)
				.putExtra("tab_index", 1).putExtra("lock_flag", 0);
		Activity cancel = Robolectric.buildActivity(SKSafelockLockCancelPasswordActivity.class, cancelIntent).setup().get();
		type(cancel, R.id.EditTextPassword, "4321");
		// A wrong password leaves the lock on, keeps the page open and starts nothing.
		click(cancel, R.id.btn_next);
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("1", lockRow("com.android.mms")[1]);
		assertFalse(cancel.isFinishing());
		assertNull(nextStarted());

		// no question set: the lost page says so and offers no answer field
		Intent lostIntent = new Intent(app(), SKSafelockLockLostPasswordActivity.class)
				.putExtra("tab_index", 1).putExtra("lock_flag", 0);
		Activity lost = Robolectric.buildActivity(SKSafelockLockLostPasswordActivity.class, lostIntent).setup().get();
		assertEquals("未设置密码安全问题，请返回!", ((TextView) lost.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, lost.findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void patternLocksAreChangedByDrawingAndAWrongAnswerRevealsNothing() {
		// The gallery group's three packages share pattern 159 (type 1), so the tab page passes
		// lock_flag 1.
		SafelockTestUtil.setLock("com.cooliris.media", "159", 1, QUESTION, "杭州");
		SafelockTestUtil.setLock("com.htc.album", "159", 1, QUESTION, "杭州");
		SafelockTestUtil.setLock("com.miui.gallery", "159", 1, QUESTION, "杭州");

		Intent changeIntent = fromTab(R.id.ll_safelock_item_4, R.id.ll_item_1, SKSafelockLockChangePasswordActivity.class);
		assertEquals(1, changeIntent.getIntExtra("lock_flag", -1));
		Activity change = Robolectric.buildActivity(SKSafelockLockChangePasswordActivity.class, changeIntent).setup().get();
		// The old pattern is drawn on the nine-point view that the page puts first in num_pw.
		NinePointLineView old = (NinePointLineView) ((LinearLayout) change.findViewById(R.id.num_pw)).getChildAt(0);
		// 3-5-7 does not match 159: a toast is shown and the drawn points are cleared for another
		// try.
		SafelockTestUtil.drawPattern(old, 3, 5, 7);
		click(change, R.id.btn_next);
		assertEquals("旧密码有误", ShadowToast.getTextOfLatestToast());
		assertEquals("", old.getpassword());
		SafelockTestUtil.drawPattern(old, 1, 5, 9);
		// The right old pattern opens a dialog where the new pattern is drawn.
		click(change, R.id.btn_next);
		// the new pattern is drawn in the dialog and saved for the whole gallery group
		AlertDialog dialog = SafelockTestUtil.latestDialog();
		SafelockTestUtil.drawPattern(SafelockTestUtil.findNine(dialog.getWindow().getDecorView()), 7, 8, 9, 6);
		dialog.getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
		SafelockTestUtil.idle();
		// 7-8-9-6 is saved as 78961 in the group rows, which are read only after idle.
		assertEquals("78961", lockRow("com.cooliris.media")[0]);
		assertEquals("78961", lockRow("com.miui.gallery")[0]);

		Activity lost = Robolectric.buildActivity(SKSafelockLockLostPasswordActivity.class,
				fromTab(R.id.ll_safelock_item_4, R.id.ll_item_3, SKSafelockLockLostPasswordActivity.class)).setup().get();
		type(lost, R.id.EditTextAnswer, "上海");
		// A wrong answer only raises a toast.
		click(lost, R.id.btn_next);
		assertEquals("密码问题答案错误", ShadowToast.getTextOfLatestToast());
		type(lost, R.id.EditTextAnswer, "杭州");
		click(lost, R.id.btn_next);
		// For a pattern lock, the right answer opens a dialog to draw a new pattern. 2-5-8 is
		// saved as 2581.
		dialog = SafelockTestUtil.latestDialog();
		SafelockTestUtil.drawPattern(SafelockTestUtil.findNine(dialog.getWindow().getDecorView()), 2, 5, 8);
		SafelockTestUtil.clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2581", lockRow("com.htc.album")[0]);
	}
}
