/*
 * Plain holder pairing a slide-menu item's display name with its icon; print logs the name
 * verbosely.
 */
package com.drarevia.sjkpush;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class SKSlideMenuInfo {
	
    public String itemName;
	public Drawable itemIcon;
	
	public SKSlideMenuInfo()
	{
		itemName = "";
		itemIcon = null;
	}
	public void print()
	{
		Log.v("app", "Name:" + itemName+" itemName:"+itemName);
	}

}
