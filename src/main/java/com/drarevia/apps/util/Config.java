/*
 * Reads two display switches from the app's private preferences; the software screen checks them
 * before loading an icon through AsyncImageLoader.
 */
package com.drarevia.apps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The market's display settings, kept in the "config" preferences: whether list rows show the
 * software icons, and whether a loaded icon is also saved to the SD card.
 */
public class Config
{
    private static final String PREFS_NAME = "config";
    private static final String KEY_SHOW_ICON = "show_icon";
    private static final String KEY_SAVE_ICON = "save_icon";
    private SharedPreferences preferences;

    public Config(Context context)
    {
        // This class only reads the preferences, so each getter returns its default for as long as
        // its key has never been stored.
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Icons show unless the setting was turned off.
     */
    public boolean isShowIcon()
    {
        return this.preferences.getBoolean(KEY_SHOW_ICON, true);
    }

    /**
     * Icons are kept in memory only unless the setting was turned on.
     */
    public boolean isSaveIcon()
    {
        return this.preferences.getBoolean(KEY_SAVE_ICON, false);
    }
}
