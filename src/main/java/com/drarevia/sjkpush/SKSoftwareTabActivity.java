/*
 * Hosts three activities as tabs 0, 1 and 2: SKSoftwareHotActivity, SKSoftwareRecommendActivity
 * and SKSoftwareTopActivity. The user switches tabs through a RadioGroup whose three radios map to
 * those indexes. The starting tab comes from the launching intent's "tab_index" extra, and its
 * radio is checked before the change listener is attached.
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

public class SKSoftwareTabActivity extends TabActivity {

	private TabHost mTabHost;
	/**
	 * Stays 0 until InitTabIndex sets it from the intent.
	 */
	private int mTabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_activity_tab);
		mTabHost = getTabHost();

		Intent intent_home = new Intent(this, SKSoftwareHotActivity.class);
		// All three specs get an empty tag and an empty indicator, so tabs are addressed only by
		// index.
		TabHost.TabSpec spec_home = mTabHost.newTabSpec("");
		spec_home.setIndicator("");
		spec_home.setContent(intent_home);
		mTabHost.addTab(spec_home);

		Intent intent_refresh = new Intent(this, SKSoftwareRecommendActivity.class);
		spec_home = mTabHost.newTabSpec("");
		spec_home.setIndicator("");
		spec_home.setContent(intent_refresh);
		mTabHost.addTab(spec_home);

		Intent intent_backup = new Intent(this, SKSoftwareTopActivity.class);
		spec_home = mTabHost.newTabSpec("");
		spec_home.setIndicator("");
		spec_home.setContent(intent_backup);
		mTabHost.addTab(spec_home);
		
		
		RadioGroup mainTab = (RadioGroup)findViewById(R.id.callTabs_radioGroup);
		// This runs before the listener is set, so it switches no tab; InitTabIndex chooses the
		// starting tab and the matching radio is checked.
		InitTabIndex();
		// Index 1 checks radio 2, index 2 checks radio 3, and any other value, including 0, checks
		// radio 1.
		mainTab.check(mTabIndex == 1 ? R.id.callTabs_radio_2 : mTabIndex == 2 ? R.id.callTabs_radio_3 : R.id.callTabs_radio_1);
		
		mainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Radios 1, 2 and 3 select tabs 0, 1 and 2. Any other id leaves the current tab
				// unchanged.
				switch(checkedId)
				{
					case R.id.callTabs_radio_1:
						mTabHost.setCurrentTab(0);
						break;
					case R.id.callTabs_radio_2:
						mTabHost.setCurrentTab(1);
						break;
					case R.id.callTabs_radio_3:
						mTabHost.setCurrentTab(2);
						break;
					default:
						break;
				}
			}
		});
		
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Bundle.getInt returns 0 when "tab_index" is absent, so the first tab is the default.
	 */
	private void InitTabIndex()
	{
		Bundle extras = getIntent().getExtras();
		mTabIndex = extras.getInt("tab_index");
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	/**
	 * Consumes back: unregisters the activity, finishes it and returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The back and share branches match the onClick handlers of the two list activities.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.btn_share:
			Intent intent=new Intent(Intent.ACTION_SEND);  
		    intent.setType("text/plain");
		    intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
		    intent.putExtra(Intent.EXTRA_TEXT, "亲们，还在担心照片泄露嘛？我正用手机控管理我的手机，非常棒~！更有超独特功能保护你的隐私，太给力了！你也赶紧装一个吧，免费用哦，下载地址：http://app.example/d/cdown.php");	
		 
		    startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			break;
		}
	}
}
