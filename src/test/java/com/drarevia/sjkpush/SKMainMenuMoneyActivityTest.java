/*
 * Credits the stored balance through SKUtility.EarnKongMoney, then opens the money screen. The
 * balance shows on creation, and the refresh text re-reads it after a second credit. The refresh
 * icon only toasts, and Button1 opens the software tab screen on its first tab.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SKMainMenuMoneyActivityTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void balanceRefreshesAndButtonOpensTheMarket() {
		SKUtility.EarnKongMoney(ctx, 3);
		Activity a = Robolectric.buildActivity(SKMainMenuMoneyActivity.class, new Intent(ctx, SKMainMenuMoneyActivity.class)).setup().get();
		TextView money = (TextView) a.findViewById(R.id.textKongMoney);
		// The screen shows the balance stored before it was created.
		assertEquals("3", money.getText().toString());

		SKUtility.EarnKongMoney(ctx, 2);
		// The refresh reads the stored balance again: 3 + 2 = 5.
		a.findViewById(R.id.textViewRefresh).performClick();
		assertEquals("5", money.getText().toString());
		a.findViewById(R.id.ImageRefresh).performClick();
		assertEquals("目前没有要更新的控币", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.Button1).performClick();
		Intent market = shadowOf(ctx).getNextStartedActivity();
		assertEquals(SKSoftwareTabActivity.class.getName(), market.getComponent().getClassName());
		// -1 as the default makes a missing tab_index fail rather than read as 0.
		assertEquals(0, market.getIntExtra("tab_index", -1));
	}
}
