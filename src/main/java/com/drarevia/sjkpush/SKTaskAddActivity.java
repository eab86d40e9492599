/*
 * An activity shown inside a tab parent lets the user create, edit or delete a timed task
 * reminder. onCreate reads "oper_type" from the intent extras. A value of 0 loads record
 * "record_id" from the database helper into the text, date and time fields; any other value starts
 * them blank. The date field starts a picker on the parent activity, and its result comes back
 * through onTabActivityResult; the time field opens a wheel dialog. The shared flag blocks a
 * second picker until the first one returns or is dismissed. On OK, the year to minute fields are
 * inserted or updated, the alarms are set up again, and MainActivity opens on tab 3.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevia.widget.NumericWheelAdapter;
import com.drarevia.widget.WheelView;
import com.beltara.sjkpush.SKAlarm;
import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SKTaskAddActivity extends Activity implements View.OnClickListener,
		OnTabActivityResultListener {
	private SKDBHelper mDataBase;
	private Cursor mDataCursor = null;
	/**
	 * 0 means edit the existing record recordid; any other value means insert. It defaults to 1
	 * when the extra is absent.
	 */
	private int opertype;
	private int recordid;
	private EditText startTime;
	private EditText startTime1;
	private EditText mEditTextTask;

	private Button btnDel;
	private Button btnOk;
	private Button btnRing;
	private TextView curRing;
	private String s_day;
	private String s_hours;
	private String s_min;
	private String s_month;
	private String s_year;

	/**
	 * Chosen date and time. month is 1-based (March is 3) and is turned back to 0-based only when
	 * the alarm time is computed.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	private AlertDialog dlg;
	/**
	 * Row picked in the ring dialog; it is copied to SKUtility.global_ringindex only when the user
	 * confirms.
	 */
	private int ring_index = 0;
	/**
	 * Preview player. Any earlier preview is stopped and released before a new one starts, and
	 * again when either dialog button is pressed.
	 */
	private MediaPlayer player = null;
	/**
	 * True while no picker is open. Opening the date picker or the time dialog sets it false; a
	 * picker result, a dialog button or the back key sets it true again.
	 */
	private boolean flag = true;
	private int c_hour;
	private int c_min;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_add_activity);
		btnDel = (Button) findViewById(R.id.ButtonDel);
		btnOk = (Button) findViewById(R.id.ButtonOk);
		btnRing = (Button) findViewById(R.id.ButtonRing);

		curRing = (TextView) findViewById(R.id.textViewCurRing);
		// SKUtility.global_ringindex must lie in 0..4, because arrayFruit has five entries.
		curRing.setText("当前铃声：" + arrayFruit[SKUtility.global_ringindex]);
		mEditTextTask = (EditText) findViewById(R.id.EditTextTaskInfo);
		btnDel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnRing.setOnClickListener(this);
		startTime = (EditText) findViewById(R.id.timePicker1);
		startTime1 = (EditText) findViewById(R.id.timePicker3);
		// The picker is started on getParent() with request code 100, so the result goes to the
		// parent activity; this class handles it in onTabActivityResult.
		startTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (flag) {
					if (hasFocus) {
						Intent intent = new Intent();
						intent
								.setAction(Intent.ACTION_PICK)
								.setDataAndType(
										null,
										"vnd.android.cursor.dir/vnd.exina.android.calendar.date");
						getParent().startActivityForResult(intent, 100);
						flag = false;
					}
				}
			}

		});

		// The touch is passed on while the input type is TYPE_NULL, so it moves the cursor without
		// opening the soft keyboard. The type is then restored, and returning true consumes the
		// event.
		startTime.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inType = startTime.getInputType();
				startTime.setInputType(InputType.TYPE_NULL);
				startTime.onTouchEvent(event);
				startTime.setInputType(inType);
				startTime.setSelection(startTime.getText().length());
				if (flag) {
					Intent intent = new Intent();
					intent
							.setAction(Intent.ACTION_PICK)
							.setDataAndType(
									null,
									"vnd.android.cursor.dir/vnd.exina.android.calendar.date");
					getParent().startActivityForResult(intent, 100);
				}
				flag = false;
				return true;
			}
		});

		// Same keyboard-suppressing touch handling as the date field, but it opens the time wheel
		// dialog instead of the date picker.
		startTime1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inType = startTime1.getInputType();
				startTime1.setInputType(InputType.TYPE_NULL);
				startTime1.onTouchEvent(event);
				startTime1.setInputType(inType);
				startTime1.setSelection(startTime1.getText().length());

				if (flag) {
					showSetTimeDialog();
				}
				flag = false;
				return true;
			}
		});
		// 取得数据库类的Helper
		mDataBase = new SKDBHelper(this);
		// 初始化系统时间
		Calendar c = Calendar.getInstance();
		Date rightNow = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		formatter.format(rightNow);
		c.setTime(rightNow);
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to store the month 1-based.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = rightNow.getHours();
		minute = 0;
		Bundle bunde = this.getIntent().getExtras();
		opertype = bunde.getInt("oper_type", 1);
		// debugcode
		Log.d("T", "oper_type: " + opertype);
		// 修改类型
		if (opertype == 0) {
			recordid = bunde.getInt("record_id");
			Log.d("T", "record_id: " + recordid);
			// Columns read: 3 is the task text and 4 to 8 are year, month, day, hour and minute.
			// For example, hour 9 and minute 5 show as "09:05".
			mDataCursor = mDataBase.SelectTaskListRecord(recordid);
			if (mDataCursor != null) {
				mDataCursor.moveToFirst();
				mEditTextTask.setText(mDataCursor.getString(3));
				moveFocus();
				year = mDataCursor.getInt(4);
				month = mDataCursor.getInt(5);
				day = mDataCursor.getInt(6);
				hour = mDataCursor.getInt(7);
				minute = mDataCursor.getInt(8);
				startTime.setText(new StringBuilder().append(year).append("年")
						.append(month).append("月").append(day).append("日")
						.toString());
				startTime1.setText(new StringBuilder().append(
						formatTime(hour)).append(":").append(formatTime(minute))
						.toString());
			}
		}
		// 插入类型
		else {
			// A single space trims to "", so the OK handler treats these fields as empty until the
			// user enters content and picks a date and a time.
			startTime.setText(" ");
			startTime1.setText(" ");
			mEditTextTask.setText(" ");
		}
		// 登记到全局Activity列表
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Ring names for the choice dialog and the current-ring label. The same index selects
	 * SKUtility.global_rings for the preview.
	 */
	final String[] arrayFruit = new String[] { "ring1", "ring2", "alsound",
			"piano", "laugh" };

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode);
		System.out.println("resultCode:" + resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			flag = data.getBooleanExtra("flag", true);
			int index = data.getIntExtra("index", 1);
			if (index != 2) {
				s_year = formatTime(data.getIntExtra("year", 0));
				s_month = formatTime(data.getIntExtra("month", 0) + 1);
				s_day = formatTime(data.getIntExtra("day", 0));
				startTime.setText(new StringBuilder().append(s_year).append("年")
						.append(s_month).append("月").append(s_day).append("日")
						.toString());
				year = Integer.parseInt(s_year);
				month = Integer.parseInt(s_month);
				day = Integer.parseInt(s_day);
			}
			break;
		default:
			// A cancelled or abandoned pick re-enables picking.
			flag = true;
			break;
		}

	}

	// 将光标移动至text文本的尾部
	private void moveFocus() {
		// Puts the cursor after the loaded task text, so typing continues at the end.
		CharSequence text = mEditTextTask.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	// 设定时间
	private void showSetTimeDialog() {

		// The wheels start at the current clock time, not at the stored hour and minute. Both
		// adapters start at 0, so each item index equals its value.
		final Calendar c = Calendar.getInstance();
		c_hour = c.get(Calendar.HOUR_OF_DAY);
		c_min = c.get(Calendar.MINUTE);
		View view = LayoutInflater.from(SKTaskAddActivity.this).inflate(
				R.layout.time_layout, null);

		final WheelView hours = (WheelView) view.findViewById(R.id.hours);
		hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hours.setLabel("时");
		hours.setCurrentItem(c_hour);
		hours.setCyclic(true);
		final WheelView min = (WheelView) view.findViewById(R.id.min);
		min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		min.setLabel("分");
		min.setCurrentItem(c_min);
		min.setCyclic(true);
		dlg = new AlertDialog.Builder(getParent()).setTitle("设定时间").setIcon(
				R.drawable.icon_3).setView(view).setOnKeyListener(
				new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back re-enables the pickers. Returning false still lets the dialog
						// handle the key and close.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							flag = true;
						}
						return false;
					}
				}).setPositiveButton("确定",

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				StringBuffer sb = new StringBuffer();
				s_hours = formatTime(hours.getCurrentItem());
				s_min = formatTime(min.getCurrentItem());
				hour = Integer.parseInt(s_hours);
				minute = Integer.parseInt(s_min);
				// The field shows "HH : mm" with spaces, for example "07 : 30", while an edited
				// record loads as "07:30".
				sb.append(s_hours + " : ").append(s_min);
				startTime1.setText(sb.toString());
				dlg.cancel();
				sb.delete(0, sb.length() - 1);
				flag = true;
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dlg.cancel();
				flag = true;
			}
		}).show();
	}

	/**
	 * Pads a single-digit non-negative value: 7 gives "07" and 12 gives "12".
	 */
	private String formatTime(int time) {
		return time < 10 ? ("0" + time) : ("" + time);
	}

	// 对应操作
	private void ButtonOnOperation(int type) {
		if (type == 1) {
			// 写入数据库语句
			if (!mEditTextTask.getText().toString().equals("")) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String StrCallDateTime = sDateFormat.format(new java.util.Date());
				long alarmtime = SKAlarm.calculateAlarm(year, month - 1, day,
						hour, minute).getTimeInMillis();
				long systime = System.currentTimeMillis();
				// debugcode
				Log.e("T", "alarmtime:" + alarmtime + "| systime: " + systime);
				mDataBase.InsertTaskMessage(0, StrCallDateTime, mEditTextTask
						.getText().toString(), year, month, day, hour, minute,
						alarmtime, SKUtility.global_ringindex);
			}
		} else if (type == 0) {
			// 写入数据库语句
			if (!mEditTextTask.getText().toString().equals("")) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String StrCallDateTime = sDateFormat.format(new java.util.Date());
				long alarmtime = SKAlarm.calculateAlarm(year, month - 1, day,
						hour, minute).getTimeInMillis();
				long systime = System.currentTimeMillis();
				// debugcode
				Log.e("T", "alarmtime:" + alarmtime + "| systime: " + systime);
				mDataBase.UpdateTaskMessage(recordid, 0, StrCallDateTime,
						mEditTextTask.getText().toString(), year, month, day,
						hour, minute, alarmtime, SKUtility.global_ringindex);
			}
		} else if (type == 2) {
			// 删除数据库记录
			mDataBase.DeleteTaskMessage(recordid);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to SKTaskNewActivity with a slide animation instead of only closing this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToParentActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		// The choice list is preselected with the saved ring. Each tap plays a preview of that
		// ring, and only the confirm button saves it.
		case R.id.ButtonRing:
			Dialog alertDialog = new AlertDialog.Builder(getParent()).setTitle(
					"请选择定时提醒铃声").setIcon(R.drawable.icon_3)
					.setSingleChoiceItems(arrayFruit,
							SKUtility.global_ringindex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ring_index = which;
									if (player != null) {
										player.stop();
										player.release();
										player = null;
									}
									player = MediaPlayer.create(
											SKTaskAddActivity.this, Uri
													.parse(SKUtility.global_rings[ring_index]));
									player.start();
								}
							}).setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SKUtility.global_ringindex = ring_index;
									curRing.setText("当前铃声："
											+ arrayFruit[SKUtility.global_ringindex]);
									if (player != null) {
										player.stop();
										player.release();
										player = null;
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (player != null) {
										player.stop();
										player.release();
										player = null;
									}
								}
							}).create();
			alertDialog.show();
			break;

		// Checks run in order: content first, then both time fields, where whitespace-only counts
		// as blank. After saving, SKUtility.InitAlarmPending runs so the alarms reflect the
		// change.
		case R.id.ButtonOk:
			if (mEditTextTask.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入内容", 0);
			} else if (startTime.getText().toString().trim().equals("")
					|| startTime1.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入时间", 0);
			} else {
				if (opertype == 0)
					ButtonOnOperation(0);
				else
					ButtonOnOperation(1);
				SKUtility.InitAlarmPending(this);
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.putExtra("tab_index", 3);
				startActivity(intent);
				finish();
			}
			break;
		// Deletes recordid with no check on opertype; in insert mode recordid keeps its default 0.
		case R.id.ButtonDel:
			ButtonOnOperation(2);
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tab_index", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the notice text in a dialog built on the parent activity, with one button that
	 * dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice, int type) {
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(getParent()).setTitle("温馨提示：").setIcon(
				R.drawable.alertlogo).setView(tView).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SKTaskNewActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}
}
