/*
 * Hosts three speed screens (SKSpeedActivity, SKSpeedBootActivity, SKSpeedCacheActivity) as tabs
 * of a TabHost, switched by a radio group rather than by tab indicators. The launching intent's
 * "tab_index" extra picks the starting tab, and both the tab host and the radio group are set to
 * it before the change listener is attached. The back key and the back button both go through
 * BackToParentActivity, which opens SKSpeedNewActivity, unregisters this activity from SKUtility
 * and finishes.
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

public class SKSpeedTabActivity extends TabActivity{
	
	private TabHost mTabHost;
	private int mTabIndex = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_activity_tab);
        
        mTabHost = getTabHost();
        
        Intent home = new Intent(SKSpeedTabActivity.this, SKSpeedActivity.class);
        // Tags and indicators are empty, so tabs are told apart only by position 0, 1 and 2, which
        // the radio listener relies on.
        TabHost.TabSpec homeSpec = mTabHost.newTabSpec("");
        homeSpec.setIndicator("");
        homeSpec.setContent(home);
        mTabHost.addTab(homeSpec);
        
        Intent phone = new Intent(SKSpeedTabActivity.this, SKSpeedBootActivity.class);
        homeSpec = mTabHost.newTabSpec("");
        homeSpec.setIndicator("");
        homeSpec.setContent(phone);
        mTabHost.addTab(homeSpec);
        
        Intent contact = new Intent(SKSpeedTabActivity.this, SKSpeedCacheActivity.class);
        homeSpec = mTabHost.newTabSpec("");
        homeSpec.setIndicator("");
        homeSpec.setContent(contact);
        mTabHost.addTab(homeSpec);
        
        RadioGroup radioGroup = (RadioGroup)this.findViewById(R.id.callTabs_radioGroup);
        // Runs after all three tabs exist, because it selects a tab by index; the radio is checked
        // before the listener is set, so this first check does not reach onCheckedChanged.
        InitTabIndex();
        // Index 1 checks radio_2, index 2 checks radio_3, and any other value, including 0, checks
        // radio_1.
        radioGroup.check(mTabIndex == 1 ? R.id.callTabs_radio_2
                : mTabIndex == 2 ? R.id.callTabs_radio_3 : R.id.callTabs_radio_1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to the tab added at the same position in onCreate; other ids
				// leave the current tab unchanged.
				switch(checkedId) {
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
        
        // Paired with RemoveGlobalActivity in BackToParentActivity.
        SKUtility.AddGlobalActivity(this);
	}
	
	private void InitTabIndex() {
		// For example, an extra of 2 opens the cache tab.
		mTabIndex = getIntent().getExtras().getInt("tab_index");
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Returns true so the default back handling does not run; the parent screen is started
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Handles btn_back and btn_share; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_share:
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.setType("text/plain");
			intent1.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			intent1.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app-download.example/d/cdown.php");
			// The chooser is titled with this activity's title.
			startActivity(Intent.createChooser(intent1, getTitle()));
			break;
		}
	}
	
	//回退至父Activity
	private void BackToParentActivity() {
		//重新返回加速主页面
		Intent intent = new Intent();
		intent.setClass(SKSpeedTabActivity.this, SKSpeedNewActivity.class);
		startActivity(intent);
		// Called right after startActivity so the right-slide animation applies to this switch.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		
		SKUtility.RemoveGlobalActivity(SKSpeedTabActivity.this);
		SKSpeedTabActivity.this.finish();
	}
}
