/*
 * Gathers static helpers and process-wide state shared by screens, services and receivers.
 * Settings go through four typed helpers over one preferences file. Other helpers build app lists
 * from PackageManager and ActivityManager, keep mobile-traffic totals with CountTraffic, read
 * contacts and the call log, send SMS, count and time blocks, arm task alarms, probe for root,
 * capture the screen and keep a local coin ledger. The global_ fields are plain statics with no
 * locking. Traffic and coin values depend on what earlier calls stored in the preferences.
 */
package com.beltara.sjkpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.util.Log;

import com.drarevia.sjkpush.SKUtility2;
import com.jalvatro.GetPicUsingJni;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers for the screens, services and receivers. Settings live in
 * SKUtility2's preferences file, one key per flag: the method name without "Get"/"Set" and
 * "Flag".
 */
public class SKUtility extends SKUtility2
{
	//////////////////////////////////////////////////////////////////////////
	// Shared state
	
	public static List<SKContactInfo> global_contactlist = null;
	public static List<SKAppInfo> global_list = null;
	
	public static String global_alertbody = "";
	public static String global_callnumber = "";
	public static long global_calltime = 0;
	public static int global_notifytype = 0;
	
	public static int global_enable_unreadcall = 0;
	public static int global_enable_unreadsms = 0;
	public static int global_unreadcall_count = 0;
	public static int global_unreadsms_count = 0;
	
	/**
	 * Same order as the ring names of the task screen: one index picks both.
	 */
	public static String[] global_rings = new String[]{
		"android.resource://com.drarevia.sjkpush/raw/ring1",
		"android.resource://com.drarevia.sjkpush/raw/ring2",
		"android.resource://com.drarevia.sjkpush/raw/alsound",
		"android.resource://com.drarevia.sjkpush/raw/piano",
		"android.resource://com.drarevia.sjkpush/raw/laugh"};
	/**
	 * Index into global_rings; FindAlarmNext sets it together with global_ringUrl, so the two
	 * always name the same ring.
	 */
	public static int global_ringindex = 0;
	/**
	 * Ring of the task being notified; FindAlarmNext sets it from the task's ring column.
	 */
	public static String global_ringUrl = global_rings[0];
	public static int global_setalarm = 0;
	public static int global_alarmid = 0;
	
	public static int global_has_root = 0;
	public static String global_top_packname = null;
	public static String global_unlock_packname = null;
	public static boolean global_unlock_ok = false;
	public static int global_userdisplay = 0;
	public static int is_running = 0;
	
	public static int floating_create = 0;
	public static int floating_show = 0;
	
	public static PowerManager.WakeLock stat_wakelock = null;
	public static PowerManager.WakeLock monitor_wakelock = null;
	
	/**
	 * GetCallBlockTimer replaces this object on every call, so code that kept the old reference
	 * still sees the old rule.
	 */
	public static SKBlockTimer callTimer = new SKBlockTimer();
	/**
	 * Filled by GetBlockCallandSms; a count query that returns no row leaves the earlier value in
	 * place.
	 */
	public static int callCount = 0;
	public static int smsCount = 0;
	
	private static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Cached total from the last getAvailMemory that saw a positive totalMem; 0 until then.
	 */
	private static long mem_total_info = 0;
	
	/**
	 * Request code of the unread-blocked reminder alarm; task ids start at 1.
	 */
	private static final int UNREAD_ALARM_ID = 0;
	/**
	 * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	private static final long UNREAD_REMIND_PERIOD = 30L * 60 * 1000;
	/**
	 * Each coin credit expires this long after it was earned.
	 */
	public static final long KONGMONEY_PERIOD = 30L * 24 * 60 * 60 * 1000;
	
	/**
	 * Numbers that play the "空号", "已关机" and "已停机" messages; busy-call forwarding to one of
	 * them makes a rejected caller hear that message. Index 0 (busy tone) needs no forwarding.
	 */
	private static final String[] CALL_RETURN_NUMBERS = new String[]{"", "13800000000", "13810538911", "13701110216"};
	
	//////////////////////////////////////////////////////////////////////////
	// Preferences
	
	private static int GetIntFlag(Context ctx, String key)
	{
		// Any exception yields 0, so a missing key, a value stored with another type and a failed
		// read all look the same as an explicit 0. The mode 0 passed to getSharedPreferences is
		// MODE_PRIVATE.
		int value = 0;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getInt(key, 0);
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	/**
	 * The finally block commits whenever an editor was obtained, so a value that was put is
	 * written to disk before the method returns. Exceptions are not caught here and reach the
	 * caller.
	 */
	private static void SetIntFlag(Context ctx, String key, int value)
	{
		SharedPreferences.Editor editor = null;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			editor.putInt(key, value);
		}
		finally
		{
			if(editor != null) editor.commit();
		}
	}
	
	/**
	 * The default comes back both for a missing key and for any failure, so callers cannot tell
	 * the two apart.
	 */
	private static String GetStringFlag(Context ctx, String key, String def)
	{
		String value = def;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getString(key, def);
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	private static void SetStringFlag(Context ctx, String key, String value)
	{
		SharedPreferences.Editor editor = null;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			editor.putString(key, value);
		}
		finally
		{
			if(editor != null) editor.commit();
		}
	}
	
