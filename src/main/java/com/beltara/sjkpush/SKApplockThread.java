/*
 * Polls the foreground task about once a second on a background thread. When a newly foregrounded
 * package matches an enabled row in the safelock table, it launches the password activity for that
 * package. Static flags in SKUtility link it to other code: is_running pauses polling,
 * global_top_packname stops repeat checks for the same package, and global_unlock_packname with
 * global_unlock_ok let one return to a just-unlocked package through. setContext must be called
 * before start, because run reads ctx at once.
 */
package com.beltara.sjkpush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.mivotra.SKDBHelper;

public class SKApplockThread extends Thread {

	public static int is_start_running = 0;
	/**
	 * Set by isContainLock to the matched package name and sent to the password activity as the
	 * pktname extra.
	 */
	public static String cur_packetname = null; 
	public Context ctx;
	public SKApplockThread() {
		super();
		is_start_running =0;
		SKUtility.is_running =0;
	}

	public void setContext(Context _ctx){
		ctx = _ctx;
	}

	@Override
	public void run() {
		SKUtility.is_running =1;
		is_start_running =1;
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		while (true) {
			// While is_running is 0, which stopRunning and the screen-off broadcast both set, the
			// loop only sleeps and never queries the database.
			if (SKUtility.is_running ==1) {
				String packname = activityManager.getRunningTasks(1).get(0).topActivity
						.getPackageName();
				// The package is unchanged since the last pass, so it is not checked again until a
				// different package comes to the front.
				if (packname.equals(SKUtility.global_top_packname)) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				SKUtility.global_top_packname = packname;
				
				// After a successful unlock of this package, one switch to it passes without a
				// prompt; clearing the flag makes the next switch prompt again.
				if(packname.equals(SKUtility.global_unlock_packname) && SKUtility.global_unlock_ok)
				{
					SKUtility.global_unlock_ok = false;
					continue;
				}

				int id = isContainLock(packname);
				if (id > 0) {
					SKUtility.global_unlock_packname  = packname;
					SKUtility.global_unlock_ok = false;
					Intent intent = new Intent();
					// 把参数封装到bundle里
					Bundle bundle = new Bundle();
					// Maps the row's type to a tab index: types 1, 2 and 3 keep their value, 4
					// becomes 5, 5 becomes 4, and any other positive type leaves index 0.
					int index = 0;
					if(id == 1)
						index = 1;
					else if(id == 2){
						index = 2;						
					}
					else if(id == 3)
					{
						index = 3;
					}
					else if(id == 4)
					{
						index = 5;
					}
					else if(id==5){
						index = 4;
					}
					bundle.putInt("tab_index",index);// 用来区分是哪一个开关的
					bundle.putString("pktname",cur_packetname);
					intent.putExtras(bundle);
					
					// NEW_TASK is needed because ctx is not known to be an Activity, and starting
					// an activity from a non-Activity context requires this flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("com.drarevia.sjkpush",
							"com.drarevia.sjkpush.SKSafelockPasswdActivity"));
					ctx.startActivity(intent);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("MOUA", "sleep error");
				}

			}
		}
	}

	/**
	 * Only clears the flags, so run keeps looping and sleeping rather than ending the thread.
	 */
	public void stopRunning() {
		SKUtility.is_running =0;
		is_start_running = 0;
	}

	/**
	 * 判断是否含有需要加锁的软件
	 */
	public int isContainLock(String line) {
		// load from databases..
		SKDBHelper mDataBase = new SKDBHelper(ctx);
		
		// Opens a new helper on every call and scans the enabled rows in order. It returns column
		// 7 of the first row whose column 2 equals the package, or 0 when nothing matches. The
		// cursor and helper are closed on both paths.
		Cursor mDataCursor = mDataBase.SelectSafelockListRecordEnable();
	
		if(mDataCursor.getCount() > 0 ){
			mDataCursor.moveToFirst();
			
			int id = 0;
			
			String packagename = "";
			int type = 0;
			
			for(int i=0; i<mDataCursor.getCount();i++) {			
				id  = mDataCursor.getInt(0);
				packagename = mDataCursor.getString(2);
				type = mDataCursor.getInt(7);		
				
				Log.e("MOUA","id: "+id);
				Log.e("MOUA","packagename: "+packagename);
				Log.e("MOUA","type: "+type);
				if(line.equals(packagename)){
					cur_packetname = packagename;
					Log.e("MOUA","Found: " + packagename);
					mDataCursor.close();
					mDataBase.close();
					return type;
				}
				mDataCursor.moveToNext();
		    }
		}	
		
		mDataCursor.close();
		mDataBase.close();
		
		return 0;
	}

}
