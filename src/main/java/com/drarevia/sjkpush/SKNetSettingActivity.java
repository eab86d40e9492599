/*
 * Lets the user edit the network-traffic settings that SKUtility stores: two check toggles that
 * are saved as soon as they are tapped, a reminder count typed into et1, and a cycle day picked
 * from a wheel dialog into et2. onCreate loads the stored values into these views and adds the
 * activity to SKUtility's global activity list. The share button saves both numbers and, like the
 * back button and back key, leaves through BackToParentActivity. The flag field is shared between
 * the et2 touch listener and every path that closes the picker dialog.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevia.widget.NumericWheelAdapter;
import com.drarevia.widget.WheelView;
import com.beltara.sjkpush.SKUtility;

import java.util.Calendar;
import java.util.Date;

public class SKNetSettingActivity extends Activity implements View.OnClickListener{

	 private EditText et1;
	 private EditText et2;
	 
	 private ImageView iv_clean1;
	 private ImageView iv_clean2;
	 private ImageView iv_clean3;
	 
	 private AlertDialog dlg;
	 /**
	  * Current hour from Calendar.HOUR (0 to 11); it is used only as the day wheel's starting
	  * index.
	  */
	 private int c_hour;
	 /**
	  * Last day picked in the dialog, as two-digit text.
	  */
	 private String e_day;
	 private LinearLayout linean1;
	 private LinearLayout linean2;
	 
	 /**
	  * True while no picker is open. The first touch on et2 clears it, and each close path of the
	  * dialog sets it back.
	  */
	 private boolean flag = true;//判断执行多少次
	 private int flag_time;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_setting_activity);
		
		this.et1 = (EditText) findViewById(R.id.et_remind_1);//提醒次数
		this.et2 = (EditText) findViewById(R.id.et_remind_2);//流量周期
		
		this.et2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  // Clearing the input type while the touch is passed to the EditText moves the
				  // cursor without raising the soft keyboard. The original type is restored
				  // straight after.
				  int inType = et2.getInputType();
		            et2.setInputType(InputType.TYPE_NULL);
		            et2.onTouchEvent(event);
		            et2.setInputType(inType);
		            et2.setSelection(et2.getText().length());
		            // onTouch fires for down, move and up, so flag lets only the first event open
		            // the picker. Closing the picker sets it true again.
		            if(flag){
		            	flag_time = 3;
		    			showSetTimeDialog();
		    		}
		    		
		    		flag=false;
				// Every touch is consumed, so et2 reacts only through the manual onTouchEvent call
				// above.
				return true;
			}
		});
		
		linean1 = (LinearLayout) findViewById(R.id.speed_clean_btn);
		linean2 = (LinearLayout) findViewById(R.id.speed_clean_start_btn);
		this.iv_clean1 = (ImageView) findViewById(R.id.iv_clean1);
		this.iv_clean2 = (ImageView) findViewById(R.id.iv_clean2);
		this.iv_clean3 = (ImageView) findViewById(R.id.iv_clean3);
		
		linean1.setOnClickListener(this);
		linean2.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		
		// A stored flag of 1 shows as checked; any other value keeps the layout's default image.
		if(SKUtility.GetNetSettingSwFlag(this)== 1){
			iv_clean1.setImageResource(R.drawable.check_on);
		}
		if(SKUtility.GetNetSettingOutFlag(this)== 1){
			iv_clean2.setImageResource(R.drawable.check_on);
		}
		
		// Stored ints are shown as plain text, so a stored day of 5 shows as "5" here but as "05"
		// once it has been picked in the dialog.
		this.et2.setText(""+ SKUtility.GetNetSettingDayFlag(this));
		this.et1.setText(""+ SKUtility.GetNetSettingNumFlag(this));
		
		// BackToParentActivity removes the activity from this global list again before finishing.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Builds and shows a one-wheel picker over days 1 to 31 and hides the layout's second wheel.
	 * The positive button writes the chosen day to et2. The cancel listener, the back key and both
	 * buttons all set flag to true, so the next touch on et2 can open the picker again.
	 */
	private void showSetTimeDialog() {
		WheelView days;
		WheelView mins;
		c_hour = Calendar.getInstance().get(Calendar.HOUR);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.time_layout, null);
		
		days = (WheelView) timepickerview.findViewById(R.id.hours);
		days.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		
		days.setLabel("号");
		// The start position comes from the clock hour; for example, at 3 o'clock the wheel opens
		// on index 3, which shows as 04.
		days.setCurrentItem(c_hour);
		days.setCyclic(true);

		mins = (WheelView) timepickerview.findViewById(R.id.min);
		mins.setVisibility(View.GONE);

		dlg = new AlertDialog.Builder(this)
				.setTitle("设定时间")
				.setIcon(R.drawable.icon_3)
				.setView(timepickerview)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						flag = true;
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						// The back key sets flag but returns false, so the dialog still handles
						// the key and closes itself.
						if (arg1 == KeyEvent.KEYCODE_BACK) {
							flag=true;
						}
						return false;
					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								StringBuffer sb = new StringBuffer();
								// The wheel starts at day 01, so the day shown is its index plus one;
								// it goes into et2 as two digits.
								e_day = formatTime(days.getCurrentItem() + 1);
								sb.append(e_day);
								et2.setText(sb.toString());
								// cancel() also fires the OnCancelListener above, which sets flag
								// as well.
								dlg.cancel();
								sb.delete(0, sb.length() - 1);
								flag=true;
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						dlg.cancel();
						flag = true;
					}
				}).show();
	}
	
	/**
	 * Zero-pads to two digits: 7 gives "07" and 12 gives "12". Larger numbers pass through
	 * unchanged.
	 */
	private String formatTime(int hours) {
		return hours < 10 ? ("0" + hours) : hours+"";
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event){
	      // The back key leaves through BackToParentActivity before the default handling runs.
	      if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	  BackToParentActivity();
	      }
	      
	      return super.onKeyDown(keyCode, event);
	   }
	 
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_back:
			BackToParentActivity();
			break;
			
		case R.id.btn_share:
			
			Date date= new Date();
			System.out.println(date.getDate());
			
			// parseInt throws NumberFormatException on non-numeric text; an empty reminder count
			// is left unsaved.
			String num = this.et1.getText().toString();
			if(num.length() > 0){
				SKUtility.SetNetSettingNumFlag(this, Integer.parseInt(num));
			}
			
			// The cycle day is always saved. et2 holds either the stored value or picker text such
			// as "05", which parseInt reads as 5.
			SKUtility.SetNetSettingDayFlag(this, Integer.parseInt(this.et2.getText().toString()));//周期
			
		    BackToParentActivity();
			break;
		case R.id.speed_clean_btn:
			// Each row flips its stored flag between 1 and 0 and swaps the check image to match.
			// The change is written at once, without waiting for the share button.
			if(SKUtility.GetNetSettingSwFlag(this)== 1){
				iv_clean1.setImageResource(R.drawable.check_off);
				SKUtility.SetNetSettingSwFlag(this, 0);
			}else{
				iv_clean1.setImageResource(R.drawable.check_on);
				SKUtility.SetNetSettingSwFlag(this, 1);
			}
			break;
		case R.id.speed_clean_start_btn:
			
			if(SKUtility.GetNetSettingOutFlag(this)== 1){
				iv_clean2.setImageResource(R.drawable.check_off);
				SKUtility.SetNetSettingOutFlag(this, 0);
			}else{
				iv_clean2.setImageResource(R.drawable.check_on);
				SKUtility.SetNetSettingOutFlag(this, 1);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Opens SKNetMonitorNewActivity with tab_index 0, drops this activity from SKUtility's global
	 * list and finishes it. Text typed into et1 and et2 is not saved on this path.
	 */
	private void BackToParentActivity() {
			Intent intent = new Intent();
			
			intent.setClass(this, SKNetMonitorNewActivity.class);
			intent.putExtra("tab_index", 0);
			startActivity(intent);
			
			// This call has to follow startActivity for the slide-right animation to apply to this
			// transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
	}
}
