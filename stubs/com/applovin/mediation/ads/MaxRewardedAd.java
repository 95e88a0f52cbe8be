// Stand-in for AppLovin MAX's MaxRewardedAd: loads and shows at once, and the watched ad rewards.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per ad unit. A shown ad reports onAdDisplayed, onRewardedVideoStarted,
 * onRewardedVideoCompleted, onUserRewarded and onAdHidden, in that order.
 */
public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
    }

    @Override
    void onShown(final StandInAd ad) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoStarted(ad);
                    rewarded.onRewardedVideoCompleted(ad);
                    rewarded.onUserRewarded(ad, ad);
                }
            }
        });
    }
}
