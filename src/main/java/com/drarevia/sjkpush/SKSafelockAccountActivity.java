/*
 * A menu of four account rows, each opening SKSafelockAccountGameTab with its own tab_index, plus
 * a back path to SKSafelockActivity. onCreate adds the activity to SKUtility's global activity
 * list. Every exit starts the next activity with a left slide, finishes this one and removes it
 * from that list.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKUtility;

public class SKSafelockAccountActivity extends Activity implements View.OnClickListener{
	private LinearLayout account_game;
	private LinearLayout account_bank;
	private LinearLayout account_social;
	private LinearLayout account_another;
	
	private ImageButton btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safelock_account_activity);
		
		this.findViewById(R.id.ll_account_game).setOnClickListener(this);
		this.findViewById(R.id.ll_account_bank).setOnClickListener(this);
		this.findViewById(R.id.ll_account_social).setOnClickListener(this);
		this.findViewById(R.id.ll_account_another).setOnClickListener(this);
		
		//返回
		this.btn_back = (ImageButton)this.findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		
		SKUtility.AddGlobalActivity(this);
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event){
	      // The back key leaves through backParentActivity before the default handling runs.
	      if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	  this.backParentActivity();
	      }
	      return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		
		// The rows differ only in the tab_index they pass: game 1, bank 2, social 3, other 4. Ids
		// not listed here do nothing.
		switch (v.getId()) {
			case R.id.btn_back :
				this.backParentActivity();
				break;
			case R.id.ll_account_game :
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("tab_index", 1);
				intent.putExtras(bundle);
				intent.setClass(this, SKSafelockAccountGameTab.class);
				this.startActivity(intent);
				// This call has to follow startActivity for the slide animation to apply.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				SKUtility.RemoveGlobalActivity(this);
				break;
			case R.id.ll_account_bank :
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("tab_index", 2);
				intent.putExtras(bundle);
				intent.setClass(this, SKSafelockAccountGameTab.class);
				this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				SKUtility.RemoveGlobalActivity(this);
				break;
			case R.id.ll_account_social :
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("tab_index", 3);
				intent.putExtras(bundle);
				intent.setClass(this, SKSafelockAccountGameTab.class);
				this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				SKUtility.RemoveGlobalActivity(this);
				break;
			case R.id.ll_account_another :
				intent = new Intent();
				bundle = new Bundle();
				bundle.putInt("tab_index", 4);
				intent.putExtras(bundle);
				intent.setClass(this, SKSafelockAccountGameTab.class);
				this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				SKUtility.RemoveGlobalActivity(this);
				break;
		}
	}

	/**
	 * Returns to SKSafelockActivity with no extras, using the same left slide as the forward rows.
	 */
	private void backParentActivity(){
		Intent intent = new Intent();
		intent.setClass(this, SKSafelockActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
		SKUtility.RemoveGlobalActivity(this);
	}
}
