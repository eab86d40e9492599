/*
 * Plain field holder with no logic; all fields are package-private and stay null until set.
 */
package com.drarevia.sjkpush;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a task_list_item row's child views: the task text, its date and time parts and the
 * check icon.
 */
class SKTaskViewHolder {
	TextView textbody, textyear, textmonth, textday, texthour, textmin;
	ImageView checkImage;
}
