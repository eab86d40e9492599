/*
 * A settings screen with one switch, pwAdmin, that mirrors SKUtility's speed-setting flag. In
 * onCreate, only the back button and the item 3 row get click listeners. Tapping that row flips
 * the stored flag between 0 and 1, and the switch image changes with it. The back button and the
 * back key both return to MainActivity on tab 0, remove this activity from SKUtility's list and
 * finish.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKUtility;

public class SKSpeedSettingActivity extends Activity implements View.OnClickListener{
	private ImageView pwAdmin,pwService;
	private LinearLayout linearItem3,linearItem4,linearItem5;
	private ImageButton btnBack,btnShare;
	
	private int flag1,flag2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_setting_activity);
		

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		linearItem3=(LinearLayout) findViewById(R.id.ll_safelock_item_3);
		linearItem4=(LinearLayout) findViewById(R.id.ll_safelock_item_4);
		linearItem5=(LinearLayout) findViewById(R.id.ll_safelock_item_5);
		pwAdmin=(ImageView) findViewById(R.id.pwAdmin);

		btnBack.setOnClickListener(this);
		linearItem3.setOnClickListener(this);
		
		// A flag of 0 shows the off image; any other value shows the on image.
		if (SKUtility.GetSpeetSettingFlag(SKSpeedSettingActivity.this) == 0) {
			pwAdmin.setImageResource(R.drawable.ic_switcher_off_bg);
		} else {
			pwAdmin.setImageResource(R.drawable.ic_switcher_on_bg);
		}


		SKUtility.AddGlobalActivity(this);
	}
	
	/**
	 * Returning true consumes the back key, so default handling does not run after this screen
	 * finishes; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			intent.setClass(SKSpeedSettingActivity.this,MainActivity.class);
			intent.putExtra("tab_index", 0);
			startActivity(intent);
			overridePendingTransition( R.anim.push_right_in,  R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Follows the same return path as the back key in onKeyDown.
		case R.id.btn_back:
			Intent intent=new Intent();
			intent.setClass(SKSpeedSettingActivity.this,MainActivity.class);
			intent.putExtra("tab_index", 0);
			startActivity(intent);
			overridePendingTransition( R.anim.push_right_in,  R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.ll_safelock_item_3:
			// A flag of 0 becomes 1, any other value becomes 0, and the image follows.
			if (SKUtility.GetSpeetSettingFlag(SKSpeedSettingActivity.this) == 0) {
				pwAdmin.setImageResource(R.drawable.ic_switcher_on_bg);
				SKUtility.SetSpeetSettingFlag(SKSpeedSettingActivity.this, 1);
			} else {
				SKUtility.SetSpeetSettingFlag(SKSpeedSettingActivity.this, 0);
				pwAdmin.setImageResource(R.drawable.ic_switcher_off_bg);
			}
			break;
		case R.id.ll_safelock_item_5:
			if (SKUtility.GetSaftSettingPwServiceFlag(SKSpeedSettingActivity.this) == 0) {
				pwService.setImageResource(R.drawable.ic_switcher_on_bg);
				SKUtility.SetSaftSettingPwServiceFlag(SKSpeedSettingActivity.this, 1);
			} else {
				SKUtility.SetSaftSettingPwServiceFlag(SKSpeedSettingActivity.this, 0);
				pwService.setImageResource(R.drawable.ic_switcher_off_bg);
			}
			break;
		}
	}

	
	/**
	 * Opens the safelock screen at the given tab index.
	 * @param index tab index passed as "tab_index"
	 * @param lock 1 opens the first-run screen, anything else the tab screen
	 */
	private void ButtonOnOperation(int index,int lock)
	{
		// The branches differ only in the tab_index value, which equals index; an index outside
		// 0–4 starts nothing and leaves this screen open.
		if(index==0){
			Intent intent=new Intent();
			intent.putExtra("tab_index", 0);
			if(lock==1){
				intent.setClass(SKSpeedSettingActivity.this, SKSafelockLockFirstActivity.class);
			}else{
				intent.setClass(SKSpeedSettingActivity.this,SKSafelockLockTabActivity.class);
			}
			startActivity(intent);
			// Slides to the left, the opposite of the slide-right used when returning to
			// MainActivity.
			overridePendingTransition( R.anim.push_left_in,  R.anim.push_left_out);
			finish();
		}else if(index==1){
			Intent intent=new Intent();
			intent.putExtra("tab_index", 1);
			if(lock==1){
				intent.setClass(SKSpeedSettingActivity.this, SKSafelockLockFirstActivity.class);
			}else{
				intent.setClass(SKSpeedSettingActivity.this,SKSafelockLockTabActivity.class);
			}
			startActivity(intent);
			overridePendingTransition( R.anim.push_left_in,  R.anim.push_left_out);
			finish();
		}else if(index==2){
			Intent intent=new Intent();
			intent.putExtra("tab_index", 2);
			if(lock==1){
				intent.setClass(SKSpeedSettingActivity.this, SKSafelockLockFirstActivity.class);
			}else{
				intent.setClass(SKSpeedSettingActivity.this,SKSafelockLockTabActivity.class);
			}
			startActivity(intent);
			overridePendingTransition( R.anim.push_left_in,  R.anim.push_left_out);
			finish();
		}else if(index==3){
			Intent intent=new Intent();
			intent.putExtra("tab_index", 3);
			if(lock==1){
				intent.setClass(SKSpeedSettingActivity.this, SKSafelockLockFirstActivity.class);
			}else{
				intent.setClass(SKSpeedSettingActivity.this,SKSafelockLockTabActivity.class);
			}
			startActivity(intent);
			overridePendingTransition( R.anim.push_left_in,  R.anim.push_left_out);
			finish();
		}else if(index==4){
			Intent intent=new Intent();
			intent.putExtra("tab_index", 4);
			if(lock==1){
				intent.setClass(SKSpeedSettingActivity.this, SKSafelockLockFirstActivity.class);
			}else{
				intent.setClass(SKSpeedSettingActivity.this,SKSafelockLockTabActivity.class);
			}
			startActivity(intent);
			overridePendingTransition( R.anim.push_left_in,  R.anim.push_left_out);
			finish();
		}
	}
}
