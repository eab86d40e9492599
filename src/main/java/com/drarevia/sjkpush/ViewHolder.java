/*
 * Bundles two image views and two text views as package-private fields.
 */
package com.drarevia.sjkpush;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder { 
    ImageView checkImage; 
    TextView text1; 
    TextView text2; 
    ImageView imgage; 
}
