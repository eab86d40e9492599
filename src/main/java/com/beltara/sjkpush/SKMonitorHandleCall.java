/*
 * Decides, for each phone-state broadcast, whether an incoming call is ended, and follows up when
 * the line goes idle. On RINGING, CallCheckDeal reads the block mode from SKDBHelperBlock and runs
 * the matching checks: list, phone-book, area, prefix or time window. A blocked call is logged
 * through SKDBHelper and ended through TelecomManager. A call that is let through has its number
 * and time stored in SKUtility statics, and the IDLE branch reads them to log the call or start an
 * alert activity. Contact and black-list numbers are cached in static arrays on SKSettingData,
 * which must be filled before the Is* lookups read them.
 */
package com.beltara.sjkpush;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SKMonitorHandleCall {
	private static ITelephony mITelephony;
	private static AudioManager mAudioManager;
	/**
	 * Column order matters: GetContactsInfoListFromPhone reads index 1, which is Phone.NUMBER.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
		Phone.CONTACT_ID, Phone.SORT_KEY_ALTERNATIVE };
	/**
	 * Returns true only when the ringing call was ended here; every other path, IDLE included,
	 * returns false. The intent must carry EXTRA_STATE. A RINGING broadcast without an incoming
	 * number returns false before any rule is checked.
	 */
	@SuppressWarnings("unused")
	public static boolean CallCheckDeal(Context context, Intent intent)
    {        
		Log.d("T", "incoming call..."); 
        boolean bContinueBlock = false;
        
        // Switch values are reloaded from the database on every broadcast, so settings changes
        // apply to the next call.
        LoadSwitchValue(context);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String StrIncomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Second-resolution local time string stored with each blocked-call log row.
        SimpleDateFormat sDateFormat1    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
        String StrCallDateTime=sDateFormat1.format(new java.util.Date());
        
        Log.d("T", "incoming call..."+state); 
        Log.d("T", "incoming call..."+StrIncomingNumber); 
        
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) 
        {
        	if(StrIncomingNumber==null)
        	{
        		return false;
        	}
			// Mode 1 checks black then white, 2 checks black only, 3 checks contacts, 4 checks
			// white only, 5 runs the personal rules and 6 blocks everything. Any other value
			// checks nothing.
			int block_mode=LoadBlockMode(context);
			Log.d("T", "incoming block_mode..."+block_mode); 
			switch(block_mode)
			{
			case 1:
			{
				// Black is tested first, so a number on both lists is blocked.
				if(isBlockBlackNumber(context,StrIncomingNumber))
				{
					LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
					EndCallHandle(context);
					return true;
				}
				else if(isBlockWhiteNumber(context,StrIncomingNumber))
				{
					SetCallStartTime(StrIncomingNumber);
					return false;
				}
				else
				{
				}
				// A number on neither list leaves the switch and is recorded by SetCallStartTime
				// as a let-through call.
				break;
			}
			case 2:
			{
				if(isBlockBlackNumber(context,StrIncomingNumber))
				{
					LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
					EndCallHandle(context);
					return true;
				}
				else
				{
				}
				break;
			}
			case 3:
			{
				// Contacts are re-read on each call, so new contacts count at once. For example, a
				// stored "138-0000-1111" becomes "13800001111" and then matches that incoming
				// number.
				GetContactsInfoListFromPhone(context);
				if(false==IsPhoneBookNumber(StrIncomingNumber))
				{
					LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
					EndCallHandle(context);
					return true;
				}
				else
				{
				}
				break;
			}
			// Both branches return, so this case never falls through into case 5 even though it
			// has no break.
			case 4:
			{
				if(isBlockWhiteNumber(context,StrIncomingNumber))
				{
					SetCallStartTime(StrIncomingNumber);
					return false;
				}
				else
				{
					LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
					EndCallHandle(context);
					return true;
				}
			}
			// Rows are taken in cursor order, and the first row that decides ends the loop. Rows
			// with type 2 or is_enable 0 are skipped. A white-list hit in a mode-1 row lets the
			// call through even if a later row would block it.
			case 5:
			{
				Cursor mDataCursor=null;
				SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
				mDataCursor=mDataBase.SelectBlockPersonalModeList();
				int count=mDataCursor.getCount();
				if(count>0)
				{
					for(int i=0;i<count;i++)
					{
						mDataCursor.moveToPosition(i);
						int mode=mDataCursor.getInt(1);
						int type=mDataCursor.getInt(2);
						int is_enable=mDataCursor.getInt(3);
						if(type==2)
						{
							
						}
						else if(is_enable==0)
						{
							
						}
						else if(mode ==0)
						{
							if(isBlockTimerNumber(context,StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==1)
						{
							if(isBlockWhiteNumber(context,StrIncomingNumber))
							{
								SetCallStartTime(StrIncomingNumber);
								return false;
							}
						}
						else if(mode==2)
						{
							if(isBlockBlackNumber(context,StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==3)
						{
							// Mode 3 here blocks numbers that are in the phone book, the reverse
							// of mode 4 and of block mode 3.
							GetContactsInfoListFromPhone(context);
							if(true==IsPhoneBookNumber(StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==4)
						{
							GetContactsInfoListFromPhone(context);
							if(false==IsPhoneBookNumber(StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==5)
						{
							if(isBlockAreaNumber(context,StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==6)
						{
							if(isBlockNumberHeadNumber(context,StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
						else if(mode==7)
						{
							if(isBlockNumberSpecNumber(context,StrIncomingNumber))
							{
								LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
								EndCallHandle(context);
								return true;
							}
						}
					}
				}
				// When no row decides, the call falls through to be recorded as let through.
				break;
			}
			case 6:
			{
				// Every ringing call that carries a number is ended without consulting any list.
				LogInsertMessages(context, StrCallDateTime,StrIncomingNumber, SKUtility.SearchLocationDB(StrIncomingNumber));
				EndCallHandle(context);
				return true;
			}
			default:
				break;
			}
			
			// Reached after a break from modes 1, 2, 3 and 5 and from default. The stored number
			// and time drive the IDLE branch.
			SetCallStartTime(StrIncomingNumber);
        }
        else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE))
        {  
        	// Measured from the last let-through call. Ringing stored at 0 ms and idle at 1500 ms
        	// gives under 2000, so the call is logged. Idle at 5000 ms starts the alert, and idle
        	// at 15000 ms does nothing.
        	long cur_time=System.currentTimeMillis();
        	if((cur_time-SKUtility.global_calltime)<2000)
        	{
				LogInsertMessages(context, StrCallDateTime,SKUtility.global_callnumber, SKUtility.SearchLocationDB(SKUtility.global_callnumber));
        	}
        	else if( (cur_time-SKUtility.global_calltime)<10000)
        	{
        		// Alert text that embeds the last let-through number, kept on SKUtility for the
        		// dialog.
        		SKUtility.global_alertbody="是否将"+SKUtility.global_callnumber+",加入黑名单，免受电话骚扰?"; 
				final Intent intent1 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("oper_type", 2);
				bundle.putString("body", SKUtility.global_callnumber);
				intent1.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
				// Activity, and Android requires the flag to start an activity from such a
				// context.
				intent1.setFlags(intent1.FLAG_ACTIVITY_NEW_TASK); 
				intent1.setComponent(new ComponentName("com.drarevia.sjkpush",
						"com.drarevia.sjkpush.SKAlertDialogActivity"));
				context.startActivity(intent1);  
        	}
			
        }
		return bContinueBlock;
        
        
    }
	
	/**
	 * Shared state with the IDLE branch. Each let-through call overwrites the previous number and
	 * time.
	 */
	private static void SetCallStartTime(String StrIncomingNumber)
	{
		SKUtility.global_callnumber=StrIncomingNumber;
		SKUtility.global_calltime=System.currentTimeMillis();
	}
	
	/**
	 * The call is ended through TelecomManager. Any failure is printed and not rethrown. The return
	 * mode that is read is only
	 * logged.
	 */
	private static void EndCallHandle(Context context)
	{
		// Callers return true and keep the log row even when endCall throws, because the exception
		// stops here.
		try {
				SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
				int mode=mDataBase.GetBlockCallReturn();
				Log.d("T", "GetBlockCallReturn mode:"+mode); 
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		        }
	    catch
	        (Exception e) 
	    {
			e.printStackTrace();
	    }
	}
	
	private static void EndCallHandleOld(Context context)
	{
		try {
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		        }
	    catch
	        (Exception e) 
	    {
			e.printStackTrace();
	    }
	}
	
	/**
	 * Expects SelectSwitchValue(2) to return at least one row, since moveToFirst's result is not
	 * checked. Columns 1, 3 and 4 are copied into static switches on SKSettingData.
	 */
	private static void LoadSwitchValue(Context context)
	{
		SKDBHelper mDataBase = new SKDBHelper(context); 	
		Cursor mDataCursor=mDataBase.SelectSwitchValue(2);
		mDataCursor.moveToFirst();
        SKSettingData.SWITCH_BLOCK_CALL=mDataCursor.getInt(1);
        SKSettingData.SWITCH_BLOCK_CALL_BLACK=mDataCursor.getInt(3);
        SKSettingData.SWITCH_BLOCK_CALL_TIMER=mDataCursor.getInt(4);
        mDataBase.close();
	}
	
	/**
	 * Replaces SKSettingData.SMS_LIST_PHONEBOOK with the contacts' numbers. If the query returns
	 * null, the previous array is kept.
	 */
	public static void GetContactsInfoListFromPhone(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		
		if (phoneCursor != null)
		{
			
			int contactsNumber = phoneCursor.getCount();
			// Slots are filled from index 0 with non-empty numbers only. The rest stay null, and a
			// null slot never equals a number in IsPhoneBookNumber.
			SKSettingData.SMS_LIST_PHONEBOOK = new String[contactsNumber*3];
			
			int i=0;
			while (phoneCursor.moveToNext())
			{
				String phoneNumber = phoneCursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// Hyphens are removed first, e.g. "138-0000-1111" becomes "13800001111", and the
				// result then goes through SKUtility.replaceBlank.
				phoneNumber=phoneNumber.replaceAll("-","");
				phoneNumber=SKUtility.replaceBlank(phoneNumber);
				SKSettingData.SMS_LIST_PHONEBOOK[i]=phoneNumber;
				i++;
			}
			phoneCursor.close();
		}
	}
	
	/**
	 * Callers pass the number's location text as body. The row is inserted under category 2, and
	 * the helper is closed right after.
	 */
	public static void LogInsertMessages(Context context,String datetime,String address,String body)
	{		
		SKDBHelper mDataBase = new SKDBHelper(context); 	
		mDataBase.InsertBloackMessage(2,datetime, address, body);
		mDataBase.close();
    	return;
	}
	
	/**
	 * Opens a helper only to read the current block mode and closes it before returning.
	 */
	private static int  LoadBlockMode(Context context)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context); 	
		int block_mode=mDataBase.GetBlockMode();
		mDataBase.close();
		return block_mode;
	}
	
	/**
	 * True only when column 4 equals the number exactly and column 1 of that same row is 1. Each
	 * return closes the cursor and helper.
	 */
	private static boolean isBlockNumberSpecNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockNumberSpecListCall();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				String number=mDataCursor.getString(4);
				if(StrIncomingNumber.equals(number) && mDataCursor.getInt(1)==1)
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * Compares each row's column 3 as a prefix of the incoming number and returns on the first
	 * hit.
	 */
	private static boolean isBlockNumberHeadNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockNumberHeadListCall();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				String number=mDataCursor.getString(3);
				// This matches the entry only at the start of the number. For
				// example, "400" matches "4001234567" but not "13140012345".
				if(StrIncomingNumber.startsWith(number))
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * True when the area looked up for the number equals column 3 of any row. An empty list
	 * returns false without any lookup.
	 */
	private static boolean isBlockAreaNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockAreaListCall();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				// The location is looked up again for each row, and its bare area (no operator) is
				// compared with column 3 of that row.
				SKUtility.SearchLocationDBArray(StrIncomingNumber);
				if(SKUtility.location_area.equals(mDataCursor.getString(3)))
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * True when the text contains the column-1 keyword of any row as a substring. A keyword "loan"
	 * matches the body "cheap loan now".
	 */
	private static boolean isBlockKeywords(Context context,String body)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockKeywordsList();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				String keywords=mDataCursor.getString(1);
				if(body.contains(keywords))
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * The query is already filtered by number. A row blocks while the current time, in epoch
	 * milliseconds, lies within columns 4 and 5 inclusive.
	 */
	private static boolean isBlockTimerNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockTimerListCall(StrIncomingNumber);
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				long start_time=mDataCursor.getLong(4);
				long end_time=mDataCursor.getLong(5);
				long cur_time=System.currentTimeMillis();
				Log.d("T", "cur_time="+cur_time+",start_time="+start_time+",end_time="+end_time);
				// Both ends are inclusive. With start 1000 and end 2000, a current time of 2000
				// blocks and 2001 does not.
				if(cur_time>=start_time && cur_time<=end_time)
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
				
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * Exact string match on column 1, so "+8613800001111" does not match a stored "13800001111".
	 */
	private static boolean isBlockBlackNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockBlackListCall();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				String number=mDataCursor.getString(1);
				if(StrIncomingNumber.equals(number))
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * Same exact match as the black list, using the white-list query.
	 */
	private static boolean isBlockWhiteNumber(Context context,String StrIncomingNumber)
	{
		Cursor mDataCursor=null;
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		mDataCursor=mDataBase.SelectBlockWhiteListCall();
		int count=mDataCursor.getCount();
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				mDataCursor.moveToPosition(i);
				String number=mDataCursor.getString(1);
				if(StrIncomingNumber.equals(number))
				{
					mDataCursor.close();
					mDataBase.close();
					return true;
				}
			}
			mDataCursor.close();
			mDataBase.close();
			return false;
		}
		mDataCursor.close();
		mDataBase.close();
		return false;
	}
	
	/**
	 * Caches column 2 of the black-list rows in SKSettingData.SMS_LIST_BLACK_CALL, or sets it to
	 * null when there are no rows. IsBlackNumber reads this cache.
	 */
	private static void LoadBlackListData(Context context)
	{
		 SKDBHelper mDataBase = new SKDBHelper(context);
		 Cursor mDataCursor = mDataBase.SelectBlackListCall();
		 int count = mDataCursor.getCount();
		 Log.d("T", "count="+count);
		 if(count>0)
		 {
		         SKSettingData.SMS_LIST_BLACK_CALL=new String[count];
		         for(int i=0;i<count;i++)
		         {
		        	 mDataCursor.moveToPosition(i);
		        	 SKSettingData.SMS_LIST_BLACK_CALL[i]=mDataCursor.getString(2);
		        	 Log.d("T", "SMS_LIST_BLACK_CALL="+SKSettingData.SMS_LIST_BLACK_CALL[i]);
		         }		 
		 }
		 else
		 {
			 SKSettingData.SMS_LIST_BLACK_CALL=null;
		 }
		 mDataCursor.close();
		 mDataBase.close();
	}

	
	/**
	 * Reads only the cached array and never the database. It returns false while the cache is null
	 * or empty.
	 */
	public static boolean IsBlackNumber(String number)
	{
		 boolean bret=false;
		 if(SKSettingData.SMS_LIST_BLACK_CALL==null)
			 return false;
		 Log.d("T", "IsBlackNumber array len="+SKSettingData.SMS_LIST_BLACK_CALL.length);
		 if(SKSettingData.SMS_LIST_BLACK_CALL.length==0)
			 return false;
		 for(int i=0;i<SKSettingData.SMS_LIST_BLACK_CALL.length;i++)
		 {
			if(number.equals(SKSettingData.SMS_LIST_BLACK_CALL[i])==true)
			{
				 return true;
			}
		 }
		 return bret;	 
	}
	
	/**
	 * GetContactsInfoListFromPhone must have run first, as CallCheckDeal does. The incoming number
	 * is compared exactly, without removing hyphens.
	 */
	public static boolean IsPhoneBookNumber(String number)
	{
		 boolean bret=false;
		 Log.d("T", "IsPhoneBookNumber array len="+SKSettingData.SMS_LIST_PHONEBOOK.length);
		 if(SKSettingData.SMS_LIST_PHONEBOOK.length==0)
			 return false;
		 for(int i=0;i<SKSettingData.SMS_LIST_PHONEBOOK.length;i++)
		 {
			if(number.equals(SKSettingData.SMS_LIST_PHONEBOOK[i])==true)
			{
				 return true;
			}
		 }
		 return bret;	 
	}
    
	/**
	 * Reloads SKUtility.callTimer each time. It can return true only when the timer is enabled and
	 * its number equals the incoming number, and the window is checked from the current hour and
	 * minute.
	 */
	public static boolean IsCallTimerNumber(Context context,String incoming_number)
	{
		 boolean bret=false;
		 SKUtility.GetCallBlockTimer(context);
		 SKUtility.callTimer.print();
		 if(SKUtility.callTimer.block_enble==1
				 &&
			incoming_number.equals(SKUtility.callTimer.block_number)
			 )
		 {
		     Calendar c=Calendar.getInstance();
		     Date time = new Date();   
	         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	         sdf.format(time);   
	         c.setTime(time);
	         int hour = time.getHours();
	         int minute = time.getMinutes();

			  Log.v("T","cur_hour:"+hour);
			  Log.v("T", "cur_minute:"+minute);
			  // With a window of 22:30 to 23:15: at 22:45 the hour equals the start and 45 >= 30,
			  // so true. At 23:10 the hour equals the end and 10 <= 15, so true. At 23:20 the
			  // result is false.
			  if(hour==SKUtility.callTimer.start_hour)
			  {
				  if(hour==SKUtility.callTimer.end_hour)
				  {
					  if(minute>=SKUtility.callTimer.start_minute && minute<=SKUtility.callTimer.end_minute)
					  {
						  return true;
					  }
				  }
				  else
				  {
					  if(minute>=SKUtility.callTimer.start_minute)
					  {
						  return true;
					  }
				  }
			  }
			  else if(hour>SKUtility.callTimer.start_hour)
			  {
				  if(hour==SKUtility.callTimer.end_hour)
				  {
					  if(minute<=SKUtility.callTimer.end_minute)
					  {
						  return true;
					  }
				  }
				  else if(hour<SKUtility.callTimer.end_hour)
				  {
					  return true;
				  }
			  }
		 }
		 return bret;
	}
}
