/*
 * Unpacks the location database, types a number into the search screen, and looks it up. The
 * number, area and operator are expected in their own fields. The add button is then pressed
 * twice. The first press reports success, the second reports that the number is already there, and
 * the black list keeps one row.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivotra.SKDBHelperBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuSearchphoneActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String latestNotice() {
		// The notice dialog's view is a TextView holding the message.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	@Test
	public void looksUpAreaAndOperatorAndAddsToBlackListOnce() {
		// the launcher's start-up unpacks and opens the shipped location DB
		SKUtility2.CopyLocationDB(ctx);
		// Opened with a plain Intent, so it reads only the database copied above.
		Activity a = Robolectric.buildActivity(SKMainMenuSearchphoneActivity.class, new Intent(ctx, SKMainMenuSearchphoneActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.EditTextPhonenumber)).setText("13001001234");

		// Button1 runs the lookup and fills the three result fields.
		a.findViewById(R.id.Button1).performClick();
		assertEquals("13001001234", text(a, R.id.text_phone_number));
		assertEquals("北京", text(a, R.id.text_phone_district));
		assertEquals("中国联通", text(a, R.id.text_phone_oper));

		// Button2 adds the looked-up number to the black list and shows a notice dialog.
		a.findViewById(R.id.Button2).performClick();
		assertEquals("添加到黑名单成功", latestNotice());
		a.findViewById(R.id.Button2).performClick();
		assertEquals("黑名单该号码已存在", latestNotice());
		// The second press writes nothing, so the black list holds a single row.
		assertEquals(1, new SKDBHelperBlock(ctx).SelectBlockBlackList().getCount());
	}
}
