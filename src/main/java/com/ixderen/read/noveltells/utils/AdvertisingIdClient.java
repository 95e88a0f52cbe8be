package com.ixderen.read.noveltells.utils;

import android.content.Context;

/**
 * The Google advertising id (GAID) of this device. Blocking: call it off the main thread.
 */
public class AdvertisingIdClient {

    /**
     * The id Google Play services report, or "" when they give none.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        if (info == null || info.getId() == null) {
            return "";
        }
        return info.getId();
    }
}
