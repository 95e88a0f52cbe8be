/*
 * Converts dp to whole pixels for the context's screen density, rounding to the nearest pixel.
 */
package com.ixderen.read.noveltells.newreader.utils;

import android.content.Context;

public class ImageUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
