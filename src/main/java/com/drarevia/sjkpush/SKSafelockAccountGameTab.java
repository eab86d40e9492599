/*
 * Hosts one account category as two tabs: position 0 runs SKSafelockAccountGameShowActivity and
 * position 1 runs SKSafelockAccountGameAddActivity, each given the category under the extra key
 * mTabIndex. The incoming tab_index extra also picks the title, index picks the starting tab, and
 * itemId and editFlag are passed on to the add tab. A radio group switches between the two tabs,
 * and back or the back button returns to SKSafelockAccountActivity.
 */
package com.drarevia.sjkpush;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;

public class SKSafelockAccountGameTab extends TabActivity implements View.OnClickListener{
	
	private TabHost mTabHost;
	
	private ImageButton btnBack;
    private ImageButton btnShare;
    private TextView textViewTitle;

	/**
	 * Starting tab position, 0 for the list and 1 for the add tab; callers that send no index land
	 * on the list.
	 */
	private int index = 0;

	private int mTabIndex = 0;
	private int editFlag = 0;
	private int itemId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_account_game_tab);
		
		mTabIndex = this.getIntent().getIntExtra("tab_index", 0);
		index = this.getIntent().getIntExtra("index",0);
		itemId = this.getIntent().getIntExtra("itemId",0);
		editFlag = this.getIntent().getIntExtra("editFlag",-1);
		
		// initView must run first, because initListener attaches listeners to the buttons it looks
		// up.
		initView();
		initListener();
		
		mTabHost = getTabHost();
		Intent home = new Intent(this, SKSafelockAccountGameShowActivity.class);

		// Both specs carry an empty tag, so the tabs are switched only by position.
		TabHost.TabSpec homeSpec = mTabHost.newTabSpec("");

		home.putExtra("mTabIndex", mTabIndex);
		System.out.println("mTabHost"+mTabIndex);

		homeSpec.setIndicator("");

		homeSpec.setContent(home);
		mTabHost.addTab(homeSpec);

		Intent addIntent = new Intent(this,SKSafelockAccountGameAddActivity.class);

		homeSpec = mTabHost.newTabSpec("");

		// The add tab is passed the item id and edit flag this screen received, along with the
		// category.
		addIntent.putExtra("mTabIndex", mTabIndex);
		addIntent.putExtra("itemId", itemId);
		addIntent.putExtra("itemId",itemId);
		addIntent.putExtra("editFlag",editFlag);

		

		homeSpec.setIndicator("");

		homeSpec.setContent(addIntent);

		mTabHost.addTab(homeSpec);
		
		 RadioGroup radioGroup = (RadioGroup)findViewById(R.id.callTabs_radioGroup);
		 // Runs after both tabs are added and after mTabHost is assigned, so setCurrentTab(index)
		 // can reach position 1.
		 InitTabIndex();
		 
			switch (mTabIndex) {
			case 1:
				
				System.out.println("游戏账号保管"+mTabIndex);
				textViewTitle.setText("游戏账号保管");
				break;
			case 2:
				textViewTitle.setText("银行账号保管");
				break;
			case 3:
				textViewTitle.setText("社交账号保管");
				break;
			case 4:
				textViewTitle.setText("其他账号保管");
				break;

			default:
				break;
			}
		
		
		 
		 
		 
		 // The radio button is checked before the listener is attached, so this initial check does
		 // not call setCurrentTab again. Index values other than 0 or 1 leave no button checked.
		 if(index==0){
			 radioGroup.check(R.id.callTabs_radio_1);
		 }else if(index == 1){
			 radioGroup.check(R.id.callTabs_radio_2);
		 }
			radioGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Radio 1 shows tab 0 (list) and radio 2 shows tab 1 (add).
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
			
	
		SKUtility.AddGlobalActivity(SKSafelockAccountGameTab.this);
	}



	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
	}



	private void initListener() {
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}
	
	private void InitTabIndex() {
		Bundle bundle = getIntent().getExtras();
		mTabHost.setCurrentTab(index);
		mTabHost.setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so only BackToParentActivity's navigation and finish take
		// place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("===============");
			BackToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		
		default:
			break;
		}
	}
	
	private void BackToParentActivity() {
		Intent intent = new Intent();
		// The category list screen is started with no extras.
		intent.setClass(this, SKSafelockAccountActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(SKSafelockAccountGameTab.this);
		finish();
	}

	
	
}
