/*
 * Runs a foreground service that puts a draggable floating button over other apps. Tapping the
 * button hides it, captures the screen on a worker thread, then brings it back and shows a toast
 * through a Handler on the main thread. Start intents carry an operation code under OPERATION that
 * creates, shows or hides the button. The static flags SKUtility.floating_create and floating_show
 * record whether the view was built and attached, so add and remove calls are not repeated. A
 * static helper rebuilds notification 1 with the unread blocked call and SMS counts read from the
 * database.
 */
package com.drarevia.sjkpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKCaptureService extends Service 
{
	/**
	 * Operation codes read from the int extra named by OPERATION in onStart.
	 */
	public static final int OPERATION_CREATE = 0;
	public static final int OPERATION_SHOW = 1;
	public static final int OPERATION_HIDE = 2;	
	public static String OPERATION = "cap_oper";

	private ImageButton btn_floatView;	    //悬浮窗中显示的图标
	private static WindowManager wm = null;	//窗口管理器
	private static WindowManager.LayoutParams params = null;  //窗口定义参数	
	/**
	 * Display size and pixel format are filled in by createFloatView and handed to the capture
	 * call; they stay zero until that has run.
	 */
	private static int width;
	private static int height;
	private static int format;
	private Thread clockThread;
	public Context ctx;		

	/**
	 * Created on the service's main thread, so the capture thread sends message 1 here and never
	 * touches the view itself.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{        		
			switch (msg.what) 
			{
			case 1:
				btn_floatView.setVisibility(View.VISIBLE);
				Toast.makeText(SKCaptureService.this, "截屏文件已保存至SDCard/ScreenCapturer/目录下", Toast.LENGTH_LONG).show(); 
				break;
			}
		}
	};

	private void createFloatView()
	{
		btn_floatView = new ImageButton(getApplicationContext());
		btn_floatView.setImageResource(R.drawable.icon_screenshot_normal);
		btn_floatView.setBackgroundColor(0);

		//获取WindowManager
		wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		//设置LayoutParams(全局变量）相关参数
		params = new WindowManager.LayoutParams();
		// A system alert window draws above other apps, and these flags let touches outside the 72
		// by 72 button pass to the windows below without the button taking key focus.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; //系统提示类型,重要
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = 72;  //悬浮窗的宽度
		params.height = 72;

		//取得窗口属性
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Starts the button near the right edge: with a width of 720 this gives x = 720 - 72 + 10
		// = 658.
		params.x = width-params.width+10;

		format = display.getPixelFormat();  //屏幕的像素格式

		btn_floatView.setOnTouchListener(new View.OnTouchListener()
		{
			// Raw finger position and window position saved at ACTION_DOWN; each move is applied
			// as an offset from these saved values, so drift does not build up.
			int lastX, lastY;
			int paramX, paramY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int mAction = event.getAction();
				switch(mAction)
				{
				case MotionEvent.ACTION_DOWN:  //捕获手指触摸按下动作
					lastX = (int) event.getRawX();  //获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					paramX = params.x; //获取开始拖动时view的坐标
					paramY = params.y;
					break;
				case MotionEvent.ACTION_MOVE:  //捕获手指触摸移动动作
				{
					// Example: down at rawX 300 with params.x 658, then a move to rawX 320 gives
					// dx 20 and params.x 678.
					int dx =(int) event.getRawX()-lastX;     //计算出拖动差值
					int dy =(int) event.getRawY()-lastY;
					params.x=paramX+dx;
					params.y=paramY+dy;
					wm.updateViewLayout(btn_floatView, params);  //更新窗体位置
				}
				break;
				case MotionEvent.ACTION_UP:  //捕获手指触摸离开动作
				{
					int ux =(int) event.getRawX()-lastX;     //计算出拖动差值
					int uy =(int) event.getRawY()-lastY;
					// A lift within 4 pixels of the press on both axes counts as a tap: ux 3 and
					// uy -4 start a capture, while ux 6 only ends a drag.
					if(ux<5&&ux>-5&&uy<5&&uy>-5)
					{
						//点击事件，开始截屏
						if(SKUtility.global_has_root==0)
						{
							Toast.makeText(SKCaptureService.this,"无法获取root权限，暂时无法截屏", Toast.LENGTH_LONG).show();
							// Leaves the switch and still returns true, so the button stays
							// visible and nothing is captured.
							break;
						}
						// The button is hidden first so it does not appear in the image; the first
						// 200 ms pause gives the GONE change time to reach the screen.
						btn_floatView.setVisibility(View.GONE); 

						clockThread = new Thread(new Runnable(){
							@Override
							public void run()
							{
								try
								{
									Thread.sleep(200);
								} catch (InterruptedException e) {Log.e("Capture","sleep error");}

								SKUtility.GetandSaveCurrentImage(SKCaptureService.this,width, height,format);

								try
								{
									Thread.sleep(200);
								} catch (InterruptedException e) {Log.e("Capture","sleep error");}

								// Message 1 makes the button visible again and shows the
								// saved-file toast on the main thread.
								Message msg = mHandler.obtainMessage(1);
								mHandler.sendMessage(msg);
							}
						});
						clockThread.start();
					}
				}
				break;
				}
				return true;
			}   
		});

		// Marks the view as built even when capture mode is not 1 and it is not attached, so
		// OPERATION_SHOW can attach it later.
		SKUtility.floating_create=1;		
		
		//直接显示截屏窗口
		if(SKUtility.GetCaptureModeFlag(this)==1)
		{
			wm.addView(btn_floatView, params);
			SKUtility.floating_show=1;
		}
		else
		{
			SKUtility.floating_show=0;
		}
	}

	@Override
	public IBinder onBind(Intent ai)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();  
		Log.v("SJK","SKCaptureService onCreate");
		
		// Uses notification id 1, the same id ShowNoticeNotification posts under, so later notices
		// replace this one.
		StartForegroundNotification(this);

		Log.v("SJK","SKCaptureService StartForeground");
	}

	@Override
	public void onStart(Intent intent,int startid)
	{
		super.onStart(intent, startid);

		Log.v("SJK","SKCaptureService onStart");

		// A null intent, such as on a restart by the system, is treated as a show request.
		final int operation = intent == null ? OPERATION_SHOW : intent.getIntExtra(OPERATION, OPERATION_SHOW);
		switch(operation)
		{
		// No break, so create falls through to SHOW and the button is also attached if it is not
		// yet shown.
		case OPERATION_CREATE:
			if(SKUtility.floating_create==0) 
			{
				createFloatView();
			}
		case OPERATION_SHOW:            
			// Covers the case where the static floating_create is still 1 from an earlier instance
			// while this instance has no view.
			if(btn_floatView==null)
			{
				createFloatView();
			}
			// floating_show stops the same view from being added twice, which WindowManager
			// rejects.
			if(SKUtility.floating_show==0)
			{
				wm.addView(btn_floatView, params); 
				SKUtility.floating_show=1;
			}
			break;
		case OPERATION_HIDE:
			// The view is only detached, not discarded, so a later SHOW can add it again.
			if(SKUtility.floating_show==1 && btn_floatView!=null)
			{
				wm.removeView(btn_floatView);
				SKUtility.floating_show=0;
			}
			break;
		}
	}

	public void entrypoint()
	{	
		Log.v("MOUA", "SKNoticeService entrypoint");

		// Types 0, 1 and 2 choose the icon and text; any other value posts nothing.
		if(SKUtility.global_notifytype==0)
		{
			ShowNoticeNotification(this,R.drawable.ic_launcher,0,"手机控正在照顾你的手机","目前手机状态良好");
		}
		else if(SKUtility.global_notifytype==1)
		{
			ShowNoticeNotification(this,R.drawable.notify_call,1,"手机控正在照顾你的手机","有新的拦截电话，请点击查看");
		}
		else if(SKUtility.global_notifytype==2)
		{
			ShowNoticeNotification(this,R.drawable.notify_sms,2,"手机控正在照顾你的手机","有新的拦截短信，请点击查看");
		}
	}
	
	public  void StartForegroundNotification(Context ctx)
	{
		Notification n = new Notification();
		Intent viewAlarm = new Intent();
		viewAlarm.setClass(ctx, MainActivity.class);
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intent2 = PendingIntent.getActivity(ctx, 0, viewAlarm, 0);

		n.icon = R.drawable.ic_launcher;

		String body="";
		
		body="目前手机状态非常良好";
		
		n.setLatestEventInfo(ctx, "手机控正在照顾你的手机", body, intent2);

		n.flags |= Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_SHOW_LIGHTS;

		n.defaults |= Notification.DEFAULT_LIGHTS;

		n.contentView = new RemoteViews(ctx.getPackageName(), R.layout.sk_notification);  //通知栏的自定义布局
		
		startForeground(1, n);		
	}
	
	/**
	 * type picks the target activity, the alert defaults and the large icon; the result is always
	 * posted under id 1.
	 */
	public  static void ShowNoticeNotification(Context ctx,int icon_id,int type,String show_title,String show_body)
	{
		Notification n = new Notification();
		Intent viewAlarm = new Intent();

		Bundle bundle = new Bundle();
		bundle.putInt("tab_index", 0);
		viewAlarm.putExtras(bundle);
		
		if(type==0)
			viewAlarm.setClass(ctx, MainActivity.class);
		else if(type==1)
			viewAlarm.setClass(ctx, SKBlockCallTabActivity.class);
		else if(type==2)
			viewAlarm.setClass(ctx, SKBlockSmsTabActivity.class);
		
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intent2 = PendingIntent.getActivity(ctx, 0, viewAlarm, 0);

		n.icon = icon_id;

		String body=show_body;

		n.setLatestEventInfo(ctx, show_title, body, intent2);

		n.flags |= Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_SHOW_LIGHTS;

		if(type==0)
			n.defaults |= Notification.DEFAULT_LIGHTS;
		else
		{
			// When this flag is 1, a blocked-item notice only blinks the light; otherwise it also
			// vibrates and plays sound.
			if(SKUtility.GetBlockTimingAvoidBlockFlag(ctx)==1)
				n.defaults |= Notification.DEFAULT_LIGHTS;			
			else
				n.defaults |= Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND;
		}
		
		n.contentView = new RemoteViews(ctx.getPackageName(), R.layout.sk_notification);

		int call_count=0;
		int sms_count=0;
		
		SKDBHelper mDataBase=new SKDBHelper(ctx);

		// Each query's first column of the first row is read as a count; a null cursor leaves the
		// count at 0.
		Cursor mDataCursor=mDataBase.GetBlockedCallCountUnread();
		if(mDataCursor!=null)
		{
			mDataCursor.moveToFirst();
			call_count=mDataCursor.getInt(0);
		}

		mDataCursor=mDataBase.GetBlockedSmsCountUnread();
		if(mDataCursor!=null)
		{
			mDataCursor.moveToFirst();
			sms_count=mDataCursor.getInt(0);
		}

		if(type==0)
			n.contentView.setImageViewResource(R.id.notify_icon, R.drawable.ic_launcher);
		else if(type==1)
			n.contentView.setImageViewResource(R.id.notify_icon, R.drawable.notify_call);
		else if(type==2)
			n.contentView.setImageViewResource(R.id.notify_icon, R.drawable.notify_sms);

		// A positive count gets the "have" icon and red digits; zero shows a gray "0" with the
		// "no" icon.
		if(call_count>0)
		{
			n.contentView.setImageViewResource(R.id.notify_iconcall, R.drawable.notify_havecall);
			n.contentView.setTextViewText(R.id.notify_numcall, Integer.toString(call_count));
			n.contentView.setTextColor(R.id.notify_numcall,Color.RED); 
		}
		else
		{
			n.contentView.setImageViewResource(R.id.notify_iconcall, R.drawable.notify_nocall);
			n.contentView.setTextViewText(R.id.notify_numcall, "0");
			n.contentView.setTextColor(R.id.notify_numcall,Color.GRAY); 
		}

		if(sms_count>0)
		{
			n.contentView.setImageViewResource(R.id.notify_iconsms, R.drawable.notify_havesms);
			n.contentView.setTextViewText(R.id.notify_numsms, Integer.toString(sms_count));
			n.contentView.setTextColor(R.id.notify_numsms,Color.RED); 
		}
		else
		{
			n.contentView.setImageViewResource(R.id.notify_iconsms, R.drawable.notify_nosms);
			n.contentView.setTextViewText(R.id.notify_numsms, "0");
			n.contentView.setTextColor(R.id.notify_numsms,Color.GRAY); 
		}

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		nm.notify(1, n);
	}
	

}
