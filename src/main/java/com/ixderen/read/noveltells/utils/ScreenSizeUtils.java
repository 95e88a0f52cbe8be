/*
 * Caches the display's pixel size in a lazily created single instance.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the display metrics when the instance is made.
 */
public class ScreenSizeUtils {

    private static ScreenSizeUtils instance;

    private int screenWidth;
    private int screenHeight;

    /**
     * Read once: the first context passed to getInstance fixes both values. Later calls return the
     * same numbers, whatever context they pass.
     */
    private ScreenSizeUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the orientation at that moment.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenSizeUtils.class) {
                if (instance == null) {
                    instance = new ScreenSizeUtils(context);
                }
            }
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
