/*
 * Dispatches broadcasts by action. Boot completion refreshes traffic and timeout state, starts
 * SKMonitorService and sets up alarms. Incoming calls and SMS go to the block handlers; when one
 * is blocked, a notification is raised and SKNoticeService is started. The nextmonitor and
 * nexttime alarms take partial wake locks stored in SKUtility. Screen off and on set
 * SKUtility.is_running, which pauses or resumes the SKApplockThread polling loop.
 */
package com.beltara.sjkpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.drarevia.sjkpush.R;
import com.drarevia.sjkpush.SKNoticeService;

import java.util.List;

public class SKMonitorBootRecv extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// * 开机启动完成后，要启动SKMonitorService
			// Use an intent to start the service
			Log.v("MOUA", "ACTION_BOOT_COMPLETED");
			
			SKUtility.UpdateMonthTraffic(context);
	    	SKUtility.CheckKongMoneyTimeout(context);					
			Intent inten = new Intent(context, SKMonitorService.class);
			inten.setAction("com.beltara.sjkpush.SKMonitorService");
			context.startService(inten);			
			
			SKUtility.InitAlarmPending(context);
		} else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			Log.d("T", "Action: phone ");
			if(SKMonitorHandleCall.CallCheckDeal(context,intent)){
				//刷新拦截提醒
				SKNoticeService.ShowNoticeNotification(context,R.drawable.refresh,1, "手机控骚扰电话拦截","有新的拦截电话，点击查看");
			    // Records that the latest notification is for a call (1); the SMS branch stores 2.
			    SKUtility.global_notifytype = 1;

			    Intent intent1 = new Intent();
				intent1.setComponent(new ComponentName("com.drarevia.sjkpush",
						"com.drarevia.sjkpush.SKNoticeService"));
				intent1.setAction("com.drarevia.sjkpush.SKNoticeService");

				context.startService(intent1);  
				// for unread blocked
				if(SKUtility.GetBlockTimingUnreadCallFlag(context) == 1) {
				   SKUtility.global_enable_unreadcall = 1;
				   SKUtility.global_unreadcall_count = 0;
				}
			}
	    } else if (intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")) {
			Log.d("T", "Action: sms");
			if(SKMonitorHandleSms.SmsCheckDeal(context, intent)){
				
				Log.d("T", "abortBroadcast sms deal"); 
				// Aborting the ordered SMS broadcast keeps lower-priority receivers from getting a
				// message the handler blocked; it has effect only on ordered broadcasts.
				this.abortBroadcast();
				//刷新拦截提醒			
			    SKNoticeService.ShowNoticeNotification(context,R.drawable.refresh,2, "手机控骚扰短信拦截","有新的拦截短信，点击查看");
			    SKUtility.global_notifytype = 2;
			    
			    Intent intent1 = new Intent();
				intent1.setComponent(new ComponentName("com.drarevia.sjkpush",
						"com.drarevia.sjkpush.SKNoticeService"));
				intent1.setAction("com.drarevia.sjkpush.SKNoticeService");

				context.startService(intent1); 
				// for unread blocked
				if(SKUtility.GetBlockTimingUnreadSmsFlag(context) == 1) {
				   SKUtility.global_enable_unreadsms = 1;
				   SKUtility.global_unreadsms_count = 0;
				}
			}

		} else if (intent.getAction().equals("nextmonitor")) {
			// This receiver never releases the wake lock; the reference is kept in
			// SKUtility.monitor_wakelock, and the CPU stays on while SKMonitorService is started.
			SKUtility.monitor_wakelock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mservice");
			SKUtility.monitor_wakelock.acquire();
			Log.v("MOUA", "ACTION_NEXTTIME");
			Intent inten = new Intent(context, SKMonitorService.class);
			inten.setAction("com.beltara.sjkpush.SKMonitorService");
			context.startService(inten);
		} else if (intent.getAction().equals("nexttime")) {
			SKUtility.stat_wakelock = ((PowerManager) context
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "pservice");
			SKUtility.stat_wakelock.acquire();
			Log.e("MOUA", "wakelock.acquire");
		}else if (intent.getAction().equals(SKAlarm.ALARM_ALERT_ACTION)) {
			Log.v("MOUA", "com.beltara.sjkpush.ALARM_ALERT");
			SKUtility.FindAlarmNext(context);
		}
		else if (intent.getAction().equals(SKConstants.REDLOG_SMSSEND)) {
			Log.e("T","Action: message sent!");
		}
		else if (intent.getAction().equals(android.content.Intent.ACTION_SCREEN_OFF)) {
			Log.e("T","Action: SCREEN_OFF!");
			// SKApplockThread checks is_running on every pass, so screen off pauses its polling
			// and screen on resumes it.
			SKUtility.is_running = 0;
		}		
		else if (intent.getAction().equals(android.content.Intent.ACTION_SCREEN_ON)) {
			Log.e("T","Action: SCREEN_ON!");
			SKUtility.is_running = 1;
		}
	}
	
	/**
	 * Scans at most 30 running services and returns true on the first whose class name exactly
	 * equals className, so a fully qualified name must be passed; an empty list returns false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (serviceList.size() <= 0)
			return false;

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
