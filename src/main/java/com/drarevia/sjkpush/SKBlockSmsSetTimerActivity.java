/*
 * Lets the user enter a phone number and a start and end date and time, then saves them as a timed
 * block record of type 2 through SKDBHelperBlock. If the number already has such a record it is
 * updated, otherwise a new one is inserted, and the timed-block list screen opens. Touching a date
 * field starts an external date picker whose result comes back through onActivityResult; touching
 * a time field opens a wheel dialog. These paths share the s_* and e_* strings, flag_time (which
 * field is being edited) and flag (whether a picker may open). The add button reads those shared
 * strings once validation passes.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevia.widget.NumericWheelAdapter;
import com.drarevia.widget.WheelView;
import com.beltara.sjkpush.SKAlarm;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SKBlockSmsSetTimerActivity extends Activity implements
		OnClickListener {

	private int recordid;
	private Button add;
	private ImageButton btnBack;
	private Button btnFromContact;
	private Button btnFromCalllog;
	private SKDBHelperBlock helperBlock;
	private int opertype = 0;
	private TextView textTitle;
	private Cursor mDataCursor = null;
	private EditText mEditTextBlockNumber;
	private EditText startTime;
	private EditText endTime;
	private EditText startTime1;
	private EditText endTime1;
	

	private int from_type = 0;		// 0 联系人        1 通话记录
	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private SKDBHelper mDataBase;
	/**
	 * Says which field the open picker fills: 1 start date, 2 end date, 3 start time, 4 end time.
	 */
	private int flag_time;

	/**
	 * Zero-padded parts of the chosen start and end, with months one-based, e.g. "03" for March;
	 * onClick parses them back to numbers.
	 */
	private String s_year,s_month,s_day,e_year,e_month,e_day ;

	private int c_year, c_month, c_day;

	/**
	 * Hold the current clock reading taken in showSetTimeDialog to preset the wheels.
	 */
	private int c_min;

	private int c_hour;

	private String s_hours,e_hours,s_min,e_min;
	private Button btnShare;
	/**
	 * True while no picker is open. Each touch handler clears it so a second touch cannot open
	 * another picker. It is set true again when the time dialog closes, by the "flag" extra of a
	 * date result, by a date pick that is not OK, or by the back key.
	 */
	private boolean flag =true;

	/**
	 * Kept in a field so the dialog's own button handlers can close it.
	 */
	private AlertDialog dlg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_call_settimer_activity);
		helperBlock = new SKDBHelperBlock(SKBlockSmsSetTimerActivity.this);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		
		add = (Button) findViewById(R.id.btn_add);
		btnFromContact = (Button) findViewById(R.id.ButtonFromContact);
		btnFromCalllog = (Button) findViewById(R.id.ButtonFromCalllog);
		// Both picker buttons are hidden, so their onClick branches run only if the buttons are
		// shown again.
		btnFromCalllog.setVisibility(View.GONE);
		
		btnFromContact.setVisibility(View.GONE);
		mEditTextBlockNumber = (EditText) findViewById(R.id.EditTextBlockNumber);
		add.setOnClickListener(this);
		
		startTime =  (EditText) findViewById(R.id.timePicker1);
		endTime =  (EditText) findViewById(R.id.timePicker2);
		startTime1 = (EditText) findViewById(R.id.timePicker3);
		endTime1 = (EditText) findViewById(R.id.timePicker4);
		
		// Opens the start-date picker when the field gains focus while no picker is open, then
		// clears flag.
		startTime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(flag){
					if (hasFocus) {
						flag_time = 1;
						startActivityForResult(new Intent(Intent.ACTION_PICK)
								.setDataAndType(null, "vnd.android.cursor.dir/vnd.exina.android.calendar.date"),100);
						flag = false;
					}
				}
				
			}
		});
		
		
		startTime.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The field handles the touch while its input type is TYPE_NULL and the saved type
				// is restored afterwards, so the touch moves focus and the cursor without treating
				// it as text entry.
				int inType = startTime.getInputType(); 
				startTime.setInputType(InputType.TYPE_NULL);
				startTime.onTouchEvent(event);		
				startTime.setInputType(inType);		
				startTime.setSelection(startTime.getText().length());
				// If the onTouchEvent call above gave the field focus, the focus listener may
				// already have started the picker and cleared flag, so this check keeps the picker
				// from starting twice.
				if(flag){
					flag_time = 1;
					startActivityForResult(new Intent(Intent.ACTION_PICK)
					.setDataAndType(null, "vnd.android.cursor.dir/vnd.exina.android.calendar.date"),
							100);
				}
				// Cleared on every event, not just the first, so the move and up events of the
				// same touch cannot open another picker.
				flag = false;
				return true;
			}
		});
		startTime1.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int inType = startTime1.getInputType(); 
				startTime1.setInputType(InputType.TYPE_NULL);
				startTime1.onTouchEvent(event);		
				startTime1.setInputType(inType);		
				startTime1.setSelection(startTime1.getText().length());
				// Time fields use the in-app wheel dialog instead of an activity, so flag_time
				// alone tells the dialog which field to fill.
				if(flag){
					flag_time = 3;
					showSetTimeDialog();
				}
				flag = false;
				return true;
			}
		});
		endTime.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int inType = endTime.getInputType(); 
				endTime.setInputType(InputType.TYPE_NULL);
				endTime.onTouchEvent(event);		
				endTime.setInputType(inType);		
				endTime.setSelection(endTime.getText().length());
				if(flag){
					// The request code differs from the start date's, but onActivityResult decides
					// by flag_time, not by request code.
					flag_time = 2;
					startActivityForResult(new Intent(Intent.ACTION_PICK)
							.setDataAndType(null, "vnd.android.cursor.dir/vnd.exina.android.calendar.date"),
							101);
				}
				flag = false;
				return true;
			}
		});
		endTime1.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int inType = endTime1.getInputType(); 
				endTime1.setInputType(InputType.TYPE_NULL);
				endTime1.onTouchEvent(event);		
				endTime1.setInputType(inType);		
				endTime1.setSelection(endTime1.getText().length());
				if(flag){
					flag_time = 4;
					showSetTimeDialog();
				}
				flag = false;
				return true;
			}
		});
		SKUtility.AddGlobalActivity(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			flag = true;
			BackToParentActivity();
			break;
		case R.id.btn_add:
			// An empty or whitespace-only number is rejected first.
			if (mEditTextBlockNumber.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入号码", 0);
				return;
			}else if(mEditTextBlockNumber.getText().toString().length()<11){
				OpenNoticeDialogMenu("号码输入有误", 0);
				return ;
			}
			// Both the date and the time part of the start must be filled; either one blank gives
			// the same notice.
			if (startTime.getText().toString().trim().equals("")
					||startTime1.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入开始时间", 0);
				return;
			}
			if (endTime.getText().toString().trim().equals("")
					||endTime1.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入结束时间", 0);
				return;
			}
			
			StringBuffer startTime_temp = new StringBuffer();
			startTime_temp.append(s_year).append(s_month).append(s_day).append(s_hours)
					.append(s_min);
			StringBuffer endTime_temp = new StringBuffer();
			endTime_temp.append(e_year).append(e_month).append(e_day).append(e_hours)
					.append(e_min);
			// End is passed first, so 1 means the end is strictly later than the start.
			int index = compare_date(e_year+"-"+e_month+"-"+e_day+" "+e_hours+":"+e_min, 
					s_year+"-"+s_month+"-"+s_day+" "+s_hours+":"+s_min);
			// 起始时间
			long starttime = SKAlarm
					.calculateAlarm(Integer.parseInt(s_year),
							Integer.parseInt(s_month) - 1,
							Integer.parseInt(s_day),
							Integer.parseInt(s_hours),
							Integer.parseInt(s_min)).getTimeInMillis();
			// Months go back to zero-based for calculateAlarm, e.g. "03" becomes 2; start and end
			// are both converted to epoch milliseconds.
			long endtime = SKAlarm
					.calculateAlarm(Integer.parseInt(e_year),
							Integer.parseInt(e_month) - 1,
							Integer.parseInt(e_day),
							Integer.parseInt(e_hours),
							Integer.parseInt(e_min)).getTimeInMillis();
			// Equal times (0) and unparsable input (0) are rejected along with an end before the
			// start (-1). For example, a start of 08:30 and an end of 08:15 on the same day give
			// -1.
			if (index !=1) {
				OpenNoticeDialogMenu("时间输入有误", 0);
				return;
			} else {
				// 起始时间 < 结束时间

				if (helperBlock.IsExistBlockTimerNumber(mEditTextBlockNumber
						.getText().toString(), 2) != 0) // 存在电话号码 ，则更新
				{
					// A non-zero result from IsExistBlockTimerNumber is passed back as the first
					// argument of UpdateBlockTimer, so the existing record is overwritten instead
					// of duplicated.
					helperBlock
							.UpdateBlockTimer(
									helperBlock
											.IsExistBlockTimerNumber(
													mEditTextBlockNumber
															.getText()
															.toString(), 2), 1,
									2, mEditTextBlockNumber.getText()
											.toString(), starttime, endtime);

				} else {
					// 插入
					helperBlock.InsertBlockTimer(1, 2, mEditTextBlockNumber
							.getText().toString(), starttime, endtime);
				}

				// 返回定时拦截列表界面
				
				Intent intent = new Intent();
				// Opens the timed-block list with extra flag 1 and finishes, so back does not
				// return to this form.
				intent.setClass(SKBlockSmsSetTimerActivity.this,
						SKBlockSmsTimingActivity.class);
				intent.putExtra("flag", 1);
				this.startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();

			}

			break;
		case R.id.ButtonFromContact:
			from_type = 0;
			// The back_type extra tells SKContactListActivity where it was called from: 3 or 4
			// here depending on opertype, and 13 or 14 for the call-log branch below.
			if (opertype == 0)
			{
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("back_type", 3);
				intent1.putExtras(bundle1);
				intent1.setClass(SKBlockSmsSetTimerActivity.this,
						SKContactListActivity.class);
				this.startActivityForResult(intent1, 0);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else
			{
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("back_type", 4);
				intent2.putExtras(bundle2);
				intent2.setClass(SKBlockSmsSetTimerActivity.this,
						SKContactListActivity.class);
				this.startActivityForResult(intent2, 0);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.ButtonFromCalllog:
			from_type = 1;
			if (opertype == 0)
			{
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putInt("back_type", 13);
				intent1.putExtras(bundle1);
				intent1.setClass(SKBlockSmsSetTimerActivity.this,
						SKContactListActivity.class);

				this.startActivityForResult(intent1, 0);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else
			{
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("back_type", 14);
				intent2.putExtras(bundle2);
				intent2.setClass(SKBlockSmsSetTimerActivity.this,
						SKContactListActivity.class);
				this.startActivityForResult(intent2, 0);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.timePicker1:
			Intent intent=new Intent();
			intent.setClass(this, SKContactListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.timePicker2:
			Intent intent1=new Intent();
			intent1.setClass(this, SKContactListActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result is chosen by result code only, so any non-OK result just reopens the pickers.
		switch (resultCode) {
		case RESULT_OK:
			// The picker may return flag false to keep further pickers blocked; without the extra,
			// pickers are allowed again.
			flag =  data.getBooleanExtra("flag", true);
			// An index extra of 2 leaves the stored date and field text unchanged.
			if (data.getIntExtra("index", 1)==2) {
				return;
			}
			if (flag_time == 1) {
				s_year = formatTime(data.getIntExtra("year", 0));
				// The picker's month is zero-based; adding 1 gives the one-based form that
				// compare_date's pattern expects, e.g. 0 becomes "01".
				s_month = formatTime(data.getIntExtra("month", 0)+1);
				s_day = formatTime(data.getIntExtra("day", 0));
				startTime.setText(s_year + "年" + s_month + "月" + s_day + "日");
			}else {
				// Any flag_time other than 1 fills the end date.
				e_year = formatTime(data.getIntExtra("year", 0));
				e_month = formatTime(data.getIntExtra("month", 0)+1);
				e_day = formatTime(data.getIntExtra("day", 0));
				endTime.setText(e_year + "年" + e_month + "月" + e_day + "日");
			}
			break;
		default:
			flag = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The ten values are stored in a fixed order that onRestoreInstanceState reads back by
		// position.
		outState.putStringArray("picks", new String[] { s_year, s_month, s_day, s_hours, s_min,
				e_year, e_month, e_day, e_hours, e_min });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String[] p = savedInstanceState.getStringArray("picks");
		// Indices 0–4 are the start parts and 5–9 the end parts, matching the order written in
		// onSaveInstanceState.
		s_year = p[0]; s_month = p[1]; s_day = p[2]; s_hours = p[3]; s_min = p[4];
		e_year = p[5]; e_month = p[6]; e_day = p[7]; e_hours = p[8]; e_min = p[9];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is consumed here and closes the screen through BackToParentActivity; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			BackToParentActivity();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void BackToParentActivity() {
		// Only when opertype is 0 does leaving open the personal settings screen; in every case
		// this activity leaves the global list and finishes.
		if (opertype == 0) {
			Intent intent = new Intent();
			intent.setClass(SKBlockSmsSetTimerActivity.this,
					SKBlockPersonalSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		SKUtility.RemoveGlobalActivity(this);
		this.finish();
	}

	/**
	 * Shows the notice in a modal dialog whose single button only dismisses it; the type argument
	 * does not change the dialog.
	 */
	private void OpenNoticeDialogMenu(String notice, final int type) {
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this)
				.setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo)
				// 图标
				.setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();

	}

	/**
	 * Writes a switch value through a new SKDBHelper, passing 2 as the first argument, where
	 * tbl_swtich_update1 passes 1.
	 */
	public void tbl_swtich_update(int switch_type, int flag) {
		SKDBHelper updateHelper = new SKDBHelper(
				SKBlockSmsSetTimerActivity.this);
		updateHelper.UpdateSwitch(2, switch_type, flag);
	}

	public void tbl_swtich_update1(int switch_type, int flag) {
		SKDBHelper updateHelper = new SKDBHelper(
				SKBlockSmsSetTimerActivity.this);
		updateHelper.UpdateSwitch(1, switch_type, flag);
	}
	/**
	 * Builds hour and minute wheels preset to the current time. OK writes the chosen values to the
	 * start or end time field according to flag_time. Every way of closing the dialog sets flag
	 * back to true.
	 */
	private void showSetTimeDialog() {
		Calendar c = Calendar.getInstance();
	
		c_hour = c.get(Calendar.HOUR_OF_DAY);
		c_min = c.get(Calendar.MINUTE);
		
		// set current time
		View view = LayoutInflater.from(SKBlockSmsSetTimerActivity.this).inflate(
				R.layout.time_layout, null);
		final WheelView hours = (WheelView) view.findViewById(R.id.hours);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel("时");
		// The adapter starts at 0, so an item index equals its value: hour 14 is item 14, and
		// getCurrentItem later returns the value itself.
		hours.setCurrentItem(c_hour);
		// Cyclic wheels wrap, so scrolling past 23 returns to 00 and past 59 returns to 00.
		hours.setCyclic(true);
		final WheelView min = (WheelView) view.findViewById(R.id.min);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("分");
		min.setCurrentItem(c_min);
		min.setCyclic(true);
		
		// Both the cancel listener and the back-key listener reset flag so that pickers can open
		// again after the dialog is dismissed without choosing.
		dlg = new AlertDialog.Builder(getParent())
				.setTitle("设定时间")
				.setIcon(R.drawable.icon_3)
				.setView(
						view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						flag = true;
					}
				})
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							flag = true;
						}
						return false;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					 StringBuffer sb = new StringBuffer();
					 // The field shows "HH : mm" with spaces, while s_hours and s_min keep the
					 // bare two-digit values for onClick to parse.
					 if (flag_time == 3) {
					      s_hours = formatTime(hours.getCurrentItem());
						  s_min = formatTime(min.getCurrentItem());
						sb.append(s_hours+" : ").append(s_min);
						startTime1.setText(sb.toString());
						}else if (flag_time == 4) {
							e_hours = formatTime(hours.getCurrentItem());
							e_min = formatTime(min.getCurrentItem());
							sb.append(e_hours+" : ").append(e_min);
							endTime1.setText(sb.toString());
						}
					 // cancel() also runs the cancel listener, which sets flag as well.
					 dlg.cancel();
					 sb.delete(0, sb.length()-1);
					 flag = true;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dlg.cancel();
						flag = true;
					}
				}).show();
	}
	/**
	 * Pads values below 10 with one zero, e.g. 7 becomes "07"; 12 and four-digit years are
	 * returned unchanged.
	 */
	private String formatTime(int time) {
		if (time < 10) {
			return "0"+time;
		} else {
			return time+"";
		}
	}
	/**
	 * Parses both strings as "yyyy-MM-dd HH:mm" and returns 1 if DATE1 is later, -1 if earlier,
	 * and 0 if they are equal or either fails to parse, in which case the stack trace is printed.
	 */
	private int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int i = 0;
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	/**
	 * Returns column 2 of the first timer row found for the number, or -1 when the query returns
	 * no row.
	 */
	private int getTypeByNum(String num) {
		int blockType = 1;
		Cursor c = helperBlock.SelectBlockTimerListCall(num);
		if(c.moveToNext()){
			blockType = c.getInt(2);
			return blockType;
		}
		return -1;
	}
	
}
