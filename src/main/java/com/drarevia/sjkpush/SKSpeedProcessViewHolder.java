/*
 * Caches a row's views so the adapter skips repeated findViewById lookups.
 */
package com.drarevia.sjkpush;

import android.widget.ImageView;
import android.widget.TextView;

class SKSpeedProcessViewHolder {
	ImageView icon;
	TextView name,summary;
	ImageView checkImage;
}
