/*
 * Plain static fields that all start at 0 and have no code of their own, so readers see real
 * values only after something loads them from the databases. SMS_LIST_PHONEBOOK starts as an empty
 * array but SMS_LIST_BLACK_CALL starts as null, so readers of the latter must test for null.
 */
package com.beltara.sjkpush;

/**
 * Switch values read from the databases and shared between screens and the call/SMS screening.
 */
public class SKSettingData {
	public static int SWITCH_BLOCK = 0;
	public static int SWITCH_BLOCK_BLACK = 0;
	public static int SWITCH_BLOCK_TIMER = 0;
	public static int SWITCH_BLOCK_CALL = 0;
	public static int SWITCH_BLOCK_CALL_BLACK = 0;
	public static int SWITCH_BLOCK_CALL_TIMER = 0;

	public static int SWITCH_LOCK_ACCOUNT = 0;
	public static int SWITCH_LOCK_INBOX = 0;
	public static int SWITCH_LOCK_CONTRACT = 0;
	public static int SWITCH_LOCK_PHOTO = 0;
	public static int SWITCH_LOCK_SOFTWARE = 0;
	public static int SWITCH_LOCK_NOTE = 0;

	public static int SWITCH_SETTING_BOOT = 0;
	public static int SWITCH_SETTING_NUMBERAREA = 0;

	public static String[] SMS_LIST_PHONEBOOK = new String[0];
	public static String[] SMS_LIST_BLACK_CALL = null;
}
