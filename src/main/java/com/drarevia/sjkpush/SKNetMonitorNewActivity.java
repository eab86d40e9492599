/*
 * Hosts three tabs, for the monitor, reminder and SKNetAmongActivity screens, and uses a radio
 * group as the visible tab bar. The starting tab comes from the launching intent's "tab_index"
 * extra. The radio matching that tab is checked before the listener is attached, and the listener
 * then maps radios 1 to 3 onto tabs 0 to 2.
 */
package com.drarevia.sjkpush;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.beltara.sjkpush.SKUtility;

public class SKNetMonitorNewActivity extends TabActivity implements
		View.OnClickListener {

	private TabHost mTabHost;
	private int mTabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.netmonitor_new_activity);

		mTabHost = getTabHost();

		Intent home = new Intent(SKNetMonitorNewActivity.this,
				SKNetMonitorActivity.class);
		// Tags and indicators are empty because the radio group, not the TabHost's own bar, shows
		// the tab labels; tabs are indexed in the order they are added.
		TabHost.TabSpec homeSpec = mTabHost.newTabSpec("");
		homeSpec.setIndicator("");
		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		Intent home1 = new Intent(SKNetMonitorNewActivity.this,
				SKNetRemindActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		homeSpec.setIndicator("");
		homeSpec.setContent(home1);
		mTabHost.addTab(homeSpec);

		Intent home2 = new Intent(SKNetMonitorNewActivity.this,
				SKNetAmongActivity.class);
		homeSpec = mTabHost.newTabSpec("");
		homeSpec.setIndicator("");
		homeSpec.setContent(home2);
		mTabHost.addTab(homeSpec);

		RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.callTabs_radioGroup);

		// Must follow the addTab calls, because setCurrentTab can only select a tab that already
		// exists.
		InitTabIndex();

		// The listener is attached only after this call, so checking here does not change the tab
		// set by InitTabIndex; the radio of that tab is checked.
		radioGroup.check(mTabIndex == 1 ? R.id.callTabs_radio_2
				: mTabIndex == 2 ? R.id.callTabs_radio_3 : R.id.callTabs_radio_1);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
	}

	/**
	 * Expects the launching intent to carry extras; Bundle.getInt returns 0 when "tab_index" is
	 * absent, which opens the monitor tab.
	 */
	private void InitTabIndex() {
		Bundle bundle = getIntent().getExtras();
		mTabIndex = bundle.getInt("tab_index");
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	/**
	 * Back returns to MainActivity; other keys go to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			BackToParentActivity();
			flag = true;
			break;
		}

		if (!flag)
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		// Sends a fixed plain-text message through the system chooser, titled with this activity's
		// title.
		case R.id.btn_share:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本

			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "推荐给好友");
			intent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://download.example/d/cdown.php"
					);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		}
	}

	/**
	 * Opens MainActivity with a right slide, deregisters this activity and finishes it.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(SKNetMonitorNewActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
