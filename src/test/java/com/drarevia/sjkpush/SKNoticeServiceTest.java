/*
 * Checks the notification posted by SKNoticeService. Its custom view shows blocked-call and
 * blocked-SMS counts, and its tap Intent depends on the notice type. The first test fills the
 * blocked-message table, starts the service as the app's start-up does, and renders contentView to
 * read the counts. The second calls ShowNoticeNotification directly for each type. Both read the
 * notification posted with id 1.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SKNoticeServiceTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	private Notification notice() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both tests read id 1; a later post with the same id replaces the earlier one, which the
		// second test relies on.
		return shadowOf(nm).getNotification(1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void startedServiceShowsUnreadBlockedCountsAndOpensHome() {
		SKDBHelper db = new SKDBHelper(ctx);
		// The two type-2 rows are counted as calls and the type-1 row below as an SMS, giving the
		// 2 and 1 asserted later.
		db.InsertBloackMessage(2, "2013-05-01 10:00:00", "13800000001", "");
		db.InsertBloackMessage(2, "2013-05-01 10:05:00", "13800000002", "");
		db.InsertBloackMessage(1, "2013-05-01 10:10:00", "10086", "广告");

		// as SKMainActivity's start-up starts it
		SKUtility.global_notifytype = 0;
		Intent start = new Intent(ctx, SKNoticeService.class);
		start.setAction("com.drarevia.sjkpush.SKNoticeService");
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(SKNoticeService.class, start).create().startCommand(0, 1);

		Notification n = notice();
		View shown = n.contentView.apply(ctx, new FrameLayout(ctx));
		assertEquals("2", text(shown, R.id.notify_numcall));
		assertEquals("1", text(shown, R.id.notify_numsms));
		// The call count of 2 is drawn in opaque red, 0xffff0000.
		assertEquals(0xffff0000, ((TextView) shown.findViewById(R.id.notify_numcall)).getCurrentTextColor());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// With global_notifytype at 0, the tap opens the home activity.
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void tapOpensTheCallsTabOrTheSmsTabByType() {
		SKNoticeService.ShowNoticeNotification(ctx, R.drawable.notify_call, 1, "手机控正在照顾你的手机", "有新的拦截电话，请点击查看");
		Intent tap = shadowOf(notice().contentIntent).getSavedIntent();
		assertEquals(SKBlockCallTabActivity.class.getName(), tap.getComponent().getClassName());
		// Type 1 opens the block tabs on tab 0, and type 2 below opens them on tab 1.
		assertEquals(0, tap.getIntExtra("tab_index", -1));

		SKNoticeService.ShowNoticeNotification(ctx, R.drawable.notify_sms, 2, "手机控正在照顾你的手机", "有新的拦截短信，请点击查看");
		tap = shadowOf(notice().contentIntent).getSavedIntent();
		assertEquals(SKBlockCallTabActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(1, tap.getIntExtra("tab_index", -1));
		// This test stores no blocked rows, so the rendered SMS count is 0.
		assertEquals("0", text(notice().contentView.apply(ctx, new FrameLayout(ctx)), R.id.notify_numsms));
	}
}
