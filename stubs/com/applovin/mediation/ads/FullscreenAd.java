// Stand-in for AppLovin MAX's full-screen ad behaviour: loads at once, shows at once, then closes.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

/**
 * loadAd makes the ad ready and reports onAdLoaded; showAd on a ready ad reports onAdDisplayed,
 * then whatever the subclass adds, then onAdHidden, and the ad is no longer ready. Callbacks go
 * to the listener set when they run.
 */
public abstract class FullscreenAd {

    private final String adUnitId;
    private final String format;
    private boolean ready;
    protected MaxAdListener listener;

    FullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final StandInAd ad = new StandInAd(adUnitId, format);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final StandInAd ad = new StandInAd(adUnitId, format);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
            }
        });
        onShown(ad);
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
    }

    /** Posts what happens between display and close. */
    void onShown(StandInAd ad) {
    }
}
