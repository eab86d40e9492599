/*
 * Holds one shared instance, user, whose public fields other classes set and read; zhuanpanView
 * reads strmid.
 */
package com.drarevia.sjkpush;

public class User_gp {
	
	public static User_gp user = new User_gp();
	
	public int jindux;
	public int jinduxx;
	
	public String timeid1;
	
	public int strmid;
	
	public String p_cardid;
	public String themename;  
	public User_gp(){}
}
