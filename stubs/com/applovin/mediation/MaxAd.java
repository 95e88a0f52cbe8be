// Stand-in for AppLovin MAX's MaxAd: the ad handed to listener callbacks.
package com.applovin.mediation;

public interface MaxAd {
}
