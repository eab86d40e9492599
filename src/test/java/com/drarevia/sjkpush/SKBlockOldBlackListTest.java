/*
 * Robolectric tests for two older black-list screens that keep their numbers in tbl_rules through
 * SKDBHelper, with rule type 3 for calls and type 1 for SMS. addAndDelete starts a screen by class
 * name, adds one number through the add dialog's text box and deletes it again by tapping its row.
 * Each test then checks that the other rule type is left untouched.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivotra.SKDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two older black-list screens, started by their manifest entries, on tbl_rules. */
@RunWith(RobolectricTestRunner.class)
public class SKBlockOldBlackListTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SKDBHelper db = new SKDBHelper(ctx);

	private void addAndDelete(Class<? extends Activity> screen, String number) {
		// The intent names the screen by its class name, the way a manifest entry starts it.
		Activity black = start(screen, new Intent().setClassName(ctx, screen.getName()));
		black.findViewById(R.id.btn_add).performClick();
		// Item 0 of the add menu opens the dialog whose text box takes the number, and the
		// positive button saves it.
		choose(0);
		((EditText) dialog().findViewById(R.id.editAleryDialog)).setText(number);
		press(AlertDialog.BUTTON_POSITIVE);
		ListView list = (ListView) black.findViewById(R.id.ListViewBlockList);
		// One row means the list shows only the new number, even when a rule of the other type was
		// seeded first.
		assertEquals(1, list.getAdapter().getCount());

		tapRow(list, 0);
		choose(0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void callBlackListAddsAndDeletesRuleType3() {
		addAndDelete(SKBlockCallBlackActivity.class, "13800000001");
		assertFalse(db.IsExistBlackListCallNumber("13800000001"));
		db.InsertBlackList(3, "13800000002");
		db.InsertBlackList(1, "13800000003");
		Activity black = start(SKBlockCallBlackActivity.class, new Intent().setClassName(ctx, SKBlockCallBlackActivity.class.getName()));
		black.findViewById(R.id.btn_add).performClick();
		choose(0);
		((EditText) dialog().findViewById(R.id.editAleryDialog)).setText("13800000004");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.IsExistBlackListCallNumber("13800000004"));
		// The call-rule query counts the seeded type 3 row and the new one, but not the type 1
		// row.
		assertEquals(2, count(db.SelectBlackListCall()));
		tapRow((ListView) black.findViewById(R.id.ListViewBlockList), 0);
		// Item 1 removes every call rule, while the SMS rule survives.
		choose(1);
		assertEquals(0, count(db.SelectBlackListCall()));
		assertEquals(1, count(db.SelectBlackListSms()));
	}

	@Test
	public void smsBlackListAddsAndDeletesRuleType1() {
		db.InsertBlackList(3, "13800000002");
		addAndDelete(SKBlockSmsBlackActivity.class, "10690000");
		assertFalse(db.IsExistBlackListSmsNumber("10690000"));
		assertEquals(1, count(db.SelectBlackListCall()));
	}
}
