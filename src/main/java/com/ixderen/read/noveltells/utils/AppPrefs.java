/*
 * Static typed getters and setters over one private SharedPreferences file; each call looks the
 * file up from the given Context, and writes go through apply().
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Missing values read as false, 0 and "" unless a default is given.
 */
public class AppPrefs {

    /**
     * File name shared by every accessor; changing it strands values already saved.
     */
    private static final String PREFS_NAME = "appprefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSharedBoolean(Context context, String key) {
        return getSharedBoolean(context, key, false);
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putSharedBoolean(Context context, String key, boolean value) {
        // apply() commits to memory at once and writes to disk in the background, so a read
        // straight after sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getSharedInt(Context context, String key) {
        return getSharedInt(context, key, 0);
    }

    public static int getSharedInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putSharedInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static String getSharedString(Context context, String key) {
        return getSharedString(context, key, "");
    }

    public static String getSharedString(Context context, String key, String defValue) {
        // A key stored with another type makes this getter throw ClassCastException rather than
        // return the default.
        return getPrefs(context).getString(key, defValue);
    }

    public static void putSharedString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
