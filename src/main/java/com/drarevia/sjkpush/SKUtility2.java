/*
 * Static helpers shared across the app: they keep two int flags in the "SKPrefs" preferences, run
 * one app-wide progress dialog through static fields, post a sticky notification that opens
 * MainActivity, and look up phone number prefixes in a bundled SQLite file. The dialog helpers
 * share global_dlg and global_bar, so an Open call must come before the progress setters, and
 * CloseProgressDialog clears global_dlg. CopyLocationDB must run first so that location_db is open
 * before either search method queries it.
 */
package com.drarevia.sjkpush;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SKUtility2 
{
	public static final String PREFS_NAME = "SKPrefs";
	
	/**
	 * Returns the stored "GiveMoney" value, or 0 when it was never set or reading the preferences
	 * throws.
	 */
	public static int GetGiveMoneyFlag(Context ctx)
	{
		int earn = 0;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			earn = settings.getInt("GiveMoney", 0);
		}
		catch(Exception e)
		{
			
		}
		return earn;
	}
	
	/**
	 * Commits synchronously in finally once an editor exists, so a put is saved before any
	 * exception leaves the method.
	 */
	public static void SetGiveMoneyFlag(Context ctx, int earn)
	{
		SharedPreferences.Editor editor = null;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			editor.putInt("GiveMoney", earn);
		}
		finally
		{
			if(editor != null) editor.commit();
		}
	}
	
	
	/**
	 * Returns the stored "ScutFlag" value, or 0 when unset or when reading fails.
	 */
	public static int GetShortCutFlag(Context ctx)
	{
		int earn = 0;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			earn = settings.getInt("ScutFlag", 0);
		}
		catch(Exception e)
		{
			
		}
		return earn;
	}
	
	/**
	 * Same commit-in-finally pattern as SetGiveMoneyFlag, for the "ScutFlag" key.
	 */
	public static void SetShortCutFlag(Context ctx, int earn)
	{
		SharedPreferences.Editor editor = null;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			editor.putInt("ScutFlag", earn);
		}
		finally
		{
			if(editor != null) editor.commit();
		}
	}
	
	
	/**
	 * A non-null global_dlg means a dialog is open; global_bar points into the layout of the most
	 * recently opened dialog.
	 */
	public static AlertDialog global_dlg = null;
	public static ProgressBar global_bar = null;
	public static ImageView mImageLoading;
	public static int global_hasupdate = 0;
	/**
	 * Like OpenProgressDialog but with the speed layout, and it also gives the loading image one
	 * 200 ms rotation from 0 to 1 degree about its own centre.
	 */
	public static void OpenProgressDialog1(Context ctx, String notice)
	{
		global_dlg = new AlertDialog.Builder(ctx).create();
    	global_dlg.show();
    	//注意：必须在window.setContentView之前实现
	    Window window = global_dlg.getWindow();
	    window.setContentView(R.layout.common_progress_dialog_menu_speed);
	    TextView dialog_text = (TextView) window.findViewById(R.id.textDialog);  
	    global_bar = (ProgressBar) window.findViewById(R.id.progressBar);  
	    mImageLoading = (ImageView) window.findViewById(R.id.imageViewLoading);
	    dialog_text.setText(notice);
	    	
			float currentDegree_loading = 0;
	    	RotateAnimation ra = new RotateAnimation(currentDegree_loading,
	        		currentDegree_loading + 1, Animation.RELATIVE_TO_SELF, 0.5f,
	                	Animation.RELATIVE_TO_SELF, 0.5f);
	        ra.setDuration(200);
	        mImageLoading.startAnimation(ra);
	        currentDegree_loading += 1;
	}
	/**
	 * Overwrites global_dlg and global_bar, so later progress and close calls act on this newest
	 * dialog.
	 */
	public static void OpenProgressDialog(Context ctx, String notice)
	{
		global_dlg = new AlertDialog.Builder(ctx).create();
    	global_dlg.show();
    	//注意：必须在window.setContentView之前实现
	    Window window = global_dlg.getWindow();
	    window.setContentView(R.layout.common_progress_dialog_menu);
	    TextView dialog_text = (TextView) window.findViewById(R.id.textDialog);  
	    global_bar = (ProgressBar) window.findViewById(R.id.progressBar);  
	    
	    dialog_text.setText(notice);
	}
	
	public static void setProgressStyle()
	{
		//设定对话框的进度条是否显示进度
		global_bar.setIndeterminate(true);
	}
	
	/**
	 * Acts only while a dialog is open; the bar keeps this max for later SetProgressPercent calls.
	 */
	public static void SetProgressMax(int max)
	{
		if(global_dlg != null)
		{
			global_bar.setMax(max);
		}
	}
	
	/**
	 * The value is taken relative to the bar's max, which is 100 unless SetProgressMax changed it;
	 * for example, max 200 with value 50 fills a quarter of the bar.
	 */
	public static void SetProgressPercent(int percent)
	{
		if(global_dlg != null)
		{	
			global_bar.setProgress(percent);
		}
	}
	
	/**
	 * Nulling after cancel makes a second call do nothing and turns the progress setters into
	 * no-ops.
	 */
	public static void CloseProgressDialog()
	{
		if(global_dlg != null)
		{
			global_dlg.cancel();
			global_dlg = null;
		}
	}
	
	/**
	 * type 0, 1 and 2 choose the launcher, SMS or call icon, and any other value leaves the icon
	 * unset. Posting under the id R.string.app_name replaces the previous notice each time.
	 */
	public static void ShowNoticeNotification(Context ctx,int type, String show_title, String show_body)
	{
		Notification n = new Notification();
		
		Intent viewAlarm = new Intent();
		viewAlarm.setClass(ctx, MainActivity.class);
		viewAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent intent2 = PendingIntent.getActivity(ctx, 0, viewAlarm, 0);
		
		if(type == 0)
		{	
			n.icon = R.drawable.ic_launcher;  
		}
		else if(type == 1)
		{
			n.icon = R.drawable.notify_sms;
		}
		else if(type == 2)
		{
			n.icon= R.drawable.notify_call;
		}
		String body = show_body;
		n.setLatestEventInfo(ctx, show_title, body, intent2);
		// Ongoing plus no-clear keeps the notice in place when the user clears notifications; the
		// defaults add light, vibration and sound.
		n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		n.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;        

		
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(R.string.app_name, n);
	}
	
	/**
	 * Column positions read with getString; the queries pass null columns, so every column is
	 * returned in table order.
	 */
	public final static int ID_INDEX = 0;
	public final static int NUMBER_INDEX = 1;
	public final static int LOCATION_INDEX = 2;
	public final static int CITY_INDEX = 3;
	public static SQLiteDatabase location_db = null;
	public static int RETURN_SOUND_INDEX = 0;
	public static String location_area = "";
	public static String location_oper = "";
	
	/**
	 * 34 entries, so valid indices run from 0 to 33.
	 */
	public static boolean[] itemChoose = new boolean[33+1];
	
	public String strmid;
	
	/**
	 * Unpacks only the first zip entry of the raw resource, and only when the file isn't there
	 * yet. It then opens the database from that path. Any exception is logged, leaves location_db
	 * unchanged and removes the file, so that the next call copies it whole again.
	 */
	public static void CopyLocationDB(Context ctx)
	{
		File file =new File(ctx.getFilesDir(),"mobilelocation.db");
		byte[] buffer = new byte[8192];
		try
		{
			// Only a missing file triggers the copy, so an existing file, even a partial one, is
			// opened as it is.
			if(file.exists() == false)
			{
				InputStream is = ctx.getResources().openRawResource(R.raw.mobilelocation);
				FileOutputStream fos = ctx.openFileOutput("mobilelocation.db", Context.MODE_WORLD_READABLE);
				ZipInputStream zipInputStream=new ZipInputStream(new BufferedInputStream(is));
				ZipEntry zipEntry=null;
				
				// An archive with no entries returns null here, and the getSize call then throws
				// into the catch block, which deletes the file.
				zipEntry=zipInputStream.getNextEntry();
				BufferedInputStream b = new BufferedInputStream(zipInputStream);
				int count;
				int i = (int)zipEntry.getSize();
				int readSum = 0;
				// ZipInputStream reports the end at the end of the current entry, so only the
				// first entry's bytes are written.
				while ((count = b.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
					readSum = readSum + count;
					Log.i("ReadDB","readCount = " + count + "; readSum = " + readSum);
				}
				fos.flush();
				fos.close();
				is.close();
			}
			
			// Opens the copied file, or creates an empty database if the file is absent.
			location_db = SQLiteDatabase.openOrCreateDatabase(file,null);
		}
		catch(Exception e)
		{
			Log.e("T","CopyLocationDB Exception");
			file.delete();
		}
	}
	
	/**
	 * Only 11-character numbers are looked up: first by their first 7 characters, then by the
	 * first 6 plus "0"; for example, "13812345678" tries "1381234" and then "1381230". A match
	 * returns the location and city columns joined together. A miss and a wrong length each return
	 * their own fixed text.
	 */
	public static String SearchLocationDB(String number)
	{
		String return_str = "";
		
		if(number.length() == 11)
		{
			String where = "number=?";
			Cursor cursor = location_db.query("location_date", null, where, new String[]{number.substring(0,7)}, null,null, null);
			if ( (cursor != null) && (cursor.moveToFirst())) 
			{
				return_str = cursor.getString(LOCATION_INDEX) + cursor.getString(CITY_INDEX);
			}
			else
			{
				cursor = location_db.query("location_date", null, where, new String[]{number.substring(0,6)+"0"}, null,null, null);
				if ( (cursor != null) && (cursor.moveToFirst())) 
				{
					return_str = cursor.getString(LOCATION_INDEX) + cursor.getString(CITY_INDEX);
				}
				else
				{
					return_str = "未知";
				}
			}
		}
		else
		{
			return_str = "未知号码";
		}
		
		return return_str;
	}
	
	/**
	 * Same two-step prefix lookup, but it stores the two columns in location_area and
	 * location_oper and sets both to "" on a miss or on a wrong length.
	 */
	public static void SearchLocationDBArray(String number)
	{
		if(number.length() == 11)
		{
			String where = "number=?";
			Cursor cursor = location_db.query("location_date", null, where, new String[]{number.substring(0,7)}, null,null, null);
			if ( (cursor != null) && (cursor.moveToFirst())) 
			{
				location_area = cursor.getString(LOCATION_INDEX);
				location_oper = cursor.getString(CITY_INDEX);
			}
			else
			{
				cursor = location_db.query("location_date", null, where, new String[]{number.substring(0,6)+"0"}, null,null, null);
				if ( (cursor != null) && (cursor.moveToFirst())) 
				{
					location_area = cursor.getString(LOCATION_INDEX);
					location_oper = cursor.getString(CITY_INDEX);
				}
				else
				{
					location_area = "";
					location_oper = "";
				}
			}
		}
		else
		{
			location_area = "";
			location_oper = "";
		}
	}
}
