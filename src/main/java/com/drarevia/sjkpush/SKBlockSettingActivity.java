/*
 * Shows and edits the call and SMS blocking settings. onCreate binds the views, routes the
 * registered clicks to onClick, and calls initImage so each checkbox icon and its paired int field
 * match the value SKUtility has stored. Each later tap flips the icon, the field and the stored
 * value together, and some taps also write through SKDBHelperBlock. The five blocking modes are
 * kept mutually exclusive, and the timed call and SMS switches keep a personal-mode row in step.
 * The return-sound dialog shares its choice through the static SKUtility2.RETURN_SOUND_INDEX, and
 * leaving by the back key or button reopens MainActivity and unregisters this activity from
 * SKUtility's global list.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelperBlock;

/**
 * The activity is its own click listener, so one onClick switch on view id handles every row,
 * header and button registered in onCreate.
 */
public class SKBlockSettingActivity extends Activity implements View.OnClickListener{

	/**
	 * Created in onCreate before any click can arrive, because the mode, timing and return-sound
	 * handlers all write through it.
	 */
	private SKDBHelperBlock helperBlock; // 操作数据库
	
	private ImageButton btnBack;
	private Button btnShare;
	
	/**
	 * Each show header toggles its matching Content panel between VISIBLE and GONE and swaps its
	 * own dropdown background.
	 */
	private LinearLayout ContentOneKeyBlock,ContentCallingBlock,ContentSettimerBlock;
	private LinearLayout showOneKeyBlock,showCallingBlock,showSettimerBlock;
	private LinearLayout ContentSmsBlock,showSmsBlock;
	
	/**
	 * Expand state per section: 0 means collapsed and 1 means expanded. onCreate sets them to 0,
	 * and a header tap flips the value.
	 */
	private int oneKeyIndex,callingIndex,smsIndex,settimerIndex;
	
	private ImageView block_advice_add_black_icon;  
	private ImageView block_listen_call_icon,block_call_sound;
	
	private ImageView block_allow_timing_call_icon,block_allow_timing_sms_icon,block_remind_call_icon,block_remind_sms_icon,block_remind_night_icon;
	private TextView tv_remind_night;
	private ImageView standard_mode_icon;
	private ImageView block_black_icon;
	private ImageView allow_contact_icon;
	private ImageView allow_white_icon;
	private ImageView personal_block_mode_icon;
	
	private ImageView reset_black,reset_white,reset_timing,reset_keyword,reset_all;
	
	private ImageView block_allow_call_icon;
	private ImageView block_allow_sms_icon;
	/**
	 * Each *_flag field mirrors one checkbox inversely: 0 means the icon shows check_on and 1
	 * means check_off. The initial value 1 is overwritten by initImage before any tap is handled.
	 */
	private int block_allow_call_flag = 1;
	private int block_advice_add_black_flag = 1;  
	private int block_listen_call_flag = 1,block_allow_sms_flag = 1;
	private int block_allow_timing_call_flag = 1,block_allow_timing_sms_flag = 1,block_listen_timing_call_flag = 1;
	private int block_remind_call_flag = 1,block_remind_sms_flag = 1,block_remind_night_flag = 1;
	/**
	 * After any mode tap exactly one of these five is 0. Tapping the mode whose flag is already 0
	 * does nothing.
	 */
	private int standard_mode_flag = 1;
	private int block_black_flag = 1;
	private int allow_contact_flag = 1;
	private int allow_white_flag = 1;
	private int personal_block_mode_flag = 1;
	
	private int item = 0;
	
	/**
	 * Holds the cursor from the latest getModeId call; each call replaces it.
	 */
	private Cursor c;
	
	private int reset_black_index = 1;//置为灰色,0:置为绿色，1：置为灰色
	/**
	 * These follow the same 0 = checked, 1 = unchecked rule as reset_black_index. reset_all_index
	 * is never loaded from storage, so it starts at 1 each time the screen is created.
	 */
	private int reset_white_index = 1;
	private int reset_keyword_index = 1;
	private int reset_timing_index = 1;
	private int reset_all_index = 1;
	/**
	 * Two-digit texts of the night window's start and end, built once in onCreate for
	 * tv_remind_night.
	 */
	private String s_hour_ok,s_min_ok,e_hour_ok,e_min_ok;
	
