/*
 * Tab container for the blocking screens: calls, SMS, and black/white lists, each hosted as its
 * own activity. A radio group stands in for the tab indicators and switches tabs by index. The
 * starting tab comes from the launching intent's "tab_index" extra. On creation it also joins the
 * shared activity list and posts the status notification.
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

public class SKBlockCallTabActivity extends TabActivity {
	private TabHost mTabHost;
	private int mTabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block_call_activity_tab);

		mTabHost = getTabHost();

		Intent intentAbout = new Intent(this, SKBlockCallActivity.class);
		// Every tab gets an empty tag and an empty indicator because the radio group below does
		// the selecting; tab order (0 calls, 1 SMS, 2 lists) must match the radio ids used in the
		// listener.
		TabHost.TabSpec tabSpecAbout = mTabHost.newTabSpec("");
		tabSpecAbout.setIndicator("");
		tabSpecAbout.setContent(intentAbout);
		mTabHost.addTab(tabSpecAbout);

		Intent intentSMS = new Intent(this, SKBlockSmsActivity.class);
		tabSpecAbout = mTabHost.newTabSpec("");
		tabSpecAbout.setIndicator("");
		tabSpecAbout.setContent(intentSMS);
		mTabHost.addTab(tabSpecAbout);

		Intent intentBlackWhite = new Intent(this, SKBlockBlackWhiteActivity.class);
		tabSpecAbout = mTabHost.newTabSpec("");
		tabSpecAbout.setIndicator("");
		tabSpecAbout.setContent(intentBlackWhite);
		mTabHost.addTab(tabSpecAbout);

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.callTabs_radioGroup);

		InitTabIndex();
		// The radio button is checked to match the starting tab: 0 gives radio_1, 1 gives radio_2,
		// and any other index falls through to radio_3.
		if(mTabIndex == 0)
			radioGroup.check(R.id.callTabs_radio_1);
		else if(mTabIndex == 1)
			radioGroup.check(R.id.callTabs_radio_2);
		else
			radioGroup.check(R.id.callTabs_radio_3);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.callTabs_radio_1:
						SKBlockCallTabActivity.this.mTabHost.setCurrentTab(0);
						break;

					case R.id.callTabs_radio_2:
						SKBlockCallTabActivity.this.mTabHost.setCurrentTab(1);
						break;

					case R.id.callTabs_radio_3:
						SKBlockCallTabActivity.this.mTabHost.setCurrentTab(2);
						break;

				}
			}
		});

		SKUtility.AddGlobalActivity(this);
		SKUtility.global_notifytype = 0;
		SKNoticeService.ShowNoticeNotification(this, R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");


	}

	private void InitTabIndex()
	{
		// Reads "tab_index" from the intent's extras, defaulting to 0 when the key is absent, and
		// shows that tab before the radio buttons are synced.
		mTabIndex = getIntent().getExtras().getInt("tab_index");
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back returns to the main screen on its tab 1, removes this activity from the shared
			// list and finishes; the event is then still passed to the superclass.
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tab_index", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_back:
				SKUtility.RemoveGlobalActivity(this);
				finish();
				break;
			//分享
			case R.id.btn_share:
				Intent intent = new Intent(this, SKMainMenuShareActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		}
	}

}