	// Block settings
	public static int GetBlockCallAvoidListenFlag(Context ctx) { return GetIntFlag(ctx, "BlockCallAvoidListen"); }
	/**
	 * Each setter commits at once through SetIntFlag, so another component reading the flag right
	 * after the call sees the new value.
	 */
	public static void SetBlockCallAvoidListenFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockCallAvoidListen", flag); }
	/**
	 * Inverted: 0 means the box is checked.
	 */
	public static int GetBlockCallBlackAddFlag(Context ctx) { return GetIntFlag(ctx, "BlockCallBlackAdd"); }
	public static void SetBlockCallBlackAddFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockCallBlackAdd", flag); }
	public static int GetBlockCallTimingFlag(Context ctx) { return GetIntFlag(ctx, "BlockCallTiming"); }
	public static void SetBlockCallTimingFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockCallTiming", flag); }
	public static int GetBlockSmsTimingFlag(Context ctx) { return GetIntFlag(ctx, "BlockSmsTiming"); }
	public static void SetBlockSmsTimingFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSmsTiming", flag); }
	public static int GetBlockResetBlackListFlag(Context ctx) { return GetIntFlag(ctx, "BlockResetBlackList"); }
	public static void SetBlockResetBlackListFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockResetBlackList", flag); }
	public static int GetBlockResetWhiteListFlag(Context ctx) { return GetIntFlag(ctx, "BlockResetWhiteList"); }
	public static void SetBlockResetWhiteListFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockResetWhiteList", flag); }
	public static int GetBlockResetKeyWordFlag(Context ctx) { return GetIntFlag(ctx, "BlockResetKeyWord"); }
	public static void SetBlockResetKeyWordFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockResetKeyWord", flag); }
	public static int GetBlockResetTimingFlag(Context ctx) { return GetIntFlag(ctx, "BlockResetTiming"); }
	public static void SetBlockResetTimingFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockResetTiming", flag); }
	public static int GetBlockSettingStandardModeFlag(Context ctx) { return GetIntFlag(ctx, "BlockSettingStandardMode"); }
	public static void SetBlockSettingStandardModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSettingStandardMode", flag); }
	public static int GetBlockSettingBlackModeFlag(Context ctx) { return GetIntFlag(ctx, "BlockSettingBlackMode"); }
	public static void SetBlockSettingBlackModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSettingBlackMode", flag); }
	public static int GetBlockSettingContactModeFlag(Context ctx) { return GetIntFlag(ctx, "BlockSettingContactMode"); }
	public static void SetBlockSettingContactModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSettingContactMode", flag); }
	public static int GetBlockSettingWhiteModeFlag(Context ctx) { return GetIntFlag(ctx, "BlockSettingWhiteMode"); }
	public static void SetBlockSettingWhiteModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSettingWhiteMode", flag); }
	public static int GetBlockSettingPersonalModeFlag(Context ctx) { return GetIntFlag(ctx, "BlockSettingPersonalMode"); }
	public static void SetBlockSettingPersonalModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockSettingPersonalMode", flag); }
	/**
	 * 1: block notices use lights only, no sound or vibration.
	 */
	public static int GetBlockTimingAvoidBlockFlag(Context ctx) { return GetIntFlag(ctx, "BlockTimingAvoidBlock"); }
	public static void SetBlockTimingAvoidBlockFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockTimingAvoidBlock", flag); }
	public static int GetBlockTimingUnreadCallFlag(Context ctx) { return GetIntFlag(ctx, "BlockTimingUnreadCall"); }
	public static void SetBlockTimingUnreadCallFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockTimingUnreadCall", flag); }
	public static int GetBlockTimingUnreadSmsFlag(Context ctx) { return GetIntFlag(ctx, "BlockTimingUnreadSms"); }
	public static void SetBlockTimingUnreadSmsFlag(Context ctx, int flag) { SetIntFlag(ctx, "BlockTimingUnreadSms", flag); }
	
	// Main screen and settings
	public static int GetCaptureModeFlag(Context ctx) { return GetIntFlag(ctx, "CaptureMode"); }
	public static void SetCaptureModeFlag(Context ctx, int flag) { SetIntFlag(ctx, "CaptureMode", flag); }
	/**
	 * Inverted: 0 means the box is checked.
	 */
	public static int GetIntroFlag(Context ctx) { return GetIntFlag(ctx, "Intro"); }
	public static void SetIntroFlag(Context ctx, int flag) { SetIntFlag(ctx, "Intro", flag); }
	public static int GetNewDbFlag(Context ctx) { return GetIntFlag(ctx, "NewDb"); }
	public static void SetNewDbFlag(Context ctx, int flag) { SetIntFlag(ctx, "NewDb", flag); }
	
	// Net monitor
	public static int GetNetRemindDayFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindDay"); }
	public static void SetNetRemindDayFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindDay", flag); }
	public static int GetNetRemindWeedFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindWeed"); }
	public static void SetNetRemindWeedFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindWeed", flag); }
	public static int GetNetRemindMonthFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindMonth"); }
	public static void SetNetRemindMonthFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindMonth", flag); }
	public static int GetNetRemindDayHighFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindDayHigh"); }
	public static void SetNetRemindDayHighFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindDayHigh", flag); }
	public static int GetNetRemindWeedHighFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindWeedHigh"); }
	public static void SetNetRemindWeedHighFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindWeedHigh", flag); }
	public static int GetNetRemindMonthHighFlag(Context ctx) { return GetIntFlag(ctx, "NetRemindMonthHigh"); }
	public static void SetNetRemindMonthHighFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetRemindMonthHigh", flag); }
	/**
	 * Monthly plan in MB; 0 = no plan set.
	 */
	public static int GetNetSettingNumFlag(Context ctx) { return GetIntFlag(ctx, "NetSettingNum"); }
	public static void SetNetSettingNumFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetSettingNum", flag); }
	/**
	 * Day of month (1-31) the plan's month starts on; 0 = the 1st.
	 */
	public static int GetNetSettingDayFlag(Context ctx) { return GetIntFlag(ctx, "NetSettingDay"); }
	public static void SetNetSettingDayFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetSettingDay", flag); }
	public static int GetNetSettingSwFlag(Context ctx) { return GetIntFlag(ctx, "NetSettingSw"); }
	public static void SetNetSettingSwFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetSettingSw", flag); }
	public static int GetNetSettingOutFlag(Context ctx) { return GetIntFlag(ctx, "NetSettingOut"); }
	public static void SetNetSettingOutFlag(Context ctx, int flag) { SetIntFlag(ctx, "NetSettingOut", flag); }
	
