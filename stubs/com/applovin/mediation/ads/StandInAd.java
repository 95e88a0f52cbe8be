// Stand-in for AppLovin MAX's loaded-ad object and its callback posting (no network: every ad loads).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;

/**
 * The MaxAd (and MaxReward) that the stand-in ads pass to their listeners.
 */
final class StandInAd implements MaxAd, MaxReward {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final String format;

    StandInAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Runs the callback on the main looper after the calls already queued there. */
    static void post(Runnable callback) {
        MAIN.post(callback);
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + "}";
    }
}
