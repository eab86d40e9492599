/*
 * Mutable holder for one contact's name, number, id, a checked flag and an alternate sort key,
 * initialized to empty strings and zeros so that no field is null after construction; print logs
 * the name, number and id.
 */
package com.beltara.sjkpush;

import android.util.Log;

public class SKContactInfo {
	 public String contactName; 
	 public String contactNumber; 
	 public long   contactId;
	 public int checked; 
	 public String sort_key_alt;
	 public SKContactInfo(){
		 contactName = "";
		 contactNumber = "";
		 contactId = 0;
		 checked = 0;
		 sort_key_alt ="";
	 }
	 
	 public void print(){
		 Log.v("contact","Name:"+contactName+" contactNumber:"+contactNumber+" contactId:"+contactId);
	 }
}
