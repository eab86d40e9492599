/*
 * Robolectric tests of the software-lock screen. setUp installs two user apps and one system app
 * into the shadow package manager. openSoftware clicks the home screen's software row and builds
 * the activity from the Intent that click recorded. It then waits for the background loader to
 * finish. The main test walks through search, tick and lock, the three-screen set-up of the first
 * lock, a second lock that reuses the stored value, and an unlock from the locked tab. lockRow
 * reads a package's stored row: column 1 reads "1" while the app is locked and "0" after unlock.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.dialogText;
import static com.drarevia.sjkpush.SafelockTestUtil.idle;
import static com.drarevia.sjkpush.SafelockTestUtil.lockRow;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The software lock screen lists user and system apps, locks and unlocks them. */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockSoftwareActivityTest {

	@Before
	public void setUp() {
		// The session is reset before the installs, so a lock left by one test cannot change
		// another test's flow.
		SafelockTestUtil.resetSession();
		install("com.example.chess", "Chess", 0);
		install("com.example.cards", "Cards", 0);
		// FLAG_SYSTEM keeps Tools off the default user tab, which therefore lists two rows. Tools
		// shows only on the taskbtn_2 tab.
		install("com.example.tools", "Tools", ApplicationInfo.FLAG_SYSTEM);
	}

	/**
	 * The label goes in nonLocalizedLabel, so the screen shows the given name without a string
	 * resource. The flags decide whether the app counts as a user app or a system app.
	 */
	private static void install(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** The screen as the home's software row opens it, once its loader has listed the apps. */
	private static Activity openSoftware() throws InterruptedException {
		// Each call builds a new home screen. nextStarted returns the Intent the row click
		// started, so the software screen gets whatever extras the home screen put on it.
		Activity home = Robolectric.buildActivity(SKSafelockActivity.class).setup().get();
		click(home, R.id.ll_safelock_item_6);
		Activity software = Robolectric.buildActivity(SKSafelockSoftwareActivity.class,
				nextStarted(SKSafelockSoftwareActivity.class)).setup().get();
		// The loader posts its result to the main looper. Each round sleeps 20 ms and then idles
		// the looper, for at most 250 rounds (about 5 s). The assert below fails the test if the
		// loading view is still showing.
		for (int i = 0; i < 250 && software.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(View.GONE, software.findViewById(R.id.loading).getVisibility());
		return software;
	}

	private static ListView list(Activity software) {
		return (ListView) software.findViewById(R.id.ListViewSpeedList);
	}

	private static String rowName(Activity software, int position) {
		return ((SKAppInfo) list(software).getAdapter().getItem(position)).appName;
	}

	@Test
	public void appsAreSearchedLockedWithANewPasswordAndUnlocked() throws Exception {
		Activity software = openSoftware();
		// Only Chess and Cards appear here, because Tools is a system app.
		assertEquals(2, list(software).getAdapter().getCount());
		click(software, R.id.taskbtn_2);
		assertEquals("Tools", rowName(software, 0));
		// The test returns to the user tab so that the search filters user apps.
		click(software, R.id.taskbtn_1);

		// search, tick the app, lock: the first software lock goes through set-up
		type(software, R.id.textViewSpeedProcessCount, "che");
		// "che" matches Chess only, so the filtered list has one row.
		assertEquals(1, list(software).getAdapter().getCount());
		// An item click with a null view is enough to tick the row.
		list(software).performItemClick(null, 0, 0);
		click(software, R.id.btn_share);
		// Locking puts the ticked app into SKUtility.global_list, which carries it to the set-up
		// screens.
		assertEquals("com.example.chess", SKUtility.global_list.get(0).packageName);
		// No software lock exists yet, so locking opens the first set-up screen instead of locking
		// at once.
		Activity first = Robolectric.buildActivity(SKSafelockLockFirstActivity.class,
				nextStarted(SKSafelockLockFirstActivity.class)).setup().get();
		click(first, R.id.ll_figure_lock);
		click(first, R.id.btn_next);
		Activity second = Robolectric.buildActivity(SKSafelockLockSecondActivity.class,
				nextStarted(SKSafelockLockSecondActivity.class)).setup().get();
		// The password is typed twice, in both fields, before next is accepted.
		type(second, R.id.EditTextPassword, "7777");
		type(second, R.id.EditTextPassword2, "7777");
		click(second, R.id.btn_next);
		Activity third = Robolectric.buildActivity(SKSafelockLockThirdActivity.class,
				nextStarted(SKSafelockLockThirdActivity.class)).setup().get();
		click(third, R.id.btn_leave);
		// After typing "7777", the stored column 0 reads "77770" and column 1 reads "1".
		assertEquals("77770", lockRow("com.example.chess")[0]);
		assertEquals("1", lockRow("com.example.chess")[1]);

		// with a software lock on, the row opens the list again; a system app takes the same lock
		software = openSoftware();
		// Chess is now locked and no longer on the user tab, so Cards is row 0.
		assertEquals("Cards", rowName(software, 0));
		click(software, R.id.taskbtn_2);
		list(software).performItemClick(null, 0, 0);
		click(software, R.id.btn_share);
		// A software lock already exists, so the system app is locked at once with a notice, and
		// it gets the same column 0.
		assertEquals("加密成功！", dialogText());
		assertEquals("77770", lockRow("com.example.tools")[0]);

		// the locked tab: tick Chess, unlock with its password
		click(software, R.id.taskbtn_3);
		assertEquals(2, list(software).getAdapter().getCount());
		// Nothing here fixes the row order of the locked tab, so Chess is found by name.
		for (int i = 0; i < 2; i++) {
			if (rowName(software, i).equals("Chess")) {
				list(software).performItemClick(null, i, i);
			}
		}
		click(software, R.id.unlock_password);
		EditText password = (EditText) SafelockTestUtil.latestDialog().findViewById(R.id.editAleryDialog);
		// Setting the right text and idling the looper unlocks the app with no button press. The
		// wrong-password test presses the positive button instead.
		password.setText("7777");
		idle();
		assertEquals("解锁成功", dialogText());
		// Only the ticked app is unlocked, so the locked tab drops to one row.
		assertEquals("0", lockRow("com.example.chess")[1]);
		assertEquals("1", lockRow("com.example.tools")[1]);
		assertEquals(1, list(software).getAdapter().getCount());
	}

	@Test
	public void userAppsAreListedWhenThereIsNoSystemApp() throws Exception {
		// Removing the only system app checks that the user list still loads when the system list
		// is empty.
		shadowOf(app().getPackageManager()).deletePackage("com.example.tools");
		assertEquals(2, list(openSoftware()).getAdapter().getCount());
	}

	@Test
	public void lockingWithoutATickedAppOrUnlockingWithAWrongPasswordDoesNothing() throws Exception {
		SKDBHelper db = new SKDBHelper(app());
		// Both user apps are stored as locked before the screen opens, so the user tab starts
		// empty.
		db.InsertSafeLockMessage(1, "com.example.chess", "77770", 4, 0, null, null, 0);
		db.InsertSafeLockMessage(1, "com.example.cards", "77770", 4, 0, null, null, 0);

		Activity software = openSoftware();
		assertEquals(0, list(software).getAdapter().getCount());
		// Locking with nothing ticked shows a notice, and nextStarted confirms that no screen was
		// started.
		click(software, R.id.btn_share);
		assertEquals("您还未选择要加密的软件", dialogText());
		assertNull(nextStarted());

		click(software, R.id.taskbtn_3);
		list(software).performItemClick(null, 0, 0);
		click(software, R.id.unlock_password);
		AlertDialog dialog = SafelockTestUtil.latestDialog();
		((EditText) dialog.findViewById(R.id.editAleryDialog)).setText("1234");
		// The wrong password "1234" is submitted through the positive button. It shows an error,
		// and both rows stay locked.
		SafelockTestUtil.clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("密码错误", dialogText());
		assertEquals("1", lockRow("com.example.chess")[1]);
		assertEquals("1", lockRow("com.example.cards")[1]);
	}
}
