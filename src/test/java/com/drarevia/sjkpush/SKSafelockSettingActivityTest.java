/*
 * Exercises the safe-lock settings page and the pages it opens. The settings page holds a vibrate
 * switch stored as SKUtility's admin flag, and it opens a page that changes a chosen lock's
 * password and a page that adds a security question. openSettings walks from the home page, and
 * openItem adds a click on one settings row. choose then picks a lock by its label in the page's
 * spinner, which reveals or opens the next input.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.lockRow;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.beltara.sjkpush.SKUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Safe-lock settings: the vibrate flag, change any password, add a security question. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockSettingActivityTest {

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
	}

	private static Activity openSettings() {
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, R.id.ll_safelock_item_7);
		return Robolectric.buildActivity(SKSafelockSettingActivity.class, nextStarted(SKSafelockSettingActivity.class))
				.setup().get();
	}

	private static <T extends Activity> T openItem(int item, Class<T> cls) {
		click(openSettings(), item);
		return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
	}

	/**
	 * Scans the spinner for the label, selects it and idles so the selection reaches the page. A
	 * label that is not offered fails with an AssertionError instead of leaving a default choice.
	 */
	private static void choose(Activity page, String label) {
		Spinner spinner = (Spinner) page.findViewById(R.id.EditTextSoftname);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				SafelockTestUtil.idle();
				return;
			}
		}
		throw new AssertionError(label + " is not offered");
	}

	@Test
	public void vibrateFlagPasswordAndQuestionAreChangedPerLock() {
		SafelockTestUtil.setLock("com.android.mms", "1234", 0, null, null);

		Activity settings = openSettings();
		// Tapping row 3 sets the flag to 1 and switches its icon on.
		click(settings, R.id.ll_safelock_item_3);
		assertEquals(1, SKUtility.GetSaftSettingAdminFlag(app()));
		ImageView flag = (ImageView) settings.findViewById(R.id.pwAdmin);
		assertEquals(R.drawable.ic_switcher_on_bg, shadowOf(flag.getDrawable()).getCreatedFromResId());

		Activity change = openItem(R.id.ll_safelock_item_1, SKSafelockSettingChangePwActivity.class);
		// The confirm button stays hidden until a lock is chosen.
		assertEquals(View.GONE, change.findViewById(R.id.btn_enter).getVisibility());
		choose(change, "收件箱");
		assertEquals(View.VISIBLE, change.findViewById(R.id.btn_enter).getVisibility());
		type(change, R.id.EditTextOldPassword, "4321");
		type(change, R.id.EditTextNewPassword1, "8888");
		type(change, R.id.EditTextNewPassword2, "8888");
		click(change, R.id.btn_enter);
		assertEquals("旧密码有误", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the row at 12340.
		assertEquals("12340", lockRow("com.android.mms")[0]);
		// Only the old password is retyped, because the new fields still hold 8888; the save gives
		// 88880.
		type(change, R.id.EditTextOldPassword, "1234");
		click(change, R.id.btn_enter);
		assertEquals("88880", lockRow("com.android.mms")[0]);
		nextStarted(SKSafelockSettingActivity.class);

		Activity question = openItem(R.id.ll_safelock_item_2, SKSafelockSettingChangeQuActivity.class);
		choose(question, "收件箱");
		Spinner questions = (Spinner) question.findViewById(R.id.EditTextQuestion);
		questions.setSelection(1);
		type(question, R.id.EditTextAnswer, "李四");
		click(question, R.id.btn_enter);
		// Columns 2 to 4 of the row hold the question flag, the question text and the answer.
		String[] row = lockRow("com.android.mms");
		assertEquals("1", row[2]);
		assertEquals(questions.getItemAtPosition(1), row[3]);
		assertEquals("李四", row[4]);
		// a lock that has its question is no longer offered
		question = openItem(R.id.ll_safelock_item_2, SKSafelockSettingChangeQuActivity.class);
		// With the inbox's question set, no lock is left to offer, and the spinner holds only its
		// placeholder entry.
		assertEquals("无选项", ((Spinner) question.findViewById(R.id.EditTextSoftname)).getItemAtPosition(0));
	}

	@Test
	public void aPatternIsChangedAfterTheOldOneIsDrawnRight() {
		SafelockTestUtil.setLock("com.android.mms", "357", 1, null, null);

		Activity change = openItem(R.id.ll_safelock_item_1, SKSafelockSettingChangePwActivity.class);
		// Choosing a pattern lock opens a dialog for the old pattern at once.
		choose(change, "收件箱");
		AlertDialog old = SafelockTestUtil.latestDialog();
		NinePointLineView nine = SafelockTestUtil.findNine(old.getWindow().getDecorView());
		SafelockTestUtil.drawPattern(nine, 1, 5, 9);
		SafelockTestUtil.clickDialog(old, DialogInterface.BUTTON_POSITIVE);
		// 1-5-9 against the stored 357 is refused, and the dialog stays open for another try.
		assertEquals("旧密码有误", ShadowToast.getTextOfLatestToast());
		SafelockTestUtil.drawPattern(nine, 3, 5, 7);
		SafelockTestUtil.clickDialog(old, DialogInterface.BUTTON_POSITIVE);

		AlertDialog fresh = SafelockTestUtil.latestDialog();
		// Once 3-5-7 passes, a new dialog takes the new pattern, and 1-2-3-6-9 is saved as 123691.
		SafelockTestUtil.drawPattern(SafelockTestUtil.findNine(fresh.getWindow().getDecorView()), 1, 2, 3, 6, 9);
		SafelockTestUtil.clickDialog(fresh, DialogInterface.BUTTON_POSITIVE);
		assertEquals("123691", lockRow("com.android.mms")[0]);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}
}
