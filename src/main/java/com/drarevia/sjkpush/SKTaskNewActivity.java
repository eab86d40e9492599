/*
 * Hosts two tab contents in a TabHost whose own tab bar is left blank, with a RadioGroup standing
 * in as the switch. The add tab gets oper_type and record_id copied from this screen's extras, the
 * flag extra chooses the first tab and its radio button, and results from screens started by the
 * add tab are routed back to it. Back leads to MainActivity with tab_index 3.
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

/**
 * Task home. Tab 0 is the reminder list (SKTaskActivity), tab 1 adds or edits a reminder
 * (SKTaskAddActivity); "flag" picks the tab. It runs as MainActivity's tab 3 (extra "INTEX") or as
 * a screen of its own, also with no extras at all.
 */
public class SKTaskNewActivity extends TabActivity implements View.OnClickListener {

	private TabHost mTabHost;
	private int mTabIndex = 0;
	private boolean isTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_activity_tab);

		// Any non-zero INTEX value marks the tab case, which hides the back button and leaves the
		// back key to the default handling.
		isTab = getIntent().getIntExtra("INTEX", 0) != 0;
		View btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		if (isTab) {
			btnBack.setVisibility(View.INVISIBLE);
		}

		mTabHost = getTabHost();

		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent(this, SKTaskActivity.class);
		// Both tabs use an empty tag and indicator; the radio buttons below do the switching.
		spec = mTabHost.newTabSpec("");
		spec.setIndicator("");
		spec.setContent(intent);
		mTabHost.addTab(spec);

		// SKTaskAddActivity reads its extras unchecked: oper_type 0 edits record_id, anything else
		// inserts, so a start without extras gets an insert bundle.
		Bundle extras = getIntent().getExtras();
		Bundle bundle = new Bundle();
		if (extras != null) {
			// Extras that are present but lack these keys fall back to an insert, oper_type 1,
			// with record_id 0.
			bundle.putInt("oper_type", extras.getInt("oper_type", 1));
			bundle.putInt("record_id", extras.getInt("record_id", 0));
		} else {
			bundle.putInt("oper_type", 1);
		}
		intent = new Intent(this, SKTaskAddActivity.class);
		intent.putExtras(bundle);
		spec = mTabHost.newTabSpec("");
		spec.setIndicator("");
		spec.setContent(intent);
		mTabHost.addTab(spec);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.callTabs_radioGroup);
		// Sets the shown tab itself, so the radio check below only has to match it: flag 1 checks
		// the second button, and any other value checks the first.
		InitTabIndex();
		if (mTabIndex == 1) {
			radioGroup.check(R.id.callTabs_radio_2);
		} else {
			radioGroup.check(R.id.callTabs_radio_1);
		}
		// Attached after the first check, so that check does not switch the tab again.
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
				default:
					break;
				}
			}
		});

		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * A missing "flag" extra selects the list.
	 */
	private void InitTabIndex() {
		// The value goes to setCurrentTab unchanged; only 0 and 1 name a tab here.
		mTabIndex = getIntent().getIntExtra("flag", 0);
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add tab starts the date picker through this host, so its result arrives here and is
		// passed to the tab shown, if it listens for results.
		Activity subActivity = getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		// The tab content is given the result first, then the default handling runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isTab) {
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
		}
	}

	//回退至主页面提醒标签
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(SKTaskNewActivity.this, MainActivity.class);
		// 3 matches this screen's tab inside MainActivity.
		intent.putExtra("tab_index", 3);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
