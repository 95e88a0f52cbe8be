// Stand-in for the huntmobi web2app SDK's NetworkUtil: the device facts it reports.
package com.huntmobi.web2app.utils;

import android.content.res.Resources;

import java.util.TimeZone;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** The screen's density factor (1.0 for mdpi). */
    public static float getScreendenstiy() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** The device's time zone id, e.g. "Europe/Berlin". */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
