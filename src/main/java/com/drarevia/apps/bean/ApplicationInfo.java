/*
 * Plain holder for one application's listing: icon, title, version, package name, filter flag and
 * list position.
 */
package com.drarevia.apps.bean;

import android.graphics.drawable.Drawable;

public class ApplicationInfo
{
       public boolean filtered;
	    public Drawable icon;
	    public CharSequence title;
	    public CharSequence version;
	    public String packageName;
	    public int position;
}
