/*
 * Writes a message under the given tag to Android's error-level log.
 */
package ixderen.read.lib_common.utils;

import android.util.Log;

public class LogUtils {

    public static void ex(String tag, String msg) {
        Log.e(tag, msg);
    }
}
