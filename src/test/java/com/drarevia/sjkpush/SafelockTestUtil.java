package com.drarevia.sjkpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared steps of the safe-lock tests: what the user does (draw a pattern, press a dialog button)
 * and what the tests read back (the latest notice, the tbl_safelock row of a package).
 */
final class SafelockTestUtil {

	private SafelockTestUtil() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's static session state, as a fresh process has it. */
	static void resetSession() {
		SKSettingData.SWITCH_LOCK_ACCOUNT = 0;
		SKSettingData.SWITCH_LOCK_INBOX = 0;
		SKSettingData.SWITCH_LOCK_CONTRACT = 0;
		SKSettingData.SWITCH_LOCK_PHOTO = 0;
		SKSettingData.SWITCH_LOCK_SOFTWARE = 0;
		SKSettingData.SWITCH_LOCK_NOTE = 0;
		SKUtility.global_list = null;
		SKUtility.global_top_packname = null;
		SKUtility.global_unlock_packname = null;
		SKUtility.global_unlock_ok = false;
		SKUtility.ExitGlobalActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The next started activity, which must be of the given class. */
	static Intent nextStarted(Class<?> cls) {
		Intent intent = nextStarted();
		if (intent == null || intent.getComponent() == null
				|| !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	/** Text of the latest alert: its message, or the TextView the app put in as its view. */
	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) {
			return null;
		}
		View view = shadowOf(dialog).getView();
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		CharSequence message = shadowOf(dialog).getMessage();
		return message == null ? null : message.toString();
	}

	static void clickDialog(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Draws a pattern through the points 1..9 (row by row) the way a finger does: down on the
	 * first, moves over the others, up on the last.
	 */
	static void drawPattern(NinePointLineView view, int... points) {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 300, 300);
		}
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int p = points[i] - 1;
			float x = (view.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
			float y = (view.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
			if (i == points.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	/** The first NinePointLineView under root. */
	static NinePointLineView findNine(View root) {
		if (root instanceof NinePointLineView) {
			return (NinePointLineView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				NinePointLineView found = findNine(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** password, lock_enable, ques_enable, question, answer of a package's tbl_safelock row. */
	static String[] lockRow(String pkg) {
		SKDBHelper db = new SKDBHelper(app());
		Cursor c = db.QuerySQL("select password, lock_enable, ques_enable, question, answer from tbl_safelock where package=?",
				new String[] { pkg });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4) };
		} finally {
			c.close();
			db.close();
		}
	}

	/** A lock as the set-up pages store it: the secret, then its type digit (0 digits, 1 pattern). */
	static void setLock(String pkg, String secret, int type, String question, String answer) {
		SKDBHelper db = new SKDBHelper(app());
		if (question == null) {
			db.UpdateSafeLockMessagePassword(pkg, secret + type);
		} else {
			db.UpdateSafeLockMessagePasswordWithQuestion(pkg, secret + type, question, answer);
		}
		db.close();
	}
}
