/*
 * Hosts the two timing tabs that open when the SMS block timer is switched on. The first tab
 * embeds SKBlockSetTimerShowNumActivity with a "back_type" extra of 2, and the second embeds
 * SKBlockSmsSetTimerActivity. A radio group selects between them. The share button is hidden and
 * only the back button is wired; both it and the back key unregister the activity from SKUtility
 * before finishing. The helpers here read and write row 2 of the switch table, while
 * SKBlockSmsSettingActivity uses row 1.
 */
package com.drarevia.sjkpush;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockSmsTimingActivity extends TabActivity implements
		View.OnClickListener {

	private ImageButton btnBack;
	private ImageButton btnShare;

	private ImageView image_view_1;
	private ImageView image_view_2;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;

	private TabHost mTabHost;
	private int mTabIndex = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_call_timing_activity_tab);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);

		btnShare.setVisibility(View.INVISIBLE);

		mTabHost = getTabHost();
		Intent intent1 = new Intent(this, SKBlockSetTimerShowNumActivity.class);
		TabHost.TabSpec spec1 = mTabHost.newTabSpec("");
		// back_type 2 reaches the first tab's activity through its intent extras, and the second
		// tab gets no extras.
		Bundle bundle = new Bundle();
		bundle.putInt("back_type", 2);
		intent1.putExtras(bundle);
		spec1.setIndicator("");
		spec1.setContent(intent1);
		mTabHost.addTab(spec1);

		Intent intent2 = new Intent(this, SKBlockSmsSetTimerActivity.class);
		spec1 = mTabHost.newTabSpec("");
		spec1.setIndicator("");
		spec1.setContent(intent2);
		mTabHost.addTab(spec1);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.callTabs_radioGroup);

		// mTabIndex is still 0 here, so the first radio is checked, which matches the first tab
		// the host shows after addTab. Because the listener is not attached yet, checking the
		// radio switches no tab.
		if (mTabIndex == 0) {
			radioGroup.check(R.id.callTabs_radio_1);
		} else if (mTabIndex == 1) {
			radioGroup.check(R.id.callTabs_radio_2);
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.callTabs_radio_1:
							mTabHost.setCurrentTab(0);
							break;
						case R.id.callTabs_radio_2:
							mTabHost.setCurrentTab(1);
							break;
						}
					}
				});

		btnBack.setOnClickListener(this);

		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Resets to the first tab, so the tab host must already hold its tabs.
	 */
	private void InitTabIndex() {
		mTabIndex = 0;
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	private void InitSwitchValue() {
		SKDBHelper mDataBase = new SKDBHelper(this);
		// Row 2 has the same layout as row 1: column 1 is the block flag, column 3 the black-list
		// flag and column 4 the timer flag. They load into the SWITCH_BLOCK_CALL statics.
		Cursor mDataCursor = mDataBase.SelectSwitchValue(2);
		mDataCursor.moveToFirst();

		SKSettingData.SWITCH_BLOCK_CALL = mDataCursor.getInt(1);
		Log.d("T", "LittleSolideSettingData.SWITCH_BLOCK_CALL="
				+ SKSettingData.SWITCH_BLOCK_CALL);

		SKSettingData.SWITCH_BLOCK_CALL_BLACK = mDataCursor.getInt(3);
		Log.d("T",
				"LittleSolideSettingData.SWITCH_BLOCK_CALL_BLACK="
						+ SKSettingData.SWITCH_BLOCK_CALL_BLACK);

		SKSettingData.SWITCH_BLOCK_CALL_TIMER = mDataCursor
				.getInt(4);
		Log.d("T",
				"LittleSolideSettingData.SWITCH_BLOCK_CALL_TIMER="
						+ SKSettingData.SWITCH_BLOCK_CALL_TIMER);

		mDataCursor.close();
		mDataBase.close();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed after finishing.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(SKBlockSmsTimingActivity.this);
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
			SKUtility.RemoveGlobalActivity(SKBlockSmsTimingActivity.this);
			finish();
			break;
		}
	}

	/**
	 * Writes one flag to row 2 of the switch table, with switch_type choosing which one.
	 */
	public void tbl_swtich_update(int switch_type, int flag) {
		SKDBHelper dbhelper = new SKDBHelper(this);
		dbhelper.UpdateSwitch(2, switch_type, flag);
	}
}
