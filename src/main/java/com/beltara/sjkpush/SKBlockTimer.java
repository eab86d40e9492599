package com.beltara.sjkpush;

import android.util.Log;

/**
 * Mutable holder for one timed blocking setting: an enable flag, a type, start and end hour and
 * minute, and a number. The constructor sets every field to zero or an empty string, and print
 * logs every field except block_type at verbose level.
 */
public class SKBlockTimer {
	 public int block_enble;
	 public int block_type;
	 public int start_hour;
	 public int start_minute;
	 public int end_hour;
	 public int end_minute;
	 public String block_number; 
	 public SKBlockTimer(){
		 block_enble =0;
		 block_type  =0;
		 start_hour  =0;
		 start_minute=0;
		 end_hour    =0;
		 end_minute  =0;
		 block_number="";
	 }
	 
	 public void print(){
		 Log.v("SKBlockTimer","block_enble:"+block_enble);
		 Log.v("SKBlockTimer","block_number:"+block_number);
		 Log.v("SKBlockTimer","start_hour:"+start_hour);
		 Log.v("SKBlockTimer","start_minute:"+start_minute);
		 Log.v("SKBlockTimer","end_hour:"+end_hour);
		 Log.v("SKBlockTimer","end_minute:"+end_minute);
	 }
}
