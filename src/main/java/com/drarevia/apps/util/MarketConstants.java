/*
 * Computes the market's SD card root once, when the class loads, from the external storage
 * directory.
 */
package com.drarevia.apps.util;

import android.os.Environment;

import java.io.File;

public class MarketConstants
{
    /**
     * The market's folder on the SD card, ending with a separator: downloads go to its soft/
     * folder, saved icons to icon/ and saved screenshots to photo/.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "hotmarket" + File.separator;
}
