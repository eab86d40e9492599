/*
 * Robolectric tests drive the older password screen through an explicit intent built from its
 * manifest declaration, passing the tab_index and tab_first extras it reads. Each test types into
 * the screen's fields, presses the add button, then checks the dialog text and the stored lock row
 * for a package through the shared test helpers. A tab_first of 1 sets a password with no old one
 * typed, while 0 changes it and needs the old password first.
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

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Spinner;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older password screen, which only its manifest entry starts. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockSmsActivityTest {

	@Before
	public void setUp() {
		// Both tests write lock rows and read dialogs through the same helpers, so shared state is
		// reset before each one.
		SafelockTestUtil.resetSession();
	}

	/** An explicit start of the declared activity, with the extras its code reads. */
	private static Activity start(int tabIndex, int tabFirst) throws Exception {
		ComponentName name = new ComponentName(app(), "com.drarevia.sjkpush.SKSafelockSmsActivity");
		// getActivityInfo throws NameNotFoundException when the component isn't declared, so each
		// start also checks the manifest entry.
		ActivityInfo declared = app().getPackageManager().getActivityInfo(name, 0);
		Intent intent = new Intent().setClassName(app(), declared.name)
				.putExtra("tab_index", tabIndex).putExtra("tab_first", tabFirst);
		// setup() takes the activity through create, start and resume, so its views exist before
		// fields are typed into.
		return Robolectric.buildActivity(SKSafelockSmsActivity.class, intent).setup().get();
	}

	@Test
	public void setsTheInboxPasswordAndRefusesAWrongOldOne() throws Exception {
		Activity sms = start(0, 1);
		Spinner question = (Spinner) sms.findViewById(R.id.EditTextQuestion);
		type(sms, R.id.EditTextPassword, "1357");
		type(sms, R.id.EditTextPassword2, "1357");
		type(sms, R.id.EditTextAnswer, "王五");
		click(sms, R.id.btn_add);
		assertEquals("收件箱密码设置成功", dialogText());
		// this screen stores the password as typed, without the type digit of the newer pages
		assertArrayEquals(new String[] { "1357", "1", "1", question.getSelectedItem().toString(), "王五" },
				lockRow("com.android.mms"));
		// Pressing the success dialog's positive button must lead next to SKSafelockActivity.
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		nextStarted(SKSafelockActivity.class);

		Activity change = start(0, 0);
		type(change, R.id.EditTextOldPassword, "2468");
		type(change, R.id.EditTextPassword, "9999");
		type(change, R.id.EditTextPassword2, "9999");
		click(change, R.id.btn_add);
		assertEquals("旧密码错误", dialogText());
		// The refused change leaves the inbox row's first column at 1357.
		assertEquals("1357", lockRow("com.android.mms")[0]);

		Activity mismatch = start(1, 1);
		type(mismatch, R.id.EditTextPassword, "1111");
		type(mismatch, R.id.EditTextPassword2, "2222");
		click(mismatch, R.id.btn_add);
		assertEquals("两次输入密码不一致", dialogText());
		// A mismatched entry on tab 1 leaves the contacts row's second column at "0".
		assertEquals("0", lockRow("com.android.contacts")[1]);
	}

	@Test
	public void theSoftwarePasswordChangesOnlyForTheOldOne() throws Exception {
		SKAppInfo game = new SKAppInfo();
		game.packageName = "com.example.game";
		SKUtility.global_list = new ArrayList<SKAppInfo>(Collections.singletonList(game));
		// The seeded password 24680 is the typed 2468 followed by one trailing digit, so the test
		// expects 2468 to pass as the old password and 1357 to fail.
		new SKDBHelper(app()).UpdateorInsertSafeLockMessagePassword("com.example.game", "24680", 4, 0, null, null, 0);
		Activity change = start(3, 0);
		type(change, R.id.EditTextOldPassword, "1357");
		type(change, R.id.EditTextPassword, "9999");
		type(change, R.id.EditTextPassword2, "9999");
		click(change, R.id.btn_add);
		assertEquals("旧密码错误", dialogText());
		assertEquals("24680", lockRow("com.example.game")[0]);
		// Only the old password is retyped; the new ones keep the 9999 typed before the refused
		// attempt.
		type(change, R.id.EditTextOldPassword, "2468");
		click(change, R.id.btn_add);
		assertEquals("应用软件密码设置成功", dialogText());
		assertEquals("9999", lockRow("com.example.game")[0]);
	}
}
