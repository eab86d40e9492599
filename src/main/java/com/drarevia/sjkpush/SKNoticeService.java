/*
 * A foreground service that keeps an ongoing notification with id 1 and refreshes it from
 * SKUtility.global_notifytype. onCreate posts the foreground notification and then calls
 * entrypoint, and each onStart calls entrypoint again. entrypoint chooses the icon, text and
 * target for types 0, 1 and 2 and hands them to ShowNoticeNotification, which rebuilds
 * notification 1 with the unread blocked call and SMS counts read through SKDBHelper. Every
 * notification here is posted with id 1, so each post replaces the previous one instead of adding
 * another.
 */
package com.drarevia.sjkpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.beltara.sjkpush.SKUtility;
import com.mivotra.SKDBHelper;

public class SKNoticeService extends Service{
	
	public Context ctx;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("MOUA", "SKNoticeService onCreate");
		
		// Going foreground first ensures notification 1 exists before entrypoint replaces its
		// content.
		StartForegroundNotification(this);
		Log.v("SJK", "SKNoticeService StartForeground");
		entrypoint();
	}
	
	@Override
	public void onStart(Intent intent, int startid) 
	{
		// Each start request refreshes the notification from the current global_notifytype.
		super.onStart(intent, startid);
		Log.v("MOUA", "SKNoticeService onStart");
		entrypoint();
	}
	public void entrypoint(){
		Log.v("MOUA", "SKNoticeService entrypoint");
		// Values other than 0, 1 or 2 post nothing and leave the current notification unchanged.
		if(SKUtility.global_notifytype == 0)
		{
			ShowNoticeNotification(this, R.drawable.ic_launcher, 0, "手机控正在照顾你的手机", "目前手机状态良好");
		}
		else if(SKUtility.global_notifytype == 1)
		{
    		ShowNoticeNotification(this, R.drawable.notify_call, 1, "手机控正在照顾你的手机", "有新的拦截电话，请点击查看");
		}
		else if(SKUtility.global_notifytype == 2)
		{
    		ShowNoticeNotification(this, R.drawable.notify_sms, 2, "手机控正在照顾你的手机", "有新的拦截短信，请点击查看");
		}
	}
	
	/**
	 * Posts the same ongoing notification as StartForegroundNotification, with the same id 1, but
	 * through NotificationManager and without making the service foreground.
	 */
	public void StartBootNotification(Context ctx)
	{
		Notification notification = new Notification();

		Intent viewAlarm = new Intent();
		viewAlarm.setClass(ctx, MainActivity.class);
		
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and flags 0, an existing matching PendingIntent is reused unchanged.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, viewAlarm, 0);

		notification.icon = R.drawable.ic_launcher;
		
		String body = "目前手机状态非常良好";
		notification.setLatestEventInfo(ctx, "手机控正在照顾你的手机", body, contentIntent);
		// FLAG_NO_CLEAR and FLAG_ONGOING_EVENT stop the user from dismissing the notification.
		notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
	    // The custom sk_notification layout replaces the standard view set by setLatestEventInfo.
	    // Its views keep their layout defaults here.
	    notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.sk_notification);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notification);
	}
	
	public void StartForegroundNotification(Context ctx)
	{
		Notification notification = new Notification();

		Intent viewAlarm = new Intent();
		viewAlarm.setClass(ctx, MainActivity.class);
		
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, viewAlarm, 0);

		notification.icon = R.drawable.ic_launcher;
		
		String body = "目前手机状态非常良好";
		notification.setLatestEventInfo(ctx, "手机控正在照顾你的手机", body, contentIntent);
		notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
	    notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.sk_notification);

		// startForeground posts id 1 and ties the notification to the service's lifetime.
		startForeground(1, notification);
	}
	
	/**
	 * Being static, this can be called with any Context. Type 0 opens MainActivity; type 1 opens
	 * SKBlockCallTabActivity on tab 0 and type 2 opens it on tab 1.
	 */
	public static void ShowNoticeNotification(Context ctx, int icon_id, int type, String show_title, String show_body)
	{
		Notification notification = new Notification();

		Intent viewAlarm = new Intent();
		Bundle b = new Bundle();
		b.putInt("tab_index", 0);
		viewAlarm.putExtras(b);
		
		if(type == 0)
			viewAlarm.setClass(ctx, MainActivity.class);
		else if(type == 1)
			viewAlarm.setClass(ctx, SKBlockCallTabActivity.class);
		else if(type == 2)
		{
			// This putExtra after putExtras changes tab_index from 0 to 1 for the SMS type.
			viewAlarm.putExtra("tab_index", 1);
			viewAlarm.setClass(ctx, SKBlockCallTabActivity.class);
		}
		
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT is needed because every call uses request code 0 with different
		// extras; without it, the tab_index of an earlier PendingIntent would be kept.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, viewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.icon = icon_id;
		notification.setLatestEventInfo(ctx, show_title, show_body, contentIntent);
		notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		
		if(type == 0)
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		else
		{
			// For types 1 and 2, a stored flag of 1 posts with lights only. Any other value adds
			// sound and vibration.
			if(SKUtility.GetBlockTimingAvoidBlockFlag(ctx) == 1)
			{
				//do not use sound.
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
			else
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
		}
	    notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.sk_notification);
	    
	    int blocked_call_count = 0;
	    int blocked_sms_count = 0;
	    Cursor mDataCursor = null;
	    // Each count query returns a cursor whose first column holds the number. A null cursor
	    // leaves that count at 0.
	    SKDBHelper mDataBase = new SKDBHelper(ctx);
	    mDataCursor = mDataBase.GetBlockedCallCountUnread();
	    if(mDataCursor != null)
	    {
			mDataCursor.moveToFirst();
			blocked_call_count = mDataCursor.getInt(0);
	    }
	    mDataCursor = mDataBase.GetBlockedSmsCountUnread();
	    if(mDataCursor != null)
	    {
			mDataCursor.moveToFirst();
			blocked_sms_count = mDataCursor.getInt(0);
	    }
	    
		// The status icon in the custom layout follows the type, while the call and SMS counters
		// below are filled for every type.
		if(type == 0)
			notification.contentView.setImageViewResource(R.id.notify_icon, R.drawable.ic_launcher);
		else if(type == 1)
			notification.contentView.setImageViewResource(R.id.notify_icon, R.drawable.notify_call);
		else if(type == 2)
			notification.contentView.setImageViewResource(R.id.notify_icon, R.drawable.notify_sms);
		
		// A non-zero count shows in opaque red next to the "have" icon; for example, 3 unread
		// blocked calls shows a red "3". Zero shows a grey "0" next to the "no" icon.
		if(blocked_call_count > 0)
		{
			notification.contentView.setImageViewResource(R.id.notify_iconcall, R.drawable.notify_havecall);
			notification.contentView.setTextViewText(R.id.notify_numcall, Integer.toString(blocked_call_count));
			notification.contentView.setTextColor(R.id.notify_numcall, 0xffff0000);
		}
		else
		{
			notification.contentView.setImageViewResource(R.id.notify_iconcall, R.drawable.notify_nocall);
			notification.contentView.setTextViewText(R.id.notify_numcall, "0");
			notification.contentView.setTextColor(R.id.notify_numcall, 0xff888888);
		}
		if(blocked_sms_count > 0)
		{
			notification.contentView.setImageViewResource(R.id.notify_iconsms, R.drawable.notify_havesms);
			notification.contentView.setTextViewText(R.id.notify_numsms, Integer.toString(blocked_sms_count));
			notification.contentView.setTextColor(R.id.notify_numsms, 0xffff0000);
		}
		else
		{
			notification.contentView.setImageViewResource(R.id.notify_iconsms, R.drawable.notify_nosms);
			notification.contentView.setTextViewText(R.id.notify_numsms, "0");
			notification.contentView.setTextColor(R.id.notify_numsms, 0xff888888);
		}
	    	
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// This replaces whatever notification 1 currently shows, including the foreground one.
		notificationManager.notify(1, notification);
	}
}
