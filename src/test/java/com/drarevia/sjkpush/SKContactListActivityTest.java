/*
 * Runs SKContactListActivity against HostRows registered under the contacts and call-log
 * authorities, so the picker only sees rows the test inserted. picker() passes back_type in the
 * extras. Each test then selects rows, picks a type and presses add, and checks which block list
 * received the numbers, which screen starts next, or the result code. Starting, tapping rows,
 * counting cursors and reading started Intents go through BlockTestSupport.
 */
package com.drarevia.sjkpush;

import static com.drarevia.sjkpush.BlockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The contact and call-log picker, with the host's two providers. */
@RunWith(RobolectricTestRunner.class)
public class SKContactListActivityTest {
	/** Stands for the host's contacts and call-log providers: keeps the rows put in, answers queries. */
	public static class HostRows extends ContentProvider {
		/**
		 * Every insert is kept here whatever the Uri. Contacts and call-log rows only stay apart
		 * because each authority is registered separately.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// No id is made. The given Uri is returned as the inserted row's Uri.
			rows.add(values);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns are exactly those requested, and a key never inserted comes back null.
			// Selection, arguments and sort order are ignored, so rows come back in insert order.
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever deleted or updated; both report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SKDBHelperBlock block = new SKDBHelperBlock(ctx);

	@Before
	public void hostProviders() {
		// Registered before every test, so each test starts with no contacts and no calls.
		Robolectric.setupContentProvider(HostRows.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(HostRows.class, CallLog.AUTHORITY);
	}

	private void contact(long id, String name, String number, String sortKey) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		// The sort key goes into SORT_KEY_ALTERNATIVE, which the letter-bar test uses to place
		// contacts under letters.
		v.put(Phone.SORT_KEY_ALTERNATIVE, sortKey);
		ctx.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	private void call(long id, String number) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls._ID, id);
		v.put(CallLog.Calls.NUMBER, number);
		ctx.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/**
	 * back_type chooses the target list and the follow-up. As the tests show, 1 writes the black
	 * list and returns to the call tab, 12 opens the white-list screen, and 5 sets result code 1.
	 */
	private SKContactListActivity picker(int backType) {
		Intent intent = new Intent(ctx, SKContactListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("back_type", backType);
		intent.putExtras(bundle);
		return start(SKContactListActivity.class, intent);
	}

	private static ListView list(SKContactListActivity picker) {
		// The AlphabetListView wraps the list and the letter bar, and the rows live in its inner
		// ListView.
		return ((AlphabetListView) picker.findViewById(R.id.ListViewBlockList)).getListView();
	}

	@Test
	public void contactsPickedForTheBlackListAreWrittenThere() {
		contact(1, "张三", "138-0000-0001", "zhang san");
		contact(2, "李四", "13800000002", "li si");
		contact(3, "王五", "13800000003", "wang wu");
		SKContactListActivity picker = picker(1);
		ListView list = list(picker);
		assertEquals(3, list.getAdapter().getCount());
		// Taps toggle selection. Row 2 is tapped twice and ends unselected, so rows 0 and 1 stay
		// selected, which are the first two contacts in insert order.
		tapRow(list, 0);
		tapRow(list, 2);
		tapRow(list, 2);
		tapRow(list, 1);

		// No type has been chosen yet, so add only toasts and writes nothing.
		picker.findViewById(R.id.btn_add).performClick();
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(block.SelectBlockBlackList()));

		// tv_contact_call picks the call type, and back_type 1 sends the numbers to the black
		// list.
		picker.findViewById(R.id.tv_contact_call).performClick();
		picker.findViewById(R.id.btn_add).performClick();
		assertEquals(2, count(block.SelectBlockBlackList()));
		// The dashes are stripped: "138-0000-0001" is stored as 13800000001.
		assertNotEquals(0, block.IsExistBlockBlackNumber("13800000001"));
		assertNotEquals(0, block.IsExistBlockBlackNumber("13800000002"));
		// The shared selection list is cleared once the numbers are written.
		assertEquals(0, SKUtility.global_contactlist.size());
		Intent back = nextStarted();
		assertEquals(SKBlockCallTabActivity.class.getName(), back.getComponent().getClassName());
		// The picker returns to tab index 2 of the call tab screen.
		assertEquals(2, back.getExtras().getInt("tab_index"));
	}

	@Test
	public void callLogPickForTheSmsBlackListWritesEveryNumberAndOpensOneScreen() {
		call(1, "13900000001");
		call(2, "13900000002");
		SKContactListActivity picker = picker(12);
		// taskbtn_3 switches to the call log, and iv_contact_sms_icon picks the SMS type. No row
		// is tapped, yet both numbers are written.
		picker.findViewById(R.id.taskbtn_3).performClick();
		picker.findViewById(R.id.iv_contact_sms_icon).performClick();
		picker.findViewById(R.id.btn_add).performClick();

		assertEquals(2, count(block.SelectBlockWhiteList()));
		assertEquals(SKBlockWhiteListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Only one screen is started for the whole add.
		assertNull(nextStarted());
	}

	@Test
	public void theLetterBarJumpsToTheFirstContactOfALetter() {
		for (int i = 0; i < 30; i++) {
			// Sort keys a0–a24 come first and M25–M29 after them. Contact i has number 13800001000
			// + i, so row 25 is 13800001025.
			contact(i, "联系人" + i, "1380000" + (1000 + i), (i < 25 ? "a" : "M") + i);
		}
		SKContactListActivity picker = picker(5);
		ViewGroup alphabet = (ViewGroup) picker.findViewById(R.id.ListViewBlockList);
		View bar = alphabet.getChildAt(1);
		// The bar is split into 26 equal letter slots and M is slot 12. Its centre is at 12.5 / 26
		// of the bar height, for example y = 250 on a 520 px bar.
		float m = (12 + 0.5f) * bar.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, m, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, m, 0));
		// Lets the list's jump to the letter run before reading its position.
		shadowOf(Looper.getMainLooper()).idle();
		// The first M contact is at list position 25.
		assertEquals(25, list(picker).getFirstVisiblePosition());

		tapRow(list(picker), 25);
		picker.findViewById(R.id.tv_contact_sms).performClick();
		picker.findViewById(R.id.btn_add).performClick();
		assertNotEquals(0, block.IsExistBlockWhiteNumber("13800001025"));
		// With back_type 5 the picker also sets result code 1.
		assertEquals(1, shadowOf(picker).getResultCode());
	}
}
