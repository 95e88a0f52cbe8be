// Stand-in for AppLovin's AppLovinSdkConfiguration: what initialization reports back.
package com.applovin.sdk;

/**
 * Carries only the mediation provider, unlike AppLovin's configuration, which reports more.
 */
public class AppLovinSdkConfiguration {

    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider + "}";
    }
}
