/*
 * Keeps the app's SQLite database, sjkong.sqlite, and performs every read and write on it from one
 * SQLiteOpenHelper subclass. onCreate builds six tables and seeds switch, setting, lock and
 * keyword rows, and onUpgrade drops those tables and runs onCreate again. The account table
 * appears only after an explicit initNewDb call. The methods group around blocking rules, blocked
 * messages, per-package locks, scheduled tasks, accounts and switches, and most fetch the database
 * afresh through getReadableDatabase or getWritableDatabase. Cursors are handed to the caller, and
 * the lock password column also carries a trailing type digit that several readers split off.
 */
package com.mivotra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltara.sjkpush.SKTaskInfo;

import java.util.ArrayList;

public class SKDBHelper extends SQLiteOpenHelper {
	/**
	 * The file name of the database; a different name would open a separate, freshly created and
	 * seeded database.
	 */
	private static final String DATABASE_NAME = "sjkong.sqlite";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and raising it makes the
	 * next open run onUpgrade, which wipes and reseeds the tables made by onCreate.
	 */
	private static final int DATABASE_VERSION = 1;	
	private static final String TABLE_SWITCH = "tbl_switch";
	private static final String TABLE_RULES = "tbl_rules";
	private static final String TABLE_SAFELOCK = "tbl_safelock";
	private static final String TABLE_MESSAGE = "tbl_messages";
	private static final String TABLE_TASK = "tbl_task";
	private static final String TABLE_ACCOUNT = "tbl_account";
	private static final String TABLE_SETTING = "tbl_setting";
	/**
	 * The key column shared by every table here; queries that sort on it descending put the newest
	 * row first.
	 */
	public static final String FIELD_ID = "_id";
    public static final String FIELD_RULE_TEXT = "rule_text";
	
