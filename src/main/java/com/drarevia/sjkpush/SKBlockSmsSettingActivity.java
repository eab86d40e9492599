/*
 * Runs the SMS-blocking settings page, which has two check items: one for blocking and one for the
 * block timer. On create it loads row 1 of the switch table through SKDBHelper into static
 * SKSettingData fields, which other screens share, and then paints each check image from those
 * fields. Tapping the first item flips its flag, repaints it and writes it back to row 1. Tapping
 * the second item either opens the timing screen or clears the timer flag.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockSmsSettingActivity extends Activity implements
		View.OnClickListener {
	private ImageButton btnBack;
	private ImageButton btnShare;

	private ImageView image_view_1;
	private ImageView image_view_2;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_setting_activity);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);

		linear_item_1 = (LinearLayout) findViewById(R.id.ll_blocksms_setting_item_1);
		linear_item_2 = (LinearLayout) findViewById(R.id.ll_blocksms_setting_item_2);

		image_view_1 = (ImageView) findViewById(R.id.imageView_blocksms_setting1);
		image_view_2 = (ImageView) findViewById(R.id.imageView_blocksms_setting2);

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		linear_item_1.setOnClickListener(this);
		linear_item_2.setOnClickListener(this);

		// Must run after the image views are bound, because it ends by setting their images.
		InitSwitchValue();

		SKUtility.AddGlobalActivity(this);
	}

	private void InitSwitchValue() {
		SKDBHelper mDataBase = new SKDBHelper(this);
		// SKBlockSmsTimingActivity reads row 2 with the same column layout.
		Cursor mDataCursor = mDataBase.SelectSwitchValue(1);
		mDataCursor.moveToFirst();

		// Column 1 is the block flag, column 3 the black-list flag and column 4 the timer flag.
		// Column 2 is not read.
		SKSettingData.SWITCH_BLOCK = mDataCursor.getInt(1);
		Log.d("T", "LittleSolideSettingData.SWITCH_BLOCK="
				+ SKSettingData.SWITCH_BLOCK);

		SKSettingData.SWITCH_BLOCK_BLACK = mDataCursor.getInt(3);
		Log.d("T", "LittleSolideSettingData.SWITCH_BLOCK_BLACK="
				+ SKSettingData.SWITCH_BLOCK_BLACK);

		SKSettingData.SWITCH_BLOCK_TIMER = mDataCursor.getInt(4);
		Log.d("T", "LittleSolideSettingData.SWITCH_BLOCK_TIMER="
				+ SKSettingData.SWITCH_BLOCK_TIMER);

		mDataCursor.close();
		mDataBase.close();

		// Both painters read the statics that were just loaded, so they must come after the loads.
		SetCallFlagImage();
		SetCallTimerFlagImage();
	}

	private void SetCallFlagImage() {
		// Only 0 and 1 are handled, so any other stored value leaves the image as the layout set
		// it.
		if (SKSettingData.SWITCH_BLOCK == 0) {
			image_view_1.setImageResource(R.drawable.check_off);
		} else if (SKSettingData.SWITCH_BLOCK == 1) {
			image_view_1.setImageResource(R.drawable.check_on);
		}
	}

	private void SetCallTimerFlagImage() {
		if (SKSettingData.SWITCH_BLOCK_TIMER == 0) {
			image_view_2.setImageResource(R.drawable.check_off);
		} else if (SKSettingData.SWITCH_BLOCK_TIMER == 1) {
			image_view_2.setImageResource(R.drawable.check_on);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the method returns true, so the back press is consumed. Other keys get
		// the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(SKBlockSmsSettingActivity.this);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(SKBlockSmsSettingActivity.this);
			finish();
			break;
		case R.id.btn_share:
			Intent it = new Intent(this, SKMainMenuShareActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ll_blocksms_setting_item_1:
			// For example, SWITCH_BLOCK 0 becomes 1, the image turns to check_on and
			// UpdateSwitch(1, 1, 1) stores it. A value other than 0 or 1 stays unchanged but is
			// still written back.
			if (SKSettingData.SWITCH_BLOCK == 0) {
				SKSettingData.SWITCH_BLOCK = 1;
			} else if (SKSettingData.SWITCH_BLOCK == 1) {
				SKSettingData.SWITCH_BLOCK = 0;
			}

			SetCallFlagImage();
			tbl_swtich_update(1, SKSettingData.SWITCH_BLOCK);
			break;
		case R.id.ll_blocksms_setting_item_2:

			// Turning the timer on does not set the flag here. It opens the SMS timing screen on
			// its first tab and closes this page. Turning it off is immediate.
			if (SKSettingData.SWITCH_BLOCK_TIMER == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("tab_index", 0);
				intent.putExtras(bundle);

				intent.setClass(SKBlockSmsSettingActivity.this,
						SKBlockSmsTimingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				SKUtility.RemoveGlobalActivity(SKBlockSmsSettingActivity.this);
				finish();

			} else if (SKSettingData.SWITCH_BLOCK_TIMER == 1) {
				SKSettingData.SWITCH_BLOCK_TIMER = 0;
				SetCallTimerFlagImage();
				// This page writes the timer under switch type 3 and the block flag under type 1.
				tbl_swtich_update(3, SKSettingData.SWITCH_BLOCK_TIMER);
			}
			break;
		}
	}

	/**
	 * Writes one flag to row 1, with switch_type choosing which one. Callers update the
	 * SKSettingData value first.
	 */
	public void tbl_swtich_update(int switch_type, int flag) {
		SKDBHelper dbhelper = new SKDBHelper(this);
		dbhelper.UpdateSwitch(1, switch_type, flag);
	}
}
