/*
 * Converts dp to pixels and reports the whole display's metrics, each given as text.
 */
package ixderen.read.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionPixelUtil {

    public static float dip2px(Context context, float dp) {
        // The added 0.5 rounds when the caller truncates to an int: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which is 28 pixels.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * The real screen: density, height and width in pixels, in that order.
     */
    public static String[] getRealDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new String[]{String.valueOf(metrics.density), String.valueOf(metrics.heightPixels),
                String.valueOf(metrics.widthPixels)};
    }
}
