/*
 * Hosts the three SMS-blocking tabs as embedded activities, in order: the SMS list, the white list
 * and the settings page. A radio group above them picks the tab. The starting tab comes from the
 * launching intent's "tab_index" extra, and later radio changes switch tabs through the listener.
 * Creating the host also registers it with SKUtility and shows a notice through SKNoticeService.
 * Results of activities started through the host go to the current tab if it implements
 * OnTabActivityResultListener.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.beltara.sjkpush.SKUtility;

public class SKBlockSmsTabActivity extends TabActivity {

	private TabHost mTabHost;
	private int mTabIndex = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_sms_activity_tab);

		mTabHost = getTabHost();
		Intent intent1 = new Intent(this, SKBlockSmsActivity.class);
		TabHost.TabSpec spec1 = mTabHost.newTabSpec("");
		spec1.setIndicator("");
		spec1.setContent(intent1);
		mTabHost.addTab(spec1);

		Intent intent2 = new Intent(this, SKBlockWhiteListActivity.class);
		spec1 = mTabHost.newTabSpec("");
		spec1.setIndicator("");
		spec1.setContent(intent2);
		mTabHost.addTab(spec1);

		Intent intent3 = new Intent(this, SKBlockSmsSettingActivity.class);
		spec1 = mTabHost.newTabSpec("");
		spec1.setIndicator("");
		spec1.setContent(intent3);
		mTabHost.addTab(spec1);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.callTabs_radioGroup);

		// Must follow the addTab calls, because it selects a tab by index.
		InitTabIndex();

		// The radio is checked before the listener is attached, so this only syncs the indicator
		// with the tab already chosen. Any index other than 0 or 1 checks the third radio.
		if (mTabIndex == 0) {
			radioGroup.check(R.id.callTabs_radio_1);
		} else if (mTabIndex == 1) {
			radioGroup.check(R.id.callTabs_radio_2);
		} else {
			radioGroup.check(R.id.callTabs_radio_3);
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
						case R.id.callTabs_radio_3:
							mTabHost.setCurrentTab(2);
							break;
						}
					}
				});

		SKUtility.AddGlobalActivity(this);

		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(this, R.drawable.ic_launcher, 0,
				"手机控正在照顾你的手机", "目前手机状态良好");

	}

	// The white list tab starts its adds through this host; their results go on to the tab shown.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity subActivity = getLocalActivityManager().getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) subActivity).onTabActivityResult(requestCode, resultCode, data);
		}
		// The current tab handles the result first, and the host's own handling runs after it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void InitTabIndex() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras. If the key is absent, getInt returns 0, which gives the
		// first tab.
		mTabIndex = bundle.getInt("tab_index");
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed after finishing, and other keys get the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(SKBlockSmsTabActivity.this);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(SKBlockSmsTabActivity.this);
			finish();
			break;
		case R.id.btn_share:
			Intent it = new Intent(this, SKMainMenuShareActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
}
