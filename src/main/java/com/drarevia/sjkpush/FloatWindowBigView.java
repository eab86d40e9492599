/*
 * Builds the large floating panel from float_window_big and wires its three buttons. Close removes
 * both floating windows through MyWindowManager and stops FloatWindowService, and back swaps this
 * panel for the small window. The third button starts a thread that kills background processes,
 * swaps to the small window and adds a myfloatview overlay through the static WindowManager;
 * mHandler removes that overlay 6000 ms later. wm and mv are static, so each new instance replaces
 * the ones an earlier instance set.
 */
package com.drarevia.sjkpush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beltara.sjkpush.SKAppInfo;

import java.util.List;

	/**
	 * 主要实现功能： 1.实现布局加载；
	 * 
	 * wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
	 * | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	 */
	public class FloatWindowBigView extends LinearLayout {
		static WindowManager wm = null;
		static myfloatview mv;
		/**
		 * 记录大悬浮窗的宽度
		 */
		public static int viewWidth;

		/**
		 * 记录大悬浮窗的高度
		 */
		public static int viewHeight;
		WindowManager.LayoutParams wmParams = null;
		private List<SKAppInfo> list;
		private SKSpeedProcessListAdapter adapter;

		private Thread clockThread;

		public FloatWindowBigView(final Context context) {
			super(context);
			
			
			/**
			 * 这里的this指向FloatWindowBigView，将float_window_big.xml中的控件显示在这个View中
			 */
			LayoutInflater.from(context).inflate(R.layout.float_window_big, this);

			View view = findViewById(R.id.big_window_layout);
			// Read from the root's layout params, i.e. the sizes declared in the layout, because
			// the view is not measured yet; static so other classes can size the window without an
			// instance.
			viewWidth =	view.getLayoutParams().width;
			viewHeight = view.getLayoutParams().height;

			Button close = (Button) findViewById(R.id.close);
			Button back = (Button) findViewById(R.id.back);
			Button btnyh=(Button) findViewById(R.id.btnyh);
			
			
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyWindowManager.removeBigWindow(context);
					MyWindowManager.removeSmallWindow(context);
					Intent intent = new Intent(getContext(), FloatWindowService.class);
					context.stopService(intent);
				}
			});

			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyWindowManager.removeBigWindow(context);
					MyWindowManager.createSmallWindow(context);
				}
			});
			
			// Set up once per constructor: a TYPE_PHONE overlay drawn above other apps, fixed at
			// 300 by 269 pixels in the screen centre.
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wmParams = new WindowManager.LayoutParams();
	        wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;
	        wmParams.format=PixelFormat.RGBA_8888;
	        // NOT_TOUCH_MODAL lets touches outside the overlay reach windows behind it, and
	        // NOT_FOCUSABLE keeps key input, including back, away from it.
	        wmParams.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
	       	 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	        wmParams.gravity=Gravity.CENTER;
	        wmParams.width=300;
	        wmParams.height=269;
			// Created here but attached only when the third button is pressed.
			mv = new myfloatview(context);
	        btnyh.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {	
					clockThread = new Thread(new Runnable() {
						@Override
						public void run() {
							ActivityManager activityManger = (ActivityManager) getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
							List<ActivityManager.RunningAppProcessInfo> app_list = activityManger.getRunningAppProcesses();
							if (app_list != null) {
								for (int i = 0; i < app_list.size(); i++) {
									ActivityManager.RunningAppProcessInfo apinfo = (ActivityManager.RunningAppProcessInfo) app_list.get(i);
									String pkgList[] = apinfo.pkgList;
									
									// Same IMPORTANCE_SERVICE (300) threshold as the activity's
									// worker; here the sleep follows the whole package loop, so it
									// pauses 200 ms once per killed process, and no progress is
									// reported.
									if ((int) apinfo.importance > 300) 	{	
										for (int j = 0; j < pkgList.length; j++)// 杀死该应用进程下的所有应用
											activityManger.killBackgroundProcesses(pkgList[j]);
											try {
												Thread.sleep(200);
											} catch (InterruptedException e) {
												Log.e("MOUA", "sleep error");
											}									
									}
								}
							}
						}
					});
					clockThread.start();
					
					
					// These run at once on the main thread while the kill thread is still working.
					MyWindowManager.removeBigWindow(context);
					MyWindowManager.createSmallWindow(context);
					wm.addView(mv, wmParams);
					// Removal is timed at 6000 ms rather than triggered by the kill thread
					// finishing.
					mHandler.sendEmptyMessageDelayed(3, 6000);	
				}
			});

		}
		

		/**
		 * Created during construction, so messages are handled on the thread that built this view.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:						
						System.out.println("如果你来过！");
						// Any exception from removeView, such as when mv is no longer attached, is
						// ignored.
						try{
						wm.removeView(mv);
						}catch(Exception ex)
						{
							;
						}				
					break;
				}
			}
		};
	}
