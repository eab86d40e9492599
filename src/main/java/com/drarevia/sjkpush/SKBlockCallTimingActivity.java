/*
 * Hosts two tabs, each filled by a child activity started from an Intent, and a radio group that
 * switches between them. onCreate adds the tabs in fixed order, reads the "flag" extra to choose
 * the opening tab, and checks the matching radio button. The back key and the back button both
 * remove the activity from SKUtility's global list before finishing. Two helpers read and write
 * switch values through SKDBHelper, with reads copied into SKSettingData.
 */
package com.drarevia.sjkpush;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.beltara.sjkpush.SKSettingData;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKBlockCallTimingActivity extends TabActivity implements View.OnClickListener {
	
	private ImageView image_view_1;
	private ImageView image_view_2;
	
	private ImageButton btnBack;
	private ImageButton btnShare;
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	
    private TabHost mTabHost; 
    private int mTabIndex=0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block_call_timing_activity_tab);
		
		
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnShare = (ImageButton)findViewById(R.id.btn_share);	
		btnShare.setVisibility(View.INVISIBLE);
		
		mTabHost=this.getTabHost(); 
        Intent intent; 
        TabHost.TabSpec spec; 
        {
            // This child receives back_type 1 in a Bundle; it becomes tab index 0, which both the
            // "flag" extra and the radio handler use.
            intent = new Intent(this,SKBlockSetTimerShowNumActivity.class);
            Bundle bd = new Bundle();
            bd.putInt("back_type", 1);
            intent.putExtras(bd);
            
            // Both tabs have an empty tag and indicator, so they are reached only by index through
            // the radio group.
            spec=mTabHost.newTabSpec("");
             
            //设置tab显示 
            spec.setIndicator(""); 
            spec.setContent(intent); 
             
            mTabHost.addTab(spec); 
        }
        {
            intent = new Intent(this,SKBlockCallSetTimerActivity.class);
            intent.putExtra("flag", 2);
            
            spec=mTabHost.newTabSpec("");
             
            //设置tab显示 
            spec.setIndicator(""); 
            spec.setContent(intent); 
             
            mTabHost.addTab(spec); 
            
        }
       
        // This must run after both tabs are added, because setCurrentTab picks from the tabs that
        // already exist; it comes before the radio check, which follows the tab it sets.
        InitTabIndex();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.callTabs_radioGroup); 
    	// A flag other than 0 or 1 leaves both radios unchecked.
    	if(mTabIndex==0){
    		radioGroup.check(R.id.callTabs_radio_1);
    	}else if(mTabIndex==1){
    		radioGroup.check(R.id.callTabs_radio_2);
    	}
    	
        // The listener is attached after the initial check, so that check does not call
        // setCurrentTab a second time.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				 switch (checkedId) {
		                case R.id.callTabs_radio_1:
		                	SKBlockCallTimingActivity.this.mTabHost.setCurrentTab(0);
		                	break;
		                case R.id.callTabs_radio_2:
		                	SKBlockCallTimingActivity.this.mTabHost.setCurrentTab(1);
		                    break;

		                default:
		                    break;
				 }
			}
		});
        
        btnBack.setOnClickListener(this);
        
        SKUtility.AddGlobalActivity(this);  
	}
	
	private void InitTabIndex() 
	{	
		Intent i = this.getIntent();
		// Without a "flag" extra the value defaults to 0 and the first tab opens.
		mTabIndex = i.getIntExtra("flag", 0);
		mTabHost.setCurrentTab(mTabIndex);
		mTabHost.setEnabled(true);
	}
	
	private void InitSwitchValue() 
	{
		SKDBHelper mDataBase = new SKDBHelper(this);
		// Switch group 2 is read from the first row of the cursor; columns 1, 3 and 4 hold the
		// call-block, blacklist and timer switches.
		Cursor mDataCursor = mDataBase.SelectSwitchValue(2);

		mDataCursor.moveToFirst();

		SKSettingData.SWITCH_BLOCK_CALL=mDataCursor.getInt(1);
		
		Log.d("T","LittleSolideSettingData.SWITCH_BLOCK_CALL="+SKSettingData.SWITCH_BLOCK_CALL);
		
		SKSettingData.SWITCH_BLOCK_CALL_BLACK=mDataCursor.getInt(3);
		Log.d("T","LittleSolideSettingData.SWITCH_BLOCK_CALL_BLACK="+SKSettingData.SWITCH_BLOCK_CALL_BLACK);
		
		SKSettingData.SWITCH_BLOCK_CALL_TIMER=mDataCursor.getInt(4);
		Log.d("T","LittleSolideSettingData.SWITCH_BLOCK_CALL_TIMER="+SKSettingData.SWITCH_BLOCK_CALL_TIMER);
		mDataCursor.close();
		
		mDataBase.close();	
	}
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key is consumed by returning true, so default back handling does not run as
		// well; every other key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			SKUtility.RemoveGlobalActivity(this);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;		
		}
	}
	
	
	public void tbl_swtich_update(int switch_type,int flag)
	{

		SKDBHelper mDataBase = new SKDBHelper(this);
		// Writes flag for the given switch_type in group 2, the same group that InitSwitchValue
		// reads.
		mDataBase.UpdateSwitch(2,switch_type, flag);
		
		
	}
	
}
