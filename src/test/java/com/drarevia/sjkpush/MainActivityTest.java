/*
 * Opens MainActivity with tab_index 2 and checks that the tab host, the radio bar and a
 * notification all follow it, then that tapping another radio switches the tab and swaps the text
 * colours. Robolectric's TabHost does not launch a tab's activity, so tabClass reads the class
 * name from the current tab spec's content Intent. The last step builds the tab's screen with the
 * host as its parent to prove that it can start inside the host.
 */
package com.drarevia.sjkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String tabClass(TabHost host) {
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void opensOnTabIndexAndRadioSwitchesTab() {
		Context ctx = RuntimeEnvironment.getApplication();
		// tab_index 2 selects the third tab, whose radio id ends in _3.
		Intent intent = new Intent(ctx, MainActivity.class).putExtra("tab_index", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost host = main.getTabHost();

		assertEquals(2, host.getCurrentTab());
		assertEquals(SKSafelockActivity.class.getName(), tabClass(host));
		assertTrue(((RadioButton) main.findViewById(R.id.callTabs_radio_3)).isChecked());
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Setup posts a notification with id 1.
		assertNotNull(shadowOf(nm).getNotification(1));

		RadioButton tasks = (RadioButton) main.findViewById(R.id.callTabs_radio_4);
		tasks.performClick();

		assertEquals(3, host.getCurrentTab());
		assertEquals(SKTaskNewActivity.class.getName(), tabClass(host));
		// The selected radio turns white and the one it replaced goes back to black.
		assertEquals(Color.WHITE, tasks.getCurrentTextColor());
		assertEquals(Color.BLACK, ((RadioButton) main.findViewById(R.id.callTabs_radio_3)).getCurrentTextColor());

		// the tab's screen opens inside the host
		Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<SKTaskNewActivity> child = Robolectric.buildActivity(SKTaskNewActivity.class, tab);
		// The parent is set before setup, so the child's whole lifecycle runs inside the host; the
		// step passes if setup does not throw.
		shadowOf(child.get()).setParent(main);
		child.setup();
	}
}
