package com.beltara.sjkpush;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.widget.Toast;

import com.drarevia.sjkpush.R;
import com.mivotra.SKDBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SKAlarm {
	public static final String ALARM_ALERT_ACTION = "com.beltara.sjkpush.ALARM_ALERT";
    public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
    
	public static Calendar calculateAlarm(int y,int m,int d,int h, int min) {
		//读取当前的时间,并赋值给calendar对象
		Calendar c = Calendar.getInstance();
		Date rightNow = new Date();
	    rightNow.setYear(y-1900);
	    rightNow.setMonth(m);
	    rightNow.setDate(d);
	    rightNow.setHours(h);
	    rightNow.setMinutes(min);
	    
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 日期格式
	    formatter.format(rightNow);	
			
		c.setTime(rightNow);

		return c;
	}
	
    public static void AddAlarm(Context context,int record_id,long atTimeInMillis) {		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		
		Log.d("T","AddAlarm: "+atTimeInMillis+" with id :"+record_id);		
		SKUtility.global_setalarm = 1;
		SKUtility.global_alarmid = record_id;
		Intent inent = new Intent(context,SKMonitorBootRecv.class);
		inent.setAction(ALARM_ALERT_ACTION);
		Parcel out = Parcel.obtain();
        out.writeInt(record_id);
        out.setDataPosition(0);
        inent.putExtra(ALARM_RAW_DATA, out.marshall());
        
        PendingIntent sender = PendingIntent.getBroadcast(context,
        		record_id, inent, 0);        			
		am.set(0, atTimeInMillis,sender);			
	}
    
    public static void NotifyAlarmUread(Context context,int type) {    	
    	Log.d("T","NotifyAlarmUread:"+type);
    	int oper_type = 3;
    	String body;
   	    
   	    if(type == 0) {
   	       body = "您有未读拦截通话快去看看";
   	       oper_type = 3;
   	    }
   	    else {
   	       body = "您有未读拦截短信快去看看";
   	       oper_type = 4;
   	    }
    		
    	Notification n = new Notification();
		
		Intent viewAlarm = new Intent();
		// 把参数封装到bundle里
		Bundle bundle = new Bundle();
		bundle.putInt("oper_type",1);
		viewAlarm.putExtras(bundle);	
		viewAlarm.setComponent(new ComponentName("com.drarevia.sjkpush", "com.drarevia.sjkpush.SKTaskNewActivity"));
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent intent3 = PendingIntent.getActivity(context, 0, viewAlarm,0);

		n.icon = R.drawable.ic_launcher;
		n.setLatestEventInfo(context, "手机控定时提醒", body, intent3);			
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_INSISTENT;
		n.defaults = Notification.DEFAULT_LIGHTS;
		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.sound=Uri.parse(SKUtility.global_rings[0]);
				
		NotificationManager  nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(0 , n);
		
		AlertDialog alertDialog = new AlertDialog.Builder(context.getApplicationContext()).setTitle("手机控定时提醒").setMessage(body).create();
        
		alertDialog.show();	
		
		Toast toast = Toast.makeText(context.getApplicationContext(), body, Toast.LENGTH_LONG);
		toast.show();	
		
		SKUtility.global_alertbody = body;
		
		Intent intent2 = new Intent();
		// 把参数封装到bundle里
		Bundle bundle2 = new Bundle();
		bundle2.putInt("oper_type",oper_type);
		bundle2.putString("body",body);
		intent2.putExtras(bundle2);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.setComponent(new ComponentName("com.drarevia.sjkpush", "com.drarevia.sjkpush.SKAlertDialogActivity"));
		context.startActivity(intent2);    	       		   
    }
    
    public static void NotifyAlarm(Context context,int record_id) {
    	String body ;
    	
    	Log.d("T","NotifyAlarmBefore id:"+record_id);
    	SKDBHelper mDataBase = new SKDBHelper(context);
    	Cursor mDataCursor = mDataBase.SelectTaskListRecord(record_id);
		
		if(mDataCursor != null && mDataCursor.getCount() > 0)
		{
			mDataCursor.moveToFirst();
		
			int oper_type = mDataCursor.getInt(1);
			Log.d("T","NotifyAlarm:"+record_id+"|"+oper_type);
			if(oper_type == 2 || oper_type == 1) {
			   return;
			}
			body = mDataCursor.getString(3);
			mDataCursor.getLong(9);
			mDataCursor.getInt(10);
			
			//标记为已提醒	
			mDataBase.UpdateTaskMessageFinish(record_id, 1);
						
			   Notification n = new Notification();
				
				Intent viewAlarm = new Intent();
				// 把参数封装到bundle里
				Bundle bundle = new Bundle();
				bundle.putInt("oper_type",1);
				viewAlarm.putExtras(bundle);	
				viewAlarm.setComponent(new ComponentName("com.drarevia.sjkpush", "com.drarevia.sjkpush.SKTaskNewActivity"));
				viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				PendingIntent intent3 = PendingIntent.getActivity(context, 0, viewAlarm,0);

				n.icon = R.drawable.ic_launcher;
				n.setLatestEventInfo(context, "手机控定时提醒", body, intent3);			
				n.flags |= Notification.FLAG_NO_CLEAR;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				n.flags |= Notification.FLAG_INSISTENT;
				n.defaults = Notification.DEFAULT_LIGHTS;
				n.defaults |= Notification.DEFAULT_VIBRATE;
				n.sound=Uri.parse(SKUtility.global_ringUrl);
				
				NotificationManager  nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(0, n);				
			
			SKUtility.global_alertbody = body;
			Intent intent2 = new Intent();
			// 把参数封装到bundle里
			Bundle bundle2 = new Bundle();
			bundle2.putInt("oper_type",1);
			bundle2.putString("body",body);
			intent2.putExtras(bundle2);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setComponent(new ComponentName("com.drarevia.sjkpush", "com.drarevia.sjkpush.SKAlertDialogActivity"));
			context.startActivity(intent2);
		}
    }  
}
