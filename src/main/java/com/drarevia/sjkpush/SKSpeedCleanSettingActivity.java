/*
 * A settings screen for timed cleaning: three toggle rows whose on/off state is read from and
 * written directly to SKUtility flags, a repeat-type field filled from a list dialog, and a time
 * field filled from an hour/minute wheel dialog. Both text fields take touches without showing the
 * soft keyboard and open their dialog instead. The shared firstTouch flag blocks a second dialog
 * until the open one is closed by any route. The share button stores the time text through
 * SKUtility. Share and back both return to MainActivity on tab 0 and remove this activity from
 * SKUtility's activity list.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SKSpeedCleanSettingActivity extends Activity implements View.OnClickListener
{
	
	private EditText remindTypeEdit;
	private EditText timeEdit;
	
	/**
	 * The three toggle rows and the icons that show their state; row N pairs with icon N and with
	 * SKUtility's TimingCleanN flag.
	 */
	private LinearLayout cleanBtn1,cleanBtn2,cleanBtn3;
	private ImageView cleanIcon1,cleanIcon2,cleanIcon3;
	
	private int flag_time;
	/**
	 * Kept as a field so the wheel dialog's own button handlers can cancel it; it is reassigned
	 * each time that dialog opens.
	 */
	private AlertDialog timeDialog;
	
	/**
	 * Shared by both fields: true means the next touch may open a dialog. Any touch sets it false,
	 * and every way of leaving either dialog sets it back to true.
	 */
	private boolean firstTouch=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.speed_clean_setting_activity);
		remindTypeEdit=(EditText)findViewById(R.id.et_remind_1);
		timeEdit=(EditText)findViewById(R.id.et_remind_2);
		
		remindTypeEdit.setOnTouchListener(new View.OnTouchListener()//监听EditText的触摸事件
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Running the touch with input type TYPE_NULL lets the field take focus and move
				// its cursor without the soft keyboard appearing; the original type is restored
				// right after.
				int inType = remindTypeEdit.getInputType(); // backup the input type
				remindTypeEdit.setInputType(InputType.TYPE_NULL); // disable
				remindTypeEdit.onTouchEvent(event); // let the EditText handle the touch
				remindTypeEdit.setInputType(inType); // restore input type
				remindTypeEdit.setSelection(remindTypeEdit.getText().length());//设置光标位置到文字末尾 
				// One tap delivers at least a DOWN and an UP event, so without this check a single
				// tap would open a dialog for each event.
				if(firstTouch){
					flag_time=3;
					showSetTimeDialog11();
				}
				firstTouch=false;
				return true; // consume touch even
			}
		});
		timeEdit.setOnTouchListener(new View.OnTouchListener()//监听EditText的触摸事件
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int inType = timeEdit.getInputType(); // backup the input type
				timeEdit.setInputType(InputType.TYPE_NULL); // disable
				timeEdit.onTouchEvent(event); // let the EditText handle the touch
				timeEdit.setInputType(inType); // restore input type
				timeEdit.setSelection(timeEdit.getText().length());//设置光标位置到文字末尾 
				// Because firstTouch is shared, neither field can open a dialog while a dialog
				// from either field is still showing.
				if(firstTouch){
					flag_time=3;
					showSetTimeDialog();
				}
				firstTouch=false;
				return true; // consume touch even
			}
		});
		
		cleanBtn1=(LinearLayout)findViewById(R.id.speed_clean_btn);
		cleanBtn2=(LinearLayout)findViewById(R.id.speed_clean_start_btn);
		cleanBtn3=(LinearLayout)findViewById(R.id.speed_clean_useless_btn);
		cleanIcon1=(ImageView)findViewById(R.id.iv_clean1);
		cleanIcon2=(ImageView)findViewById(R.id.iv_clean2);
		cleanIcon3=(ImageView)findViewById(R.id.iv_clean3);
		
		cleanBtn1.setOnClickListener(this);
		cleanBtn2.setOnClickListener(this);
		cleanBtn3.setOnClickListener(this);
		
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		
		// Only the on state is set here; when a flag is not 1, the icon keeps the image the layout
		// gives it.
		if(SKUtility.GetTimingClean1Flag(SKSpeedCleanSettingActivity.this)==1){
			cleanIcon1.setImageResource(R.drawable.check_on);
		}
		if(SKUtility.GetTimingClean2Flag(SKSpeedCleanSettingActivity.this)==1){
			cleanIcon2.setImageResource(R.drawable.check_on);
		}
		if(SKUtility.GetTimingClean3Flag(SKSpeedCleanSettingActivity.this)==1){
			cleanIcon3.setImageResource(R.drawable.check_on);
		}
		// Restores the time text exactly as the share button last saved it from this field.
		timeEdit.setText(SKUtility.GetTimingCleanTimeFlag(SKSpeedCleanSettingActivity.this));
		
			//格式化时间
			SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");      
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
			String str = formatter.format(curDate);  
			System.out.println(str.toString());
			
			// Registers this activity with SKUtility; BackToParentActivity removes it again before
			// finishing.
			SKUtility.AddGlobalActivity(this);
	}
	/**
	 * Shows a list dialog of four repeat labels; tapping one copies the label at that index into
	 * remindTypeEdit, so index 2 gives the third label. Every exit (item tap, cancel button,
	 * cancel, back key) resets firstTouch so the field can open the dialog again.
	 */
	private void showSetTimeDialog11(){
		
		final  String[] items = {"每天","每周","每月","每年"}; 
		final Dialog typeDialog=
				new AlertDialog.Builder(this).setTitle("您想要...")
				.setIcon(R.drawable.icon_3)
				.setItems(items, new DialogInterface.OnClickListener()
								{									//监听事件
									public void onClick(DialogInterface dialog, int which)	
									{
										if (which == 0)
										{
											remindTypeEdit.setText("每天");
										}
										else if (which == 1)
										{
											remindTypeEdit.setText("每周");
										}
										else if (which == 2)
										{
											remindTypeEdit.setText("每月");
										}
										else if (which == 3)
										{
											remindTypeEdit.setText("每年");
										}
										firstTouch=true;
									}
								})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						firstTouch=true;
						dialog.dismiss();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						firstTouch=true;
					}
				})
				.show();
		// Returning false lets the back key go on to cancel the dialog as usual; onCancel then
		// also sets firstTouch, which is harmless.
		typeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					firstTouch=true;
					} 
				return false;
			}
		});
		
		
		
	}
	
	
	/**
	 * 重点,时间选择对话框
	 */
	private void showSetTimeDialog()
	{
		
		// Both wheels open on the current time. Each adapter starts at 0, so item index equals
		// value: at 14:05 the wheels start on items 14 and 5.
		final Calendar calendar = Calendar.getInstance();
		
		 currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		 currentMinute = calendar.get(Calendar.MINUTE);
		final View timepiceker = LayoutInflater.from(SKSpeedCleanSettingActivity.this).inflate(R.layout.time_layout, null);
		final WheelView hours = (WheelView) timepiceker.findViewById(R.id.hours);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel("时");// 单位
		hours.setCurrentItem(currentHour);
		// Cyclic wheels wrap around, so scrolling past 23 returns to 00, and the minute wheel
		// likewise past 59.
		hours.setCyclic(true);
		final WheelView min = (WheelView) timepiceker.findViewById(R.id.min);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("分");// 单位
		min.setCurrentItem(currentMinute);
		min.setCyclic(true);
		timeDialog = new AlertDialog.Builder(SKSpeedCleanSettingActivity.this)
		.setTitle("设定时间")
		.setIcon(R.drawable.icon_3)
		.setView(timepiceker)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					firstTouch=true;
					} 
				return false;
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				firstTouch=true;
			}
		})
		.setPositiveButton("确定",
						   new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{		
									StringBuffer sb = new StringBuffer();
									// Builds text with spaces around the colon, e.g. hour 9 and
									// minute 5 give "09 : 05"; this is the form the share button
									// later saves.
									selectedHours = formatTime(hours.getCurrentItem());
									selectedMinute = formatTime(min.getCurrentItem());
									sb.append((new StringBuilder()).append(selectedHours).append(" : ").toString()).append(selectedMinute);
									
									timeEdit.setText(sb.toString());
									
									
									// cancel() also runs the onCancel listener above, which resets
									// firstTouch just as the next lines do.
									timeDialog.cancel();
									sb.delete(0, sb.length()-1);
									firstTouch=true;
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									timeDialog.cancel();
									firstTouch=true;
								}
							})
							.show();
	}
	/**
	 * Pads to two digits for the 0–59 values the wheels give: 7 becomes "07", 12 stays "12".
	 */
	private  String formatTime(int time)
	{
		return time<10?("0"+time):(new StringBuilder()).append(time).toString();
	}
	
	/**
	 * The time at which the wheel dialog was last opened, and the hour and minute last picked as
	 * two-digit strings.
	 */
	private int currentHour,currentMinute;
    private String selectedHours,selectedMinute;
    
	/**
	 * The back key returns to MainActivity, and the event is still passed on to the default key
	 * handling afterwards.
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
				SKUtility.SetTimingCleanTimeFlag(SKSpeedCleanSettingActivity.this, 
						timeEdit.getText().toString());
				BackToParentActivity();
				break;
				
			// Each toggle row reads its stored flag and flips it between 1 and 0, then updates the
			// icon to match; the stored flag, not the icon, decides the new state.
			case R.id.speed_clean_btn:
				if(SKUtility.GetTimingClean1Flag(SKSpeedCleanSettingActivity.this)==1){
					cleanIcon1.setImageResource(R.drawable.check_off);
					SKUtility.SetTimingClean1Flag(SKSpeedCleanSettingActivity.this, 0);
				}else{
					cleanIcon1.setImageResource(R.drawable.check_on);
					SKUtility.SetTimingClean1Flag(SKSpeedCleanSettingActivity.this, 1);
				}
				break;
			case R.id.speed_clean_start_btn:
				if(SKUtility.GetTimingClean2Flag(SKSpeedCleanSettingActivity.this)==1){
					cleanIcon2.setImageResource(R.drawable.check_off);
					SKUtility.SetTimingClean2Flag(SKSpeedCleanSettingActivity.this, 0);
				}else{
					cleanIcon2.setImageResource(R.drawable.check_on);
					SKUtility.SetTimingClean2Flag(SKSpeedCleanSettingActivity.this, 1);
				}
				break;
			case R.id.speed_clean_useless_btn:
				if(SKUtility.GetTimingClean3Flag(SKSpeedCleanSettingActivity.this)==1){
					cleanIcon3.setImageResource(R.drawable.check_off);
					SKUtility.SetTimingClean3Flag(SKSpeedCleanSettingActivity.this, 0);
				}else{
					cleanIcon3.setImageResource(R.drawable.check_on);
					SKUtility.SetTimingClean3Flag(SKSpeedCleanSettingActivity.this, 1);
				}
				break;
		}
	}
	
	/**
	 * Opens MainActivity on tab 0 with a slide-right animation, drops this activity from
	 * SKUtility's list and finishes. overridePendingTransition must follow startActivity to apply
	 * to that transition.
	 */
	private void BackToParentActivity()
	{
		Intent intent=new Intent();
		intent.setClass(SKSpeedCleanSettingActivity.this,MainActivity.class);
		intent.putExtra("tab_index", 0);
		startActivity(intent);
		overridePendingTransition( R.anim.push_right_in,  R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
