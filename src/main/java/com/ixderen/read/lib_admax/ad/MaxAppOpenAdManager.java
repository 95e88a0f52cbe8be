/*
 * Manages one reusable app-open ad object through a load-then-show cycle. loadAd installs load
 * callbacks and requests an ad, unless a load is already running or a fresh ready ad exists.
 * showAdIfAvailable either reports "nothing shown" and starts a load, or swaps in display
 * callbacks and shows the ad. Once the ad is hidden or fails to display, the display callbacks
 * start the next load. The fields isLoadingAd, isShowingAd, loadTime and displayTime are shared
 * between both methods and their callbacks, and each call of either method replaces the listener
 * installed by the other.
 */
package com.ixderen.read.lib_admax.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.Date;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class MaxAppOpenAdManager {

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    private static final String AD_UNIT_ID_NOVELTELLS = "YOUR_AD_UNIT_ID_0";

    private static final String AD_UNIT_ID_FORNOVEL = "YOUR_AD_UNIT_ID_1";

    private static final String AD_UNIT_ID_BOUNOVEL = "YOUR_AD_UNIT_ID_3";

    private static final String AD_UNIT_ID_READFUN = "YOUR_AD_UNIT_ID_4";

    private static final String AD_UNIT_ID_TALETREK = "YOUR_AD_UNIT_ID_5";

    private static final String LOG_TAG = "ReaderParams";

    /**
     * Created once and reused for every later load, so the unit ID picked by getAppAdUnitID at
     * first creation stays fixed for this manager's lifetime.
     */
    private MaxAppOpenAd appOpenAd = null;
    /**
     * Set before the request and cleared in onAdLoaded or onAdLoadFailed, so repeated loadAd calls
     * during a request return early.
     */
    private boolean isLoadingAd = false;
    /**
     * True from showAd until onAdHidden or onAdDisplayFailed, which blocks a second show while one
     * is on screen.
     */
    private boolean isShowingAd = false;

    /**
     * Wall-clock milliseconds of the last successful load, used by isAdAvailable to treat older
     * ads as stale; at 0 no ad counts as fresh.
     */
    private long loadTime = 0;

    /**
     * Milliseconds of the last display or display failure; at 0 the five-minute gap in
     * isDisplayAvailable is already met.
     */
    private long displayTime = 0;

    public MaxAppOpenAdManager() {
    }

    // Ready and at least five minutes since the last display.
    public boolean isDisplayAvailable(){
        // Example: displayed at t and checked at t+240000 gives 240000, which is not above 300000,
        // so the result is false.
        long mDisplayElapsedTime = System.currentTimeMillis() - displayTime;
        return (appOpenAd != null && (appOpenAd.isReady() && mDisplayElapsedTime > 1000 * 60 * 5));
    }

    public void loadAd(Context context, @NonNull final OnShowAdCompleteListener completeListener) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        if(appOpenAd == null){
            appOpenAd = new MaxAppOpenAd(getAppAdUnitID(),context);
        }
        // Replaces any display listener set by showAdIfAvailable, so display events during a load
        // reach only these empty handlers.
        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.e(LOG_TAG,"MaxAppOpenAd:onAdLoaded:"+maxAd.toString());
                isLoadingAd = false;
                // Only the freshness stamp is recorded; the caller learns of success only when it
                // calls showAdIfAvailable again.
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(LOG_TAG,"MaxAppOpenAd:onAdFailedToLoad:" + maxError.getCode()+" msg:"+maxError.getMessage() + maxError.getMediatedNetworkErrorCode() + maxError.getMediatedNetworkErrorMessage());
                isLoadingAd = false;
                // A failed load is reported through the event channel only; onShowAdComplete is
                // not called here.
                completeListener.uploadOpenAdEvent("open_ad_show_faild", maxError.getCode()+maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        appOpenAd.loadAd();
    }

    public void showAdIfAvailable(@NonNull final Activity activity,
                                  @NonNull final OnShowAdCompleteListener completeListener) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            completeListener.onShowAdComplete(false);
            loadAd(activity,completeListener);
            return;
        }

        if(appOpenAd != null){
            if(appOpenAd.isReady()){
                // The display-stage listener supersedes the load listener until onAdHidden or
                // onAdDisplayFailed calls loadAd, which installs the load listener again.
                appOpenAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        Log.e(LOG_TAG,"MaxAppOpenAd:onAdDisplayed:"+maxAd.toString());
                        displayTime = System.currentTimeMillis();
                        if (completeListener != null) {
                            completeListener.onShowStart();
                        }
                        completeListener.uploadOpenAdEvent("open_ad_show_success", "");
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        Log.e(LOG_TAG,"MaxAppOpenAd:onAdHidden:"+maxAd.toString());
                        isShowingAd = false;
                        completeListener.onShowAdComplete(true);
                        // Preloads the next ad straight after dismissal, so a later
                        // showAdIfAvailable can find one ready.
                        loadAd(activity,completeListener);
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                        Log.e(LOG_TAG,"MaxAppOpenAd:onAdClicked:"+maxAd.toString());
                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                        Log.e(LOG_TAG,"MaxAppOpenAd:onAdDisplayFailed:" + maxError.getCode()+" msg:"+maxError.getMessage());
                        // Stamping the time on failure too means isDisplayAvailable also waits
                        // five minutes after a failed display.
                        displayTime = System.currentTimeMillis();
                        isShowingAd = false;
                        completeListener.uploadOpenAdEvent("open_ad_show_faild", " display faild");
                        completeListener.onShowAdComplete(false);
                        loadAd(activity,completeListener);
                    }
                });

                // Set before showAd so that any showAdIfAvailable call arriving during the display
                // returns early.
                isShowingAd = true;
                appOpenAd.showAd();
            }
        }
        // Reached only when the availability check passed, so this event marks an attempt to show,
        // not a confirmed display.
        completeListener.uploadOpenAdEvent("open_ad_show", "");
    }

    /**
     * Themes 0 to 5 each select a unit; theme 2 and any unlisted value both use AD_UNIT_ID.
     */
    private String getAppAdUnitID(){
        String openAdUnitId = AD_UNIT_ID;
        int mCurTheme = AppThemesUtils.getInstance().getAppTheme();
        if(mCurTheme == 2){
            openAdUnitId = AD_UNIT_ID;
        }else if(mCurTheme == 1){
            openAdUnitId = AD_UNIT_ID_FORNOVEL;
        }else if(mCurTheme == 3){
            openAdUnitId = AD_UNIT_ID_BOUNOVEL;
        }else if(mCurTheme == 4){
            openAdUnitId = AD_UNIT_ID_READFUN;
        }else if(mCurTheme == 0){
            openAdUnitId = AD_UNIT_ID_NOVELTELLS;
        } else if (mCurTheme == 5){
            openAdUnitId = AD_UNIT_ID_TALETREK;
        }
        return openAdUnitId;
    }

    /**
     * onShowAdComplete gets false when nothing was shown or display failed and true after the ad
     * was dismissed; onShowStart fires on display.
     */
    public interface OnShowAdCompleteListener {

        void onShowAdComplete(boolean state);

        void uploadOpenAdEvent(String event, String msg);

        void onShowStart();
    }

    /**
     * Example: loaded three hours ago gives 10800000, which is under 3600000 × 4 = 14400000, so
     * the result is true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * The ad must exist, report ready, and have been loaded under four hours ago.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && appOpenAd.isReady() && wasLoadTimeLessThanNHoursAgo(4);
    }
}
