/*
 * Shared constants: intent actions, database and table names, SQL that drops tables, file paths,
 * resource URIs, and integer codes for switches, rule types, block types, settings and safelock
 * types. They are static final primitives and strings, so they are inlined into callers, and
 * changing a value requires rebuilding every class that uses it.
 */
package com.beltara.sjkpush;

public class SKConstants {
	public static final String REDLOG_SMSSEND = "com.android.mms.transaction.MESSAGE_SENT";
			
	
    public final static String DATABASES_TABLE_SWITCH = "tbl_switch";
    public final static String DATABASES_TABLE_MESSAGES = "messages";
	public final static String DATABASES_TABLE_RULES = "tbl_rules";
	/**
	 * Both DROP statements use IF EXISTS, so running them on a database that lacks the table does
	 * not fail.
	 */
	public final static String DATABASES_UPGRADE_RULES = "DROP TABLE IF EXISTS rules";
    public final static String DATABASES_UPGRADE_MESSAGES = "DROP TABLE IF EXISTS messages";
    public final static String DATABASES_NAME = "little_solider.sqlite";
    public final static int DATABASE_VERSION = 1;
    
    
    public final static String LOCATION_DBNAME = "mobilelocation.db";
	public final static String LOCATION_TABLENAME = "location_date";	
	/**
	 * An absolute path into the private files directory of package com.drarevia.sjkpush; it is
	 * correct only when the app runs under that package name.
	 */
	public final static String LOCATION_DBFILEPATH = "/data/data/com.drarevia.sjkpush/files";
		
    public final static String LOGTAG = "T";

    //pindao
    public final static int SWITCH_BLOCK = 0x01;
    public final static int SWITCH_BLACK = 0x02;
    public final static int SWITCH_PHONE_BOOK = 0x03;
    public final static int SWITCH_SMART = 0x04;

    public final static int RULE_TYPE_SMS_BLACK = 0x01;
    public final static int RULE_TYPE_SMS_SMART = 0x02;
    public final static int RULE_TYPE_CALL_BLACK = 0x03;
    public final static int RULE_TYPE_CALL_SMART = 0x04;
    public final static int RULE_TYPE_NET = 0x05;


    public final static int BLOCK_TYPE_SMS = 1;
    public final static int BLOCK_TYPE_CALL = 2;
    //rule_type
    public static final int TYPE_BLOCKED_NUMBER = 0;
    public static final int TYPE_TRUSTED_NUMBER = 1;
    public static final int TYPE_BLOCKED_KEYWORD = 2;
    public static final int TYPE_ONLY_TRUSTED_NUMBER = 3;
    public static final int TYPE_BLOCKED_NUMBER_REGEXP = 4;
    public static final int TYPE_BLOCKED_KEYWORD_REGEXP = 5;
    
    //getconfig
    public static final int GETCFG_SLEEP_MUNITE = 30;
    public static final int GETCFG_SLEEP_NUNITE1 = 1;
    
    public static final int SETTING_BOOT = 1;
    public static final int SETTING_NUMBERAREA = 2;
    
    public static final int RESULT_EDIT = 0;
    public static final int RESULT_OPEN = 1;

    //multi-media
    public static final String RING_1 = "android.resource://com.drarevia.sjkpush/raw/alsound";
    public static final String RING_2 = "android.resource://com.drarevia.sjkpush/raw/getup";
            
    //Applock type
    public static final int SAFELOCK_TYPE_ACCOUNT = 0;
    public static final int SAFELOCK_TYPE_INBOX = 1;
    public static final int SAFELOCK_TYPE_CONTRACT = 2;
    public static final int SAFELOCK_TYPE_PHOTO = 3;
    public static final int SAFELOCK_TYPE_SOFTWARE = 4;
    public static final int SAFELOCK_TYPE_NOTEBOOK = 5;    
    
    
    /**
     * Some categories list several package names to cover vendor variants: contacts has a stock
     * name and two HTC names, and photo has stock, HTC and Xiaomi names.
     */
    public  static final String SAFELOCK_PACKAGE_ACCOUNT = "com.android.account";
    public  static final String SAFELOCK_PACKAGE_INBOX = "com.android.mms";
    public  static final String SAFELOCK_PACKAGE_CONTRACT = "com.android.contacts";
    public  static final String SAFELOCK_PACKAGE_CONTRACT_HTC = "com.android.htccontacts";
    public  static final String SAFELOCK_PACKAGE_CONTRACT_HTC4 = "com.htc.android.mail";
    public  static final String SAFELOCK_PACKAGE_PHOTO = "com.cooliris.media";
    public  static final String SAFELOCK_PACKAGE_PHOTO_HTC = "com.htc.album";
    public  static final String SAFELOCK_PACKAGE_PHOTO_XIAOMI = "com.miui.gallery";     
   
    
}
