/*
 * Lets the user pick a start and end time of day on four cyclic wheels that open at the current
 * hour and minute. On confirm, the wheel positions are read and checked by compare_date. An
 * invalid range shows a notice dialog and the screen stays open. A valid range is passed as four
 * int extras to SKBlockSettingActivity, which replaces this screen. The back key returns there
 * with no values.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarevia.widget.NumericWheelAdapter;
import com.drarevia.widget.WheelView;
import com.beltara.sjkpush.SKUtility;

import java.util.Calendar;

public class SKBlockSettingNightModeActivity extends Activity implements View.OnClickListener {
	
	private Button time_ok;
	private WheelView s_hours;
	private WheelView s_min;
	private WheelView e_hours;
	private WheelView e_min;
	
	/**
	 * Picked values copied from the wheels on confirm and sent as extras of the same names.
	 */
	private int 	s_hour_ok;
	private int 	s_min_ok;
	private int 	e_hour_ok;
	private int 	e_min_ok;
	private int		c_hour;
	private int 	c_min;
	
	public	void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.block_setting_night_mode_activity);
		
		time_ok = (Button) findViewById(R.id.time_ok);
		time_ok.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		// wheels run 0-23, so use the 24-hour field
		c_hour = c.get(Calendar.HOUR_OF_DAY);
		c_min = c.get(Calendar.MINUTE);
		
		s_hours = (WheelView) findViewById(R.id.start_hours);
		// Hours run 0 to 23 and show two digits, so 7 reads 07.
		s_hours.setAdapter(new NumericWheelAdapter(0,23,"%02d"));
		s_hours.setLabel("时");
		s_hours.setCurrentItem(c_hour);
		// Cyclic wheels let the user scroll past 23 back to 00.
		s_hours.setCyclic(true);
		
		s_min = (WheelView) findViewById(R.id.start_min);
		s_min.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		s_min.setLabel("分");
		s_min.setCurrentItem(c_min);
		s_min.setCyclic(true);
		
		e_hours = (WheelView) findViewById(R.id.end_hours);
		e_hours.setAdapter(new NumericWheelAdapter(0,23,"%02d"));
		e_hours.setLabel("时");
		e_hours.setCurrentItem(c_hour);
		e_hours.setCyclic(true);
		
		e_min = (WheelView) findViewById(R.id.end_min);
		e_min.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		e_min.setLabel("分");
		e_min.setCurrentItem(c_min);
		e_min.setCyclic(true);
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bRet = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
        	BackToParentActivity();
            bRet = true;
        }else{
        	bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.time_ok:
			// The wheel's item index is used directly as the hour or minute, which lines up with
			// ranges that start at 0.
			s_hour_ok = s_hours.getCurrentItem();
			s_min_ok = s_min.getCurrentItem();
			e_hour_ok = e_hours.getCurrentItem();
			e_min_ok = e_min.getCurrentItem();
			
			int index = compare_date(s_hour_ok,s_min_ok,e_hour_ok,e_min_ok);
			// A result of 0 marks a rejected range; the user can adjust the wheels and confirm
			// again.
			if(index == 0){
				OpenNoticeDialogMenu("时间输入有误",0);
			}else{
				Intent intent = new Intent();
				intent.putExtra("s_hour_ok", s_hour_ok);
				intent.putExtra("s_min_ok", s_min_ok);
				intent.putExtra("e_hour_ok", e_hour_ok);
				intent.putExtra("e_min_ok", e_min_ok);
				// The chosen times go back to the settings screen as a new start, not as an
				// activity result.
				intent.setClass(SKBlockSettingNightModeActivity.this, SKBlockSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				finish();
			}
			break;
		}
	}
	private void BackToParentActivity(){
    	Intent intent = new Intent();
    	intent.setClass(SKBlockSettingNightModeActivity.this, SKBlockSettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
	/**
	 * Returns 0 only when both hours match and the start minute is later, so 22:30 to 22:10 is
	 * rejected. A start hour after the end hour, as in 23:00 to 06:00, passes as a range over
	 * midnight. Equal times such as 22:10 to 22:10 also pass.
	 */
	private int compare_date(int date1_h, int date1_m, int date2_h, int date2_m) {
		if(date1_h == date2_h){
			if(date1_m > date2_m){
				return 0;
			}
		}
        return 1;
	
    }
	/**
	 * Shows the message in a plain TextView inside an alert whose OK button only dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice,int type) {
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this).setTitle("温馨提示：").setIcon(R.drawable.alertlogo)
				.setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
					}).show();
	}
}
