// Stand-in for AppLovin MAX's MaxAdView: a banner view that loads and shows at once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/**
 * loadAd reports onAdLoaded and then onAdDisplayed to the listener set by the time they run.
 * The banner draws nothing of its own.
 */
public class MaxAdView extends FrameLayout {

    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(Context context) {
        this(context, null);
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final StandInAd ad = new StandInAd(String.valueOf(getId()), "BANNER");
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
