/*
 * Plain holder read by SKGridViewAdapter; the fields are public and stored as given, so count must
 * not exceed names.length.
 */
package com.drarevia.sjkpush;

import android.graphics.drawable.LevelListDrawable;

/**
 * Data of the pop-up grid menu: item i shows the drawable at level i of the level list and the
 * name names[i]; count items in all.
 */
public class SKMenuItemData {
	public LevelListDrawable levelListDrawable;
	public String[] names;
	public int count;

	public SKMenuItemData(LevelListDrawable levelListDrawable, String[] names, int count) {
		this.levelListDrawable = levelListDrawable;
		this.names = names;
		this.count = count;
	}
}
