/*
 * Shows a full-screen portrait screen with two buttons: one opens a dialog listing running apps,
 * the other moves on to SKSpeedActivity. The dialog's list comes from
 * SKUtility.GetAllRunningAppsList, and tapping a row flips that app's checked flag. The dialog's
 * positive button opens a progress dialog and starts a worker thread that kills background
 * processes through ActivityManager, reporting progress as it goes. When the thread is done it
 * posts message 3 to mHandler, which reloads the list and closes the progress dialog on the main
 * thread. Both ways of leaving unregister the activity from SKUtility before finishing.
 */
package com.drarevia.sjkpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltara.sjkpush.SKAppInfo;
import com.beltara.sjkpush.SKUtility;

import java.util.List;

public class DrawDialDemoActivity extends Activity implements View.OnClickListener {
	private SKSpeedProcessListAdapter	adapter;
	private TextView					title_tv;
	private ListView					mListView;
	private Button						btn_youhua;
	private Button						btn_run;
	private List<SKAppInfo>				list;
	private int							allsel_flag	= 1;
	private Thread						clockThread;

	int close_count=0;
	int close_bytes=0;

	int do_action=0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//强制为竖屏   
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//去掉标题栏 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Comes after requestWindowFeature because Android only accepts window feature requests
		// before content is set.
		setContentView(R.layout.main_draw_dia);
		btn_youhua = (Button) this.findViewById(R.id.btn_run_youhua);
		btn_run = (Button) this.findViewById(R.id.btn_run);

		btn_youhua.setOnClickListener(this);
		btn_run.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_run_youhua:
			View newsView = LayoutInflater.from(this).inflate(
					R.layout.dialog_activity, null);
			mListView = (ListView) newsView
					.findViewById(R.id.ListViewSpeedList);
			mListView = (ListView) newsView
					.findViewById(R.id.ListViewSpeedList1);
			title_tv = (TextView) newsView.findViewById(R.id.title_tv);

			// Kept in a field because the row click listener and mHandler both read it; mHandler
			// later replaces it with a fresh snapshot.
			list = SKUtility.GetAllRunningAppsList(this);

			adapter = new SKSpeedProcessListAdapter(list, this);
			mListView.setAdapter(adapter);
			// The count comes from this snapshot, e.g. 12 entries gives "(12个)", and it is not
			// updated when mHandler reloads the list.
			title_tv.setText("正在运行的后台进程(" + list.size() + "个)");

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped position, which indexes list directly because the adapter
					// was built from this same list.
					SKAppInfo appinfo = list.get(arg2);
					if (appinfo.checked == 0) {
						appinfo.checked = 1;
					} else {
						appinfo.checked = 0;
					}
					// Hands the tapped row's existing view back to the adapter so only that row is
					// rebound with the flipped flag.
					adapter.getView(arg2, arg1, arg0);

				}
			});

			// Registered here; the btn_run path and BackToParentActivity remove it again before
			// finish.
			SKUtility.AddGlobalActivity(this);
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setView(newsView)
					.setPositiveButton("结束",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									do_action = 1;
									SKUtility2
											.OpenProgressDialog(
													DrawDialDemoActivity.this,
													"正在进行优化！请稍后...");
									// Set to 0 before the worker starts so the dialog opens at
									// zero.
									SKUtility2.SetProgressPercent(0);
									clockThread = new Thread(new Runnable() {
										@Override
										public void run() {
											// Runs on the worker thread; the checked flags from
											// the dialog are not consulted, and every running
											// process is examined.
											ActivityManager activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
											List<ActivityManager.RunningAppProcessInfo> app_list = activityManger
													.getRunningAppProcesses();
											if (app_list != null) {
												for (int i = 0; i < app_list
														.size(); i++) {
													ActivityManager.RunningAppProcessInfo apinfo = (ActivityManager.RunningAppProcessInfo) app_list
															.get(i);
													String pkgList[] = apinfo.pkgList;

													// Importance values rise as a process matters less;
													// 300 is RunningAppProcessInfo.IMPORTANCE_SERVICE,
													// so only processes ranked below services are
													// killed, with every package sharing the process
													// passed to killBackgroundProcesses.
													if ((int) apinfo.importance > 300) {
														for (int j = 0; j < pkgList.length; j++)// 杀死该应用进程下的所有应用
															activityManger
																	.killBackgroundProcesses(pkgList[j]);

														try {
															Thread.sleep(200);
														} catch (InterruptedException e) {
															Log.e("MOUA",
																	"sleep error");
														}
														// Progress moves only on iterations that kill; with
														// 8 processes, a kill at i = 3 reports (3+1)*100/8 =
														// 50. Integer division truncates, and 100 is reached
														// only if the last process is killed.
														SKUtility2
																.SetProgressPercent((i + 1)
																		* 100
																		/ app_list.size());
													}
												}
											}
											// Views may only change on the main thread, so the
											// refresh goes through mHandler, which is bound to
											// the thread that created this activity; it comes once,
											// after the last kill.
											Message msg = mHandler.obtainMessage(3);
											mHandler.sendMessage(msg);
										}
									});
									clockThread.start();

									// Runs on the main thread right after start, without waiting
									// for the worker.
									DialView.bigDialDegrees=0;
								}
							}).show();// 在按键响应事件中显示此对话框

			break;
		case R.id.btn_run:
			Intent intent = new Intent();
			intent.setClass(DrawDialDemoActivity.this, SKSpeedActivity.class);
			// 开始跳转
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Unregistering and finishing keeps this screen off the back stack behind
			// SKSpeedActivity.
			SKUtility.RemoveGlobalActivity(this);
			finish();
			break;

		}
	}
	

	/**
	 * Case 3 reloads the running list, replaces the adapter and closes the progress dialog; it
	 * arrives once the kills are done.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 3:

				// 此处可以更新UI
				list=SKUtility.GetAllRunningAppsList(DrawDialDemoActivity.this);				
				// A fresh query, so the list shows whatever is still running after the kills.
				adapter = new SKSpeedProcessListAdapter(list,
						DrawDialDemoActivity.this);
				// mListView is the list from the most recently opened dialog.
				mListView.setAdapter(adapter);
				SKUtility2.CloseProgressDialog();
				break;
			}
		}
	};
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens MainActivity with tab_index 0 and finishes this activity; the key event
			// is still passed on to super.
			BackToParentActivity();
		}
		return super.onKeyDown(keyCode, event);
	}


	private void BackToParentActivity() {
		Intent intent = new Intent();
		// 跳转到哪个Activity，用MainActivity.class表示
		intent.setClass(DrawDialDemoActivity.this, MainActivity.class);
		intent.putExtra("tab_index",0);
		// 开始跳转
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		SKUtility.RemoveGlobalActivity(this);
		finish();
	}

}
