// Stand-in for AppLovin MAX's MaxAppOpenAd: loads and shows at once.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, "APP_OPEN");
    }
}
