/*
 * A lazily created singleton that fronts two ad helpers, one for regular ads and one for app-open
 * ads. initializeSdk sets the mediation provider, starts the AppLovin SDK and, once the SDK
 * reports it is ready, preloads one ad kind chosen by adType. The remaining methods hand their
 * work to the matching helper, so ad state lives in those helpers rather than here.
 */
package com.ixderen.read.lib_admax;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;

public class AdMaxCoreManager {

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile AdMaxCoreManager manager = null;

    private MaxAdsManager maxAdsManager;

    private MaxAppOpenAdManager maxAppOpenAdManager;

    private AdMaxCoreManager() {
        maxAdsManager = new MaxAdsManager();
        maxAppOpenAdManager = new MaxAppOpenAdManager();
    }

    /**
     * Double-checked locking: the outer check avoids locking once created, and the inner check
     * stops two racing threads from each building an instance.
     */
    public static AdMaxCoreManager getInstance() {
        if (manager == null) {
            synchronized (AdMaxCoreManager.class) {
                if (manager == null) {
                    manager = new AdMaxCoreManager();
                }
            }
        }
        return manager;
    }

    // adType 1 preloads the regular ad, 2 preloads the app-open ad once the SDK is ready
    public void initializeSdk(Activity activity, final int adType, final MaxAppOpenAdManager.OnShowAdCompleteListener listener) {
        // Set before initializeSdk so initialization runs with this mediation provider.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.e("ReaderParams", "initializeSdk:onSdkInitialized:" + configuration.toString());
                // Any adType other than 1 or 2 initializes the SDK but preloads nothing.
                if (adType == 1) {
                    maxAdsManager.loadAd(activity);
                } else if (adType == 2) {
                    maxAppOpenAdManager.loadAd(activity, listener);
                }
            }
        });
    }

    public long getAdLoadTime() {
        return maxAdsManager.getAdLoadTime();
    }

    public String getAdType() {
        return maxAdsManager.getAdType();
    }

    /**
     * Reports only the app-open helper, not the regular ad helper.
     */
    public boolean isAdAvailable() {
        return maxAppOpenAdManager.isAdAvailable();
    }

    public void loadAd(Activity activity) {
        maxAdsManager.loadAd(activity);
    }

    public void loadAppOpenAd(Activity activity, MaxAppOpenAdManager.OnShowAdCompleteListener listener) {
        maxAppOpenAdManager.loadAd(activity, listener);
    }

    public void showAd(Activity activity, MaxAdsManager.ReadAsFinishListener readAsFinishListener,
                       String bookId, String source, String fromStackFlow, int lanscapeFlag, int chapterOrder) {
        maxAdsManager.showAd(activity, readAsFinishListener, bookId, source, fromStackFlow, lanscapeFlag, chapterOrder);
    }

    public void showAppOpenAd(Activity activity, MaxAppOpenAdManager.OnShowAdCompleteListener listener) {
        maxAppOpenAdManager.showAdIfAvailable(activity, listener);
    }
}