	/**
	 * No database is opened here; the file is created or upgraded on the first getReadableDatabase
	 * or getWritableDatabase call.
	 */
	public SKDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) { 
		// Holds one row of on/off flags per switch_type, which SelectSwitchValue reads and
		// UpdateSwitch writes.
		String sql_tbl_switch = "CREATE TABLE " + TABLE_SWITCH +" ( "
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[switch_block] INTEGER NOT NULL, "
				+ " [switch_type] INTEGER NOT NULL, "
				+ " [switch_black] INTEGER NOT NULL, "
				+ "  [switch_phone] INTEGER, "
				+ "  [switch_smart] INTEGER" //短信智能开关 
				+ ");";
		db.execSQL(sql_tbl_switch);
		
		// The values go by column order, so values(1,1,1,0,0,1) means _id 1, switch_block 1,
		// switch_type 1, switch_black 0, switch_phone 0 and switch_smart 1. The three rows differ
		// only in switch_type, which takes the values 1, 2 and 3.
		String sql_insert_switch1 = "insert into " + TABLE_SWITCH
				+" values(1,1,1,0,0,1);";
		String sql_insert_switch2 = "insert into " + TABLE_SWITCH
				+" values(2,1,2,0,0,1);";
		String sql_insert_switch3 = "insert into " + TABLE_SWITCH
				+" values(3,1,3,0,0,1);";
		db.execSQL(sql_insert_switch1);
		db.execSQL(sql_insert_switch2);
		db.execSQL(sql_insert_switch3);
		
		// rule_type splits this table into three lists: the Sms blacklist methods use type 1, the
		// smart keyword methods use type 2, and the Call blacklist methods use type 3.
		String sql_tbl_rule_sms =  "CREATE TABLE [" + TABLE_RULES + "] ( "
				+ "[_id] INTEGER PRIMARY KEY autoincrement ,"				
				+ "[rule_type] INTEGER NOT NULL, "
				+ " [rule_text] TEXT"
				+");";
		db.execSQL(sql_tbl_rule_sms);
		
		
		// msg_type 1 rows are what the Sms methods read and count, and msg_type 2 rows are what
		// the Call ones read and count.
		String sql_tbl_messages = "CREATE TABLE [" + TABLE_MESSAGE + "] ("
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[msg_type] INTEGER NOT NULL,"
				+ "[timestamp] TEXT NOT NULL, "
				+ "[number] TEXT NOT NULL, "
				+ "[body] TEXT, " //信息内容
				+ "[unread] TEXT NOT NULL" //未看记录 0=未看 1=已看
				+");";
		db.execSQL(sql_tbl_messages);
		
		// SelectTaskListCallList reads the columns by position, with body at 3 and year through
		// min at 4 to 8, so any reordering here must also change those indices.
		String sql_tbl_tasks = "CREATE TABLE [" + TABLE_TASK + "] ("
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[task_type] INTEGER NOT NULL,"  	
				+ "[timestamp] TEXT NOT NULL, "
				+ "[body] TEXT, " //信息内容
				+ "[year] INTEGER NOT NULL, "
				+ "[month] INTEGER NOT NULL, " 
				+ "[day] INTEGER NOT NULL, "
				+ "[hour] INTEGER NOT NULL, "
				+ "[min] INTEGER NOT NULL, "
				+ "[alarmtime] LONG, "
				+ "[ring] INTEGER" 
				+");";
		db.execSQL(sql_tbl_tasks);
		
		
		// Several readers use positions: getString(3) is password and getString(5) is question, so
		// columns must stay in this order.
		String sql_tbl_safelock =  "CREATE TABLE [" + TABLE_SAFELOCK + "] ("
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[lock_enable] INTEGER NOT NULL, "
				+ "[package] TEXT NOT NULL, "
				+ "[password] TEXT, "
				+ "[ques_enable] INTEGER NOT NULL, "
				+ "[question] TEXT, "
				+ "[answer] TEXT, "
				+ "[lock_type] INTEGER NOT NULL, "
				+ "[start_time] LONG NOT NULL" //智能锁开始时间
				+");";
		db.execSQL(sql_tbl_safelock);
		
		// Seven package rows are seeded, all with lock_enable 0, an empty password and lock_type
		// 1, 2 or 3. Because the password is empty, getTypeByPackageName and
		// getSafeLockAppLockType return -1 for these rows until a password is saved.
		String sql_insert_lock1 = "insert into " + TABLE_SAFELOCK
				+" values(1,0,'com.android.mms','',0,'','',1,0);";
		String sql_insert_lock2 = "insert into " + TABLE_SAFELOCK
				+" values(2,0,'com.android.contacts','',0,'','',2,0);";
		String sql_insert_lock3 = "insert into " + TABLE_SAFELOCK
				+" values(3,0,'com.cooliris.media','',0,'','',3,0);";
		String sql_insert_lock4 = "insert into " + TABLE_SAFELOCK
				+" values(4,0,'com.android.htccontacts','',0,'','',2,0);";
		String sql_insert_lock5 = "insert into " + TABLE_SAFELOCK
				+" values(5,0,'com.htc.album','',0,'','',3,0);";
		String sql_insert_lock6 = "insert into " + TABLE_SAFELOCK
				+" values(6,0,'com.miui.gallery','',0,'','',3,0);";
		String sql_insert_lock7 = "insert into " + TABLE_SAFELOCK
				+" values(7,0,'com.htc.android.mail','',0,'','',2,0);";
		db.execSQL(sql_insert_lock1);
		db.execSQL(sql_insert_lock2);
		db.execSQL(sql_insert_lock3);
		db.execSQL(sql_insert_lock4);
		db.execSQL(sql_insert_lock5);
		db.execSQL(sql_insert_lock6);
		db.execSQL(sql_insert_lock7);
		
		// Keyed by switch_type like the switch table; UpdateSetting writes switch_boot or
		// switch_number.
		String sql_tbl_setting = "CREATE TABLE " + TABLE_SETTING +" ( "
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[switch_type] INTEGER NOT NULL, " //设置类型
				+ " [switch_boot] INTEGER NOT NULL, "
				+ "  [switch_number] INTEGER"
					+ ");";
	
		db.execSQL(sql_tbl_setting);
		// Seeds the only setting row: _id 1, switch_type 1, switch_boot 1 and switch_number 1.
		String sql_insert_setting1 = "insert into " + TABLE_SETTING
							+" values(1,1,1,1);";
		db.execSQL(sql_insert_setting1);
		
		// Seeds 52 keyword rows with ids 1 to 52, all rule_type 2. With AUTOINCREMENT the next
		// rule inserted by InsertBlackList gets _id 53.
		String sql_insert_rules = "insert into " + TABLE_RULES
				+" values(1,2,'股票');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(2,2,'房产');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(3,2,'联系');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(4,2,'会馆');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(5,2,'商场');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(6,2,'购房');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(7,2,'会所');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(8,2,'私人');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(9,2,'热线');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(10,2,'咨询');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(11,2,'发票');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(12,2,'见谅');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(13,2,'打扰');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(14,2,'优惠');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(15,2,'恭候');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(16,2,'光临');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(17,2,'热销');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(18,2,'促销');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(19,2,'移民');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(20,2,'点播');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(21,2,'现房');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(22,2,'预购从速');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(23,2,'中奖');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(24,2,'最低价');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(25,2,'**');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(26,2,'特惠');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(27,2,'有奖');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(28,2,'抽奖');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(29,2,'保险');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(30,2,'教育');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(31,2,'辅导');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(32,2,'家教');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(33,2,'积分');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(34,2,'侦探');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(35,2,'侦察');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(36,2,'讨债');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(37,2,'汇款');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(38,2,'汇到');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(39,2,'打到');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(40,2,'借钱');";
		db.execSQL(sql_insert_rules);
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(41,2,'事故');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(42,2,'上门');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(43,2,'按摩');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(44,2,'回复');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(45,2,'酒店');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(46,2,'公寓');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(47,2,'加盟');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(48,2,'培训');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(49,2,'特价');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(50,2,'代理');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(51,2,'写字楼');";
		db.execSQL(sql_insert_rules);		
		
		sql_insert_rules = "insert into " + TABLE_RULES
				+" values(52,2,'代办');";
		db.execSQL(sql_insert_rules);	
		
		Log.d("T","SKDBHelper->onCreate2");
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS "+TABLE_SWITCH;
		db.execSQL(sql);
		// the other tables that onCreate makes go too, so that it can make them again
		for (String table : new String[] { TABLE_RULES, TABLE_MESSAGE, TABLE_TASK, TABLE_SAFELOCK, TABLE_SETTING }) {
			db.execSQL(" DROP TABLE IF EXISTS "+table);
		}
	    // Recreates the tables and seeds, so after an upgrade the defaults are back as on a fresh
	    // install.
	    onCreate(db);
		
	}
	
	/**
	 * Creates tbl_account, which onCreate does not make, and then adds the account lock row. The
	 * statement has no IF NOT EXISTS, and SQLite rejects creating a table that already exists, so
	 * this must run only once per database file.
	 */
	public void initNewDb()
	{
		SQLiteDatabase  db = this.getWritableDatabase(); //获取可写的数据库
	
		String   sql_tbl_account = "CREATE TABLE " + TABLE_ACCOUNT +" ( "
				+ "[_id] INTEGER PRIMARY KEY autoincrement, "
				+ "[name] TEXT NOT NULL, "
				+ "[account] TEXT, "
				+ "[password] TEXT, "
				+ "[account_type] INTEGER NOT NULL, "
				+ "[post] TEXT, "
				+ "[comments] TEXT,"
				+ "[path] TEXT,"
				+ "[mem] TEXT"
					+ ");";
		
		db.execSQL(sql_tbl_account);
	
		initAccount();
	}
	
	/**
	 * Adds a lock row for the package string "com.android.account" with lock_type 0, leaving
	 * password, question and answer NULL. It returns the new row id, or -1 if the insert fails.
	 */
	private Long initAccount()
	{
		SQLiteDatabase   db = this.getWritableDatabase(); //获取可写的数据库
		ContentValues cv = new ContentValues();		
		cv.put("lock_enable", 0);
		cv.put("package", "com.android.account");
		cv.put("lock_type",  0);
		cv.put("ques_enable", 0);
		cv.put("start_time", 0);
		long row = db.insert(TABLE_SAFELOCK, null, cv);
				
		return row;
	}
	
	
	/**
	 * The mem column is not written and stays NULL. Returns the new _id, or -1 when the insert
	 * fails, for example when name is null and breaks its NOT NULL rule.
	 */
	public Long insertAccount(String name,String account,String password,int account_type,String post,String comments,String path) {
			 //获取可写的数据库
		SQLiteDatabase  db = this.getWritableDatabase();  
		ContentValues cv = new ContentValues();		
		cv.put("name", name);
		cv.put("account", account);
		cv.put("password",  password);
		cv.put("account_type", account_type);
		cv.put("post", post);
		cv.put("comments", comments);
		cv.put("path", path);
		
		Log.d("T", "|"+name+"|"+account+"|"+account_type+"|"+post+"||"+comments+"||"+path+"|");
		long row = db.insert(TABLE_ACCOUNT, null, cv);	
		return row;
		}
	
	/**
	 * Removes at most one account, the row with this _id, and does nothing when no such row
	 * exists.
	 */
	public void DeleteAcccountById(int id)
	{  
		    SQLiteDatabase  db = this.getWritableDatabase();		    
			String where = "_id=?";
			String[] whereValue = {Integer.toString(id)};
			db.delete(TABLE_ACCOUNT, where, whereValue);		
	}
	
	/**
	 * Removes every account whose account_type equals type, and leaves other types alone.
	 */
	public void DeleteAcccountALL(int type) {
		SQLiteDatabase  db = this.getWritableDatabase();		    
		
		String[] whereValue = {Integer.toString(type)};
		db.delete(TABLE_ACCOUNT, "account_type=?", whereValue);
	}
	
	/**
	 * Overwrites the text fields of one account and leaves account_type and mem as they were. The
	 * quoted id still matches, because SQLite turns '5' into the number 5 when comparing it with
	 * the INTEGER _id column.
	 */
	public void updateAccountById(int id,String name,String account,String password,String post,String comments,String path) {		
		SQLiteDatabase  db = this.getWritableDatabase(); 
		ContentValues cv = new ContentValues();
		String where = FIELD_ID + "=" + "'"+id+"'";
		cv.put("name", name);
		cv.put("account", account);
		cv.put("password",  password);		
		cv.put("post", post);
		cv.put("comments", comments);
		cv.put("path", path);
		db.update("tbl_account", cv, where, null);
	}
	
	/**
	 * Returns a cursor that holds at most one row, since _id is the primary key.
	 */
	public Cursor selectAccountById(int id) {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = FIELD_ID + "=" + "'"+id+"'";
		Cursor cursor = db.query(TABLE_ACCOUNT, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * The quoted type compares numerically against the INTEGER account_type column; rows come
	 * newest first.
	 */
	public Cursor selectAccountAll(int type) {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "account_type = " + "'"+type+"'";
		Cursor cursor = db.query(TABLE_ACCOUNT, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
		
	/**
	 * Runs any SQL text, with args filling its ? placeholders in order; args may be null when the
	 * text has none. The caller owns and must close the returned cursor.
	 */
	public Cursor QuerySQL(String sql,String[] args)
	{
		SQLiteDatabase  db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args); 
		return cursor;
	}
	
	/**
	 * The cursor holds a single row with one column aliased count, so callers move to the first
	 * row and read index 0 or the name count.
	 */
	public Cursor GetBlockedSmsCount()
	{
		String sql = "select count(*) count from tbl_messages where msg_type=1";
		Cursor cursor = QuerySQL(sql,null);
		return cursor;
	}
	
	public Cursor GetBlockedSmsCountUnread()
	{
		// unread is a TEXT column, so the literal 0 is compared as the text '0', which is what
		// InsertBloackMessage stores for a new row.
		String sql = "select count(*) count from tbl_messages where msg_type=1 and unread = 0";
		Cursor cursor = QuerySQL(sql,null);
		return cursor;
	}
	
	public Cursor GetBlockedCallCount()
	{
		String sql = "select count(*) count from tbl_messages where msg_type=2";
		Cursor cursor = QuerySQL(sql,null);
		return cursor;
	}
	
	public Cursor GetBlockedCallCountUnread()
	{
		String sql = "select count(*) count from tbl_messages where msg_type=2 and unread = 0";
		Cursor cursor = QuerySQL(sql,null);
		return cursor;
	}
	
	
	/**
	 * Lists the rule_type 1 entries, with the newest first.
	 */
	public Cursor SelectBlackListSms() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "rule_type=1";
		Cursor cursor = db.query(TABLE_RULES, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * Lists the rule_type 3 entries, with the newest first.
	 */
	public Cursor SelectBlackListCall() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "rule_type=3";
		Cursor cursor = db.query(TABLE_RULES, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
		
	/**
	 * Matches the number exactly against rule_text within rule_type 3. A null number becomes the
	 * text "null" through String.valueOf, and true means at least one such rule exists.
	 */
	public boolean IsExistBlackListCallNumber(String number)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "rule_type=3 and "+"rule_text=?";
		String[] whereValue = {String.valueOf(number)};
		Cursor cursor = db.query(TABLE_RULES, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor!=null)
		{
			if(cursor.getCount()>0)
				return true;
		}
		return false;		
	}
	
	/**
	 * Same exact match as the call check, but within rule_type 1.
	 */
	public boolean IsExistBlackListSmsNumber(String number)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "rule_type=1 and "+"rule_text=?";
		String[] whereValue = {String.valueOf(number)};
		Cursor cursor = db.query(TABLE_RULES, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor!=null)
		{
			if(cursor.getCount()>0)
				return true;
		}
		return false;		
	}
	

	/**
	 * Includes the 52 keyword rows seeded by onCreate, along with any type 2 rules added later.
	 */
	public Cursor SelectSmartListSms() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "rule_type=2";
		Cursor cursor = db.query(TABLE_RULES, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}

	
	/**
	 * On a fresh database each switch_type 1 to 3 has exactly one row, so callers read the first
	 * row; other types give an empty cursor.
	 */
	public Cursor SelectSwitchValue(int type) {
		SQLiteDatabase  db = this.getReadableDatabase(); 		
		String where = "switch_type=" + type;
		Cursor cursor = db.query(TABLE_SWITCH, null, where, null,
				null, null, null);
		return  cursor;
	}
		
	/**
	 * Only switch_type 1 is seeded, so other values return an empty cursor unless rows are added
	 * elsewhere.
	 */
	public Cursor SelectSettingValue(int type) {
		SQLiteDatabase  db = this.getReadableDatabase(); 		
		String where = "switch_type=" + type;
		Cursor cursor = db.query(TABLE_SETTING, null, where, null,
				null, null, null);
		return  cursor;
	}
	
	public Cursor SelectBlockedListSms() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "msg_type=1";
		Cursor cursor = db.query(TABLE_MESSAGE, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * Filters on both the type and the id, so passing the _id of a msg_type 2 row returns an empty
	 * cursor.
	 */
	public Cursor SelectBlockedListSmsById(int rec_id)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 				
		String where = "msg_type=1 and _id = " + rec_id;
		Cursor cursor = db.query(TABLE_MESSAGE, null, where, null,
		null, null, FIELD_ID +" desc");
		return  cursor;		
	}
	
	public Cursor SelectBlockedListCallById(int rec_id)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 				
		String where = "msg_type=2 and _id = " + rec_id;
		Cursor cursor = db.query(TABLE_MESSAGE, null, where, null,
		null, null, FIELD_ID +" desc");
		return  cursor;		
	}
	
	public Cursor SelectBlockedListCall() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "msg_type=2";
		Cursor cursor = db.query(TABLE_MESSAGE, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * rule_type is passed as a string, but the INTEGER column stores it as a number, so a type of
	 * 1 is later matched by rule_type=1. Returns the new _id or -1.
	 */
	public long InsertBlackList(int type,String number)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		cv.put("rule_text", number);		
		cv.put("rule_type", Integer.toString(type));
		long row = db.insert(TABLE_RULES, null, cv);
		return row;
	}
	
	/**
	 * The integer 1 is stored as the text "1" in the TEXT column, so the row no longer matches the
	 * unread = 0 counts.
	 */
	public void UpdateBlockMessageUnread(int id)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = FIELD_ID + "=" + "'"+id+"'";
		cv.put("unread", 1);
		db.update(TABLE_MESSAGE, cv, where, null);
	}
	
	/**
	 * Every new row starts with unread "0", so it is counted by the Unread count queries until
	 * UpdateBlockMessageUnread marks it.
	 */
	public long InsertBloackMessage(int type,String time,String number,String body)
	{
		SQLiteDatabase  db = this.getWritableDatabase(); 
		ContentValues cv = new ContentValues();		
		cv.put("number", number);
		cv.put("msg_type", type);
		cv.put("timestamp", time);
		cv.put("body", body);
		cv.put("unread", "0");
		Log.d("T", "|"+number+"|"+time+"|"+body+"|");
		long row = db.insert(TABLE_MESSAGE, null, cv);
		return row;		
	}
	
	/**
	 * Fetches the lock row with this _id; the cursor is empty for an unknown id.
	 */
	public Cursor SelectSafelockListRecord(int id) {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = FIELD_ID + "=?" ;
		String[] whereValue = {Integer.toString(id)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	
	/**
	 * Applies the same filter as SelectSafelockListRecordEnabledByType: enabled rows of one
	 * lock_type, newest first.
	 */
	public Cursor SelectSafelockListRecordByType(int type) {
		SQLiteDatabase  db = this.getReadableDatabase(); 	
		String where = "lock_type = " + type +" and lock_enable=1";
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	public Cursor SelectSafelockListRecordEnabledByType(int type) {
		SQLiteDatabase  db = this.getReadableDatabase(); 	
		String where = "lock_type = " + type +" and lock_enable=1";
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	
	/**
	 * Returns every enabled lock row, whatever its lock_type.
	 */
	public Cursor SelectSafelockListRecordEnable() {
		SQLiteDatabase  db = this.getReadableDatabase(); 	
		String where = "lock_enable=1";
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * Returns false when the package has no row or its stored password is empty, because the
	 * password looked up is then null. The password argument itself must not be null.
	 */
	public boolean CheckSafeLockMessagePassword(String package_name,String password)
	{
		String pwd =  getPasswordByPackageName(package_name);
		if(password.equals(pwd))
			return true;
		else
			return false;
	}
	
	/**
	 * The stored password ends with one extra character, which is dropped here. For example, a
	 * stored "12342" gives "1234", and getTypeByPackageName reads the last "2" of the same value.
	 * When several rows share a package, the one with the highest _id is used, and null is
	 * returned when there is no row or the value is empty.
	 */
	public String getPasswordByPackageName(String package_name)
	{
		String password = null;
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				String pwd = cursor.getString(3);
				if(pwd != null && pwd.length() > 0)
					password = pwd.substring(0,pwd.length()-1);
			}
		}
		return password;
	}
	
	
	/**
	 * Reads the last character of the same password column as a number, so a stored "12342" gives
	 * 2. It returns -1 for no row or an empty value, and throws NumberFormatException if that
	 * character is not a digit.
	 */
	public int getTypeByPackageName(String package_name)
	{
		int type = -1;
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				String pwd = cursor.getString(3);
				if(pwd != null && pwd.length() > 0)
					type = Integer.parseInt(pwd.substring(pwd.length()-1,pwd.length()));
			}
		}
		return type;
	}
	
	
	/**
	 * Passes only when the lock and its question are both enabled and the answer matches exactly,
	 * with case counting under SQLite's default comparison.
	 */
	public boolean CheckSafeLockMessageAnswer(String package_name,String answer)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?" + " and answer = ?" + " and lock_enable = 1" + " and ques_enable = 1";
		String[] whereValue = {String.valueOf(package_name), String.valueOf(answer)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				// Closing here closes the helper's shared database object, so the next
				// get*Database call opens it again.
				db.close();
				return true;
			}
		}
		db.close();
		return false;
	}
	
	/**
	 * Returns the question column (index 5) only for rows with both lock_enable and ques_enable
	 * set to 1, and null otherwise.
	 */
	public String GetSafeLockMessageQuestion(String package_name)
	{
		String question = null;
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?" + " and lock_enable = 1" + " and ques_enable = 1";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				question = cursor.getString(5);				
			}
		}
		return question;
	}
	
	/**
	 * Gives the enabled locks that have no security question, as opposed to the package overload
	 * above.
	 */
	public Cursor GetSafeLockMessageQuestion()
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "lock_enable = 1" + " and ques_enable = 0";
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, null,
				null, null, FIELD_ID +" desc");
	
		return cursor;
	}
	
	/**
	 * Has the same conditions as GetSafeLockMessageQuestion and strips the trailing type character
	 * like getPasswordByPackageName. It expects the stored value to be non-empty for a matching
	 * row.
	 */
	public String GetSafeLockMessagePassword(String package_name)
	{
		String answer = null;
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?" + " and lock_enable = 1" + " and ques_enable = 1";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				answer = cursor.getString(3).substring(0,cursor.getString(3).length()-1);
				
			}
		}
		return answer;
	}
	
	/**
	 * Is true for any row with this package, enabled or not, including the seeded ones.
	 * UpdateorInsertSafeLockMessagePassword relies on it to choose between update and insert.
	 */
	public Boolean GetSafeLockMessagePasswordExist(String package_name)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Differs from GetSafeLockMessagePasswordExist only by also requiring lock_enable = 1.
	 */
	public Boolean CheckSafeLockMessagePasswordEnabled(String package_name)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "package=?" + " and lock_enable = 1";
		String[] whereValue = {String.valueOf(package_name)};
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks up the newest row of this lock_type instead of a package and decodes its trailing
	 * digit the same way as getTypeByPackageName. It returns -1 when no row exists or its password
	 * is empty.
	 */
	public int getSafeLockAppLockType(int type)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 	
			
		String where = "lock_type="+"'" + type +"'";
		Cursor cursor = db.query(TABLE_SAFELOCK, null, where, null,
				null, null, FIELD_ID +" desc");
		if(cursor != null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				String pwd = cursor.getString(3);
				if(pwd != null && pwd.length() > 0)
					return Integer.parseInt(pwd.substring(pwd.length()-1,pwd.length()));
			}
		}
		return -1;
	}
	
	
	/**
	 * Writes every lock column, and password should already carry its trailing type character for
	 * the readers above to decode it. Returns the new _id or -1.
	 */
	public long InsertSafeLockMessage(int enable,String package_name,String password,int type,int enable_question,String question,String answer,long timestamp)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();	
		cv.put("lock_enable", enable);
		cv.put("package", package_name);		
		cv.put("password", password);
		cv.put("lock_type", type);
		cv.put("ques_enable", enable_question);
		cv.put("question", question);
		cv.put("answer", answer);
		cv.put("start_time", timestamp);
		Log.d("T", "|"+enable+"|"+package_name+"|"+type+"||"+enable_question+"|"+question+"|"+timestamp);
		long row = db.insert(TABLE_SAFELOCK, null, cv);
		return row;
	}
	
	/**
	 * Disables every lock row of this lock_type at once, keeping their passwords and questions.
	 */
	public void UpdateSafeLockAppUnlock(int type)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = "lock_type" + "=" + "'"+type+"'";
		cv.put("lock_enable", 0);		
		db.update(TABLE_SAFELOCK, cv, where, null);		
	}
	
	/**
	 * Updates all rows for the package, enables the lock and replaces the password, without
	 * touching the question, answer, lock_type or start_time.
	 */
	public void UpdateSafeLockMessagePassword(String package_name,String password)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = "package" + "=?";
		String[] whereValue = {String.valueOf(package_name)};
		cv.put("lock_enable", 1);
		cv.put("password", password);
		Log.d("T", "|"+package_name);
		db.update(TABLE_SAFELOCK, cv, where, whereValue);		
	}
	
	/**
	 * An existing row only gets its password and, when enable_ques is not 0, its question and
	 * answer updated, so type and timestamp are used only on the insert path. A new row is always
	 * inserted with lock_enable 1.
	 */
	public void UpdateorInsertSafeLockMessagePassword(String package_name,String password,int type,int enable_ques,String question,String answer,long timestamp)
	{
		//先判断是否存在
		if(GetSafeLockMessagePasswordExist(package_name))
		{
			if(enable_ques==0)
			{
				UpdateSafeLockMessagePassword(package_name,password);
			}
			else
			{
				UpdateSafeLockMessagePasswordWithQuestion(package_name,password,question,answer);			
			}
		}
		else
		{
			InsertSafeLockMessage(1,package_name,password,type,enable_ques,question,answer,timestamp);
		}		
	}
	
	/**
	 * Enables the lock and its question for the package and sets the question and answer, but
	 * leaves password untouched.
	 */
	public void UpdateSafeLockMessagePasswordWithQuestion1(String package_name,String question,String answer)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = "package" + "=?";
		String[] whereValue = {String.valueOf(package_name)};
		cv.put("lock_enable", 1);
		cv.put("ques_enable", 1);
		cv.put("question", question);
		cv.put("answer", answer);
		Log.d("T", "|"+package_name+"|"+question);
		db.update(TABLE_SAFELOCK, cv, where, whereValue);		
	}
	
	/**
	 * Sets the password, question and answer together and enables both the lock and the question,
	 * as used by the update branch above.
	 */
	public void UpdateSafeLockMessagePasswordWithQuestion(String package_name,String password,String question,String answer)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = "package" + "=?";
		String[] whereValue = {String.valueOf(package_name)};
		cv.put("lock_enable", 1);
		cv.put("password", password);
		cv.put("ques_enable", 1);
		cv.put("question", question);
		cv.put("answer", answer);
		Log.d("T", "|"+package_name+"|"+question);
		db.update(TABLE_SAFELOCK, cv, where, whereValue);	
	}
	
	/**
	 * Same columns as WithQuestion1; the password stays as it was.
	 */
	public void UpdateSafeLockMessagePasswordWithQuestion(String package_name,String question,String answer)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = "package" + "=?";
		String[] whereValue = {String.valueOf(package_name)};
		cv.put("lock_enable", 1);		
		cv.put("ques_enable", 1);
		cv.put("question", question);
		cv.put("answer", answer);
		Log.d("T", "|"+package_name+"|"+question);
		db.update(TABLE_SAFELOCK, cv, where, whereValue);		
	}
	
	/**
	 * Sets the enable flag and start_time together, so start_time shows when the lock was last
	 * switched.
	 */
	public void UpdateSafeLockMessageEnable(String package_name,int enable,long timestamp)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where =  "package"+"=?"  ;
		String[] whereValue = {String.valueOf(package_name)};
		cv.put("lock_enable", enable);
		cv.put("start_time", timestamp);
		Log.d("T", "|"+package_name+"|"+enable+"|"+timestamp);
		db.update(TABLE_SAFELOCK, cv, where, whereValue);
	}
	
	
	/**
	 * Returns task_type 0 and 1 rows together, newest first.
	 */
	public Cursor SelectTaskListCall() {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "task_type=0 or task_type=1";
		Cursor cursor = db.query(TABLE_TASK, null, where, null,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * Builds SKTaskInfo objects from the same filter, reading columns by position. Numeric date
	 * parts come back as strings through getString, and an empty result gives an empty list, never
	 * null.
	 */
	public ArrayList<SKTaskInfo> SelectTaskListCallList() {
		ArrayList<SKTaskInfo> mList = new ArrayList<SKTaskInfo>();
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "task_type=0 or task_type=1";
		Cursor cursor = db.query(TABLE_TASK, null, where, null,
				null, null, FIELD_ID +" desc");
		if(cursor!=null)
		{
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				// Loops exactly getCount() times from the first row, moving one row each pass, so
				// every row is read once.
				for(int i=0;i<cursor.getCount();i++)
				{
					SKTaskInfo tempTask = new SKTaskInfo();
					tempTask.id = cursor.getInt(0); 
					tempTask.body = cursor.getString(3);
					tempTask.year = cursor.getString(4);
					tempTask.month = cursor.getString(5);
					tempTask.day = cursor.getString(6);
					tempTask.hour = cursor.getString(7);
					tempTask.minute = cursor.getString(8);
					mList.add(tempTask);
					cursor.moveToNext();
				}
				return mList;
			}
		}
		return mList;		
	}
	
	
	/**
	 * Returns only type 0 tasks due strictly after thistime, earliest first, so the first row is
	 * the next one to fire.
	 */
	public Cursor SelectTaskListByAlarmTime(long thistime)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "task_type=0 and alarmtime" + " > "+thistime ;
		Cursor cursor = db.query(TABLE_TASK, null, where, null,
				null, null, "alarmtime asc");
		return  cursor;
	}
	
	/**
	 * Uses <= so that a task whose alarmtime equals thistime counts as timed out here and is
	 * missing from SelectTaskListByAlarmTime. For example, with thistime 1000, an alarmtime of
	 * 1000 lands in this query.
	 */
	public Cursor SelectTaskListByTimeout(long thistime)
	{
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = "task_type=0 and alarmtime" + " <= "+thistime ;
		Cursor cursor = db.query(TABLE_TASK, null, where, null,
				null, null, "alarmtime asc");
		return  cursor;		
	}
	
	
	public Cursor SelectTaskListRecord(int id) {
		SQLiteDatabase  db = this.getReadableDatabase(); 
		String where = FIELD_ID + "=?" ;
		String[] whereValue = {Integer.toString(id)};
		Cursor cursor = db.query(TABLE_TASK, null, where, whereValue,
				null, null, FIELD_ID +" desc");
		return  cursor;
	}
	
	/**
	 * Changing task_type to anything other than 0 drops the task out of both alarmtime queries; a
	 * value other than 0 or 1 also hides it from the task lists.
	 */
	public void UpdateTaskMessageFinish(int id,int type)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		cv.put("task_type", type);
		Log.d("T", "|"+id+"|"+type);
		db.update(TABLE_TASK, cv, where, whereValue);		
	}
	
	/**
	 * Replaces every column of one task, so callers pass all values, including an alarmtime that
	 * matches the new date.
	 */
	public void UpdateTaskMessage(int id,int type,String time,String task,int year,int month,int day,int hour,int min,long alarmtime,int ring)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		ContentValues cv = new ContentValues();		
		String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		cv.put("task_type", type);
		cv.put("timestamp", time);
		cv.put("body", task);
		cv.put("year", year);
		cv.put("month", month);
		cv.put("day", day);
		cv.put("hour", hour);
		cv.put("min", min);
		cv.put("alarmtime", alarmtime);
		cv.put("ring", ring);		
		Log.d("T", "|"+task+"|"+time+"|"+year+"|"+month+"|"+day+"|"+hour+"|"+min+"|");
		db.update(TABLE_TASK, cv, where, whereValue);
	}
	
	/**
	 * alarmtime is the value the type 0 queries compare and sort on, and the year to min columns
	 * feed the task list. Returns the new _id or -1.
	 */
	public long InsertTaskMessage(int type,String time,String task,int year,int month,int day,int hour,int min,long alarmtime,int ring)
	{
		SQLiteDatabase  db = this.getWritableDatabase(); 
		ContentValues cv = new ContentValues();		
		cv.put("task_type", type);
		cv.put("timestamp", time);
		cv.put("body", task);
		cv.put("year", year);
		cv.put("month", month);
		cv.put("day", day);
		cv.put("hour", hour);
		cv.put("min", min);
		cv.put("alarmtime", alarmtime);
		cv.put("ring", ring);		
		Log.d("T", "|"+task+"|"+alarmtime+"|"+time+"|"+year+"|"+month+"|"+day+"|"+hour+"|"+min+"|");
		long row = db.insert(TABLE_TASK, null, cv);
		return row;
	}
	
	
	/**
	 * Deletes one task by _id; an unknown id deletes nothing.
	 */
	public void DeleteTaskMessage(int id)
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_TASK, where, whereValue);
	}
	
	
	/**
	 * Deletes by _id alone, so any rule row with this id is removed, whatever its rule_type;
	 * DeleteBlackListCall does the same.
	 */
	public void DeleteBlackListSms(int id)
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_RULES, where, whereValue);
	}
	
	/**
	 * Runs the same _id delete on tbl_rules as DeleteBlackListSms.
	 */
	public void DeleteBlackListCall(int id)
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_RULES, where, whereValue);
	}
	
	/**
	 * Clears every rule_type 1 rule and leaves keywords and call rules.
	 */
	public void DeleteBlackListSmsAll()
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = "rule_type=1";
		db.delete(TABLE_RULES, where, null);
	}
	
	/**
	 * Also removes the seeded keywords, which come back only if onCreate runs again.
	 */
	public void DeleteBlackListSmartAll()
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = "rule_type=2";
		db.delete(TABLE_RULES, where, null);
	}
	
	/**
	 * Clears every rule_type 3 rule and leaves the other types.
	 */
	public void DeleteBlackListCallAll()
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = "rule_type=3";
		db.delete(TABLE_RULES, where, null);
	}
	
	/**
	 * Deletes by _id without a msg_type check, like DeleteBlockedListCall.
	 */
	public void DeleteBlockedListSms(int id)
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_MESSAGE, where, whereValue);
	}
	
	/**
	 * Clears all msg_type 1 records; the call records stay.
	 */
	public void DeleteBlockedListSmsAll()
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = "msg_type=1";
		db.delete(TABLE_MESSAGE, where, null);
	}
	
	
	/**
	 * Runs the same _id delete on tbl_messages as DeleteBlockedListSms.
	 */
	public void DeleteBlockedListCall(int id)
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = FIELD_ID + "=" + "?";
		 String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_MESSAGE, where, whereValue);
	}
	
	/**
	 * Clears all msg_type 2 records; the SMS records stay.
	 */
	public void DeleteBlockedListCallAll()
	{
		 SQLiteDatabase  db = this.getWritableDatabase();		    
		 String where = "msg_type=2";
		db.delete(TABLE_MESSAGE, where, null);
	}
	
	public void update(int id,String Title)
	{
		
	}
	
	
	/**
	 * Chooses the column from setting_type: 1 sets switch_boot and 2 sets switch_number, and other
	 * values leave the values empty. The flag is stored as a number despite the string conversion,
	 * because the columns are INTEGER.
	 */
	public void UpdateSetting(int type,int setting_type,int flag)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		String where = "switch_type=" + type;			
		ContentValues cv = new ContentValues();	
		Log.d("T", "setting_type:"+setting_type+"flag="+flag);
		if(setting_type==1)
			cv.put("switch_boot", Integer.toString(flag));
		else
		if(setting_type==2)
			cv.put("switch_number", Integer.toString(flag));
		db.update(TABLE_SETTING, cv, where, null);
	}
	
	/**
	 * Chooses the column from block_type: 1 sets switch_block, 2 sets switch_black, 3 sets
	 * switch_phone and 4 sets switch_smart, and any other value sets no column. The where clause
	 * picks the row by switch_type, so UpdateSwitch(2,4,0) clears switch_smart on the switch_type
	 * 2 row.
	 */
	public void UpdateSwitch(int type,int block_type,int flag)
	{
		SQLiteDatabase   db = this.getWritableDatabase();		 
		String where = "switch_type=" + type;			
		ContentValues cv = new ContentValues();	
		Log.d("T", "block_type:"+block_type+"flag="+flag);
		if(block_type==1)
			cv.put("switch_block", Integer.toString(flag));
		else
		if(block_type==2)
			cv.put("switch_black", Integer.toString(flag));
		else
		if(block_type==3)
			cv.put("switch_phone", Integer.toString(flag));
		else
		if(block_type==4)
			cv.put("switch_smart", Integer.toString(flag));
		db.update(TABLE_SWITCH, cv, where, null);
	}
	
	
}
