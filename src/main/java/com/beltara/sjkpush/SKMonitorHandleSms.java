/*
 * Screens one incoming SMS broadcast: SmsCheckDeal rebuilds the sender and the full text, reads
 * the current block mode and runs the list checks that mode calls for. Each check opens its own
 * SKDBHelperBlock, walks the cursor it gets and closes both before returning, so no database stays
 * open between messages. Personal mode runs several checks in the order of its rows. The
 * phone-book checks rely on SKMonitorHandleCall loading the contacts first. A block decision is
 * recorded in the message log through SKDBHelper before it is reported.
 */
package com.beltara.sjkpush;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mivotra.SKDBHelper;
import com.mivotra.SKDBHelperBlock;

import java.text.SimpleDateFormat;

/**
 * SMS-screening entry point, the twin of SKMonitorHandleCall: the same block modes, with the SMS
 * lists (type 0 or 2) and the keywords. A blocked message is logged as msg_type 1 and true is
 * returned, so that the receiver aborts the broadcast.
 */
public class SKMonitorHandleSms {

	public static boolean SmsCheckDeal(Context context, Intent intent)
	{
		Log.d("T", "incoming sms...");
		SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// With no decoded parts there is no sender to test, so the message is let through.
		if (msgs == null || msgs.length == 0 || msgs[0] == null)
		{
			return false;
		}
		// A long message arrives in several parts from the same sender.
		String StrIncomingNumber = msgs[0].getOriginatingAddress();
		// Parts with a null body are skipped rather than appended as the text "null", so the
		// keyword check sees only real text.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msgs.length; i++)
		{
			if (msgs[i] != null && msgs[i].getMessageBody() != null)
			{
				sb.append(msgs[i].getMessageBody());
			}
		}
		String StrBody = sb.toString();
		// Every check compares the sender, so a message without an address passes unchecked.
		if (StrIncomingNumber == null)
		{
			return false;
		}
		// The log time is taken now, from this phone's clock and default time zone, not from the
		// message itself.
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String StrSmsDateTime = sDateFormat1.format(new java.util.Date());

		Log.d("T", "incoming sms..." + StrIncomingNumber);
		Log.d("T", "incoming sms..." + StrBody);

		int block_mode = LoadBlockMode(context);
		Log.d("T", "incoming sms block_mode..." + block_mode);
		boolean bBlock = false;
		// Mode 1 is the layered check, 2 blocks the black list only, 3 blocks senders not in the
		// phone book, 4 blocks senders not on the white list, 5 follows the personal rows and 6
		// blocks everything; 0 or any other value blocks nothing.
		switch (block_mode)
		{
		case 1:
			// 标准模式：黑名单拦截，白名单放行，再按关键字拦截
			if (isBlockBlackNumber(context, StrIncomingNumber))
			{
				bBlock = true;
			}
			else if (isBlockWhiteNumber(context, StrIncomingNumber))
			{
				bBlock = false;
			}
			else if (isBlockKeywords(context, StrBody))
			{
				bBlock = true;
			}
			break;
		case 2:
			bBlock = isBlockBlackNumber(context, StrIncomingNumber);
			break;
		case 3:
			// The phone-book list is loaded again on every message, before IsPhoneBookNumber is
			// asked.
			SKMonitorHandleCall.GetContactsInfoListFromPhone(context);
			bBlock = (false == SKMonitorHandleCall.IsPhoneBookNumber(StrIncomingNumber));
			break;
		case 4:
			bBlock = (false == isBlockWhiteNumber(context, StrIncomingNumber));
			break;
		case 5:
			bBlock = isBlockPersonal(context, StrIncomingNumber);
			break;
		case 6:
			bBlock = true;
			break;
		default:
			break;
		}

		// The log row is written before returning, so it exists by the time the caller aborts the
		// broadcast.
		if (bBlock)
		{
			LogInsertMessages(context, StrSmsDateTime, StrIncomingNumber, StrBody);
			return true;
		}
		return false;
	}

