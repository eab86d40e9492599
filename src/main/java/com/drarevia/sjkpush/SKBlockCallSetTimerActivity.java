/*
 * Screen for scheduling a call block on one phone number between a start and an end moment. Each
 * moment is built from two fields, a date and a time. Touching a date field opens a date picker
 * whose reply comes back through onActivityResult. Touching a time field opens a wheel dialog. The
 * shared flag gate keeps a second picker from opening while one is showing, and flag_time records
 * which of the four fields the reply belongs to. On save, the ten picked parts are checked and
 * turned into milliseconds, and the timer is updated if the number already has one, otherwise
 * inserted.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

public class SKBlockCallSetTimerActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout block_timing_show_num;
	private LinearLayout linear_item_3;
	private SKDBHelper mDataBase;
	private Cursor mDataCursor = null;
	private EditText startTime;
	private EditText startTime1;
	private EditText endTime;
	private EditText endTime1;
	private TextView textTitle;
	private ImageButton btnBack;
	private Button btnShare;
	private Button add;
	private Button btnFromContact;
	private Button btnFromCalllog;
	private EditText mEditTextBlockNumber;
	/**
	 * Only 0 is ever assigned in this class; it chooses the back_type extras for the contact and
	 * call-log pickers and whether going back reopens the personal settings screen.
	 */
	private int opertype = 0;
	private int from_type = 0;
	private SKDBHelperBlock helperBlock;
	/**
	 * Gate that lets only one picker open at a time. A touch clears it, and it is set again by the
	 * picker result, the time dialog closing, or the back key.
	 */
	private boolean flag = true;
	/**
	 * Current hour and minute, read each time the time dialog opens and used as the wheels'
	 * starting positions.
	 */
	private int c_hour;
	private int c_min;
	/**
	 * Picked date and time parts, kept as zero-padded strings ("03", not "3") so they can be
	 * joined and parsed directly; s_* belong to the start, e_* to the end.
	 */
	private String s_year;
	private String s_month;
	private String s_day;
	private String e_hours;
	private String e_min;
	private int c_year;
	private int c_month;
	private int c_day;
	private AlertDialog dlg;
	/**
	 * Which field the next picker result fills: 1 = start date, 2 = end date, 3 = start time, 4 =
	 * end time.
	 */
	private int flag_time;
	private String s_hours,s_min;
	private String e_year;
	private String e_month;
	private String e_day;
	private int recordid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block_call_settimer_activity);

		helperBlock = new SKDBHelperBlock(this);

		btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		add = (Button) this.findViewById(R.id.btn_add);
		btnFromContact = (Button) this.findViewById(R.id.ButtonFromContact);
		btnFromCalllog = (Button) this.findViewById(R.id.ButtonFromCalllog);
		mEditTextBlockNumber = (EditText) this
				.findViewById(R.id.EditTextBlockNumber);

		btnFromContact.setVisibility(View.GONE);
		btnFromCalllog.setVisibility(View.GONE);

		add.setOnClickListener(this);

		// 页面标志
		getIntent().getIntExtra("flag", 1);

		// 开始时间
		startTime = (EditText) findViewById(R.id.timePicker1);
		endTime = (EditText) findViewById(R.id.timePicker2);

		startTime1 = (EditText) findViewById(R.id.timePicker3);
		endTime1 = (EditText) findViewById(R.id.timePicker4);

		// Focusing the start date opens the picker only when no other picker is open; flag is then
		// cleared so further focus or touch events do not start a second one.
		startTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean b) {
				if (flag && b) {
					flag_time = 1;
					startActivityForResult(
							new Intent(Intent.ACTION_PICK)
									.setDataAndType(
											null,
											"vnd.android.cursor.dir/vnd.exina.android.calendar.date"),
							100);
					flag = false;
				}
			}
		});

		startTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Setting the input type to TYPE_NULL for the length of the native touch handling
				// keeps the soft keyboard from appearing, while the field still moves its cursor
				// and takes focus; the old type is restored right after.
				int inType = startTime.getInputType(); // backup the input type
				startTime.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				startTime.onTouchEvent(event); // call native handler
				startTime.setInputType(inType); // restore input type
				startTime.setSelection(startTime.getText().length()); // move
																		// cursor
																		// to
																		// the
																		// end
				if (flag) {
					flag_time = 1;
					startActivityForResult(
							new Intent(Intent.ACTION_PICK)
									.setDataAndType(
											null,
											"vnd.android.cursor.dir/vnd.exina.android.calendar.date"),
							100);
				}
				flag = false;

				return true; // consume touch event
			}
		});

		startTime1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int inType = startTime1.getInputType(); // backup the input type
				startTime1.setInputType(InputType.TYPE_NULL); // disable soft
																// input
				startTime1.onTouchEvent(event); // call native handler
				startTime1.setInputType(inType); // restore input type
				startTime1.setSelection(startTime1.getText().length()); // move
																		// cursor
																		// to
																		// the
																		// end
				if (flag) {
					// The time fields open the wheel dialog instead of an activity, so their
					// values arrive in its positive button rather than in onActivityResult.
					flag_time = 3;
					showSetTimeDialog();
				}
				flag = false;

				return true; // consume touch event
			}
		});

		endTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int inType = endTime.getInputType(); // backup the input type
				endTime.setInputType(InputType.TYPE_NULL); // disable soft input
				endTime.onTouchEvent(event); // call native handler
				endTime.setInputType(inType); // restore input type
				endTime.setSelection(endTime.getText().length()); // move cursor
																	// to the
																	// end
				if (flag) {
					flag_time = 2;
					startActivityForResult(
							new Intent(Intent.ACTION_PICK)
									.setDataAndType(
											null,
											"vnd.android.cursor.dir/vnd.exina.android.calendar.date"),
							101);
				}
				flag = false;

				return true; // consume touch event
			}
		});

		endTime1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int inType = endTime1.getInputType(); // backup the input type
				endTime1.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				endTime1.onTouchEvent(event); // call native handler
				endTime1.setInputType(inType); // restore input type
				endTime1.setSelection(endTime1.getText().length()); // move
																	// cursor
																	// to the
																	// end
				if (flag) {
					flag_time = 4;
					showSetTimeDialog();
				}
				flag = false;

				return true; // consume touch event
			}
		});

		SKUtility.AddGlobalActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			flag = true;
			BackToParentActivity();
			break;
		case R.id.btn_add: {
			// Checks run in this order and stop at the first failure, each showing a notice: empty
			// number, a number shorter than 11 characters (untrimmed length), an empty start
			// field, then an empty end field.
			if (mEditTextBlockNumber.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入号码", 0);
				break;
			}

			if (mEditTextBlockNumber.getText().toString().length() < 11) {
				OpenNoticeDialogMenu("号码输入有误", 0);
				break;
			}

			if (startTime.getText().toString().trim().equals("")
					|| startTime1.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入开始时间", 0);
				break;
			}

			if (endTime.getText().toString().trim().equals("")
					|| endTime1.getText().toString().trim().equals("")) {
				OpenNoticeDialogMenu("请输入结束时间", 0);
				break;
			}

			// The two joined strings are only printed to standard output; nothing else reads them.
			StringBuffer sb1 = new StringBuffer();

			sb1.append(s_year).append(s_month).append(s_day).append(s_hours)
					.append(s_min);

			StringBuffer sb2 = new StringBuffer();

			sb2.append(e_year).append(e_month).append(e_day).append(e_hours)
					.append(e_min);

			System.out.println(sb1.toString());
			System.out.println(sb2.toString());

			// Passes the end before the start, so index is 1 only when the end is strictly later.
			// Equal moments give 0, and so does a string that cannot be parsed; both are rejected
			// below.
			int index = compare_date(e_year + "-" + e_month + "-" + e_day + " "
					+ e_hours + ":" + e_min, s_year + "-" + s_month + "-"
					+ s_day + " " + s_hours + ":" + s_min);

			// The month is shifted back to the 0-based form the picker delivered, e.g. "03"
			// becomes 2. Integer.parseInt throws if any part is still null, which can happen when
			// a field holds text that did not come from a picker.
			long starttime = SKAlarm.calculateAlarm(Integer.parseInt(s_year),
					Integer.parseInt(s_month) - 1, Integer.parseInt(s_day),
					Integer.parseInt(s_hours), Integer.parseInt(s_min))
					.getTimeInMillis();

			long endtime = SKAlarm.calculateAlarm(Integer.parseInt(e_year),
					Integer.parseInt(e_month) - 1, Integer.parseInt(e_day),
					Integer.parseInt(e_hours), Integer.parseInt(e_min))
					.getTimeInMillis();

			if (1 != index) {
				OpenNoticeDialogMenu("时间输入有误", 0);
				break;
			}

			// IsExistBlockTimerNumber returns a non-zero id when the number already has a timer.
			// That id is looked up a second time and used to update the row, so a number keeps a
			// single timer record.
			if (helperBlock.IsExistBlockTimerNumber(mEditTextBlockNumber
					.getText().toString(), 1) != 0) {
				helperBlock
						.UpdateBlockTimer(
								helperBlock.IsExistBlockTimerNumber(
										mEditTextBlockNumber.getText()
												.toString(), 1), 1, 1,
								mEditTextBlockNumber.getText().toString(),
								starttime, endtime);
			} else {
				helperBlock.InsertBlockTimer(1, 1, mEditTextBlockNumber
						.getText().toString(), starttime, endtime);
			}

			// After saving, opens the timer list with flag 0 and finishes, so going back does not
			// return to this form.
			Intent intent = new Intent();

			intent.setClass(this, SKBlockCallTimingActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			finish();
			break;
		}
		case R.id.ButtonFromContact:
			// from_type records the picker source, 0 for contacts and 1 for the call log; the
			// back_type extra is 3 or 4 for contacts and 13 or 14 for the call log, chosen by
			// opertype.
			from_type = 0;
			if (opertype == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("back_type", 3);
				intent.putExtras(bundle);
				intent.setClass(this, SKContactListActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("back_type", 4);
				intent.putExtras(bundle);
				intent.setClass(this, SKContactListActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.ButtonFromCalllog:
			from_type = 1;
			if (opertype == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("back_type", 13);
				intent.putExtras(bundle);
				intent.setClass(this, SKContactListActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("back_type", 14);
				intent.putExtras(bundle);
				intent.setClass(this, SKContactListActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// These ids are the date fields, so this branch only runs if a click reaches them; it
		// opens the contact list without waiting for a result.
		case R.id.timePicker1:
			// 挑选通信录
			Intent intent = new Intent();

			intent.setClass(this, SKContactListActivity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.timePicker2:
			intent = new Intent();

			intent.setClass(this, SKContactListActivity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		// Switches on the result code, not the request code, so requests 100 and 101 are told
		// apart only by flag_time.
		switch (resultCode) {
		case Activity.RESULT_OK:

			// The picker may hand back its own gate value; when the extra is missing, the gate
			// reopens.
			flag = data.getBooleanExtra("flag", true);
			// An "index" of 2 in the reply leaves both dates unchanged; any other value, including
			// a missing one, stores the date.
			if (data.getIntExtra("index", 1) != 2) {

				if (flag_time == 1) {

					s_year = formatTime(data.getIntExtra("year", 0));
					// The picker's month is 0-based, so 0 becomes "01".
					s_month = formatTime(data.getIntExtra("month", 0) + 1);
					s_day = formatTime(data.getIntExtra("day", 0));

					startTime.setText(s_year + "年" + s_month + "月" + s_day + "日");
				} else {
					e_year = formatTime(data.getIntExtra("year", 0));
					e_month = formatTime(data.getIntExtra("month", 0) + 1);
					e_day = formatTime(data.getIntExtra("day", 0));

					endTime.setText(e_year + "年" + e_month + "月" + e_day + "日");
				}
			}
			break;
		default:
			flag = true;
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the ten parts in a fixed order: indices 0–4 are the start's year, month, day,
		// hour and minute, and 5–9 are the end's. onRestoreInstanceState reads them back by the
		// same indices, so both lists must change together.
		outState.putStringArray("picks", new String[] { s_year, s_month, s_day, s_hours, s_min,
				e_year, e_month, e_day, e_hours, e_min });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String[] p = savedInstanceState.getStringArray("picks");
		s_year = p[0]; s_month = p[1]; s_day = p[2]; s_hours = p[3]; s_min = p[4];
		e_year = p[5]; e_month = p[6]; e_day = p[7]; e_hours = p[8]; e_min = p[9];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			BackToParentActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reopens the personal settings screen only when opertype is 0; in every case the activity
	 * leaves the global list and finishes.
	 */
	private void BackToParentActivity() {
		if (opertype == 0) {
			Intent intent = new Intent();
			intent.setClass(this, SKBlockPersonalSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}

	// 弹出提示界面
	private void OpenNoticeDialogMenu(String notice, int type) {
		TextView tView = new TextView(this);
		tView.setTextSize(16);
		tView.setText(notice);
		new AlertDialog.Builder(this)
				.setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo)
				.setView(tView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	// 保存
	public void tbl_swtich_update(int switch_type, int flag) {
		SKDBHelper helper = new SKDBHelper(this);
		helper.UpdateSwitch(2, switch_type, flag);
	}

	public void tbl_swtich_update1(int switch_type, int flag) {
		SKDBHelper helper = new SKDBHelper(this);
		helper.UpdateSwitch(1, switch_type, flag);
	}

	// 设定时间
	private void showSetTimeDialog() {
		Calendar c = Calendar.getInstance();

		c_hour = c.get(Calendar.HOUR_OF_DAY);
		c_min = c.get(Calendar.MINUTE);

		// Each wheel counts from 0, so its current item is also the value it shows: item 7 on the
		// hour wheel is 07 o'clock. Cyclic wheels wrap from 23 to 00 and from 59 to 00.
		View view = LayoutInflater.from(this)
				.inflate(R.layout.time_layout, null);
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

		// The dialog is built on the parent activity, so this screen is expected to run inside a
		// host activity such as a tab container.
		dlg = new AlertDialog.Builder(getParent())
				.setTitle("设定时间")
				.setIcon(R.drawable.icon_3)
				.setView(view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						flag = true;
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK)
							flag = true;
						return false;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						StringBuffer sb = new StringBuffer();

						// The chosen hour and minute go to the start or the end depending on
						// flag_time, and the field shows them as "HH : mm", e.g. "08 : 05".
						if (flag_time == 3) {
							s_hours = formatTime(hours.getCurrentItem());
							s_min = formatTime(min.getCurrentItem());

							sb.append(s_hours + " : ").append(s_min);

							startTime1.setText(sb.toString());
						} else if (flag_time == 4) {
							e_hours = formatTime(hours.getCurrentItem());
							e_min = formatTime(min.getCurrentItem());

							sb.append(e_hours + " : ").append(e_min);

							endTime1.setText(sb.toString());
						}

						// dlg.cancel() also fires the cancel listener, which sets flag as well.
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
	 * Pads to two digits: 7 gives "07", 12 gives "12". The month, day and time strings rely on
	 * this fixed width.
	 */
	private String formatTime(int time) {

		return time < 10 ? "0" + time : String.valueOf(time);
	}

	/**
	 * Returns 1, -1 or 0 as DATE1 is later than, earlier than, or equal to DATE2, both in
	 * "yyyy-MM-dd HH:mm". A parse failure prints the stack trace and also returns 0.
	 */
	private int compare_date(String DATE1, String DATE2) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads column 2 of the first row SelectBlockTimerListSms returns for the number; -1 when
	 * there is no row.
	 */
	private int getTypeByNum(String num) {

		int type = -1;
		Cursor c = helperBlock.SelectBlockTimerListSms(num);

		if (c.moveToNext()) {
			type = c.getInt(2);
		}

		return type;
	}
}
