/*
 * Holds one task's id, body text, date and time parts as strings, and its visible and checked
 * flags.
 */
package com.beltara.sjkpush;

public class SKTaskInfo {
	 public int id;
	 public String body;
	 public String year;
	 public String month;
	 public String day;
	 public String hour;
	 public String minute;
	 public int visible;
	 public int checked;
	 public SKTaskInfo(){
		 id = 0;
		 body = "";
		 year = "";
		 month = "";
		 day = "";
		 hour = "";
		 minute = "";
		 visible = 0;
		 checked = 0;
	 }
}