	/**
	 * Personal rows are checked newest first; SMS rows are type 0 (both) and 2 (SMS), and a
	 * switched-off row is skipped. The first row that decides ends the check: a white-list row
	 * that matches lets the message through.
	 */
	private static boolean isBlockPersonal(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockPersonalModeList();
		// Cursor columns used below: 1 mode, 2 type, 3 is_enable.
		int count = mDataCursor.getCount();
		boolean bBlock = false;
		for (int i = 0; i < count; i++)
		{
			mDataCursor.moveToPosition(i);
			int mode = mDataCursor.getInt(1);
			int type = mDataCursor.getInt(2);
			int is_enable = mDataCursor.getInt(3);
			if (type == 1 || is_enable == 0)
			{
				continue;
			}
			// Modes 0 to 7 are timer rule, white list, black list, in the phone book, not in the
			// phone book, area, number head and exact number. An unknown mode leaves bBlock as it
			// was, which is always false at the top of a pass, since a true value has already
			// ended the loop.
			if (mode == 0)
			{
				bBlock = isBlockTimerNumber(context, StrIncomingNumber);
			}
			else if (mode == 1)
			{
				if (isBlockWhiteNumber(context, StrIncomingNumber))
				{
					// Leaving here returns false even if a later row would block. With a white row
					// above a black row, a number on both lists gets through; with the black row
					// above, it is blocked.
					break;
				}
			}
			else if (mode == 2)
			{
				bBlock = isBlockBlackNumber(context, StrIncomingNumber);
			}
			else if (mode == 3)
			{
				SKMonitorHandleCall.GetContactsInfoListFromPhone(context);
				bBlock = SKMonitorHandleCall.IsPhoneBookNumber(StrIncomingNumber);
			}
			else if (mode == 4)
			{
				SKMonitorHandleCall.GetContactsInfoListFromPhone(context);
				bBlock = (false == SKMonitorHandleCall.IsPhoneBookNumber(StrIncomingNumber));
			}
			else if (mode == 5)
			{
				bBlock = isBlockAreaNumber(context, StrIncomingNumber);
			}
			else if (mode == 6)
			{
				bBlock = isBlockNumberHeadNumber(context, StrIncomingNumber);
			}
			else if (mode == 7)
			{
				bBlock = isBlockNumberSpecNumber(context, StrIncomingNumber);
			}
			if (bBlock)
			{
				break;
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return bBlock;
	}

	private static void LogInsertMessages(Context context, String datetime, String address, String body)
	{
		SKDBHelper mDataBase = new SKDBHelper(context);
		mDataBase.InsertBloackMessage(1, datetime, address, body);
		mDataBase.close();
	}

	/**
	 * Read from the database for every message, so a mode change takes effect with the next SMS.
	 */
	private static int LoadBlockMode(Context context)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		int block_mode = mDataBase.GetBlockMode();
		mDataBase.close();
		return block_mode;
	}

	/**
	 * True when column col of some row equals the number.
	 */
	private static boolean isNumberInList(Cursor mDataCursor, int col, String StrIncomingNumber)
	{
		// Matching is exact string equality, so a number stored with a country prefix does not
		// match the same number received without it. The cursor is closed here, so each caller
		// passes a fresh one and must not use it afterwards; an empty list gives false.
		boolean bRet = false;
		for (int i = 0; i < mDataCursor.getCount(); i++)
		{
			mDataCursor.moveToPosition(i);
			if (StrIncomingNumber.equals(mDataCursor.getString(col)))
			{
				bRet = true;
				break;
			}
		}
		mDataCursor.close();
		return bRet;
	}

	private static boolean isBlockBlackNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		// Column 1 of the black-list rows holds the number.
		boolean bRet = isNumberInList(mDataBase.SelectBlockBlackListSms(), 1, StrIncomingNumber);
		mDataBase.close();
		return bRet;
	}

	private static boolean isBlockWhiteNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		boolean bRet = isNumberInList(mDataBase.SelectBlockWhiteListSms(), 1, StrIncomingNumber);
		mDataBase.close();
		return bRet;
	}

	private static boolean isBlockNumberSpecNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockNumberSpecListSms();
		boolean bRet = false;
		// Column 1 must be 1 for a rule to count, and column 4 holds its number; the !bRet
		// condition stops the loop at the first match.
		for (int i = 0; i < mDataCursor.getCount() && !bRet; i++)
		{
			mDataCursor.moveToPosition(i);
			bRet = mDataCursor.getInt(1) == 1 && StrIncomingNumber.equals(mDataCursor.getString(4));
		}
		mDataCursor.close();
		mDataBase.close();
		return bRet;
	}

	private static boolean isBlockNumberHeadNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockNumberHeadListSms();
		boolean bRet = false;
		for (int i = 0; i < mDataCursor.getCount(); i++)
		{
			mDataCursor.moveToPosition(i);
			// Column 3 holds the prefix; for example, head "170" matches "17012345678".
			if (StrIncomingNumber.startsWith(mDataCursor.getString(3)))
			{
				bRet = true;
				break;
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return bRet;
	}

	private static boolean isBlockAreaNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockAreaListSms();
		boolean bRet = false;
		// The location lookup runs only when area rules exist. It leaves its result in the shared
		// SKUtility.location_area, which is read straight afterwards, so the two steps must stay
		// together.
		if (mDataCursor.getCount() > 0)
		{
			SKUtility.SearchLocationDBArray(StrIncomingNumber);
			String area = SKUtility.location_area;
			for (int i = 0; i < mDataCursor.getCount(); i++)
			{
				mDataCursor.moveToPosition(i);
				if (area.equals(mDataCursor.getString(3)))
				{
					bRet = true;
					break;
				}
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return bRet;
	}

	private static boolean isBlockTimerNumber(Context context, String StrIncomingNumber)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockTimerListSms(StrIncomingNumber);
		long cur_time = System.currentTimeMillis();
		boolean bRet = false;
		// Unlike GetCallBlockTimer, which keeps only hour and minute, this compares full epoch
		// times, so a rule covers one stretch of time rather than the same hours every day.
		for (int i = 0; i < mDataCursor.getCount(); i++)
		{
			mDataCursor.moveToPosition(i);
			// Columns 4 and 5 are the inclusive start and end, in epoch milliseconds.
			if (cur_time >= mDataCursor.getLong(4) && cur_time <= mDataCursor.getLong(5))
			{
				bRet = true;
				break;
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return bRet;
	}

	/**
	 * A keyword is a case-sensitive substring of the joined text, so one split across two parts of
	 * a long message still matches; column 1 holds the keyword.
	 */
	private static boolean isBlockKeywords(Context context, String body)
	{
		SKDBHelperBlock mDataBase = new SKDBHelperBlock(context);
		Cursor mDataCursor = mDataBase.SelectBlockKeywordsList();
		boolean bRet = false;
		for (int i = 0; i < mDataCursor.getCount(); i++)
		{
			mDataCursor.moveToPosition(i);
			String keyword = mDataCursor.getString(1);
			if (body.contains(keyword))
			{
				bRet = true;
				break;
			}
		}
		mDataCursor.close();
		mDataBase.close();
		return bRet;
	}
}
