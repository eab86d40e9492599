/*
 * Exercises the share screen, which sends an SMS to picked or typed numbers and rewards each send
 * with one coin, read back through SKUtility.GetKongMoney. Picked contacts come back through the
 * static SKUtility.global_contactlist, so a test fills that list before building the screen.
 * tearDown clears it so one test's list never reaches the next. Sent messages are observed through
 * Robolectric's ShadowSmsManager, and refusals through the text of the latest alert dialog.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beltara.sjkpush.SKContactInfo;
import com.beltara.sjkpush.SKUtility;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuShareActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SKUtility.global_contactlist = null;
	}

	private static SKContactInfo contact(String name, String number) {
		SKContactInfo info = new SKContactInfo();
		info.contactName = name;
		info.contactNumber = number;
		return info;
	}

	private static String latestNotice() {
		// Assumes the latest alert dialog has a TextView as its custom view; it fails if no dialog
		// has been shown.
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	@Test
	public void pickedContactsEachGetTheSmsAndEarnOneCoin() {
		Activity first = Robolectric.buildActivity(SKMainMenuShareActivity.class, new Intent(ctx, SKMainMenuShareActivity.class)).setup().get();
		first.findViewById(R.id.btn_add).performClick();
		Intent pick = shadowOf(ctx).getNextStartedActivity();
		assertEquals(SKContactListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(0, pick.getIntExtra("back_type", -1));
		// Pressing add hands over to the picker and closes this screen, so the picked contacts
		// arrive in a new instance rather than in this one.
		assertTrue(first.isFinishing());

		// the picker hands the ticked contacts back through global_contactlist (back_type 0)
		SKUtility.global_contactlist = new ArrayList<SKContactInfo>();
		SKUtility.global_contactlist.add(contact("张三", "13800000001"));
		SKUtility.global_contactlist.add(contact("李四", "13800000002"));
		Activity a = Robolectric.buildActivity(SKMainMenuShareActivity.class, new Intent(ctx, SKMainMenuShareActivity.class)).setup().get();
		// Every name is followed by ';', the last one included, so two contacts give two
		// separators.
		assertEquals("张三;李四;", ((EditText) a.findViewById(R.id.EditTextContact)).getText().toString());

		a.findViewById(R.id.Button1).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The shadow keeps only the last send, so this shows the second contact was reached last;
		// the coin count of 2 shows both numbers were sent to.
		assertEquals("13800000002", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(2, SKUtility.GetKongMoney(ctx));
		// The shared list is emptied after sending, so a later screen does not add these contacts
		// again.
		assertEquals(0, SKUtility.global_contactlist.size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void typedNumberTooShortIsRefusedThenAFullOneIsSent() {
		Activity a = Robolectric.buildActivity(SKMainMenuShareActivity.class, new Intent(ctx, SKMainMenuShareActivity.class)).setup().get();
		EditText number = (EditText) a.findViewById(R.id.EditTextContact);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

		number.setText("1380000");
		a.findViewById(R.id.Button1).performClick();
		// A 7-digit number is refused with a notice before any SMS goes out, no coin is given, and
		// the screen stays open for correction.
		assertEquals("号码输入有误", latestNotice());
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertEquals(0, SKUtility.GetKongMoney(ctx));
		assertFalse(a.isFinishing());

		number.setText("13912345678");
		a.findViewById(R.id.Button1).performClick();
		// An 11-digit number passes the same check, and that one send earns exactly one coin.
		assertEquals("13912345678", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(1, SKUtility.GetKongMoney(ctx));
	}
}
