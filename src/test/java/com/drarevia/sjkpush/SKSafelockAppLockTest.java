/*
 * Tests app locking: SKMonitorService's watcher thread finds a locked package at the top of the
 * running tasks and starts SKSafelockPasswdActivity, whose "tab_index" and "pktname" extras pick
 * the kind of lock and the package. The other tests build the lock screen from such an intent and
 * check typed passwords, pattern dialogs, the back key, cancelling a lock and recovering a lost
 * password with the security answer. setUp resets the session and locks "com.android.mms" with
 * password "1234" and a question with its answer. runningTask sets what the watcher sees as the
 * top task, and waitFor polls conditions that other threads change.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.SafelockTestUtil.app;
import static com.drarevia.sjkpush.SafelockTestUtil.click;
import static com.drarevia.sjkpush.SafelockTestUtil.dialogText;
import static com.drarevia.sjkpush.SafelockTestUtil.lockRow;
import static com.drarevia.sjkpush.SafelockTestUtil.nextStarted;
import static com.drarevia.sjkpush.SafelockTestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beltara.sjkpush.SKApplockThread;
import com.beltara.sjkpush.SKMonitorService;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * SKMonitorService's app-lock watcher puts SKSafelockPasswdActivity in front of a locked app;
 * the lock screen lets the app through on the right password or pattern and refuses a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
public class SKSafelockAppLockTest {

	@Before
	public void setUp() {
		SafelockTestUtil.resetSession();
		SafelockTestUtil.setLock("com.android.mms", "1234", 0, "您的出生地是？", "杭州");
	}

	/**
	 * Replaces the shadow's task list with one task whose top activity belongs to pkg.
	 */
	private static void runningTask(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** The lock screen as the watcher starts it. */
	private static Intent lockScreen(int tab, String pkg) {
		// The new-task flag matches an intent started from a service rather than from an activity.
		return new Intent(app(), SKSafelockPasswdActivity.class).putExtra("tab_index", tab).putExtra("pktname", pkg)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Checks up to 100 times with 50 ms sleeps, about 5 s, and returns false if the condition
	 * never held; it does not idle the main looper, so only work on other threads can make the
	 * condition true.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void watcherLocksTheInboxAndTheRightPasswordLetsItThrough() throws Exception {
		runningTask("com.android.mms");
		// a fresh process: no watcher yet
		ReflectionHelpers.setStaticField(SKMonitorService.class, "applockThread", null);
		Robolectric.buildService(SKMonitorService.class).create();
		SKApplockThread thread = ReflectionHelpers.getStaticField(SKMonitorService.class, "applockThread");
		try {
			Intent[] started = new Intent[1];
			// The watcher sees the inbox on top and starts the lock screen for it with tab 1.
			assertTrue(waitFor(() -> (started[0] = nextStarted()) != null));
			assertEquals(SKSafelockPasswdActivity.class.getName(), started[0].getComponent().getClassName());
			assertEquals(1, started[0].getIntExtra("tab_index", -1));
			assertEquals("com.android.mms", started[0].getStringExtra("pktname"));

			// the lock screen is in front; the right password closes it
			runningTask(app().getPackageName());
			// Waits until the watcher has recorded the lock screen's own package as the top one.
			assertTrue(waitFor(() -> app().getPackageName().equals(SKUtility.global_top_packname)));
			Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, started[0]).setup().get();
			// Typing the right password closes the screen without a button press.
			type(lock, R.id.EditTextPassword, "1234");
			assertTrue(lock.isFinishing());

			// back in the inbox: no second lock screen
			runningTask("com.android.mms");
			// Back in the inbox, the watcher clears global_unlock_ok; the 1.5 s wait then shows
			// that no second lock screen was started.
			assertTrue(waitFor(() -> !SKUtility.global_unlock_ok));
			Thread.sleep(1500);
			assertNull(nextStarted());
		} finally {
			// end the watcher so that it outlives no test: with no running task its next look fails
			thread.setUncaughtExceptionHandler((t, e) -> { });
			ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
			shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
			SKUtility.is_running = 1;
			// The join is bounded at 5 s so that a watcher that does not stop cannot hang the
			// test.
			thread.join(5000);
			SKUtility.is_running = 0;
			ReflectionHelpers.setStaticField(SKMonitorService.class, "applockThread", null);
		}
	}

	@Test
	public void wrongPasswordOrPatternIsRefusedAndTheRightPatternUnlocks() {
		SKUtility.SetSaftSettingAdminFlag(app(), 1);
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

		Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(1, "com.android.mms")).setup().get();
		click(lock, R.id.Button1);
		// An empty password is refused with a dialog.
		assertEquals("密码不能为空", dialogText());
		type(lock, R.id.EditTextPassword, "4321");
		click(lock, R.id.Button1);
		assertEquals("密码错误", dialogText());
		// A wrong password vibrates for 500 ms and leaves the screen open and the app locked.
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertFalse(lock.isFinishing());
		assertFalse(SKUtility.global_unlock_ok);
		// back leaves to the launcher, never into the app
		lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts an intent with the home category and finishes the lock screen.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.isFinishing());

		// a pattern lock asks in a dialog that stays up after a wrong pattern
		for (String pkg : new String[] { "com.android.contacts", "com.android.htccontacts", "com.htc.android.mail" }) {
			// Each of these packages gets the pattern lock "1478".
			SafelockTestUtil.setLock(pkg, "1478", 1, null, null);
		}
		lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(2, "com.android.contacts")).setup().get();
		AlertDialog dialog = SafelockTestUtil.latestDialog();
		NinePointLineView nine = SafelockTestUtil.findNine(dialog.getWindow().getDecorView());
		SafelockTestUtil.drawPattern(nine, 1, 2, 3);
		SafelockTestUtil.clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
		// A wrong pattern shows a toast, clears the drawn pattern to "" and keeps the dialog up.
		assertEquals("", nine.getpassword());
		assertFalse(lock.isFinishing());
		// Points 1, 4, 7 and 8 give "1478", the stored pattern, which unlocks and sets
		// global_unlock_ok.
		SafelockTestUtil.drawPattern(nine, 1, 4, 7, 8);
		SafelockTestUtil.clickDialog(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(lock.isFinishing());
		assertTrue(SKUtility.global_unlock_ok);
	}

	@Test
	public void notesLockStaysQuietWhileTheCorrectPasswordIsBeingTyped() {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notepad";
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.nonLocalizedLabel = "记事本";
		shadowOf(app().getPackageManager()).installPackage(notes);
		// The row stores "24680", yet typing its first four characters "2468" unlocks, as "13570"
		// shows "1357" in the lost-password test.
		new SKDBHelper(app()).UpdateorInsertSafeLockMessagePassword("com.example.notepad", "24680", 5, 0,
				null, null, 0);

		Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(4, "com.example.notepad")).setup().get();
		// Each prefix of the right password is checked as it is typed, but none shows a dialog or
		// closes the screen.
		for (String partial : new String[] { "2", "24", "246" }) {
			type(lock, R.id.EditTextPassword, partial);
			assertNull(SafelockTestUtil.latestDialog());
			assertFalse(lock.isFinishing());
		}
		type(lock, R.id.EditTextPassword, "2468");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void cancelAndLostPasswordFromTheLockScreen() {
		Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(1, "com.android.mms")).setup().get();
		click(lock, R.id.textViewLostPasswd);
		// The lost-password link starts its screen with back_flag 9.
		assertEquals(9, nextStarted(SKSafelockLockLostPasswordActivity.class).getIntExtra("back_flag", -1));
		// Button2 opens the screen that cancels the lock.
		click(lock, R.id.Button2);
		Activity cancel = Robolectric.buildActivity(SKSafelockCancelPasswdActivity.class,
				nextStarted(SKSafelockCancelPasswdActivity.class)).setup().get();

		click(cancel, R.id.textViewLostPasswd);
		Activity lost = Robolectric.buildActivity(SKSafelockLostPasswdActivity.class,
				nextStarted(SKSafelockLostPasswdActivity.class)).setup().get();
		// The question shown is the one set in setUp.
		assertEquals("密码问题：您的出生地是？", ((TextView) lost.findViewById(R.id.textView3)).getText().toString());
		type(lost, R.id.EditTextAnswer, "上海");
		click(lost, R.id.Button1);
		assertEquals("密码问题答案错误", dialogText());
		type(lost, R.id.EditTextAnswer, "杭州");
		click(lost, R.id.Button1);
		// The right answer shows the inbox's password, "1234".
		assertEquals("您的收件箱密码为：1234", ((TextView) lost.findViewById(R.id.textView4)).getText().toString());

		type(cancel, R.id.EditTextPassword, "4321");
		click(cancel, R.id.Button1);
		assertEquals("密码错误", dialogText());
		// Column 1 of the lock row stays "1" after a wrong password and drops to "0" once the lock
		// is cancelled.
		assertEquals("1", lockRow("com.android.mms")[1]);
		type(cancel, R.id.EditTextPassword, "1234");
		// Typing the right password alone cancels the lock.
		assertEquals("取消密码成功", dialogText());
		assertEquals("0", lockRow("com.android.mms")[1]);
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog goes to the home screen and finishes the cancel screen.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void lostPasswordOfALockedAppIsShownForTheRightAnswer() {
		new SKDBHelper(app()).UpdateorInsertSafeLockMessagePassword("com.example.game", "13570", 4, 1, "您的出生地是？",
				"杭州", 0);
		Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(5, "com.example.game")).setup().get();
		click(lock, R.id.Button2);
		Activity cancel = Robolectric.buildActivity(SKSafelockCancelPasswdActivity.class,
				nextStarted(SKSafelockCancelPasswdActivity.class)).setup().get();
		click(cancel, R.id.textViewLostPasswd);
		Activity lost = Robolectric.buildActivity(SKSafelockLostPasswdActivity.class,
				nextStarted(SKSafelockLostPasswdActivity.class)).setup().get();
		type(lost, R.id.EditTextAnswer, "杭州");
		click(lost, R.id.Button1);
		// The stored "13570" is shown as "1357".
		assertEquals("您的软件密码为：1357", ((TextView) lost.findViewById(R.id.textView4)).getText().toString());
	}

	@Test
	public void leavingAfterAWrongEntryClosesTheLockedApp() {
		ActivityController<SKSafelockPasswdActivity> lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class,
				lockScreen(1, "com.android.mms")).setup();
		type(lock.get(), R.id.EditTextPassword, "9");
		click(lock.get(), R.id.Button1);
		// Pausing after a wrong entry kills the locked package in the background and goes to the
		// home screen.
		lock.pause();
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("com.android.mms", shadowOf(am).getBackgroundPackage());
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.get().isFinishing());
	}

	@Test
	public void aWrongPatternDoesNotCancelAnAppLock() {
		new SKDBHelper(app()).UpdateorInsertSafeLockMessagePassword("com.example.game", "14781", 4, 0, null, null, 0);
		Activity lock = Robolectric.buildActivity(SKSafelockPasswdActivity.class, lockScreen(5, "com.example.game")).setup().get();
		// The lock screen opens on a pattern dialog; its neutral button opens the dialog that
		// cancels the lock.
		SafelockTestUtil.clickDialog(SafelockTestUtil.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		AlertDialog cancel = SafelockTestUtil.latestDialog();
		SafelockTestUtil.drawPattern(SafelockTestUtil.findNine(cancel.getWindow().getDecorView()), 1, 2, 3);
		SafelockTestUtil.clickDialog(cancel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("旧密码有误", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		// A wrong pattern leaves the lock row's column 1 at "1".
		assertEquals("1", lockRow("com.example.game")[1]);
	}
}
