/*
 * Edits data-usage reminders for day, week and month, each with an on/off switch image and a limit
 * field. onCreate loads the stored flags and limits from SKUtility; a stored limit of 0 appears as
 * an empty field. Tapping a switch saves its flag at once, but a switch can only be turned on
 * while its field has text. The limits are saved only when the share button is pressed, which then
 * returns to MainActivity.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.zgy.piechartview.PieChartView;

import java.util.List;

public class SKNetRemindActivity extends Activity implements View.OnClickListener {
	private ImageButton btnBack;
	private Button btnShare;
	private Button btnAction;

	/**
	 * Switch images for the day, week and month reminders; each tap reads the stored flag to
	 * decide which way to flip.
	 */
	private ImageView remindDay;
	private ImageView remindWeed;
	private ImageView remindMonth;

	/**
	 * Limit fields in the same day, week, month order as the switches.
	 */
	private EditText et1;
	private EditText et2;
	private EditText et3;

	private TextView text_1;
	private TextView text_2;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_sel;

	private ImageView image_sel;

	int close_count = 0;
	int close_bytes = 0;

	private Thread clockThread;
	private int action_flag;

	private int allsel_flag = 1;

	// adapter
	private List<SKAppInfo> list;
	private ListView mListView;
	private SKAppListAdapter adapter;

	private PieChartView pieChart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.net_remind_activity);

		// back
		btnBack = (ImageButton) findViewById(R.id.btn_back);

		// share
		btnShare = (Button) findViewById(R.id.btn_share);

		// 流量提醒图片
		remindDay = (ImageView) findViewById(R.id.iv_remind_1);
		remindWeed = (ImageView) findViewById(R.id.iv_remind_2);
		remindMonth = (ImageView) findViewById(R.id.iv_remind_3);

		// 流量提醒设置
		et1 = (EditText) findViewById(R.id.et_remind_1);
		et2 = (EditText) findViewById(R.id.et_remind_2);
		et3 = (EditText) findViewById(R.id.et_remind_3);

		// bind event
		remindDay.setOnClickListener(this);
		remindMonth.setOnClickListener(this);
		remindWeed.setOnClickListener(this);

		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// set image
		if (SKUtility.GetNetRemindDayFlag(this) == 1) {
			remindDay.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		if (SKUtility.GetNetRemindWeedFlag(this) == 1) {
			remindWeed.setImageResource(R.drawable.ic_switcher_on_bg);
		}
		if (SKUtility.GetNetRemindMonthFlag(this) == 1) {
			remindMonth.setImageResource(R.drawable.ic_switcher_on_bg);
		}

		// setHigh
		if (SKUtility.GetNetRemindDayHighFlag(this) == 0) {
			et1.setText("");
		} else
			et1.setText("" + SKUtility.GetNetRemindDayHighFlag(this));

		if (SKUtility.GetNetRemindWeedHighFlag(this) == 0) {
			et2.setText("");
		} else
			et2.setText("" + SKUtility.GetNetRemindWeedHighFlag(this));

		if (SKUtility.GetNetRemindMonthHighFlag(this) == 0) {
			et3.setText("");
		} else
			et3.setText("" + SKUtility.GetNetRemindMonthHighFlag(this));

		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Back returns to MainActivity without saving the limit fields.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			BackToParentActivity();
			flag = true;
			break;
		}

		if (!flag)
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			BackToParentActivity();
			break;
		// Saves all three limits. Empty text becomes 0; any other text must parse as an int. The
		// on/off flags are not touched here because each switch tap already saved its own.
		case R.id.btn_share:
			// 流量提醒
			if (et1.getText().toString().equals(""))
				SKUtility.SetNetRemindDayHighFlag(this, 0);
			else
				SKUtility.SetNetRemindDayHighFlag(this,
						Integer.parseInt(et1.getText().toString()));
			if (et2.getText().toString().equals(""))
				SKUtility.SetNetRemindWeedHighFlag(this, 0);
			else
				SKUtility.SetNetRemindWeedHighFlag(this,
						Integer.parseInt(et2.getText().toString()));
			if (et3.getText().toString().equals(""))
				SKUtility.SetNetRemindMonthHighFlag(this, 0);
			else
				SKUtility.SetNetRemindMonthHighFlag(this,
						Integer.parseInt(et3.getText().toString()));

			BackToParentActivity();
			break;
		// Turning on checks the field's current text, even if not yet saved, and asks for a limit
		// when it is empty. Turning off needs nothing and keeps the stored limit.
		case R.id.iv_remind_1:
			if (SKUtility.GetNetRemindDayFlag(this) == 0) {
				if (et1.getText().toString().equals(""))
					OpenNoticeDialogMenu("请输入目标上限", 1);
				else {
					remindDay.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetNetRemindDayFlag(this, 1);
				}
			} else {
				remindDay.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetNetRemindDayFlag(this, 0);
			}
			break;
		case R.id.iv_remind_2:
			if (SKUtility.GetNetRemindWeedFlag(this) == 0) {
				if (et2.getText().toString().equals(""))
					OpenNoticeDialogMenu("请输入目标上限", 1);
				else {
					remindWeed.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetNetRemindWeedFlag(this, 1);
				}
			} else {
				remindWeed.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetNetRemindWeedFlag(this, 0);
			}
			break;
		case R.id.iv_remind_3:
			if (SKUtility.GetNetRemindMonthFlag(this) == 0) {
				if (et3.getText().toString().equals(""))
					OpenNoticeDialogMenu("请输入目标上限", 1);
				else {
					remindMonth.setImageResource(R.drawable.ic_switcher_on_bg);
					SKUtility.SetNetRemindMonthFlag(this, 1);
				}
			} else {
				remindMonth.setImageResource(R.drawable.ic_switcher_off_bg);
				SKUtility.SetNetRemindMonthFlag(this, 0);
			}
			break;
		}
	}

	/**
	 * Shows the notice in a 16sp text view inside an alert whose only button dismisses it.
	 */
	private void OpenNoticeDialogMenu(String notice, int type) {
		// 自定义的TextView，可以用任意你想要的样式
		TextView tView = new TextView(this);

		tView.setTextSize(16); // 重新设置大小
		tView.setText(notice);
		new AlertDialog.Builder(this)
				.setTitle("温馨提示：")
				.setIcon(R.drawable.alertlogo)
				.setView(tView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens MainActivity with a right slide, deregisters this activity and finishes it.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(SKNetRemindActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
