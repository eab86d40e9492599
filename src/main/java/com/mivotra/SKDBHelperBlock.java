/*
 * Stores the call and SMS blocking data in one SQLite file: white and black number lists, white
 * and black keyword lists, number prefixes, areas, per-number time windows, special numbers,
 * personal modes and three settings tables. The framework calls onCreate on first open to build
 * the twelve tables and seed the settings rows. It calls onUpgrade on a version change, which
 * drops every table and rebuilds it. Every other method opens the database through
 * getReadableDatabase or getWritableDatabase and runs one insert, update, delete or query. A type
 * of 0 means both channels, 1 calls and 2 SMS, so each Sms or Call query matches its own code plus
 * 0. Methods that return a Cursor leave closing it to the caller.
 */
package com.mivotra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SKDBHelperBlock extends SQLiteOpenHelper {
	/**
	 * Name of the SQLite file that the helper opens, or creates on first use, in the app's
	 * database directory.
	 */
	private static final String DATABASE_NAME = "block.sjkong.sqlite";
	/**
	 * Schema version given to SQLiteOpenHelper. Raising it makes the framework run onUpgrade,
	 * which drops every table with its rows and rebuilds them empty apart from the seeded settings
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Primary key column of every table. All queries here sort on it descending, so the newest row
	 * comes first, and the single-row reads take that row.
	 */
	public static final String FIELD_ID = "_id";

	/**
	 * The null cursor factory selects the default cursors. The file is not opened here: that
	 * happens on the first getReadableDatabase or getWritableDatabase call, which is also when
	 * onCreate or onUpgrade runs.
	 */
	public SKDBHelperBlock(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立表格的SQL字串 
		String sql_tbl = "";
		// Three of the settings tables get a seed insert right after their CREATE. This gives
		// their Get and Update methods a row to read and change from the start.
		String sql_insert = "";
		
		//黑白名单模式
		sql_tbl = "CREATE TABLE tbl_block_modes ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[mode] INTEGER NOT NULL, " +
				"[type] INTEGER, " + 
				"[memo] TEXT);";
		db.execSQL(sql_tbl);
		
		// The positional insert fills _id 1, mode 0, type 0 and an empty memo. GetBlockMode
		// therefore returns 0 until UpdateBlockMode writes another value.
		sql_insert = "insert into tbl_block_modes  values(1,0,0,'');";
		db.execSQL(sql_insert);
		
		//白名单
		sql_tbl = "CREATE TABLE tbl_block_white ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[number] TEXT NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[from] INTEGER, " +
				"[name] TEXT, " +
				"[memo] TEXT);";
		// The brackets quote the column names, which lets the column called from, an SQL keyword,
		// be declared. The type column holds the channel code given in the schema comment.
		db.execSQL(sql_tbl);
		
		//黑名单
		sql_tbl = "CREATE TABLE tbl_block_black ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[number] TEXT NOT NULL, " +
				"[type] INTEGER NOT NULL, " +
				"[from] INTEGER, " +
				"[name] TEXT, " +
				"[memo] TEXT);";
		// Same layout as the white table. The Black methods below mirror the White ones against
		// this table.
		db.execSQL(sql_tbl);
		
		//黑名单 关键字 
		sql_tbl = "CREATE TABLE tbl_block_keywords ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[keyword] TEXT NOT NULL, " +
				"[type] INTEGER NOT NULL, " +
				"[from] INTEGER, " +
				"[name] TEXT, " +
				"[memo] TEXT);";
		// Same layout as the number lists, with keyword in place of number.
		db.execSQL(sql_tbl);
		
		//个人信息特征 
		sql_tbl = "CREATE TABLE tbl_block_personal_modes ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[mode] INTEGER NOT NULL, " +
				"[type] INTEGER, " + 
				"[open] INTEGER, " +
				"[memo] TEXT);";
		// Adds an open flag beside mode and type. No row is seeded, so this table starts empty.
		db.execSQL(sql_tbl);
		
		//通话时间拦截
		sql_tbl = "CREATE TABLE tbl_block_timer ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[open] INTEGER NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[number] TEXT NOT NULL, " +
				"[starttime] LONG, " +
				"[endtime] LONG, " +
				"[memo] TEXT);";
		// starttime and endtime hold Java long values from InsertBlockTimer and UpdateBlockTimer.
		// The per-number Sms and Call timer queries match only rows whose open flag is 1.
		db.execSQL(sql_tbl);
		
		//地区拦截 
		sql_tbl = "CREATE TABLE tbl_block_area ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[open] INTEGER NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[area] TEXT NOT NULL, " +
				"[memo] TEXT);";
		// Each row pairs an area string with an open flag and a channel type.
		// IsExistBlockAreaByArea looks rows up by area.
		db.execSQL(sql_tbl);
		
		//号码拦截  
		sql_tbl = "CREATE TABLE tbl_block_number_head ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[open] INTEGER NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[numberhead] TEXT NOT NULL, " +
				"[memo] TEXT);";
		// Each row holds a number prefix with an open flag and a channel type. No lookup by prefix
		// exists here, only the full and per-channel lists.
		db.execSQL(sql_tbl);

		//特殊号码拦截
		sql_tbl = "CREATE TABLE tbl_block_number_spec ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[open] INTEGER NOT NULL, " +
				"[mode] INTEGER NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[number] TEXT NOT NULL, " +
				"[memo] TEXT);";
		// The only list table with both mode and open columns. It is also the only one whose
		// insert method writes memo.
		db.execSQL(sql_tbl);
		
		//白名单 关键字  
		sql_tbl = "CREATE TABLE tbl_block_white_keywords ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[keyword] TEXT NOT NULL, " +
				"[type] INTEGER NOT NULL, " +//0 SMSCALL 1 CALL 2 SMS
				"[from] INTEGER, " +
				"[name] TEXT, " +
				"[memo] TEXT);";
		// Same layout as tbl_block_keywords, kept in a separate table.
		db.execSQL(sql_tbl);
		
		//黑名单接听返回设置
		sql_tbl = "CREATE TABLE tbl_block_callreturn ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[mode] INTEGER NOT NULL, " +
				"[type] INTEGER, " + 
				"[memo] TEXT);";
		db.execSQL(sql_tbl); 
		sql_insert = "insert into tbl_block_callreturn  values(1,0,0,'');";
		// Same seed as the mode table: one row with _id 1 and mode 0, read by GetBlockCallReturn.
		db.execSQL(sql_insert);
		
		//拦截短信保存记录
		sql_tbl = "CREATE TABLE tbl_block_logs ( " +
				"[_id] INTEGER PRIMARY KEY autoincrement, " +
				"[mode] INTEGER NOT NULL, " +
				"[type] INTEGER, " + 
				"[memo] TEXT);";
		db.execSQL(sql_tbl); 
		sql_insert = "insert into tbl_block_logs  values(1,0,0,'');";
		// Same seed again: one row with _id 1 and mode 0, read by GetBlockLogs.
		db.execSQL(sql_insert);
		
		// Logged once per table build, so it shows both first creation and each rebuild from
		// onUpgrade.
		Log.d("T", "SKDBHelperBlock->onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not consulted. Any version change drops all twelve tables,
		// losing every stored list and setting, and onCreate then rebuilds and reseeds them.
		String sql = "";
		
		// IF EXISTS lets the drop pass when a table is absent. A missing table therefore does not
		// stop the rebuild.
		sql = " DROP TABLE IF EXISTS tbl_block_modes";
		db.execSQL(sql);		

		sql = " DROP TABLE IF EXISTS tbl_block_white";
		db.execSQL(sql);		
		
		sql = " DROP TABLE IF EXISTS tbl_block_black";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_keywords";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_personal_modes";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_timer";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_area";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_number_head";
		db.execSQL(sql);	

		sql = " DROP TABLE IF EXISTS tbl_block_number_spec";
		db.execSQL(sql);	
		
		sql = " DROP TABLE IF EXISTS tbl_block_white_keywords";
		db.execSQL(sql);	
		
		//黑名单接听返回设置
		sql = " DROP TABLE IF EXISTS tbl_block_callreturn";
		db.execSQL(sql);		
		
		//拦截短信保存记录设置
		sql = " DROP TABLE IF EXISTS tbl_block_logs";
		db.execSQL(sql);		
		
		// Must come after every drop: CREATE TABLE fails on a table that still exists.
		onCreate(db);
	}
	
	/**
	 * Passes no where clause, so every row of tbl_block_modes takes the new mode. With only the
	 * seeded row, this is a single-row write. The row count from update is discarded, so a write
	 * that touches nothing goes unreported.
	 */
	public void UpdateBlockMode(int mode){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mode", mode);
		db.update("tbl_block_modes", cv, null, null);
	}
	
	/**
	 * Reads column 1, which is mode in this table's layout, from the row with the highest _id. On
	 * an empty table it returns 0, the same value as the seeded default, so callers cannot tell
	 * the two cases apart.
	 */
	public int GetBlockMode(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_modes", null, null,
				null, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			int value = cursor.getInt(1);
			cursor.close();
			return value;
		}else{
			if (cursor != null) cursor.close();
			return 0;
		}
	}
	
	/**
	 * Same unconditional update as UpdateBlockMode, applied to tbl_block_callreturn.
	 */
	public void UpdateBlockCallReturn(int mode){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mode", mode);
		db.update("tbl_block_callreturn", cv, null, null);
	}
	
	/**
	 * Same read as GetBlockMode: column 1 (mode) of the newest row, or 0 when the table is empty.
	 */
	public int GetBlockCallReturn(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_callreturn", null, null,
				null, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			int value = cursor.getInt(1);
			cursor.close();
			return value;
		}else{
			if (cursor != null) cursor.close();
			return 0;
		}
	}
	
	/**
	 * Same unconditional update as UpdateBlockMode, applied to tbl_block_logs.
	 */
	public void UpdateBlockLogs(int mode){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mode", mode);
		db.update("tbl_block_logs", cv, null, null);
	}
	
	/**
	 * Same read as GetBlockMode: column 1 (mode) of the newest row, or 0 when the table is empty.
	 */
	public int GetBlockLogs(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_logs", null, null,
				null, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			int value = cursor.getInt(1);
			cursor.close();
			return value;
		}else{
			if (cursor != null) cursor.close();
			return 0;
		}
	}
	
	//INSERT WHITE LIST
	public long InsertBlockWhite(String number, int type){
		// Writes only number and type, so from, name and memo stay NULL. There is no duplicate
		// check: the same number can be inserted twice, and IsExistBlockWhiteNumber then returns
		// the newer id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("type", type);
		// SQLiteDatabase.insert returns the new row id. If the row is rejected, for example when a
		// null number breaks the NOT NULL constraint, it returns -1.
		long row = db.insert("tbl_block_white", null, cv);
		return row;
	}
	
	//UPDATE WHITE LIST
	public void UpdateBlockWhite(int id, int type){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The id is spliced in as quoted text, and SQLite applies the INTEGER affinity of _id to
		// it, so '5' compares equal to 5. Only type changes, and an id with no row updates
		// nothing.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		db.update("tbl_block_white", cv, where, null);
	}
	
	//IS EXIST WHITE NUMBER
	public int IsExistBlockWhiteNumber(String number){
		// Returns the _id of the newest row whose number matches exactly, or 0 when none does.
		// AUTOINCREMENT ids start at 1, so 0 cannot be a real row.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "number=?";
		// String.valueOf turns a null number into the text "null". The lookup then matches only a
		// row stored with that exact text.
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_white", null, where, whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			int id = cursor.getInt(0);
			cursor.close();
			return id;
		}else{
			if (cursor != null) cursor.close();
			return 0;
		}
	}
	
	//DELETE WHITE LIST
	public void DeleteBlockWhite(int id){
		// The id is bound as an argument. An id with no matching row deletes nothing and raises no
		// error.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_white", where, whereValue);
	}
	
	//DELETE WHITE LIST ALL
	public void DeleteBlockWhiteAll(){
		// A null where clause deletes all rows. AUTOINCREMENT keeps its counter, so later inserts
		// do not reuse the removed ids.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_white", null, null);
	}
	
	//SELECT WHITE LIST
	public Cursor SelectBlockWhiteList(){
		// The caller owns the returned cursor and must close it. Rows come newest first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_white", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT WHITE LIST FOR SMS
	public Cursor SelectBlockWhiteListSms(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Type 0 means both channels, so it is matched along with 2. For example, a row saved with
		// type 1 is left out.
		String where = "type = 0 or type = 2";
		Cursor cursor = db.query("tbl_block_white", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT WHITE LIST FOR CALL
	public Cursor SelectBlockWhiteListCall(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches call-only rows (1) plus both-channel rows (0). A type 2 row is excluded.
		String where = "type = 0 or type = 1";
		Cursor cursor = db.query("tbl_block_white", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT BLACK LIST
	public long InsertBlockBlack(String number, int type){
		// Same as InsertBlockWhite, but into tbl_block_black. The two lists are independent, so
		// one number can sit in both.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("type", type);
		long row = db.insert("tbl_block_black", null, cv);
		return row;
	}
	
	//UPDATE BLACK LIST
	public void UpdateBlockBlack(int id, int type){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Same quoted-id update as UpdateBlockWhite. Only type changes.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		db.update("tbl_block_black", cv, where, null);
	}
	
	//IS EXIST BLACK NUMBER
	public int IsExistBlockBlackNumber(String number){
		// Newest matching _id, or 0 when the number is absent. String.valueOf maps a null number
		// to the text "null".
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "number=?";
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_black", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			int id = cursor.getInt(0);
			cursor.close();
			return id;
		}else{
			if (cursor != null) cursor.close();
			return 0;
		}
	}
	
	//DELETE BLACK LIST
	public void DeleteBlockBlack(int id){
		// Removes one row by bound id. An unknown id deletes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_black", where, whereValue);
	}
	
	//DELETE BLACK LIST ALL
	public void DeleteBlockBlackAll(){
		// Clears the whole black list. Ids keep increasing afterwards.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_black", null, null);
	}
	
	//SELECT BLACK LIST SMS
	public Cursor SelectBlockBlackListSms(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Both-channel (0) and SMS-only (2) rows. The caller must close the cursor.
		String where = "type = 0 or type = 2";
		Cursor cursor = db.query("tbl_block_black", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT BLACK LIST CALL
	public Cursor SelectBlockBlackListCall(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Both-channel (0) and call-only (1) rows. The caller must close the cursor.
		String where = "type = 0 or type = 1";
		Cursor cursor = db.query("tbl_block_black", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT BLACK LIST
	public Cursor SelectBlockBlackList(){
		// Full black list, newest first. The caller closes the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_black", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT KEYWORDS
	public long InsertBlockKeywords(String keyword, int type){
		// Writes keyword and type only, returning the row id or -1 when the insert is rejected, as
		// with a null keyword.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("keyword", keyword);
		cv.put("type", type);
		long row = db.insert("tbl_block_keywords", null, cv);
		return row;
	}
	
	//UPDATE KEYWORDS
	public void UpdateBlockKeywords(int id, int type){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Changes only the type of the keyword row. The id is compared through integer affinity.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		db.update("tbl_block_keywords", cv, where, null);
	}
	
	//DELETE KEYWORDS
	public void DeleteBlockKeywords(int id){
		// Deletes one keyword row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_keywords", where, whereValue);
	}
	
	//DELETE KEYWORDS ALL
	public void DeleteBlockKeywordsAll(){
		// Removes every keyword row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_keywords", null, null);
	}
	
	//SELECT KEYWORDS LIST
	public Cursor SelectBlockKeywordsList(){
		// No per-channel variant exists for this table. Callers receive all rows, newest first,
		// and must close the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_keywords", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT PERSONAL MODE
	public long InsertBlockPersonalMode(int mode, int type, int open){
		// mode is written only here: UpdateBlockPersonalMode changes type and open but keeps the
		// stored mode.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mode", mode);
		cv.put("type", type);
		cv.put("open", open);
		long row = db.insert("tbl_block_personal_modes", null, cv);
		return row;
	}
	
	//UPDATE PERSONAL MODE
	public void UpdateBlockPersonalMode(int id, int type, int open){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The update leaves mode untouched. To change it, a caller has to delete the row and
		// insert a new one.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		cv.put("open", open);
		db.update("tbl_block_personal_modes", cv, where, null);
	}
	
	//DELETE PERSONAL MODE
	public void DeleteBlockPersonalMode(int id){
		// Deletes one personal mode row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_personal_modes", where, whereValue);
	}
	
	//DELETE PERSONAL MODE ALL
	public void DeleteBlockPersonalModeAll(){
		// Removes every personal mode row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_personal_modes", null, null);
	}
	
	//SELECT PERSONAL MODE LIST
	public Cursor SelectBlockPersonalModeList(){
		// All personal mode rows, newest first. The caller closes the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_personal_modes", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT TIMER
	public long InsertBlockTimer(int open, int type, String number, long starttime, long endtime){
		// All five values are stored as given. A null number makes the insert fail with -1 because
		// the column is NOT NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("open", open);
		cv.put("number", number);
		cv.put("starttime", starttime);
		cv.put("endtime", endtime);
		long row = db.insert("tbl_block_timer", null, cv);
		return row;
	}
	
	//UPDATE TIMER
	public void UpdateBlockTimer(int id, int open, int type, String number, long starttime, long endtime){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Rewrites every editable column of the row. The id is compared through integer affinity.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		cv.put("open", open);
		cv.put("number", number);
		cv.put("starttime", starttime);
		cv.put("endtime", endtime);
		db.update("tbl_block_timer", cv, where, null);
	}
	
	//UPDATE TIMER
	public void UpdateBlockTimer(int id, int type){
		// This overload changes only type and leaves open, number and both times as they were.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String where = "_id='" + id + "'";
		cv.put("type", type);
		db.update("tbl_block_timer", cv, where, null);
	}
	
	//DELETE TIMER
	public void DeleteBlockTimer(int id, int type){
		// Both id and type must match. For example, deleting id 4 with type 2 removes nothing if
		// row 4 was saved with type 0.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=? and type = ?";
		String[] whereValue = { Integer.toString(id), Integer.toString(type)};
		db.delete("tbl_block_timer", where, whereValue);
	}
	
	//DELETE TIMER ALL
	public void DeleteBlockTimerAll(){
		// Removes every timer row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_timer", null, null);
	}
	
	//IS EXIST TIMER
	public int IsExistBlockTimerNumber(String number, int type){
		// Number is bound and type is spliced in as quoted text. A match needs both, so one number
		// can hold a separate row for each type. The method returns the newest matching _id, or 0
		// when there is none.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "number = ? and type = '" + type + "'";
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_timer", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			return cursor.getInt(0);
		}else{
			return 0;
		}
	}
	
	//GET TIMER TYPE BY ID
	public int GetTypeById(int id){
		// Column 2 of tbl_block_timer is type, after _id and open. A missing id yields -1, which
		// cannot be confused with the type codes 0 to 2.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		Cursor cursor = db.query("tbl_block_timer", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			return cursor.getInt(2);
		}else{
			return -1;
		}
	}
	
	//SELECT TIMER LIST SMS
	public Cursor SelectBlockTimerListSms(String number){
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns only rows for this exact number with open set to 1. The parentheses keep the or
		// inside the type test: without them, and binds tighter, and a type 2 row for any number
		// would match.
		String where = "number = ? and open = 1 and (type = 0 or type = 2)";
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_timer", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT TIMER LIST CALL
	public Cursor SelectBlockTimerListCall(String number){
		SQLiteDatabase db = this.getReadableDatabase();
		// Same rule as the SMS query, with call codes 0 and 1. The caller must close the cursor.
		String where = "number = ? and open = 1 and (type = 0 or type = 1)";
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_timer", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT TIMER LIST
	public Cursor SelectBlockTimerList(){
		// Every timer row, whatever its open flag, newest first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_timer", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT NUMBER HEAD
	public long InsertBlockNumberHead(int open, int type, String numberhead){
		// Stores the prefix as given. A null prefix breaks NOT NULL and the insert returns -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("open", open);
		cv.put("numberhead", numberhead);
		long row = db.insert("tbl_block_number_head", null, cv);
		return row;
	}
	
	//UPDATE NUMBER HEAD
	public void UpdateBlockNumberHead(int id, int open, int type, String numberhead){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Rewrites type, open and the prefix of one row.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		cv.put("open", open);
		cv.put("numberhead", numberhead);
		db.update("tbl_block_number_head", cv, where, null);
	}
	
	//DELETE number_head
	public void DeleteBlockNumberHead(int id){
		// Deletes one prefix row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_number_head", where, whereValue);
	}
	
	//DELETE number_head ALL
	public void DeleteBlockNumberHeadAll(){
		// Removes every prefix row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_number_head", null, null);
	}
	
	//SELECT number_head LIST
	public Cursor SelectBlockNumberHeadList(){
		// Every prefix row, including closed ones, newest first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_number_head", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT NUMBER HEAD LIST SMS
	public Cursor SelectBlockNumberHeadListSms(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Unlike the timer queries, this filter ignores open. Rows with open 0 are returned too,
		// and any check of the flag falls to the caller.
		String where = "type = 0 or type = 2";
		Cursor cursor = db.query("tbl_block_number_head", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT NUMBER HEAD LIST CALL
	public Cursor SelectBlockNumberHeadListCall(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Call codes 0 and 1, regardless of open.
		String where = "type = 0 or type = 1";
		Cursor cursor = db.query("tbl_block_number_head", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT AREA
	public long InsertBlockArea(int open, int type, String area){
		// Stores area, type and open. There is no duplicate check here; IsExistBlockAreaByArea
		// performs the lookup.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("open", open);
		cv.put("area", area);
		long row = db.insert("tbl_block_area", null, cv);
		return row;
	}
	
	//UPDATE AREA
	public void UpdateBlockArea(int id, int open, int type, String area){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Rewrites type, open and area of one row.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		cv.put("open", open);
		cv.put("area", area);
		db.update("tbl_block_area", cv, where, null);
	}
	
	//DELETE Area
	public void DeleteBlockArea(int id){
		// Deletes one area row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_area", where, whereValue);
	}
	
	//DELETE Area ALL
	public void DeleteBlockAreaAll(){
		// Removes every area row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_area", null, null);
	}
	
	//SELECT AREA LIST
	public Cursor SelectBlockAreaList(){
		// Every area row, newest first. The caller closes the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_area", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT AREA LIST SMS
	public Cursor SelectBlockAreaListSms(){
		SQLiteDatabase db = this.getReadableDatabase();
		// SMS codes 0 and 2, regardless of open.
		String where = "type = 0 or type = 2";
		Cursor cursor = db.query("tbl_block_area", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT AREA LIST CALL
	public Cursor SelectBlockAreaListCall(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Call codes 0 and 1, regardless of open.
		String where = "type = 0 or type = 1";
		Cursor cursor = db.query("tbl_block_area", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//IS EXIST AREA
	public int IsExistBlockAreaByArea(String area){
		// Looks up by area alone, ignoring type and open. Returns the newest matching _id, or 0
		// when there is none.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "area=?";
		String[] whereValue = { String.valueOf(area) };
		Cursor cursor = db.query("tbl_block_area", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			return cursor.getInt(0);
		}else{
			return 0;
		}
	}
	
	//INSERT NUMBER SPEC
	public long InsertBlockNumberSpec(int open, int mode, int type, String number, String memo){
		// Only insert in this class that writes memo. A null memo is stored as NULL.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("mode", mode);
		cv.put("open", open);
		cv.put("number", number);
		cv.put("memo", memo);
		long row = db.insert("tbl_block_number_spec", null, cv);
		return row;
	}
	
	//UPDATE NUMBER SPEC
	public void UpdateBlockNumberSpec(int id, int open, int mode, int type, String number){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Rewrites type, mode, open and number but leaves memo unchanged.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		cv.put("mode", mode);
		cv.put("open", open);
		cv.put("number", number);
		db.update("tbl_block_number_spec", cv, where, null);
	}
	
	//UPDATE NUMBER SPEC
	public void UpdateBlockNumberSpec(int id, int open){
		// This overload flips only the open flag of one row.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String where = "_id='" + id + "'";
		cv.put("open", open);
		db.update("tbl_block_number_spec", cv, where, null);
	}
	
	//DELETE NUMBER SPEC
	public void DeleteBlockNumberSpec(int id){
		// Deletes one special-number row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_number_spec", where, whereValue);
	}
	
	//DELETE NUMBER SPEC ALL
	public void DeleteBlockNumberSpec(){
		// This no-argument overload deletes all rows, unlike the int overload above, which deletes
		// one.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_number_spec", null, null);
	}
	
	//IS EXIST NUMBER SPEC
	public int IsExistBlockNumberSpecNumber(String number){
		// Matches on number alone, ignoring mode, type and open. Returns the newest matching _id,
		// or 0.
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "number=?";
		String[] whereValue = { String.valueOf(number) };
		Cursor cursor = db.query("tbl_block_number_spec", null, where,
				whereValue, null, null, FIELD_ID + " desc");
		if (cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			return cursor.getInt(0);
		}else{
			return 0;
		}
	}
	
	//SELECT NUMBER SPEC LIST
	public Cursor SelectBlockNumberSpecList(){
		SQLiteDatabase db = this.getReadableDatabase();
		// All special-number rows, newest first.
		Cursor cursor = db.query("tbl_block_number_spec", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT NUMBER SPEC LIST SMS
	public Cursor SelectBlockNumberSpecListSms(){
		SQLiteDatabase db = this.getReadableDatabase();
		// SMS codes 0 and 2, regardless of open or mode.
		String where = "type = 0 or type = 2";
		Cursor cursor = db.query("tbl_block_number_spec", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//SELECT NUMBER SPEC LIST CALL
	public Cursor SelectBlockNumberSpecListCall(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Call codes 0 and 1, regardless of open or mode.
		String where = "type = 0 or type = 1";
		Cursor cursor = db.query("tbl_block_number_spec", null, where,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
	
	//INSERT WHITE KEYWORDS
	public long InsertBlockWhiteKeywords(String keyword, int type){
		// Writes keyword and type into the white keyword table, returning the row id or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("keyword", keyword);
		cv.put("type", type);
		long row = db.insert("tbl_block_white_keywords", null, cv);
		return row;
	}
	
	//UPDATE WHITE KEYWORDS
	public void UpdateBlockWhiteKeywords(int id, int type){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Changes only the type of one white keyword row.
		String where = "_id='" + id + "'";
		cv.put("type", type);
		db.update("tbl_block_white_keywords", cv, where, null);
	}
	
	//DELETE WHITE KEYWORDS
	public void DeleteBlockWhiteKeywords(int id){
		// Deletes one white keyword row by bound id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete("tbl_block_white_keywords", where, whereValue);
	}
	
	//DELETE WHITE KEYWORDS ALL
	public void DeleteBlockWhiteKeywordsAll(){
		// Removes every white keyword row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("tbl_block_white_keywords", null, null);
	}
	
	//SELECT WHITE KEYWORDS LIST
	public Cursor SelectBlockWhiteKeywordsList(){
		// All white keyword rows, newest first. The caller must close the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("tbl_block_white_keywords", null, null,
				null, null, null, FIELD_ID + " desc");
		return cursor;
	}
}
