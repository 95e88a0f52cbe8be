/*
 * Reports connectivity from the system's active network only.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtils {

    /**
     * 当前是否有可用网络
     */
    public static boolean internet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline. A network that exists but is not
        // connected also gives false.
        return info != null && info.isConnected();
    }
}
