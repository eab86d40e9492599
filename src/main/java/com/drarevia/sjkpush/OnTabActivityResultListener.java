/*
 * Declares one callback that receives an activity result's request code, result code and Intent
 * data.
 */
package com.drarevia.sjkpush;

import android.content.Intent;

public interface OnTabActivityResultListener { 
    public void onTabActivityResult(int requestCode, int resultCode, Intent data);    
}
