/*
 * Gives one shared access point to the private "reader_setting" preferences file. Each getter and
 * setter fetches the preferences from the application context on every call and keeps no state of
 * its own. Writes use apply, so they return at once and reach the disk in the background.
 */
package com.ixderen.read.noveltells.newreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixderen.read.noveltells.config.ReaderApplication;

/**
 * The reader's settings file. The preferences are looked up on each call, so they always belong
 * to the running application.
 */
public class SharedPreUtils {

    private static final String SHARED_NAME = "reader_setting";

    private static SharedPreUtils instance;

    /**
     * Synchronized so that threads racing on the first call cannot create two instances.
     */
    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return ReaderApplication.getAppContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public float getFloat(String key, float def) {
        return preferences().getFloat(key, def);
    }

    public int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public void putInt(String key, int value) {
        // After apply, a read on the same file already sees the new value, even before it reaches
        // the disk.
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
