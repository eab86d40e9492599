/*
 * Walks the first set-up of a lock through three pages. LockFirst picks digits or a pattern,
 * LockSecond takes the password, and LockThird takes an optional security question before the row
 * is written. secondPage reaches the second page from a home row whose switch is off. Later pages
 * are built from the Intent each page starts, or from hand-made Intents carrying the password,
 * type, flagLock and tab_index extras. Rows read as: password with type digit, on flag, question
 * flag, question, answer.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.dialogText;
import static com.drarevia.sjkpush.SafelockTestUtil.lockRow;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First set-up of a lock, LockFirst → LockSecond → LockThird, and its input rules. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockSetupTest {

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The home's row for tab_index (switch off) opens LockFirst; the user picks a type, Next. */
	private static Activity secondPage(int homeRow, int choice) {
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, homeRow);
		Activity first = open(SKSafelockLockFirstActivity.class, nextStarted(SKSafelockLockFirstActivity.class));
		click(first, choice);
		click(first, R.id.btn_next);
		return open(SKSafelockLockSecondActivity.class, nextStarted(SKSafelockLockSecondActivity.class));
	}

	@Test
	public void digitsTypedTwiceWithAQuestionLockTheInbox() {
		Activity second = secondPage(R.id.ll_safelock_item_2, R.id.ll_figure_lock);
		// Digits are typed twice and must match. The third page receives them as typed, without
		// the type digit.
		type(second, R.id.EditTextPassword, "2580");
		type(second, R.id.EditTextPassword2, "2580");
		click(second, R.id.btn_next);
		Intent toThird = nextStarted(SKSafelockLockThirdActivity.class);
		assertEquals("2580", toThird.getStringExtra("password"));

		Activity third = open(SKSafelockLockThirdActivity.class, toThird);
		Spinner question = (Spinner) third.findViewById(R.id.EditTextQuestion);
		// Choosing question 3 with an answer saves the full row: 2580 plus type digit 0, lock on,
		// question set.
		question.setSelection(3);
		type(third, R.id.EditTextAnswer, "杭州");
		click(third, R.id.btn_ok);
		assertArrayEquals(new String[] { "25800", "1", "1", question.getSelectedItem().toString(), "杭州" },
				lockRow("com.android.mms"));

		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming starts MainActivity on tab 2, and a rebuilt home page shows the inbox switch
		// on.
		assertEquals(2, nextStarted(MainActivity.class).getIntExtra("tab_index", -1));
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		ImageView inbox = (ImageView) home.findViewById(R.id.imageView_safelock2);
		assertEquals(R.drawable.ic_switcher_on_bg, shadowOf(inbox.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPatternDrawnOnceLocksTheContactsGroupWithoutAQuestion() {
		Activity second = secondPage(R.id.ll_safelock_item_3, R.id.ll_pic_lock);
		LinearLayout holder = (LinearLayout) second.findViewById(R.id.num_password);
		// A pattern has no second entry. The seven points drawn on the view in num_password become
		// 1235789.
		SafelockTestUtil.drawPattern((NinePointLineView) holder.getChildAt(0), 1, 2, 3, 5, 7, 8, 9);
		click(second, R.id.btn_next);

		Activity third = open(SKSafelockLockThirdActivity.class, nextStarted(SKSafelockLockThirdActivity.class));
		// Leaving without a question writes all three contacts-group rows with type digit 1, lock
		// on and empty question fields.
		click(third, R.id.btn_leave);
		for (String pkg : new String[] { "com.android.contacts", "com.android.htccontacts", "com.htc.android.mail" }) {
			assertArrayEquals(new String[] { "12357891", "1", "0", "", "" }, lockRow(pkg));
		}
	}

	@Test
	public void aVaultPasswordSetOpensOnlyTheVault() {
		// A hand-made Intent with tab_index 0 skips the first two pages. Leaving and confirming
		// starts SKSafelockAccountActivity and nothing after it.
		Intent toThird = new Intent(app(), SKSafelockLockThirdActivity.class)
				.putExtra("password", "1234").putExtra("type", 0).putExtra("flagLock", 0).putExtra("tab_index", 0);
		click(open(SKSafelockLockThirdActivity.class, toThird), R.id.btn_leave);
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		nextStarted(SKSafelockAccountActivity.class);
		assertNull(nextStarted());
	}

	@Test
	public void missingOrMismatchedInputKeepsTheUserOnThePage() {
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, R.id.ll_safelock_item_4);
		Activity first = open(SKSafelockLockFirstActivity.class, nextStarted(SKSafelockLockFirstActivity.class));
		// Next with no type chosen only shows a dialog and starts nothing.
		click(first, R.id.btn_next);
		assertEquals("请选择密码类型", dialogText());
		assertNull(nextStarted());

		Activity second = secondPage(R.id.ll_safelock_item_4, R.id.ll_figure_lock);
		// Empty fields are refused before the match check. 1234 and 1243 are then refused as a
		// mismatch.
		click(second, R.id.btn_next);
		assertEquals("密码不能为空", dialogText());
		type(second, R.id.EditTextPassword, "1234");
		type(second, R.id.EditTextPassword2, "1243");
		click(second, R.id.btn_next);
		assertEquals("两次输入密码不一致", dialogText());
		assertNull(nextStarted());

		Activity pattern = secondPage(R.id.ll_safelock_item_4, R.id.ll_pic_lock);
		// An undrawn pattern counts as empty.
		click(pattern, R.id.btn_next);
		assertEquals("密码不能为空", dialogText());
		assertNull(nextStarted());

		// a question chosen but no answer: nothing is saved
		Intent toThird = new Intent(app(), SKSafelockLockThirdActivity.class)
				.putExtra("password", "1234").putExtra("type", 0).putExtra("flagLock", 0).putExtra("tab_index", 3);
		// tab_index 3 targets the gallery group. Its first row must stay blank and off, because
		// the missing answer stops the save.
		Activity third = open(SKSafelockLockThirdActivity.class, toThird);
		click(third, R.id.btn_ok);
		assertEquals("答案不能为空", dialogText());
		assertArrayEquals(new String[] { "", "0", "0", "", "" }, lockRow("com.cooliris.media"));
	}
}
