/*
 * Shows today's and this month's data usage, the share of the monthly plan used so far, and a list
 * of running apps the user can close. onCreate reads the traffic figures from SKUtility, converts
 * today's figure to megabytes, and picks the pie chart's slice sizes and colours from the usage
 * percentage. It then feeds the line chart and the pie chart that initNet sets up. The action
 * button switches between two states held in action_flag. In state 0, a worker thread kills each
 * checked app and posts message 2 to mHandler, which shows the totals on the UI thread and moves
 * to state 1. Pressing again refreshes the figures and returns to state 0.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;
import com.zgy.piechartview.PieChartView;

import java.util.List;

public class SKNetMonitorActivity extends Activity implements View.OnClickListener {
	private ImageButton btnBack;
	private Button btnShare;
	private Button btnAction;

	private TextView text_1;
	private TextView text_2;
	private TextView imageViewNet;
	private TextView textView3;

	private LinearLayout linear_item_1;
	private LinearLayout linear_item_2;
	private LinearLayout linear_item_3;
	private LinearLayout linear_item_sel;

	private ImageView image_sel;

	private ImageView imageViewBG;

	/**
	 * Written by the worker thread while it closes apps, and read by mHandler only after message 2
	 * arrives, when the loop has finished.
	 */
	int close_count = 0;
	int close_bytes = 0;

	private Thread clockThread;
	private int action_flag;

	/**
	 * 1 means every entry is checked; the selbtn_3 case flips it and sets every app's checked
	 * field to match.
	 */
	private int allsel_flag = 1;

	// adapter
	private List<SKAppInfo> list;
	private ListView mListView;
	private SKAppListAdapter adapter;

	private PieChartView pieChart;
	/**
	 * Two slices for the pie chart; onCreate replaces both arrays before initNet hands them to the
	 * chart.
	 */
	private String[] colors = new String[2];
	private float[] items = new float[2];
	/**
	 * Default only; onCreate overwrites it from the display width.
	 */
	private int radius = 73;
	private String strokeColor = "#00000000";
	private float animSpeed = 2.0f;

	/**
	 * Unit letter taken from the end of today's traffic string; useNet holds that figure converted
	 * to megabytes.
	 */
	private String useNetFlag;
	private float useNet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.netmonitor_activity);

		// back
		btnBack = (ImageButton) findViewById(R.id.btn_back);

		// share
		btnShare = (Button) findViewById(R.id.btn_share);

		// action
		btnAction = (Button) findViewById(R.id.ButtonAction);

		// text
		text_1 = (TextView) findViewById(R.id.textViewNetMonitor1);
		text_2 = (TextView) findViewById(R.id.textViewNetMonitor2);
		imageViewNet = (TextView) findViewById(R.id.imageViewNet1);
		textView3 = (TextView) findViewById(R.id.textView3);

		imageViewBG = (ImageView) findViewById(R.id.imageViewNet);

		// image
		image_sel = (ImageView) findViewById(R.id.sel_selall);

		// bind event
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnAction.setOnClickListener(this);

		text_1.setText("今日流量：" + SKUtility.GetDayTraffic(this));
		text_2.setText("本月流量：" + SKUtility.GetMonthTraffic(this));

		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width is in pixels and only strictly greater counts: 480 gives 73, exactly 320 gives 43,
		// and exactly 240 gives 38.
		int disp_width = display.getWidth();

		if (disp_width > 320)
			radius = 73;
		else if (disp_width > 240)
			radius = 43;
		else
			radius = 38;

		Log.v("SJK", "radius=" + radius);

		// A plan value of 0 means no plan is set, so a red prompt asks the user to set one.
		if (SKUtility.GetNetSettingNumFlag(this) == 0) {
			textView3.setVisibility(View.VISIBLE);
			textView3.setText("请设置流量套餐");
			textView3.setTextColor(Color.RED);
		}

		// Treats the plan as megabytes and the monthly figure as bytes, and integer division drops
		// the fraction. With a plan of 100 and 31457280 bytes used, this gives 3145728000 /
		// 104857600 = 30. It stays 0 when no plan is set.
		int total_use_radio = 0;
		if (SKUtility.GetNetSettingNumFlag(this) > 0)
			total_use_radio = (int) ((SKUtility.GetMonthTrafficInt(this) * 100) / (SKUtility
					.GetNetSettingNumFlag(this) * 1024 * 1024));

		// The last character of the string is read as the unit (B, K or M).
		useNetFlag = SKUtility.GetDayTraffic(this).substring(
				SKUtility.GetDayTraffic(this).length() - 1,
				SKUtility.GetDayTraffic(this).length());

		// Scales the number before the unit letter to megabytes, so "512K" becomes 512 / 1024 =
		// 0.5. A suffix other than B, K or M leaves useNet at its default of 0.
		if (useNetFlag.equals("B"))
			useNet = (Float.parseFloat(SKUtility.GetDayTraffic(this)
					.substring(0, SKUtility.GetDayTraffic(this).length() - 1)) / 1024 / 1024);
		if (useNetFlag.equals("K"))
			useNet = (Float.parseFloat(SKUtility.GetDayTraffic(this)
					.substring(0, SKUtility.GetDayTraffic(this).length() - 1)) / 1024);
		if (useNetFlag.equals("M"))
			useNet = Float.parseFloat(SKUtility.GetDayTraffic(this)
					.substring(0, SKUtility.GetDayTraffic(this).length() - 1));

		// The first slice is fully transparent, so only the coloured slice shows. Under 30% it is
		// green at 9:3, over 60% red at 3:9, and from 30 to 60 inclusive yellow at 3:3.
		if (total_use_radio < 30) {
			colors = new String[] { "#00ffffff", "#00ff00" };
			items = new float[] { 9.0f, 3.0f };
		} else if (total_use_radio > 60) {
			colors = new String[] { "#00ffffff", "#ff0000" };
			items = new float[] { 3.0f, 9.0f };
		} else {
			colors = new String[] { "#00ffffff", "#ffff00" };
			items = new float[] { 3.0f, 3.0f };
		}

		imageViewNet.setText(String.valueOf(total_use_radio) + "%");

		action_flag = 0; // 0:ready(关闭流氓)，1:done(完成)

		mListView = (ListView) findViewById(R.id.ListViewNetMonitorList);
		// This same list object is read by the adapter, changed by select-all and walked by the
		// worker thread.
		list = SKUtility.GetAllRunningAppsList(this);
		adapter = new SKAppListAdapter(list, this);
		mListView.setAdapter(adapter);

		PathView pw = (PathView) findViewById(R.id.pv);
		pw.setXCount(5, 5);
		// 设置type的值
		pw.setType(1);

		// Two points: the value from GetNetYesNetFlag, then today's usage in megabytes.
		pw.setDate(new float[] { SKUtility.GetNetYesNetFlag(this), useNet });

		// Must run after colors, items and radius are set, because initNet passes them to the
		// chart.
		initNet();

		// Registered here and removed again in every path that leaves this screen.
		SKUtility.AddGlobalActivity(this);
	}

	/**
	 * Back is consumed and routed through BackToParentActivity; any other key gets the default
	 * handling.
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
		// Opens SKNetSettingActivity with a left slide, deregisters this activity and finishes it.
		case R.id.btn_share:
			Intent intent = new Intent(SKNetMonitorActivity.this,
					SKNetSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;
		case R.id.ButtonAction:
			if (action_flag == 0) {
				SKUtility2.OpenProgressDialog(this, "处理中...");
				SKUtility2.SetProgressPercent(0);
				// Sleeps 500 ms per entry whether it is checked or not, so four apps take about
				// two seconds. Progress is (i+1)*100/size: with four apps that is 25, 50, 75, 100.
				// Only positive byte counts are added. An empty list skips the loop and posts the
				// message at once.
				clockThread = new Thread(new Runnable() {
					@Override
					public void run() {
						close_count = 0;
						close_bytes = 0;
						for (int i = 0; i < list.size(); i++) {
							SKAppInfo appinfo = list.get(i);
							if (appinfo.checked == 1) {
								SKUtility.KillRunningApp(
										SKNetMonitorActivity.this,
										appinfo.packageName);
								close_count++;
								if (appinfo.bytes > 0)
									close_bytes += appinfo.bytes;
							}

							try {
								Thread.sleep(500); // 0.5s
							} catch (InterruptedException ex) {
								Log.e("MOUA", "sleep error");
							}
							SKUtility2.SetProgressPercent((int) ((i + 1) * 100 / list
									.size()));
						}

						// Views may only be touched on the UI thread, so the results go back
						// through the handler.
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					}
				});
				clockThread.start();
			} else {
				// State 1: reloads the traffic texts overwritten by the results and re-arms the
				// button, without touching the app list.
				text_1.setText("今日流量：" + SKUtility.GetDayTraffic(this));
				text_2.setText("本月流量：" + SKUtility.GetMonthTraffic(this));

				btnAction.setText("立即关闭");
				action_flag = 0; // 0:ready(关闭流氓)，1:done(完成)
			}
			break;
		case R.id.selbtn_3:
			if (allsel_flag == 0) {
				allsel_flag = 1;
				image_sel.setImageResource(R.drawable.check_on);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 1;
				}

				// A new adapter is set so the list redraws with the changed check marks.
				adapter = new SKAppListAdapter(list, this);
				mListView.setAdapter(adapter);
			} else {
				allsel_flag = 0;
				image_sel.setImageResource(R.drawable.check_off);
				for (int i = 0; i < list.size(); i++) {
					SKAppInfo appinfo = list.get(i);
					appinfo.checked = 0;
				}

				adapter = new SKAppListAdapter(list, this);
				mListView.setAdapter(adapter);
			}
			break;
		}
	}

	/**
	 * Message 2 marks the end of a closing pass. It refreshes the list field, shows the count and
	 * saved bytes, switches to state 1 and closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				list = SKUtility.GetAllRunningAppsList(SKNetMonitorActivity.this);

				text_1.setText("您已关闭" + close_count + "个应用程序");
				text_2.setText("节省了"
						+ SKUtility.GetStringFromBytes(close_bytes) + "流量");

				btnAction.setText("完成");
				action_flag = 1;
				SKUtility2.CloseProgressDialog();
				break;
			}
		}

	};

	/**
	 * Spins the chart one full turn in one second around its centre, then applies the slices and
	 * radius chosen in onCreate, with no stroke and no gap between slices.
	 */
	private void initNet() {
		// 定义PieChartView组件
		pieChart = (PieChartView) findViewById(R.id.parbar_view);
		RotateAnimation ra = null;

		pieChart.setHorizontalFadingEdgeEnabled(true);
		pieChart.setHorizontalScrollBarEnabled(true);

		ra = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		pieChart.startAnimation(ra);

		pieChart.setItemsSizes(items);
		pieChart.setItemsColors(colors);
		pieChart.setAnimSpeed(animSpeed);

		pieChart.setRaduis(radius);
		pieChart.setStrokeWidth(0);
		pieChart.setStrokeColor(strokeColor);
		pieChart.setSeparateDistence(0.0f);
	}

	/**
	 * Returns to MainActivity with a right slide, deregisters this activity and finishes it so it
	 * is not left on the back stack.
	 */
	private void BackToParentActivity() {
		Intent intent = new Intent();
		intent.setClass(SKNetMonitorActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}
}
