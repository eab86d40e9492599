/*
 * Holds one image view and one text view for a menu row.
 */
package com.drarevia.sjkpush;

import android.widget.ImageView;
import android.widget.TextView;

class SildeMenuViewHolder { 
    ImageView imgage; 
    TextView text1; 
}
