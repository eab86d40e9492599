/*
 * A settings screen for three numeric reminder values and three on/off switches, all read from
 * SKUtility when the screen is created. Tapping a switch flips its stored flag and its icon at
 * once. The numbers are stored only when share is pressed and all three fields parse. Back and a
 * successful share both return to MainActivity on tab 0 and remove this activity from SKUtility's
 * list, so leaving by back drops any unsaved number edits.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beltara.sjkpush.SKUtility;

public class SKSpeedRemindActivity extends Activity implements View.OnClickListener
{
	private EditText remind1Edit;
	private EditText remind2Edit;
	private EditText remind3Edit;
	
	/**
	 * Switch icons: icon N pairs with SKUtility's RemindNSw flag, and field N pairs with
	 * RemindNEt.
	 */
	private ImageView remindIcon1, remindIcon2, remindIcon3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.speed_remind_activity);
		remind1Edit=(EditText)findViewById(R.id.et_remind_1);
		remind2Edit=(EditText)findViewById(R.id.et_remind_2);
		remind3Edit=(EditText)findViewById(R.id.et_remind_3);
		
		remindIcon1=(ImageView)findViewById(R.id.iv_remind_1);
		remindIcon2=(ImageView)findViewById(R.id.iv_remind_2);
		remindIcon3=(ImageView)findViewById(R.id.iv_remind_3);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		
		remindIcon1.setOnClickListener(this);
		remindIcon2.setOnClickListener(this);
		remindIcon3.setOnClickListener(this);
		
		// Appending "" turns each stored int into text, e.g. 30 becomes "30".
		remind1Edit.setText(SKUtility.GetRemind1EtFlag(SKSpeedRemindActivity.this)+"");
		remind2Edit.setText(SKUtility.GetRemind2EtFlag(SKSpeedRemindActivity.this)+"");
		remind3Edit.setText(SKUtility.GetRemind3EtFlag(SKSpeedRemindActivity.this)+"");
		
		// Only the on image is set here; other flag values leave the image the layout gives.
		if(SKUtility.GetRemind1SwFlag(SKSpeedRemindActivity.this)==1){
			remindIcon1.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		if(SKUtility.GetRemind2SwFlag(SKSpeedRemindActivity.this)==1){
			remindIcon2.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		if(SKUtility.GetRemind3SwFlag(SKSpeedRemindActivity.this)==1){
			remindIcon3.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * The back key leaves without storing the numeric fields, then passes the event on to the
	 * default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{  
			BackToParentActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_back:
				BackToParentActivity();
				break;
			case R.id.btn_share:
				// Each field must hold a whole number within int range, as parseInt requires. All
				// three are parsed first; if any fails, nothing is stored and the screen stays open.
				int remind1Value, remind2Value, remind3Value;
				try{
					remind1Value=Integer.parseInt(remind1Edit.getText().toString());
					remind2Value=Integer.parseInt(remind2Edit.getText().toString());
					remind3Value=Integer.parseInt(remind3Edit.getText().toString());
				}catch(NumberFormatException e){
					break;
				}
				// For example, fields holding "15", "30" and "60" are stored as 15, 30 and 60
				// before leaving the screen.
				SKUtility.SetRemind1EtFlag(SKSpeedRemindActivity.this, remind1Value);
				SKUtility.SetRemind2EtFlag(SKSpeedRemindActivity.this, remind2Value);
				SKUtility.SetRemind3EtFlag(SKSpeedRemindActivity.this, remind3Value);
				BackToParentActivity();
				break;
			// Each switch reads its stored flag, flips it between 1 and 0, and sets the matching
			// image.
			case R.id.iv_remind_1:
				if(SKUtility.GetRemind1SwFlag(SKSpeedRemindActivity.this)==1){
					remindIcon1.setImageResource(R.drawable.ic_switcher_off_bg);
					SKUtility.SetRemind1SwFlag(SKSpeedRemindActivity.this, 0);
				}else{
					remindIcon1.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetRemind1SwFlag(SKSpeedRemindActivity.this, 1);
				}
				break;
			case R.id.iv_remind_2:
				if(SKUtility.GetRemind2SwFlag(SKSpeedRemindActivity.this)==1){
					remindIcon2.setImageResource(R.drawable.ic_switcher_off_bg);
					SKUtility.SetRemind2SwFlag(SKSpeedRemindActivity.this, 0);
				}else{
					remindIcon2.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetRemind2SwFlag(SKSpeedRemindActivity.this, 1);
				}
				break;
			case R.id.iv_remind_3:
				if(SKUtility.GetRemind3SwFlag(SKSpeedRemindActivity.this)==1){
					remindIcon3.setImageResource(R.drawable.ic_switcher_off_bg);
					SKUtility.SetRemind3SwFlag(SKSpeedRemindActivity.this, 0);
				}else{
					remindIcon3.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetRemind3SwFlag(SKSpeedRemindActivity.this, 1);
				}
				break;
		}
	}
	
	/**
	 * The same return path as the other settings screens: MainActivity on tab 0, a slide-right
	 * animation, removal from SKUtility's list, then finish.
	 */
	private void BackToParentActivity()
	{
		Intent intent=new Intent();
		intent.setClass(SKSpeedRemindActivity.this,MainActivity.class);
		intent.putExtra("tab_index", 0);
		startActivity(intent);
		overridePendingTransition( R.anim.push_right_in,  R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