	/**
	 * Yesterday's mobile traffic in MB, written by the traffic count when the day changes.
	 */
	public static float GetNetYesNetFlag(Context ctx)
	{
		// Read with getFloat because CountTraffic stores this key with putFloat; any failure reads
		// as 0.
		float value = 0;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getFloat("NetYesNet", 0);
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	// Speed
	public static int GetRemind1EtFlag(Context ctx) { return GetIntFlag(ctx, "Remind1Et"); }
	public static void SetRemind1EtFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind1Et", flag); }
	public static int GetRemind2EtFlag(Context ctx) { return GetIntFlag(ctx, "Remind2Et"); }
	public static void SetRemind2EtFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind2Et", flag); }
	public static int GetRemind3EtFlag(Context ctx) { return GetIntFlag(ctx, "Remind3Et"); }
	public static void SetRemind3EtFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind3Et", flag); }
	public static int GetRemind1SwFlag(Context ctx) { return GetIntFlag(ctx, "Remind1Sw"); }
	public static void SetRemind1SwFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind1Sw", flag); }
	public static int GetRemind2SwFlag(Context ctx) { return GetIntFlag(ctx, "Remind2Sw"); }
	public static void SetRemind2SwFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind2Sw", flag); }
	public static int GetRemind3SwFlag(Context ctx) { return GetIntFlag(ctx, "Remind3Sw"); }
	public static void SetRemind3SwFlag(Context ctx, int flag) { SetIntFlag(ctx, "Remind3Sw", flag); }
	public static int GetSpeetSettingFlag(Context ctx) { return GetIntFlag(ctx, "SpeetSetting"); }
	public static void SetSpeetSettingFlag(Context ctx, int flag) { SetIntFlag(ctx, "SpeetSetting", flag); }
	public static int GetTimingClean1Flag(Context ctx) { return GetIntFlag(ctx, "TimingClean1"); }
	public static void SetTimingClean1Flag(Context ctx, int flag) { SetIntFlag(ctx, "TimingClean1", flag); }
	public static int GetTimingClean2Flag(Context ctx) { return GetIntFlag(ctx, "TimingClean2"); }
	public static void SetTimingClean2Flag(Context ctx, int flag) { SetIntFlag(ctx, "TimingClean2", flag); }
	public static int GetTimingClean3Flag(Context ctx) { return GetIntFlag(ctx, "TimingClean3"); }
	public static void SetTimingClean3Flag(Context ctx, int flag) { SetIntFlag(ctx, "TimingClean3", flag); }
	/**
	 * The clean time as the screen shows it ("HH : mm"); "" until one is saved.
	 */
	public static String GetTimingCleanTimeFlag(Context ctx) { return GetStringFlag(ctx, "TimingCleanTime", ""); }
	/**
	 * The string is stored exactly as given, with no check of its "HH : mm" form.
	 */
	public static void SetTimingCleanTimeFlag(Context ctx, String time) { SetStringFlag(ctx, "TimingCleanTime", time); }
	
	// Safe lock
	/**
	 * 1: vibrate on a wrong or empty password.
	 */
	public static int GetSaftSettingAdminFlag(Context ctx) { return GetIntFlag(ctx, "SaftSettingAdmin"); }
	public static void SetSaftSettingAdminFlag(Context ctx, int flag) { SetIntFlag(ctx, "SaftSettingAdmin", flag); }
	public static int GetSaftSettingPwServiceFlag(Context ctx) { return GetIntFlag(ctx, "SaftSettingPwService"); }
	public static void SetSaftSettingPwServiceFlag(Context ctx, int flag) { SetIntFlag(ctx, "SaftSettingPwService", flag); }
	/**
	 * Software-lock input type: 1 = nine-point pattern.
	 */
	public static int GetSoftWareLockFlag(Context ctx) { return GetIntFlag(ctx, "SoftWareLock"); }
	public static void SetSoftWareLockFlag(Context ctx, int flag) { SetIntFlag(ctx, "SoftWareLock", flag); }
	
	/**
	 * Package of the notepad app that lock type 5 guards; null when the phone has none.
	 */
	public static String GetTextPackageNameFlag(Context ctx)
	{
		// FindTextApp runs first, so the first call on a phone with a matching app stores it and
		// returns it; later calls only read the stored value.
		FindTextApp(ctx);
		return GetStringFlag(ctx, "TextPackageName", null);
	}
	
	/**
	 * Label of that notepad app; null when the phone has none (the safe-lock row is hidden then).
	 */
	public static String GetTextAppNameFlag(Context ctx)
	{
		FindTextApp(ctx);
		return GetStringFlag(ctx, "TextAppName", null);
	}
	
	/**
	 * The first installed app whose label or package names a notepad is kept in the preferences,
	 * so the lock key stays the same from then on. Nothing is kept while no such app is installed.
	 */
	private static void FindTextApp(Context ctx)
	{
		// Once a package is stored the search never runs again, even if that app is later removed.
		if(GetStringFlag(ctx, "TextPackageName", null) != null)
		{
			return;
		}
		// Words are tried in this order across all apps. An app matching "记事本" therefore wins over
		// an earlier-listed app that matches only "notepad".
		String[] words = new String[]{"记事本", "便签", "笔记", "notepad", "notes"};
		PackageManager pm = ctx.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		List<String> labels = new ArrayList<String>();
		for(ApplicationInfo ai : apps)
		{
			// Labels are loaded once up front, because the word loop below may visit each app up
			// to five times.
			labels.add(ai.loadLabel(pm).toString());
		}
		for(String word : words)
		{
			for(int i = 0; i < apps.size(); i++)
			{
				String pkg = apps.get(i).packageName;
				if(labels.get(i).toLowerCase().contains(word) || pkg.toLowerCase().contains(word))
				{
					// The label is written before the package. The check at the top reads only the
					// package, so a stop between the two writes just lets the search run again.
					SetStringFlag(ctx, "TextAppName", labels.get(i));
					SetStringFlag(ctx, "TextPackageName", pkg);
					return;
				}
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Activity registry
	
	public static void AddGlobalActivity(Activity activity)
	{
		activityList.add(activity);
	}
	
	public static void RemoveGlobalActivity(Activity activity)
	{
		activityList.remove(activity);
	}
	
	/**
	 * Finishes every registered activity, then empties the registry.
	 */
	public static void ExitGlobalActivity()
	{
		// The loop walks a copy, so a RemoveGlobalActivity made while an activity finishes cannot
		// change the list being iterated.
		for(Activity activity : new ArrayList<Activity>(activityList))
		{
			activity.finish();
		}
		// Cleared anyway; an activity that later calls RemoveGlobalActivity on the empty list
		// changes nothing.
		activityList.clear();
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Apps and processes
	
	private static SKAppInfo NewAppInfo(PackageManager pm, ApplicationInfo ai)
	{
		// bytes stays 0 here; only GetAllRunningAppsList fills it in.
		SKAppInfo appinfo = new SKAppInfo();
		appinfo.packageName = ai.packageName;
		appinfo.appName = ai.loadLabel(pm).toString();
		appinfo.appIcon = ai.loadIcon(pm);
		appinfo.checked = 0;
		return appinfo;
	}
	
	private static boolean IsSystemApp(ApplicationInfo ai)
	{
		return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	
	private static long GetUidBytes(int uid)
	{
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// TrafficStats reports a negative value where per-uid counts are unsupported; such values
		// count as 0 rather than lowering the sum.
		return (rx > 0 ? rx : 0) + (tx > 0 ? tx : 0);
	}
	
	/**
	 * Running processes' apps, one entry per package, without system apps and without this app.
	 * bytes is the traffic of the app's uid since boot. Entries start ticked, as the clean
	 * screens start with all selected.
	 */
	public static List<SKAppInfo> GetAllRunningAppsList(Context ctx)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		List<String> names = new ArrayList<String>();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = ctx.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> app_list = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and then the list is empty.
		if(app_list == null)
		{
			return list;
		}
		for(ActivityManager.RunningAppProcessInfo apinfo : app_list)
		{
			if(apinfo.pkgList == null)
			{
				continue;
			}
			for(String pkg : apinfo.pkgList)
			{
				// names holds the packages already added, so a package that runs in several
				// processes appears once.
				if(pkg.equals(ctx.getPackageName()) || names.contains(pkg))
				{
					continue;
				}
				try
				{
					ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
					if(IsSystemApp(ai))
					{
						continue;
					}
					SKAppInfo appinfo = NewAppInfo(pm, ai);
					appinfo.checked = 1;
					appinfo.bytes = GetUidBytes(ai.uid);
					list.add(appinfo);
					names.add(pkg);
				}
				catch(PackageManager.NameNotFoundException e)
				{
					Log.e("T", "GetAllRunningAppsList: no package " + pkg);
				}
			}
		}
		return list;
	}
	
	/**
	 * Installed apps; system ones when system is true, otherwise user ones (this app left out).
	 */
	private static List<SKAppInfo> GetInstalledAppsList(Context ctx, boolean system)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		PackageManager pm = ctx.getPackageManager();
		for(ApplicationInfo ai : pm.getInstalledApplications(0))
		{
			// An app is kept when its system flag equals the requested one. For system=false, a
			// user app gives false != false, which is false, so it is kept.
			if(IsSystemApp(ai) != system || ai.packageName.equals(ctx.getPackageName()))
			{
				continue;
			}
			list.add(NewAppInfo(pm, ai));
		}
		return list;
	}
	
	public static List<SKAppInfo> GetAllAppsList(Context ctx)
	{
		return GetInstalledAppsList(ctx, false);
	}
	
	public static List<SKAppInfo> GetAllSystemAppsList(Context ctx)
	{
		return GetInstalledAppsList(ctx, true);
	}
	
	/**
	 * The entries whose label contains name, ignoring case; null when none does.
	 */
	private static List<SKAppInfo> FilterByName(List<SKAppInfo> all, String name)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		String key = name.toLowerCase();
		for(SKAppInfo appinfo : all)
		{
			if(appinfo.appName.toLowerCase().contains(key))
			{
				list.add(appinfo);
			}
		}
		// An empty result becomes null, so callers must test for null rather than for size.
		if(list.size() == 0)
		{
			return null;
		}
		return list;
	}
	
	public static List<SKAppInfo> GetAppsListByName(Context ctx, String name)
	{
		// GetAllAppsList returns a new list each time, so appending the system apps does not touch
		// any shared list; user apps come first.
		List<SKAppInfo> all = GetAllAppsList(ctx);
		all.addAll(GetAllSystemAppsList(ctx));
		return FilterByName(all, name);
	}
	
	public static List<SKAppInfo> GetAppsListByNameApp(Context ctx, String name)
	{
		return FilterByName(GetAllAppsList(ctx), name);
	}
	
	public static List<SKAppInfo> GetAppsListByNameSystem(Context ctx, String name)
	{
		return FilterByName(GetAllSystemAppsList(ctx), name);
	}
	
	/**
	 * Apps with a receiver for BOOT_COMPLETED, one entry per package, this app left out; they start
	 * ticked.
	 */
	public static List<SKAppInfo> GetAllBootAppsList(Context ctx)
	{
		List<SKAppInfo> list = new ArrayList<SKAppInfo>();
		List<String> names = new ArrayList<String>();
		PackageManager pm = ctx.getPackageManager();
		// Every matching receiver is listed; a package with several boot receivers is added only
		// once, thanks to names.
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
		for(ResolveInfo ri : receivers)
		{
			String pkg = ri.activityInfo.packageName;
			if(pkg.equals(ctx.getPackageName()) || names.contains(pkg))
			{
				continue;
			}
			try
			{
				SKAppInfo appinfo = NewAppInfo(pm, pm.getApplicationInfo(pkg, 0));
				appinfo.checked = 1;
				list.add(appinfo);
				names.add(pkg);
			}
			catch(PackageManager.NameNotFoundException e)
			{
				Log.e("T", "GetAllBootAppsList: no package " + pkg);
			}
		}
		return list;
	}
	
	public static void KillRunningApp(Context ctx, String packageName)
	{
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only background processes are killed, and the call needs the KILL_BACKGROUND_PROCESSES
		// permission; an app in the foreground keeps running.
		am.killBackgroundProcesses(packageName);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Memory (bytes)
	
	public static long getAvailMemory(Context ctx)
	{
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Only a positive total replaces the cache, so getTotalMemory keeps an earlier value
		// otherwise.
		if(mi.totalMem > 0)
		{
			mem_total_info = mi.totalMem;
		}
		return mi.availMem;
	}
	
	/**
	 * The total that the last getAvailMemory read alongside the free memory, else MemTotal of
	 * /proc/meminfo, else the VM's limit, so it is never 0.
	 */
	public static long getTotalMemory()
	{
		long total = mem_total_info;
		if(total <= 0)
		{
			try
			{
				BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
				// MemTotal:        2014896 kB
				String line = br.readLine();
				br.close();
				// Splitting the first line on runs of whitespace gives ["MemTotal:", "2014896",
				// "kB"], so arr[1] is the size in kB.
				String[] arr = line.trim().split("\\s+");
				// For example, 2014896 kB × 1024 = 2,063,253,504 bytes.
				total = Long.parseLong(arr[1]) * 1024;
			}
			catch(Exception e)
			{
				// A missing file, a null line or a bad number all land here and leave total at 0,
				// so the next fallback applies.
				Log.e("T", "getTotalMemory Exception");
			}
		}
		if(total <= 0)
		{
			// The VM heap limit is far below the device RAM; it is only used so the result is
			// never 0.
			total = Runtime.getRuntime().maxMemory();
		}
		return total;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Mobile traffic
	//
	// TrafficStats counts mobile bytes since boot. Each reading adds what the counter gained since
	// the last one ("TrafficLast") to today's total and to the plan month's total; a new day or a
	// new plan month starts its total at 0. The very first reading only sets the base. The
	// counter restarts at boot, so UpdateMonthTraffic counts all of it there.
	
	private static int DateKey(Calendar c)
	{
		// The key is year × 10000 + month × 100 + day, with Calendar.MONTH raised by one because
		// it counts from 0. Keys therefore compare in date order, and equal keys mean the same
		// day.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * First day of the plan month that holds today: the latest NetSettingDay on or before today
	 * (the last day of a shorter month stands in for it).
	 */
	private static int TrafficMonthStart(Context ctx, Calendar today)
	{
		// A cycle day of 0 or below means the 1st.
		int cycle_day = GetNetSettingDayFlag(ctx);
		if(cycle_day < 1)
		{
			cycle_day = 1;
		}
		Calendar start = (Calendar) today.clone();
		// If today comes before the cycle day, capped to this month's length, the plan month began
		// last month. With cycle day 15, the 10th maps to last month's 15th and the 20th maps to
		// this month's 15th. With cycle day 31 in a 30-day month, the 30th counts as the start.
		if(today.get(Calendar.DAY_OF_MONTH) < Math.min(cycle_day, today.getActualMaximum(Calendar.DAY_OF_MONTH)))
		{
			// The day is set to 1 before stepping back a month, so the step never has to clamp a
			// day such as the 31st.
			start.set(Calendar.DAY_OF_MONTH, 1);
			start.add(Calendar.MONTH, -1);
		}
		// The cycle day is capped again for the month actually chosen; for example, 31 becomes 28
		// or 29 in February.
		start.set(Calendar.DAY_OF_MONTH, Math.min(cycle_day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return DateKey(start);
	}
	
	private static long GetMobileBytes()
	{
		long rx = TrafficStats.getMobileRxBytes();
		long tx = TrafficStats.getMobileTxBytes();
		return (rx > 0 ? rx : 0) + (tx > 0 ? tx : 0);
	}
	
	/**
	 * The method is synchronized on the class, so two readings cannot both take the same gain from
	 * TrafficLast and count it twice.
	 */
	private static synchronized void CountTraffic(Context ctx, boolean boot)
	{
		SharedPreferences.Editor editor = null;
		try
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
			editor = settings.edit();
			
			long now = GetMobileBytes();
			long gained = 0;
			if(boot)
			{
				gained = now;
			}
			else if(settings.contains("TrafficLast"))
			{
				long last = settings.getLong("TrafficLast", 0);
				// A counter below the stored base means it restarted, so everything it shows is
				// new. For example, last 5,000,000 and now 1,200,000 give a gain of 1,200,000.
				gained = (now >= last) ? now - last : now;
			}
			// The base moves to the current reading every time, so each byte is counted once.
			editor.putLong("TrafficLast", now);
			
			Calendar today = Calendar.getInstance();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			
			long day_bytes = settings.getLong("TrafficDay", 0);
			int day_key = settings.getInt("TrafficDayDate", 0);
			if(day_key != DateKey(today))
			{
				// Yesterday's total is kept in MB only when the stored day really was yesterday:
				// 3,145,728 bytes become 3.0. After a gap of more days it is 0.
				if(day_key == DateKey(yesterday))
				{
					editor.putFloat("NetYesNet", day_bytes / 1024f / 1024f);
				}
				else
				{
					editor.putFloat("NetYesNet", 0);
				}
				// The whole gain of this reading goes to the new day, even if part of it was used
				// before midnight.
				day_bytes = 0;
				editor.putInt("TrafficDayDate", DateKey(today));
			}
			editor.putLong("TrafficDay", day_bytes + gained);
			
			long month_bytes = settings.getLong("TrafficMonth", 0);
			int month_key = TrafficMonthStart(ctx, today);
			// A different plan-month start means a new plan month, so the month total restarts
			// from this reading's gain.
			if(settings.getInt("TrafficMonthDate", 0) != month_key)
			{
				month_bytes = 0;
				editor.putInt("TrafficMonthDate", month_key);
			}
			editor.putLong("TrafficMonth", month_bytes + gained);
		}
		finally
		{
			if(editor != null) editor.commit();
		}
	}
	
	/**
	 * Called at boot: the counters started again from 0.
	 */
	public static void UpdateMonthTraffic(Context ctx)
	{
		CountTraffic(ctx, true);
	}
	
	/**
	 * Today's mobile traffic, e.g. "512K"; the last character is the unit.
	 */
	public static String GetDayTraffic(Context ctx)
	{
		CountTraffic(ctx, false);
		// The read comes after CountTraffic has committed, so it sees the updated total.
		return GetStringFromBytes(ctx.getSharedPreferences(PREFS_NAME, 0).getLong("TrafficDay", 0));
	}
	
	/**
	 * This plan month's mobile traffic, in the same form; "0B" for none.
	 */
	public static String GetMonthTraffic(Context ctx)
	{
		return GetStringFromBytes(GetMonthTrafficInt(ctx));
	}
	
	/**
	 * This plan month's mobile traffic in bytes.
	 */
	public static long GetMonthTrafficInt(Context ctx)
	{
		CountTraffic(ctx, false);
		return ctx.getSharedPreferences(PREFS_NAME, 0).getLong("TrafficMonth", 0);
	}
	
	/**
	 * A size with a one-letter unit (B, K, M or G) and at most two decimals, e.g. "0B", "900B",
	 * "1.5K", "12.25M".
	 */
	public static String GetStringFromBytes(long bytes)
	{
		// Locale.US keeps "." as the decimal mark in every locale, and "0.##" drops trailing
		// zeros: 1023 gives "1023B", 1536 gives "1.5K" and 1,048,576 gives "1M".
		DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
		if(bytes < 1024)
		{
			return bytes + "B";
		}
		else if(bytes < 1024L * 1024)
		{
			return df.format(bytes / 1024.0) + "K";
		}
		else if(bytes < 1024L * 1024 * 1024)
		{
			return df.format(bytes / 1024.0 / 1024.0) + "M";
		}
		return df.format(bytes / 1024.0 / 1024.0 / 1024.0) + "G";
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Contacts, call log, SMS
	
	/**
	 * Phone numbers of the contacts, by their alternative sort key; numbers lose dashes and
	 * blanks as in the phone-book list of call screening. Never null.
	 */
	public static List<SKContactInfo> GetAllContactList(Context ctx)
	{
		List<SKContactInfo> list = new ArrayList<SKContactInfo>();
		String[] projection = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.SORT_KEY_ALTERNATIVE};
		// There is one entry per phone row, so a contact with two numbers appears twice.
		Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, Phone.SORT_KEY_ALTERNATIVE);
		if(cursor == null)
		{
			return list;
		}
		while(cursor.moveToNext())
		{
			String number = cursor.getString(1);
			if(number == null || number.length() == 0)
			{
				continue;
			}
			SKContactInfo info = new SKContactInfo();
			info.contactName = (cursor.getString(0) == null) ? "" : cursor.getString(0);
			// Dashes go first and then whitespace, so "12-34 56" becomes "123456".
			info.contactNumber = replaceBlank(number.replaceAll("-", ""));
			info.contactId = cursor.getLong(2);
			info.sort_key_alt = (cursor.getString(3) == null) ? "" : cursor.getString(3);
			list.add(info);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Call-log entries, newest first. The number is in both contactName and contactNumber, since
	 * the picker reads it from either. Never null.
	 */
	public static List<SKContactInfo> GetAllCalllogList(Context ctx)
	{
		List<SKContactInfo> list = new ArrayList<SKContactInfo>();
		String[] projection = new String[]{CallLog.Calls.NUMBER, CallLog.Calls._ID};
		// DEFAULT_SORT_ORDER sorts by date descending.
		Cursor cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		if(cursor == null)
		{
			return list;
		}
		while(cursor.moveToNext())
		{
			String number = cursor.getString(0);
			if(number == null || number.length() == 0)
			{
				continue;
			}
			SKContactInfo info = new SKContactInfo();
			info.contactName = number;
			info.contactNumber = number;
			info.contactId = cursor.getLong(1);
			list.add(info);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Strips spaces, tabs and line breaks.
	 */
	public static String replaceBlank(String str)
	{
		String dest = "";
		if(str != null)
		{
			// \s covers space, tab, line feed, carriage return, form feed and vertical tab; null
			// input gives "".
			dest = str.replaceAll("\\s", "");
		}
		return dest;
	}
	
	/**
	 * Sends body to number. Over 70 characters (one SMS of Chinese text) it goes as a
	 * multipart message of 67-character parts. Each part reports to SKMonitorBootRecv with
	 * REDLOG_SMSSEND once sent.
	 */
	public static void sendsms(Context ctx, String number, String body)
	{
		SmsManager smsManager = SmsManager.getDefault();
		Intent sent = new Intent(ctx, SKMonitorBootRecv.class);
		sent.setAction(SKConstants.REDLOG_SMSSEND);
		// One PendingIntent with request code 0 serves every part and every send, so the receiver
		// cannot tell parts or messages apart.
		PendingIntent sentIntent = PendingIntent.getBroadcast(ctx, 0, sent, 0);
		
		// 70 is the length limit of one UCS-2 message. Parts of 67 leave room for the header that
		// joins them: a 150-character body is sent as 67, 67 and 16.
		if(body.length() > 70)
		{
			ArrayList<String> parts = new ArrayList<String>();
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for(int i = 0; i < body.length(); i += 67)
			{
				parts.add(body.substring(i, Math.min(i + 67, body.length())));
				sentIntents.add(sentIntent);
			}
			smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
		}
		else
		{
			smsManager.sendTextMessage(number, null, body, sentIntent, null);
		}
	}
	
	public static void Vibrate(Context ctx, long milliseconds)
	{
		Vibrator vib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Blocking
	
	/**
	 * Fills callCount and smsCount with the numbers of blocked calls and SMS in the log.
	 */
	public static void GetBlockCallandSms(Context ctx)
	{
		SKDBHelper mDataBase = new SKDBHelper(ctx);
		Cursor mDataCursor = mDataBase.GetBlockedCallCount();
		if(mDataCursor != null && mDataCursor.moveToFirst())
		{
			// Each count is the first column of the first row; a null or empty cursor leaves the
			// old value.
			callCount = mDataCursor.getInt(0);
			mDataCursor.close();
		}
		mDataCursor = mDataBase.GetBlockedSmsCount();
		if(mDataCursor != null && mDataCursor.moveToFirst())
		{
			smsCount = mDataCursor.getInt(0);
			mDataCursor.close();
		}
		mDataBase.close();
	}
	
	/**
	 * Loads into callTimer the newest enabled timer rule that covers calls (type 0 or 1), with the
	 * hour and minute of its start and end. With none, callTimer is left disabled.
	 */
	public static void GetCallBlockTimer(Context ctx)
	{
		// A fresh object keeps the disabled defaults when no row matches. Because the rows come
		// newest first, the first matching row is the newest rule.
		callTimer = new SKBlockTimer();
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(ctx);
		// _id, open, type, number, starttime, endtime, memo; newest first
		Cursor mDataCursor = mDataBase.SelectBlockTimerList();
		if(mDataCursor != null)
		{
			while(mDataCursor.moveToNext())
			{
				int type = mDataCursor.getInt(2);
				// Column 1 is the on switch. Type 0 covers calls and SMS and type 1 covers calls
				// only, so SMS-only rules are passed over.
				if(mDataCursor.getInt(1) == 1 && (type == 0 || type == 1))
				{
					Calendar c = Calendar.getInstance();
					callTimer.block_enble = 1;
					callTimer.block_type = type;
					callTimer.block_number = mDataCursor.getString(3);
					// Only hour and minute are kept; the date part of the stored times is dropped.
					c.setTimeInMillis(mDataCursor.getLong(4));
					callTimer.start_hour = c.get(Calendar.HOUR_OF_DAY);
					callTimer.start_minute = c.get(Calendar.MINUTE);
					c.setTimeInMillis(mDataCursor.getLong(5));
					callTimer.end_hour = c.get(Calendar.HOUR_OF_DAY);
					callTimer.end_minute = c.get(Calendar.MINUTE);
					break;
				}
			}
			mDataCursor.close();
		}
		mDataBase.close();
	}
	
	/**
	 * Turns on busy-call forwarding to the number of the return tone at RETURN_SOUND_INDEX (1-3),
	 * by dialling the operator's code.
	 */
	public static void SetCallReturn(Context ctx)
	{
		// The code is "**67*", then the return number, then "#". Index 0 holds no number and is
		// meant to go through ClearCallReturn.
		DialCallReturnCode(ctx, "**67*" + CALL_RETURN_NUMBERS[RETURN_SOUND_INDEX] + "#");
	}
	
	/**
	 * Cancels busy-call forwarding, so a rejected caller hears the busy tone.
	 */
	public static void ClearCallReturn(Context ctx)
	{
		DialCallReturnCode(ctx, "##67#");
	}
	
	private static void DialCallReturnCode(Context ctx, String code)
	{
		try
		{
			// Uri.encode turns "#" into "%23", so the whole code reaches the dialer; a bare "#"
			// would start the URI fragment and be cut off.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)));
			// NEW_TASK is needed because ctx may be a service or receiver rather than an activity.
			// ACTION_CALL needs the CALL_PHONE permission, and any failure is only logged.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
		catch(Exception e)
		{
			Log.e("T", "DialCallReturnCode Exception");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Task and reminder alarms
	
	/**
	 * Arms the alarm of the next pending task (tbl_task: _id 0, alarmtime 9), and, while an
	 * unread-blocked reminder is on, the reminder alarm UNREAD_REMIND_PERIOD from now. Both
	 * alarms reach FindAlarmNext.
	 */
	public static void InitAlarmPending(Context ctx)
	{
		SKDBHelper mDataBase = new SKDBHelper(ctx);
		Cursor mDataCursor = mDataBase.SelectTaskListByAlarmTime(System.currentTimeMillis());
		if(mDataCursor != null)
		{
			if(mDataCursor.moveToFirst())
			{
				// Only the first row is armed, and the task _id serves as the alarm id.
				SKAlarm.AddAlarm(ctx, mDataCursor.getInt(0), mDataCursor.getLong(9));
			}
			mDataCursor.close();
		}
		mDataBase.close();
		
		if(GetBlockTimingUnreadCallFlag(ctx) == 1 || GetBlockTimingUnreadSmsFlag(ctx) == 1)
		{
			// Each call arms the reminder 30 minutes from now, so every FindAlarmNext pushes the
			// next reminder another half hour ahead.
			SKAlarm.AddAlarm(ctx, UNREAD_ALARM_ID, System.currentTimeMillis() + UNREAD_REMIND_PERIOD);
		}
	}
	
	/**
	 * On an alarm: notifies every task now due, with its own ring (tbl_task: _id 0, ring 10),
	 * arms the next alarms, then reminds of unread blocked calls and SMS where that is on.
	 */
	public static void FindAlarmNext(Context ctx)
	{
		// The due rows are copied out and the database closed before any notification is raised.
		List<int[]> due = new ArrayList<int[]>();
		SKDBHelper mDataBase = new SKDBHelper(ctx);
		Cursor mDataCursor = mDataBase.SelectTaskListByTimeout(System.currentTimeMillis());
		if(mDataCursor != null)
		{
			while(mDataCursor.moveToNext())
			{
				due.add(new int[]{mDataCursor.getInt(0), mDataCursor.getInt(10)});
			}
			mDataCursor.close();
		}
		mDataBase.close();
		
		for(int[] task : due)
		{
			global_ringindex = task[1];
			// The ring column is used directly as an index, so it must be 0 to 4 to stay inside
			// global_rings.
			global_ringUrl = global_rings[task[1]];
			SKAlarm.NotifyAlarm(ctx, task[0]);
		}
		
		// Re-arming comes after the notices; InitAlarmPending queries from the current time, so
		// the tasks just notified are not armed again.
		InitAlarmPending(ctx);
		
		// Both the saved setting and the runtime global_enable_ flag must be 1 for a reminder.
		if(GetBlockTimingUnreadCallFlag(ctx) == 1 && global_enable_unreadcall == 1)
		{
			SKAlarm.NotifyAlarmUread(ctx, 0);
		}
		if(GetBlockTimingUnreadSmsFlag(ctx) == 1 && global_enable_unreadsms == 1)
		{
			SKAlarm.NotifyAlarmUread(ctx, 1);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Root and screenshot
	
	/**
	 * True when `su` starts and exits normally.
	 */
	public static boolean haveRoot()
	{
		Process process = null;
		try
		{
			// A missing su makes exec throw, which gives false. waitFor blocks until su exits,
			// which may include waiting for a user prompt.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			return process.waitFor() == 0;
		}
		catch(Exception e)
		{
			Log.e("T", "haveRoot Exception");
			return false;
		}
		finally
		{
			// destroy runs on every path, so no su process is left behind.
			if(process != null) process.destroy();
		}
	}
	
	/**
	 * True when `su -c id` reports uid 0.
	 */
	public static boolean haveRoot2()
	{
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
			// Closing stdin keeps su from waiting for input; only the first line of output is
			// read.
			process.getOutputStream().close();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = br.readLine();
			br.close();
			// Output such as "uid=0(root) gid=0(root)" gives true.
			return process.waitFor() == 0 && line != null && line.contains("uid=0");
		}
		catch(Exception e)
		{
			Log.e("T", "haveRoot2 Exception");
			return false;
		}
		finally
		{
			if(process != null) process.destroy();
		}
	}
	
	/**
	 * Saves the screen as <external storage>/ScreenCapturer/<yyyyMMddHHmmss>.bmp. The native part
	 * reads the framebuffer and writes the BMP to the path in system property "getpic.out"; it
	 * returns 0 on success, negative on failure.
	 */
	public static void GetandSaveCurrentImage(Context ctx, int w, int h, int format)
	{
		try
		{
			File dir = new File(Environment.getExternalStorageDirectory(), "ScreenCapturer");
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			// Names have one-second resolution, so two captures in the same second share a path.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String path = new File(dir, formatter.format(new Date()) + ".bmp").getAbsolutePath();
			System.setProperty("getpic.out", path);
			
			PixelFormat info = new PixelFormat();
			// bitsPerPixel comes from the format; for example, RGBA_8888 gives 32 and RGB_565
			// gives 16.
			PixelFormat.getPixelFormatInfo(format, info);
			
			// The native result is only logged; callers get no success or failure signal.
			int ret = new GetPicUsingJni().getPicFromFrameBuffer(w, h, info.bitsPerPixel);
			Log.d("Capture", "getPicFromFrameBuffer " + path + " : " + ret);
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.e("Capture", "GetPicUsingJni not loaded");
		}
		catch(Exception e)
		{
			Log.e("Capture", "GetandSaveCurrentImage Exception");
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Coins (控币): a local counter. Each credit is kept with the time it was earned, as
	// "time,count;" in the preferences, and lapses KONGMONEY_PERIOD later.
	
	public static void EarnKongMoney(Context ctx, int count)
	{
		String credits = GetStringFlag(ctx, "KongMoney", "");
		// Credits are appended, never merged: after earning 5 and then 3 the value is
		// "t1,5;t2,3;".
		SetStringFlag(ctx, "KongMoney", credits + System.currentTimeMillis() + "," + count + ";");
	}
	
	/**
	 * The coins earned within the last KONGMONEY_PERIOD.
	 */
	public static int GetKongMoney(Context ctx)
	{
		int money = 0;
		// Only credits earned strictly after this cut-off count.
		long oldest = System.currentTimeMillis() - KONGMONEY_PERIOD;
		for(String credit : GetStringFlag(ctx, "KongMoney", "").split(";"))
		{
			// The stored "" splits into one empty entry whose split gives one item, so it is
			// skipped by the length test.
			String[] item = credit.split(",");
			if(item.length == 2 && Long.parseLong(item[0]) > oldest)
			{
				money += Integer.parseInt(item[1]);
			}
		}
		return money;
	}
	
	/**
	 * Drops the credits older than KONGMONEY_PERIOD.
	 */
	public static void CheckKongMoneyTimeout(Context ctx)
	{
		StringBuilder kept = new StringBuilder();
		long oldest = System.currentTimeMillis() - KONGMONEY_PERIOD;
		for(String credit : GetStringFlag(ctx, "KongMoney", "").split(";"))
		{
			String[] item = credit.split(",");
			if(item.length == 2 && Long.parseLong(item[0]) > oldest)
			{
				kept.append(credit).append(";");
			}
		}
		// The ledger is rewritten with the kept credits only; when none are left it stores "",
		// which later reads as 0 coins.
		SetStringFlag(ctx, "KongMoney", kept.toString());
	}
}
