/*
 * Caches one contact row's name, number and check views.
 */
package com.drarevia.sjkpush;

import android.widget.ImageView;
import android.widget.TextView;

class SKContactViewHolder {
	TextView text1;
	TextView text2;
	ImageView checkImage;
}