	/**
	 * Labels for the return-sound list. A label's position in this array is the index kept in
	 * SKUtility2.RETURN_SOUND_INDEX and passed to UpdateBlockCallReturn, and position 0 is the one
	 * that clears the call return.
	 */
	private String[] items = new String[]{"返回忙音","返回空号","返回已关机","返回已停机"};
	                                     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_setting_all);
		
		helperBlock = new SKDBHelperBlock(this); 
		
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);
		tv_remind_night = (TextView) findViewById(R.id.tv_remind_night);
		
		showOneKeyBlock = (LinearLayout) findViewById(R.id.block_set_one_key_show);
		ContentOneKeyBlock = (LinearLayout) findViewById(R.id.block_set_one_key_below);
		
		showCallingBlock = (LinearLayout) findViewById(R.id.block_set_calling_show);
		ContentCallingBlock = (LinearLayout) findViewById(R.id.block_set_calling_below);
		
		showSettimerBlock = (LinearLayout) findViewById(R.id.block_set_settimer_show);
		ContentSettimerBlock = (LinearLayout) findViewById(R.id.block_set_settimer_below);
		
		reset_black = (ImageView) findViewById(R.id.reset_black_icon);
		reset_white = (ImageView) findViewById(R.id.reset_white_icon);
		reset_timing = (ImageView) findViewById(R.id.reset_timing_icon);
		reset_keyword = (ImageView) findViewById(R.id.reset_keyword_icon);
		reset_all = (ImageView) findViewById(R.id.reset_all_icon);
		
		standard_mode_icon = (ImageView) findViewById(R.id.standard_mode_icon);
		block_black_icon = (ImageView) findViewById(R.id.block_black_icon);
		allow_contact_icon = (ImageView) findViewById(R.id.allow_contact_icon);
		allow_white_icon = (ImageView) findViewById(R.id.allow_white_icon);
		personal_block_mode_icon = (ImageView) findViewById(R.id.personal_block_icon);
		
		block_advice_add_black_icon = (ImageView)findViewById(R.id.ll_block_black_add_icon);  
		block_listen_call_icon = (ImageView) findViewById(R.id.ll_listen_call_on_icon);
		
		block_allow_timing_call_icon = (ImageView) findViewById(R.id.ll_block_timing_call_on_icon);
		block_allow_timing_sms_icon = (ImageView) findViewById(R.id.ll_block_timing_sms_on_icon);
		block_remind_call_icon = (ImageView) findViewById(R.id.ll_block_remind_call_icon);
		block_remind_sms_icon = (ImageView) findViewById(R.id.ll_block_remind_sms_icon);
		
		block_remind_night_icon = (ImageView) findViewById(R.id.ll_block_remind_night_icon);
		
		// Rows are registered by container id, and onClick switches on these same ids; an id
		// registered here without a matching case falls to default and does nothing.
		findViewById(R.id.ll_standard_mode).setOnClickListener(this);
		findViewById(R.id.ll_block_black_mode).setOnClickListener(this);
		findViewById(R.id.ll_allow_contact_mode).setOnClickListener(this);
		findViewById(R.id.ll_allow_white_mode).setOnClickListener(this);
		findViewById(R.id.ll_personal_block_mode).setOnClickListener(this);
		
		findViewById(R.id.ll_block_black_add).setOnClickListener(this);
		findViewById(R.id.ll_listen_call_on).setOnClickListener(this);
		findViewById(R.id.ll_block_call_sound).setOnClickListener(this);
		
		findViewById(R.id.ll_block_timing_call_on).setOnClickListener(this);
		findViewById(R.id.ll_block_timing_sms_on).setOnClickListener(this);
		findViewById(R.id.ll_block_remind_call).setOnClickListener(this);
		findViewById(R.id.ll_block_remind_sms).setOnClickListener(this);
		// The night row has two targets. The icon id toggles the avoid-block flag, while the row
		// itself opens the night-mode screen.
		findViewById(R.id.ll_block_remind_night_icon).setOnClickListener(this);
		findViewById(R.id.ll_block_remind_night).setOnClickListener(this);
		
		findViewById(R.id.reset_black).setOnClickListener(this);
		findViewById(R.id.reset_keyword).setOnClickListener(this);
		findViewById(R.id.reset_timing).setOnClickListener(this);
		findViewById(R.id.reset_white).setOnClickListener(this);
		findViewById(R.id.reset_all).setOnClickListener(this);
		
		showCallingBlock.setOnClickListener(this);
		showSettimerBlock.setOnClickListener(this);
	    showOneKeyBlock.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
	    // Every section starts collapsed. These indices are not saved, so they reset each time the
	    // activity is created.
	    oneKeyIndex = 0;
	    callingIndex = 0;
	    smsIndex = 0;
	    settimerIndex = 0;
        
        // Icons and flags are loaded before any click can arrive, so the first tap flips from the
        // stored state rather than from the field defaults.
        initImage();
        
        // Each bound is read from the intent with a default and padded to two digits: an hour of 7
        // becomes "07", while 23 stays "23". With no extras at all, the label reads 23:00-07:00.
        if(getIntent().getIntExtra("s_hour_ok", 23) < 10){
        	s_hour_ok = "0"+getIntent().getIntExtra("s_hour_ok", 23);
        }else{
        	s_hour_ok = getIntent().getIntExtra("s_hour_ok", 23)+"";
        	
        }
        if(getIntent().getIntExtra("s_min_ok", 0) < 10){
        	s_min_ok = "0"+getIntent().getIntExtra("s_min_ok", 0);
        }else{
        	s_min_ok = getIntent().getIntExtra("s_min_ok", 0)+"";
        	
        }
        if(getIntent().getIntExtra("e_hour_ok", 7) < 10){
        	e_hour_ok = "0"+getIntent().getIntExtra("e_hour_ok", 7);
        }else{
        	e_hour_ok = getIntent().getIntExtra("e_hour_ok", 7)+"";
        }
        if(getIntent().getIntExtra("e_min_ok", 0) < 10){
        	e_min_ok = "0"+getIntent().getIntExtra("e_min_ok", 0);
        }else{
        	e_min_ok = getIntent().getIntExtra("e_min_ok", 0)+"";
        	
        }
        tv_remind_night.setText(s_hour_ok+":"+s_min_ok+"-"+e_hour_ok+":"+e_min_ok);
        // Registers this activity in SKUtility's global list; BackToParentActivity removes it
        // again.
        SKUtility.AddGlobalActivity(this);
	}
	
	/**
	 * 初始化各check
	 */
	private void initImage(){
          
		// Every block below follows one rule: a nonzero stored value paints check_on and sets the
		// field to 0, and a stored 0 paints check_off and sets it to 1. This first block is the
		// exception: here a stored 0 means checked.
		if(SKUtility.GetBlockCallBlackAddFlag(this) == 0){
        	block_advice_add_black_icon.setImageResource(R.drawable.check_on);
        	block_advice_add_black_flag = 0;
        }else{
        	block_advice_add_black_icon.setImageResource(R.drawable.check_off);
        	block_advice_add_black_flag = 1;
        }
		if(SKUtility.GetBlockCallAvoidListenFlag(this) == 0){
        	block_listen_call_icon.setImageResource(R.drawable.check_off);
        	block_listen_call_flag = 1;
        	
        }else{
        	block_listen_call_icon.setImageResource(R.drawable.check_on);
        	block_listen_call_flag = 0;
        }
        
        if(SKUtility.GetBlockCallTimingFlag(this) == 0){
        	block_allow_timing_call_icon.setImageResource(R.drawable.check_off);
        	block_allow_timing_call_flag = 1;
        	
        }else{
        	block_allow_timing_call_icon.setImageResource(R.drawable.check_on);
        	block_allow_timing_call_flag = 0;
        }
        if(SKUtility.GetBlockSmsTimingFlag(this) == 0){
        	block_allow_timing_sms_icon.setImageResource(R.drawable.check_off);
        	block_allow_timing_sms_flag = 1;
        	
        }else{
        	block_allow_timing_sms_icon.setImageResource(R.drawable.check_on);
        	block_allow_timing_sms_flag = 0;
        }
        if(SKUtility.GetBlockTimingUnreadCallFlag(this) == 0){
        	block_remind_call_icon.setImageResource(R.drawable.check_off);
        	block_remind_call_flag = 1;
        	
        }else{
        	block_remind_call_icon.setImageResource(R.drawable.check_on);
        	block_remind_call_flag = 0;
        }
        if(SKUtility.GetBlockTimingUnreadSmsFlag(this) == 0){
        	block_remind_sms_icon.setImageResource(R.drawable.check_off);
        	block_remind_sms_flag = 1;
        	
        }else{
        	block_remind_sms_icon.setImageResource(R.drawable.check_on);
        	block_remind_sms_flag = 0;
        }
        if(SKUtility.GetBlockTimingAvoidBlockFlag(this) == 0){
        	block_remind_night_icon.setImageResource(R.drawable.check_off);
        	block_remind_night_flag = 1;
        	
        }else{
        	block_remind_night_icon.setImageResource(R.drawable.check_on);
        	block_remind_night_flag = 0;
        }
        // The four single reset items are restored here, but reset_all is not, so its icon keeps
        // the layout's image until it is tapped.
        if(SKUtility.GetBlockResetBlackListFlag(this) == 0){
        	reset_black.setImageResource(R.drawable.check_off);
        	reset_black_index = 1;
        	
        }else{
        	reset_black.setImageResource(R.drawable.check_on);
        	reset_black_index = 0;
        }
        if(SKUtility.GetBlockResetWhiteListFlag(this) == 0){
        	reset_white.setImageResource(R.drawable.check_off);
        	reset_white_index = 1;
        }else{
        	reset_white.setImageResource(R.drawable.check_on);
        	reset_white_index = 0;
        }
        if(SKUtility.GetBlockResetTimingFlag(this) == 0){
        	reset_timing.setImageResource(R.drawable.check_off);
        	reset_timing_index = 1;
        	
        }else{
        	reset_timing.setImageResource(R.drawable.check_on);
        	reset_timing_index = 0;
        }
        if(SKUtility.GetBlockResetKeyWordFlag(this) == 0){
        	reset_keyword.setImageResource(R.drawable.check_off);
        	reset_keyword_index = 1;
        	
        }else{
        	reset_keyword.setImageResource(R.drawable.check_on);
        	reset_keyword_index = 0;
        }
        // The five mode flags are read independently, so any stored combination is shown as it is.
        // Only the mode cases in onClick keep a single mode selected.
        if(SKUtility.GetBlockSettingStandardModeFlag(this) == 0){
        	standard_mode_icon.setImageResource(R.drawable.check_off);
        	standard_mode_flag = 1;
        	
        }else{
        	standard_mode_icon.setImageResource(R.drawable.check_on);
        	standard_mode_flag = 0;
        }
        if(SKUtility.GetBlockSettingBlackModeFlag(this) == 0){
        	block_black_icon.setImageResource(R.drawable.check_off);
        	block_black_flag = 1;
        	
        }else{
        	block_black_icon.setImageResource(R.drawable.check_on);
        	block_black_flag = 0;
        }
        if(SKUtility.GetBlockSettingContactModeFlag(this) == 0){
        	allow_contact_icon.setImageResource(R.drawable.check_off);
        	allow_contact_flag = 1;
        	
        }else{
        	allow_contact_icon.setImageResource(R.drawable.check_on);
        	allow_contact_flag = 0;
        }
        if(SKUtility.GetBlockSettingWhiteModeFlag(this) == 0){
        	allow_white_icon.setImageResource(R.drawable.check_off);
        	allow_white_flag = 1;
        	
        }else{
        	allow_white_icon.setImageResource(R.drawable.check_on);
        	allow_white_flag = 0;
        }
        if(SKUtility.GetBlockSettingPersonalModeFlag(this) == 0){
        	personal_block_mode_icon.setImageResource(R.drawable.check_off);
        	personal_block_mode_flag = 1;
        	
        }else{
        	personal_block_mode_icon.setImageResource(R.drawable.check_on);
        	personal_block_mode_flag = 0;
        }
	}
	
	
	
	/* 监听手机回退按键，返回主界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to BackToParentActivity, so MainActivity is reopened instead
		// of the default finish; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Each checkbox case updates three things in step: the icon, the in-memory flag and the
		// stored value. Keeping them together is what lets initImage show the same state the next
		// time the screen opens.
		switch (v.getId()) {
		
		case R.id.btn_back:
			BackToParentActivity();
			break;
		case R.id.btn_share:// 分享
			Intent intent = new Intent(this, SKMainMenuShareActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Index 0 means collapsed, so a tap expands the panel and shows the pressed dropdown
		// background; a second tap reverses both.
		case R.id.block_set_one_key_show:
			if(oneKeyIndex == 0){
				oneKeyIndex = 1;
				ContentOneKeyBlock.setVisibility(View.VISIBLE);
				showOneKeyBlock.setBackgroundResource(R.drawable.ic_dropdown_pressed);
			}else{
				oneKeyIndex = 0;
				showOneKeyBlock.setBackgroundResource(R.drawable.ic_dropdown_normal);
				ContentOneKeyBlock.setVisibility(View.GONE);
			}
			break;
		// Mode rows act only when the tapped mode is not already selected (its flag is 1). Each
		// one writes its number to the database (standard 1, blacklist 2, contacts 3, whitelist 4,
		// personal 5), stores 1 for its own mode and 0 for the other four, and repaints all five
		// icons so only its own shows check_on.
		case R.id.ll_standard_mode://标准模式
			if(standard_mode_flag == 1){
				standard_mode_icon.setImageResource(R.drawable.check_on);
				block_black_icon.setImageResource(R.drawable.check_off);
				allow_contact_icon.setImageResource(R.drawable.check_off);
				allow_white_icon.setImageResource(R.drawable.check_off);
				personal_block_mode_icon.setImageResource(R.drawable.check_off);
				
				standard_mode_flag = 0;
				block_black_flag = 1;
				allow_contact_flag = 1;
				allow_white_flag = 1;
				personal_block_mode_flag = 1;
				helperBlock.UpdateBlockMode(1);
				SKUtility.SetBlockSettingStandardModeFlag(this, 1);
				SKUtility.SetBlockSettingBlackModeFlag(this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(this, 0);
				SKUtility.SetBlockSettingContactModeFlag(this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(this, 0);
			}
			
			break;
		case R.id.ll_block_black_mode://黑名单模式
			if(block_black_flag == 1){
				standard_mode_icon.setImageResource(R.drawable.check_off);
				block_black_icon.setImageResource(R.drawable.check_on);
				allow_contact_icon.setImageResource(R.drawable.check_off);
				allow_white_icon.setImageResource(R.drawable.check_off);
				personal_block_mode_icon.setImageResource(R.drawable.check_off);
				
				standard_mode_flag = 1;
				block_black_flag = 0;
				allow_contact_flag = 1;
				allow_white_flag = 1;
				personal_block_mode_flag = 1;
				helperBlock.UpdateBlockMode(2);
				SKUtility.SetBlockSettingStandardModeFlag(this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(this, 1);
				SKUtility.SetBlockSettingWhiteModeFlag(this, 0);
				SKUtility.SetBlockSettingContactModeFlag(this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(this, 0);
			}
				
			break;
		case R.id.ll_allow_contact_mode://允许通讯录模式
			if(allow_contact_flag == 1){
				standard_mode_icon.setImageResource(R.drawable.check_off);
				block_black_icon.setImageResource(R.drawable.check_off);
				allow_contact_icon.setImageResource(R.drawable.check_on);
				allow_white_icon.setImageResource(R.drawable.check_off);
				personal_block_mode_icon.setImageResource(R.drawable.check_off);
				
				standard_mode_flag = 1;
				block_black_flag = 1;
				allow_contact_flag = 0;
				allow_white_flag = 1;
				personal_block_mode_flag = 1;
				helperBlock.UpdateBlockMode(3);
				SKUtility.SetBlockSettingStandardModeFlag(this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(this, 0);
				SKUtility.SetBlockSettingContactModeFlag(this, 1);
				SKUtility.SetBlockSettingPersonalModeFlag(this, 0);
			}
				
			break;
		case R.id.ll_allow_white_mode://允许白名单模式
			if(allow_white_flag == 1){
				personal_block_mode_icon.setImageResource(R.drawable.check_off);
				standard_mode_icon.setImageResource(R.drawable.check_off);
				block_black_icon.setImageResource(R.drawable.check_off);
				allow_contact_icon.setImageResource(R.drawable.check_off);
				allow_white_icon.setImageResource(R.drawable.check_on);
				
				standard_mode_flag = 1;
				block_black_flag = 1;
				allow_contact_flag = 1;
				personal_block_mode_flag = 1;
				allow_white_flag = 0;
				helperBlock.UpdateBlockMode(4);
				SKUtility.SetBlockSettingStandardModeFlag(this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(this, 1);
				SKUtility.SetBlockSettingContactModeFlag(this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(this, 0);
			}
			break;
		case R.id.ll_personal_block_mode://个人拦截模式
			if(personal_block_mode_flag == 1){
				personal_block_mode_icon.setImageResource(R.drawable.check_on);
				standard_mode_icon.setImageResource(R.drawable.check_off);
				block_black_icon.setImageResource(R.drawable.check_off);
				allow_contact_icon.setImageResource(R.drawable.check_off);
				allow_white_icon.setImageResource(R.drawable.check_off);
				
				standard_mode_flag = 1;
				block_black_flag = 1;
				allow_contact_flag = 1;
				allow_white_flag = 1;
				personal_block_mode_flag = 0;
				helperBlock.UpdateBlockMode(5);
				SKUtility.SetBlockSettingStandardModeFlag(this, 0);
				SKUtility.SetBlockSettingBlackModeFlag(this, 0);
				SKUtility.SetBlockSettingWhiteModeFlag(this, 0);
				SKUtility.SetBlockSettingContactModeFlag(this, 0);
				SKUtility.SetBlockSettingPersonalModeFlag(this, 1);
			}
			
			break;
		case R.id.block_set_calling_show:
			if(callingIndex == 0){
				callingIndex = 1;
				ContentCallingBlock.setVisibility(View.VISIBLE);
				showCallingBlock.setBackgroundResource(R.drawable.ic_dropdown_pressed);
			}else{
				callingIndex = 0;
				ContentCallingBlock.setVisibility(View.GONE);
				showCallingBlock.setBackgroundResource(R.drawable.ic_dropdown_normal);
			}
			break;
		// This toggle is stored in the opposite sense to the others: checking writes 0 and
		// unchecking writes 1. That matches initImage, which treats a stored 0 as checked.
		case R.id.ll_block_black_add://记录骚扰电话
			if(block_advice_add_black_flag == 1){
				block_advice_add_black_icon.setImageResource(R.drawable.check_on);
	        	block_advice_add_black_flag = 0;
	        	SKUtility.SetBlockCallBlackAddFlag(this, 0);
			}else{
				block_advice_add_black_icon.setImageResource(R.drawable.check_off);
				block_advice_add_black_flag = 1;
				SKUtility.SetBlockCallBlackAddFlag(this, 1);
			}
			break;
		// Stored in the usual sense: 1 when checked, 0 when not.
		case R.id.ll_listen_call_on:
			if(block_listen_call_flag == 1){
				block_listen_call_icon.setImageResource(R.drawable.check_on);
				block_listen_call_flag = 0;
				SKUtility.SetBlockCallAvoidListenFlag(this, 1);
			}else{
				block_listen_call_icon.setImageResource(R.drawable.check_off);
				block_listen_call_flag = 1;
				SKUtility.SetBlockCallAvoidListenFlag(this, 0);
				
			}
			break;
		// Opens the return-sound choice list. The choice is written to the database only by the
		// list's positive button.
		case R.id.ll_block_call_sound://返回声音
			showReturnSound();
			break;
		case R.id.block_set_settimer_show:
			if(settimerIndex == 0){
				settimerIndex = 1;
				ContentSettimerBlock.setVisibility(View.VISIBLE);
				showSettimerBlock.setBackgroundResource(R.drawable.ic_dropdown_pressed);
			}else{
				settimerIndex = 0;
				ContentSettimerBlock.setVisibility(View.GONE);
				showSettimerBlock.setBackgroundResource(R.drawable.ic_dropdown_normal);
			}
			break;
		// Turning the timed-call switch on keeps a personal-mode row of type 0. If getModeId finds
		// no such row, one is inserted with value 1. Otherwise the row is updated with 0 when
		// timed SMS is already on, or with 1 when only calls are timed. Example: SMS on, call off,
		// tap call: the stored SMS flag reads 1, so the row is updated with 0.
		case R.id.ll_block_timing_call_on:
			if(block_allow_timing_call_flag == 1){
				block_allow_timing_call_icon.setImageResource(R.drawable.check_on);
				block_allow_timing_call_flag = 0;
				SKUtility.SetBlockCallTimingFlag(this, 1);
				if(getModeId(0) == -1){
					helperBlock.InsertBlockPersonalMode(0, 1, 1);
				}else{
					if(SKUtility.GetBlockSmsTimingFlag(this) == 1){
						helperBlock.UpdateBlockPersonalMode(getModeId(0), 0, 1);
					}else{
						helperBlock.UpdateBlockPersonalMode(getModeId(0), 1, 1);
					}
				}
				
			}else{
				// Turning it off first updates the row with 1 and 0. If timed SMS is still on, it
				// then updates again with 2 and 1, so the last write carries the value the SMS
				// switch uses when it is on alone.
				block_allow_timing_call_icon.setImageResource(R.drawable.check_off);
				block_allow_timing_call_flag = 1;
				SKUtility.SetBlockCallTimingFlag(this, 0);
				helperBlock.UpdateBlockPersonalMode(getModeId(0), 1, 0);
				if(SKUtility.GetBlockSmsTimingFlag(this) == 1){
					helperBlock.UpdateBlockPersonalMode(getModeId(0), 2, 1);
				}
				
			}
			break;
		case R.id.ll_block_timing_sms_on:
			// Mirrors the call case. When no type-0 row exists, a row is inserted with 2.
			// Otherwise the row is updated with 0 when timed calls are also on, or with 2 when
			// they are not.
			if(block_allow_timing_sms_flag == 1){
				block_allow_timing_sms_icon.setImageResource(R.drawable.check_on);
				block_allow_timing_sms_flag = 0;
				SKUtility.SetBlockSmsTimingFlag(this, 1);
				if(getModeId(0) == -1){
					helperBlock.InsertBlockPersonalMode(0, 2, 1);
				}else{
					if(SKUtility.GetBlockCallTimingFlag(this) == 1){
						helperBlock.UpdateBlockPersonalMode(getModeId(0), 0, 1);
					}else{
						helperBlock.UpdateBlockPersonalMode(getModeId(0), 2, 1);
					}
					
				}
				
			}else{
				// Off: updates the row with 2 and 0, then with 1 and 1 if timed calls remain on.
				block_allow_timing_sms_icon.setImageResource(R.drawable.check_off);
				block_allow_timing_sms_flag = 1;
				SKUtility.SetBlockSmsTimingFlag(this, 0);
				helperBlock.UpdateBlockPersonalMode(getModeId(0), 2, 0);
				if(SKUtility.GetBlockCallTimingFlag(this) == 1){
					helperBlock.UpdateBlockPersonalMode(getModeId(0), 1, 1);
				}
				
			}
			break;
		// Turning the reminder on also runs SKUtility.InitAlarmPending at once. Turning it off
		// only stores 0.
		case R.id.ll_block_remind_call:
			if(block_remind_call_flag == 1){
				block_remind_call_icon.setImageResource(R.drawable.check_on);
				block_remind_call_flag = 0;
				SKUtility.SetBlockTimingUnreadCallFlag(this, 1);
				SKUtility.InitAlarmPending(this);
				
			}else{
				block_remind_call_icon.setImageResource(R.drawable.check_off);
				block_remind_call_flag = 1;
				SKUtility.SetBlockTimingUnreadCallFlag(this, 0);
			}
			break;
		case R.id.ll_block_remind_sms:
			if(block_remind_sms_flag == 1){
				block_remind_sms_icon.setImageResource(R.drawable.check_on);
				block_remind_sms_flag = 0;
				SKUtility.SetBlockTimingUnreadSmsFlag(this, 1);
				SKUtility.InitAlarmPending(this);
				
			}else{
				block_remind_sms_icon.setImageResource(R.drawable.check_off);
				block_remind_sms_flag = 1;
				SKUtility.SetBlockTimingUnreadSmsFlag(this, 0);
			}
			break;
		// Opens the night-mode screen and finishes this one, so coming back needs a fresh
		// instance, whose onCreate rereads every setting.
		case R.id.ll_block_remind_night:
			Intent iNightMode = new Intent(this, SKBlockSettingNightModeActivity.class);
            startActivity(iNightMode);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
			break;
		case R.id.ll_block_remind_night_icon:
			if(block_remind_night_flag == 1){
				block_remind_night_icon.setImageResource(R.drawable.check_on);
				block_remind_night_flag = 0;
				SKUtility.SetBlockTimingAvoidBlockFlag(this, 1);
			}else{
				block_remind_night_icon.setImageResource(R.drawable.check_off);
				block_remind_night_flag = 1;
				SKUtility.SetBlockTimingAvoidBlockFlag(this, 0);
			}
			break;
		// Reset items store 1 when checked. Unchecking any single item also paints reset_all as
		// check_off, since all four are then no longer set.
		case R.id.reset_black:
			if(reset_black_index == 1){
				
				reset_black.setImageResource(R.drawable.check_on);
				reset_black_index = 0;
				SKUtility.SetBlockResetBlackListFlag(this, 1);
			}else{
				
				reset_black.setImageResource(R.drawable.check_off);
				reset_black_index = 1;
				SKUtility.SetBlockResetBlackListFlag(this, 0);
				reset_all.setImageResource(R.drawable.check_off);
			}
			break;
		case R.id.reset_white:
			if(reset_white_index == 1){
				
				reset_white.setImageResource(R.drawable.check_on);
				reset_white_index = 0;
				SKUtility.SetBlockResetWhiteListFlag(this, 1);
			}else{
				
				reset_white.setImageResource(R.drawable.check_off);
				reset_white_index = 1;
				SKUtility.SetBlockResetWhiteListFlag(this, 0);
				reset_all.setImageResource(R.drawable.check_off);
			}
			break;
		case R.id.reset_keyword:
			if(reset_keyword_index == 1){
				
				reset_keyword.setImageResource(R.drawable.check_on);
				reset_keyword_index = 0;
				SKUtility.SetBlockResetKeyWordFlag(this, 1);
			}else{
				
				reset_keyword.setImageResource(R.drawable.check_off);
				reset_keyword_index = 1;
				SKUtility.SetBlockResetKeyWordFlag(this, 0);
				reset_all.setImageResource(R.drawable.check_off);
			}
			break;
		case R.id.reset_timing:
			if(reset_timing_index == 1){
				
				reset_timing.setImageResource(R.drawable.check_on);
				reset_timing_index = 0;
				SKUtility.SetBlockResetTimingFlag(this, 1);
			}else{
				
				reset_timing.setImageResource(R.drawable.check_off);
				reset_timing_index = 1;
				SKUtility.SetBlockResetTimingFlag(this, 0);
				reset_all.setImageResource(R.drawable.check_off);
			}
			break;
		// Checks or clears all four items together, storing the same value for each. reset_all has
		// no stored flag of its own, only reset_all_index.
		case R.id.reset_all:
			if(reset_all_index == 1){
				
				reset_all.setImageResource(R.drawable.check_on);
				reset_keyword.setImageResource(R.drawable.check_on);
				reset_white.setImageResource(R.drawable.check_on);
				reset_black.setImageResource(R.drawable.check_on);
				reset_timing.setImageResource(R.drawable.check_on);
				
				reset_all_index = 0;
				reset_black_index = 0;
				reset_white_index = 0;
				reset_timing_index = 0;
				reset_keyword_index = 0;
				
				SKUtility.SetBlockResetBlackListFlag(this, 1);
				SKUtility.SetBlockResetWhiteListFlag(this, 1);
				SKUtility.SetBlockResetKeyWordFlag(this, 1);
				SKUtility.SetBlockResetTimingFlag(this, 1);
			}else{
				
				reset_all.setImageResource(R.drawable.check_off);
				reset_keyword.setImageResource(R.drawable.check_off);
				reset_white.setImageResource(R.drawable.check_off);
				reset_black.setImageResource(R.drawable.check_off);
				reset_timing.setImageResource(R.drawable.check_off);
				
				reset_all_index = 1;
				reset_white_index = 1;
				reset_black_index = 1;
				reset_timing_index = 1;
				reset_keyword_index = 1;
				SKUtility.SetBlockResetBlackListFlag(this, 0);
				SKUtility.SetBlockResetWhiteListFlag(this, 0);
				SKUtility.SetBlockResetKeyWordFlag(this, 0);
				SKUtility.SetBlockResetTimingFlag(this, 0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the return-sound dialog by hand: the dialog is shown first, then its window is sized
	 * and given the block_setting_return_sound_dialog layout, and its views are wired afterwards.
	 */
	private void showReturnSound1(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false); 
        WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取当前窗口的参数值
		// The size comes from the display: a 1280 by 720 screen gives a height of 1280*3/4+10 =
		// 970 and a width of 720-30 = 690. The attributes object is taken from the activity's
		// window and applied to the dialog's window.
		Window window = dlg.getWindow();
		// 设置对话框大小
		p.height = d.getHeight() * 3 / 4 + 10;
		p.width = (int) (d.getWidth())-30;
		window.setAttributes(p);
		
		window.setContentView(R.layout.block_setting_return_sound_dialog);
		Button button = (Button) window.findViewById(R.id.btn_ok);
		
		final ImageView iv1 = (ImageView) window.findViewById(R.id.img_1);
		final ImageView iv2 = (ImageView) window.findViewById(R.id.img_2);
		final ImageView iv3 = (ImageView) window.findViewById(R.id.img_3);
		final ImageView iv4 = (ImageView) window.findViewById(R.id.img_4);
		
		// Pre-checks the icon for the current static index. A value outside 0 to 3 leaves all four
		// icons unchecked.
		switch (SKUtility2.RETURN_SOUND_INDEX) {
		case 0:
			iv1.setImageResource(R.drawable.check_on);
			break;
		case 1:
			iv2.setImageResource(R.drawable.check_on);
			break;
		case 2:
			iv3.setImageResource(R.drawable.check_on);
			break;
		case 3:
			iv4.setImageResource(R.drawable.check_on);
			break;

		default:
			break;
		}
		// One listener serves all six views. Each row tap sets the static index and repaints the
		// four icons so only its own shows check_on. Nothing reaches the database until OK.
		View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					dlg.cancel();
					break;
                case R.id.linear_1:
					
                	SKUtility2.RETURN_SOUND_INDEX = 0;
                	iv2.setImageResource(R.drawable.check_off);
                	iv3.setImageResource(R.drawable.check_off);
                	iv4.setImageResource(R.drawable.check_off);
                	iv1.setImageResource(R.drawable.check_on);
                	
					break;
                case R.id.linear_2:
                	
                	iv1.setImageResource(R.drawable.check_off);
                	iv3.setImageResource(R.drawable.check_off);
                	iv4.setImageResource(R.drawable.check_off);
                	iv2.setImageResource(R.drawable.check_on);
                	SKUtility2.RETURN_SOUND_INDEX = 1;
                	
					break;
                case R.id.linear_3:
                	
                	iv1.setImageResource(R.drawable.check_off);
                	iv2.setImageResource(R.drawable.check_off);
                	iv4.setImageResource(R.drawable.check_off);
                	iv3.setImageResource(R.drawable.check_on);
                	SKUtility2.RETURN_SOUND_INDEX = 2;
                	
					break;
                case R.id.linear_4:
                	
                	iv1.setImageResource(R.drawable.check_off);
                	iv3.setImageResource(R.drawable.check_off);
                	iv2.setImageResource(R.drawable.check_off);
                	iv4.setImageResource(R.drawable.check_on);
                	SKUtility2.RETURN_SOUND_INDEX = 3;
                	
					break;
				// OK saves the index to the database and closes the dialog. It then clears the
				// call return for index 0, or sets it for any other index.
				case R.id.btn_ok:
					
						helperBlock.UpdateBlockCallReturn(SKUtility2.RETURN_SOUND_INDEX);
						dlg.cancel();
						if(SKUtility2.RETURN_SOUND_INDEX == 0){
							SKUtility.ClearCallReturn(SKBlockSettingActivity.this);
						}else{
							SKUtility.SetCallReturn(SKBlockSettingActivity.this);
						}
					
					break;
				default:
					break;
				}
			}
		};
		window.findViewById(R.id.linear_1).setOnClickListener(lis);
		window.findViewById(R.id.linear_2).setOnClickListener(lis);
		window.findViewById(R.id.linear_3).setOnClickListener(lis);
		window.findViewById(R.id.linear_4).setOnClickListener(lis);
		window.findViewById(R.id.btn_ok).setOnClickListener(lis);
		window.findViewById(R.id.btn_cancel).setOnClickListener(lis);
	}
	
	
	/**
	 * The list opens with the current static index selected, and each tap writes the new position
	 * straight into SKUtility2.RETURN_SOUND_INDEX.
	 */
	private void showReturnSound() {

		new AlertDialog.Builder(this)
				.setTitle("通话拦截返回音")
				.setSingleChoiceItems(items, SKUtility2.RETURN_SOUND_INDEX,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.out.println(which);
								SKUtility2.RETURN_SOUND_INDEX = which;
							}
						})
				.setPositiveButton("保存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Save persists the index through helperBlock; index 0 then clears
								// the call return and 1 to 3 set it. Example: choosing the second
								// label gives 1, so SetCallReturn runs.
								helperBlock.UpdateBlockCallReturn(SKUtility2.RETURN_SOUND_INDEX);
								dialog.cancel();
								if(SKUtility2.RETURN_SOUND_INDEX == 0){
									SKUtility.ClearCallReturn(SKBlockSettingActivity.this);
								}else{
									SKUtility.SetCallReturn(SKBlockSettingActivity.this);
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Cancel only closes the dialog; it makes no database write and no
								// call-return change.
								dialog.cancel();

							}
						}).show();
	}
	
	
	/** 切换至主界面标签 */
	private void  BackToParentActivity(){
		// Reopens MainActivity on tab index 1 with a right slide, unregisters this activity from
		// the global list and finishes it.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("tab_index", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in , R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		this.finish();
	}
	
	/**
	 * Scans the personal-mode rows for the first one whose column 1 equals mode, and returns that
	 * row's column 0. It returns -1 when the list is empty or nothing matches. Each call starts a
	 * new cursor from its first row, so if several rows match, the first one found wins.
	 */
	private int getModeId(int mode){
		int id = -1;
		c = helperBlock.SelectBlockPersonalModeList();
		while (c.moveToNext()) {
			int type = c.getInt(1);
			if(mode == type){//找到对应模式的记录
				id = c.getInt(0);
				break;
			}
			
		}
		return id;
	}
	
}
