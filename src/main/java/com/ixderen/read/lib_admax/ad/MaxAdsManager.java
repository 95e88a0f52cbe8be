/*
 * Loads and shows AppLovin MAX rewarded and interstitial ads for a reading screen and a task
 * centre, falling back from one format to the other. Loading starts with the rewarded ad, and a
 * rewarded load failure starts an interstitial load; a retry-enabled interstitial failure retries
 * once and then goes back to the rewarded ad. showAd polls every 500 ms on the main thread until
 * an ad is ready or both loads have failed, then shows the ready ad through one of the four show
 * methods. Each show method swaps in a listener that reports events to a ReadAsFinishListener and
 * calls loadAd when the ad closes or fails to display, which reinstalls the load listener. The ad
 * objects, error fields, poll subscription and timing fields are shared instance state that each
 * new load or show overwrites.
 */
package com.ixderen.read.lib_admax.ad;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class MaxAdsManager {
    /**
     * Created once on the first interstitial load and reused afterwards, so its ad unit is fixed
     * by the app theme at that moment.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Obtained from MaxRewardedAd.getInstance on the first rewarded load and reused; later loads
     * and shows only swap its listener.
     */
    private MaxRewardedAd rewardedAd;
    //加载广告错误回调
    private MaxError reWardedLoadAdError ,interstitialLoadAdError;
    /**
     * The one 500 ms polling subscription; it is disposed and set to null as soon as a tick
     * reaches a final outcome, so no later tick shows a second ad.
     */
    private Disposable disposable;
    //最大重试次数
    private static final int Max_Retyr_times = 1;
    //激励重试次数
    private  int rewardedRetryTimes = 0;
    //激励广告是否完成
    private boolean reWardedAdCompelete = false;
    //插屏重试次数
    private  int interstitialRetryTimes = 0;
    //插屏广告是否完成
    private boolean interstitialAdCompelete = false;
    //当前要拉取的广告
    private String adType="";


    // 插屏广告 阅读(番茄)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    // 激励广告 阅读(番茄)
    private static final String ADMOB_REWARDEDAD_TASK_ID = "YOUR_REWARDED_AD_UNIT_ID";
    // 激励广告 阅读(番雨阅读)
    private static final String ADMOB_REWARDEDAD_TASK_ID_FORNOVEL = "YOUR_REWARDED_AD_UNIT_ID_FORNOVEL";
    // 插屏广告 阅读(番雨阅读)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_FORNOVEL = "YOUR_INTERSTITIAL_AD_UNIT_ID_FORNOVEL";
    // 激励广告 阅读(novelTells)
    private static final String ADMOB_REWARDEDAD_TASK_ID_NOVELTELLS = "YOUR_REWARDED_AD_UNIT_ID_NOVELTELLS";
    // 插屏广告 阅读(novelTells)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_NOVELTELLS = "YOUR_INTERSTITIAL_AD_UNIT_ID_NOVELTELLS";
    // 激励广告 阅读(博览小说:BouNovel)
    private static final String ADMOB_REWARDEDAD_TASK_ID_BOUNOVEL = "YOUR_REWARDED_AD_UNIT_ID_BOUNOVEL";
    // 插屏广告 阅读(博览小说:BouNovel)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_BOUNOVEL = "YOUR_INTERSTITIAL_AD_UNIT_ID_BOUNOVEL";
    // 激励广告 阅读(阅读吧：ReadFun)
    private static final String ADMOB_REWARDEDAD_TASK_ID_READFUN = "YOUR_REWARDED_AD_UNIT_ID_READFUN";
    // 插屏广告 阅读(阅读吧：ReadFun)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_READFUN = "YOUR_INTERSTITIAL_AD_UNIT_ID_READFUN";
    // 激励广告 阅读(故事依趣：TaleTrek)
    private static final String ADMOB_REWARDEDAD_TASK_ID_TALETREK = "YOUR_REWARDED_AD_UNIT_ID_TALETREK";
    // 插屏广告 阅读(故事依趣：TaleTrek)
    private static final String ADMOB_INTERSTITIALAD_TASK_ID_TALETREK = "YOUR_INTERSTITIAL_AD_UNIT_ID_TALETREK";
    //广告加载时间
    private long rewardAdStartTime =0,rewardAdEndTime=0,interstitialAdStartTime=0,interstitialAdEndTime=0;

    // 加载广告接口
    public void loadAd(Activity activity) {
        // Set before loading so getAdLoadTime measures the rewarded timestamps until a failure
        // switches adType to interstitial.
        adType = "reward";
        // Starts the rewarded-first chain; a rewarded failure moves on to an interstitial load
        // without retrying.
        loadRewardedAd(true, activity);
    }

    /**
     * 激励广告：showType为0时展示阅读广告，否则展示任务中心广告
     *
     * @param activity  当前Activity
     * @param listener  回调
     * @param bookId    bookId
     * @param chapterId chapterId
     * @param sourCode  sourCode
     * @param showType  showType:打开入口（0：阅读广告，其他：任务中心广告）
     * @param taskId    任务ID
     */
    public void showAd(Activity activity, ReadAsFinishListener listener, String bookId, String chapterId, String sourCode, int showType, int taskId) {
        // Passing true makes the rewarded ad the first choice, with the interstitial as its
        // fallback.
        showRealAd(activity, listener, bookId, chapterId, sourCode, showType, taskId, true);

    }

    /**
     * @param isRewarded 激励广告、插屏
     */
    private void showRealAd(Activity activity, ReadAsFinishListener listener, String bookId, String chapterId, String sourCode, int showType, int taskId, boolean isRewarded) {
        // Rewarded branch shows at once if ready; otherwise it shows a loading state and polls
        // until the rewarded ad is ready or both formats report an outcome.
        if (isRewarded) {
            if (rewardedAd != null && rewardedAd.isReady()) { //广告已加载
                if (showType == 0) { //展示阅读广告
                    showReadAd(activity, listener, bookId, chapterId, sourCode);
                } else { //展示任务中心阅读广告
                    showTaskAd(activity, listener, taskId);
                }
            } else {
                if (listener != null) listener.onLoaddingShow();
                // A load is started here only when no rewarded ad object exists yet; an existing
                // but unready ad is left to the load already in progress.
                if (rewardedAd == null) loadAd(activity);
                // Any earlier poll is stopped first so two subscriptions never race to show an ad.
                if (disposable != null && !disposable.isDisposed()) disposable.dispose();
                // The poll has no tick limit; it ends only when one of the conditions below holds,
                // and observeOn runs each check on the main thread where the ads are shown.
                disposable =  Observable.interval(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Rewarded ready wins on any tick, even after the interstitial
                                // fallback has started.
                                if (rewardedAd != null && rewardedAd.isReady()) {  //激励广告加载完成
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    if (listener != null) listener.onLoaddingHide();
                                    if (showType == 0) { //展示阅读广告
                                        showReadAd(activity, listener, bookId, chapterId, sourCode);
                                    } else { //展示任务中心广告
                                        showTaskAd(activity, listener, taskId);
                                    }
                                } else {  //激励广告加载失败，则播放插屏
                                    // Waits for the interstitial outcome after a rewarded failure:
                                    // e.g. rewarded fails at 1.2 s, which starts an interstitial
                                    // load that is ready at 2.0 s, so the tick at 2.0 s or 2.5 s
                                    // finds the error set and the interstitial ready and shows it.
                                    if (reWardedLoadAdError != null && (interstitialLoadAdError != null || (interstitialAd != null && interstitialAd.isReady()))) {  //激励广告加载失败
                                        if (disposable != null && !disposable.isDisposed()) {
                                            disposable.dispose();
                                            disposable = null;
                                        }
                                        if (interstitialAd != null && interstitialAd.isReady()) {  //插屏加载完成
                                            if (listener != null) listener.onLoaddingHide();
                                            if (showType == 0) { //展示阅读广告
                                                showReadInterstitialAd(activity, listener, bookId, chapterId, sourCode);
                                            } else { //展示任务中心广告
                                                showTaskInterstitialAd(activity, listener, taskId);
                                            }
                                            // Complete and Facebook events go out when the
                                            // interstitial is requested, and onLoadAd(true) tells
                                            // the caller an ad is being shown.
                                            if (listener != null) {
                                                if(showType == 0 ){
                                                    listener.uploadReaderEvent("read_ads_complete",bookId,chapterId,sourCode,"");
                                                }else {
                                                    listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                                                }
                                                listener.uploadFbEvent();
                                                listener.onLoadAd(true);
                                            }
                                        } else {  //播放失败上报
                                            // Both formats failed: the caller gets
                                            // operLoaddingEmpty(false) instead of onLoadAd, after
                                            // the same complete events.
                                            if (listener != null) {
                                                listener.onLoaddingHide();
                                                if(showType == 0 ){
                                                    listener.uploadReaderEvent("read_ads_complete",bookId,chapterId,sourCode,"");
                                                }else {
                                                    listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                                                }
                                                listener.uploadFbEvent();
                                                listener.operLoaddingEmpty(false);
                                            }
                                            // Restarts the rewarded-first chain so a later showAd
                                            // may find an ad ready.
                                            loadAd(activity);
                                        }
                                    }
                                }
                            }
                        });
            }
        } else {
            // A null interstitial also takes this path; the show methods then return without
            // showing anything, but the events and onLoadAd(true) below are still sent.
            if (interstitialAd == null || interstitialAd.isReady()) { //广告已加载
                if (showType == 0) { //展示阅读广告
                    showReadInterstitialAd(activity, listener, bookId, chapterId, sourCode);
                } else { //展示任务中心阅读广告
                    showTaskInterstitialAd(activity, listener, taskId);
                }
                if (listener != null){
                    if(showType == 0 ){
                        listener.uploadReaderEvent("read_ads_complete",bookId,chapterId,sourCode,"");
                    }else {
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                    }
                    listener.uploadFbEvent();
                    listener.onLoadAd(true);
                }
            } else { //未加载完成，则等待插屏，失败时播放激励广告
                // Unlike the rewarded branch, this branch starts no load itself and relies on one
                // already in progress.
                if (listener != null) listener.onLoaddingShow();
                // Polls for the interstitial the same way; an interstitial failure then falls back
                // to the rewarded ad if it is ready.
                disposable =  Observable.interval(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (interstitialAd != null && interstitialAd.isReady()) {  //插屏广告加载完成
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    if (listener != null) listener.onLoaddingHide();
                                    if (showType == 0) { //展示阅读广告
                                        showReadInterstitialAd(activity, listener, bookId, chapterId, sourCode);
                                    } else { //展示任务中心广告
                                        showTaskInterstitialAd(activity, listener, taskId);
                                    }
                                    if (listener != null) {
                                        if(showType == 0 ){
                                            listener.uploadReaderEvent("read_ads_complete",bookId,chapterId,sourCode,"");
                                        }else {
                                            listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                                        }
                                        listener.uploadFbEvent();
                                        listener.onLoadAd(true);
                                    }
                                } else {  //插屏广告加载失败
                                    // An interstitial error ends the poll whatever state the
                                    // rewarded ad is in.
                                    if (interstitialLoadAdError != null) {  //插屏广告加载失败
                                        if (disposable != null && !disposable.isDisposed()) {
                                            disposable.dispose();
                                            disposable = null;
                                        }
                                        if (rewardedAd != null && rewardedAd.isReady()) {  //激励加载完成
                                            if (listener != null) listener.onLoaddingHide();
                                            if (showType == 0) { //展示阅读广告
                                                showReadAd(activity, listener, bookId, chapterId, sourCode);
                                            } else { //展示任务中心广告
                                                showTaskAd(activity, listener, taskId);
                                            }
                                        } else {  //播放加载失败上报
                                            // Neither format is ready: loading is hidden, events
                                            // are sent and onLoadAd(false) reports that no ad was
                                            // shown.
                                            if (listener != null) {
                                                listener.onLoaddingHide();
                                                if(showType == 0 ){
                                                    listener.uploadReaderEvent("read_ads_complete",bookId,chapterId,sourCode,"");
                                                }else {
                                                    listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                                                }
                                                listener.uploadFbEvent();
                                                listener.onLoadAd(false);
                                            }
                                            // Starts a fresh rewarded load for the next attempt.
                                            loadAd(activity);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * @param canRetry 是否可重试
     */
    public void loadInterstitialAd(boolean canRetry,Activity activity) {
        // Start time and cleared error mark a new attempt; getAdLoadTime and showRealAd's poll
        // read them.
        interstitialAdStartTime = System.currentTimeMillis();
        interstitialLoadAdError = null;
        if(interstitialAd==null){
            // The ad unit comes from getAppInterstitialAdUnitID, chosen by app theme only when the
            // object is first created.
            interstitialAd = new MaxInterstitialAd(getAppInterstitialAdUnitID(), activity);
        }
        // Installed before loadAd so the load callbacks reach this listener; a show method may
        // later replace it, and the next load reinstalls it.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialAdEndTime = System.currentTimeMillis();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                interstitialAdEndTime = System.currentTimeMillis();
                // Stored so a waiting showRealAd poll can tell the load has failed.
                interstitialLoadAdError = error;
                // Loads started from a rewarded failure pass false, so only an externally started
                // retry-enabled load uses the retry chain.
                if (canRetry){
                    // With Max_Retyr_times at 1: first failure sees count 0, reloads and sets
                    // count 1; second failure sees 1 >= 1, resets to 0 and switches to a rewarded
                    // load with no retry.
                    if(interstitialRetryTimes >= Max_Retyr_times){  //插屏重试失败了
                        interstitialRetryTimes = 0;
                        adType = "reward";
                        loadRewardedAd(false,activity);
                    }else{
                        // The reload installs a fresh listener that still has canRetry true, and
                        // the counter is raised after that reload is requested.
                        loadInterstitialAd(true,activity);
                        interstitialRetryTimes = interstitialRetryTimes + 1;
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        // Requests the interstitial; results arrive through the listener above.
        interstitialAd.loadAd();
    }

    //激励广告
    /**
     * @param canRetry 是否可重试
     */
    public void loadRewardedAd(boolean canRetry,Activity activity) {
        // Marks a new rewarded attempt so stale errors and timings from the previous load are not
        // read.
        rewardAdStartTime = System.currentTimeMillis();
        reWardedLoadAdError = null;
        if(rewardedAd==null){
            // getInstance receives the unit chosen by app theme on first use; later calls reuse
            // the stored object.
            rewardedAd = MaxRewardedAd.getInstance( getAppRewardedAdUnitID(), activity );
        }
        // Installed before loadAd so load results are recorded; showReadAd and showTaskAd replace
        // it, and their close handlers call loadAd to reinstall it.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e("ReaderParams","RewardedAd:onAdLoaded:"+ad.toString() );
                rewardAdEndTime = System.currentTimeMillis();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e("ReaderParams","RewardedAd:onAdFailedToLoad:"+error.getCode()+" msg:"+error.getMessage()+
                        error.getMediatedNetworkErrorCode()+error.getMediatedNetworkErrorMessage());
                rewardAdEndTime = System.currentTimeMillis();
                // Setting the error lets showRealAd's poll move from waiting on the rewarded ad to
                // checking the interstitial.
                reWardedLoadAdError = error;
                adType = "interstitial";
                // The interstitial fallback starts with retries off, so a second failure ends the
                // chain until loadAd is called again.
                loadInterstitialAd(false,activity);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        });
        // Requests the rewarded ad; results arrive through the listener above.
        rewardedAd.loadAd();
    }


    /**
     * @param bookId    bookId
     * @param chapterId chapterId
     * @param sourCode  sourCode
     */
    public void showReadAd(Activity activity, ReadAsFinishListener listener, String bookId, String chapterId, String sourCode) {
        // Does nothing when the ad is missing or not ready; callers check readiness first.
        if (rewardedAd != null && rewardedAd.isReady()) {
            // Replaces the load listener for this showing, so the book, chapter and source values
            // are captured for its events.
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Cleared on display so onUserRewarded decides whether a later close counts as
                    // a dismissal.
                    reWardedAdCompelete = false;
                    if (listener != null) {
                        listener.uploadReaderEvent("read_ads_show", bookId, chapterId, sourCode, "");
                        listener.uploadReaderEvent("read_ads_complete", bookId, chapterId, sourCode, "");
                        listener.uploadFbEvent();
                        // The reward callback fires on display, before the user finishes or closes
                        // the ad.
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Preloads the next rewarded ad, which reinstalls the load listener, before
                    // telling the caller the ad closed.
                    loadAd(activity);
                    // The dismiss event is sent only if onUserRewarded did not fire before the ad
                    // was hidden.
                    if (listener != null) {
                        listener.onDismiss();
                        if (reWardedAdCompelete == false)
                            listener.uploadReaderEvent("read_ads_dimiss", bookId, chapterId, sourCode, "");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Reloads so the next show has a ready ad; the failure event carries the error
                    // code followed by its message as the extra field.
                    loadAd(activity);
                    if (listener != null)
                        listener.uploadReaderEvent("read_ads_show_faild", bookId, chapterId, sourCode, error.getCode() + error.getMessage());
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // Marks the showing as completed so onAdHidden skips the dismiss event.
                    reWardedAdCompelete = true;
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }
            });

            rewardedAd.showAd();
        }
    }


    /**
     * @param bookId    bookId
     * @param chapterId chapterId
     * @param sourCode  sourCode
     */
    public void showReadInterstitialAd(Activity activity, ReadAsFinishListener listener, String bookId, String chapterId, String sourCode) {
        // Same guard as showReadAd: returns without effect unless the interstitial is loaded.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    interstitialAdCompelete = false;
                    if (listener != null) {
                        listener.uploadReaderEvent("read_ads_show", bookId, chapterId, sourCode, "");
                        listener.uploadReaderEvent("read_ads_complete", bookId, chapterId, sourCode, "");
                        listener.uploadFbEvent();
                        // As with the rewarded ad, the reward is granted on display.
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // loadAd requests a rewarded ad, not an interstitial, so the next show starts
                    // again from the rewarded-first chain.
                    loadAd(activity);
                    if (listener != null) {
                        listener.onDismiss();
                        // With no reward callback for this format, every close uploads the dismiss
                        // event.
                        listener.uploadReaderEvent("read_ads_dimiss", bookId, chapterId, sourCode, "");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Reports display failure with code plus message and starts a new rewarded
                    // load.
                    loadAd(activity);
                    if (listener != null)
                        listener.uploadReaderEvent("read_ads_show_faild", bookId, chapterId, sourCode,error.getCode() + error.getMessage());
                }
            });
            interstitialAd.showAd();
        }
    }


    /**
     * @param taskId 任务Id（0：签到）
     */
    public void showTaskAd(Activity activity, ReadAsFinishListener listener, int taskId) {
        // Task-centre counterpart of showReadAd; taskId 0 selects the sign-in event names
        // throughout.
        if (rewardedAd != null && rewardedAd.isReady() ) {
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Shares the completion flag with showReadAd, reset here so this showing
                    // decides the dismiss event on its own.
                    reWardedAdCompelete = false;
                    if (listener != null) {
                        // Show and complete are both uploaded on display, e.g. taskId 0 gives
                        // task_ads_sign_show then task_ads_sign_complete.
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_show" : "task_ads_show", "");
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    loadAd(activity);
                    if (listener != null) {
                        listener.onDismiss();
                        // Dismiss is reported only when the user closed before being rewarded.
                        if (reWardedAdCompelete == false)
                            listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_dimiss" : "task_ads_dimiss", "");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Reloads and reports the failure with the sign-in or general code depending
                    // on taskId.
                    loadAd(activity);
                    if (listener != null)
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_show_faild" : "task_ads_show_faild", error.getCode() + error.getMessage());
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    reWardedAdCompelete = true;
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }
            });
            rewardedAd.showAd();
        }
    }


    /**
     * @param taskId 任务Id（0：签到）
     */
    public void showTaskInterstitialAd(Activity activity, ReadAsFinishListener listener, int taskId) {
        // Task-centre counterpart of showReadInterstitialAd; returns without effect unless the
        // interstitial is ready.
        if (interstitialAd != null && interstitialAd.isReady() ) {
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    interstitialAdCompelete = false;
                    if (listener != null) {
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_show" : "task_ads_show", "");
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_complete" : "task_ads_complete", "");
                        listener.uploadFbEvent();
                        listener.onEarnedReward();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Closing starts a rewarded load and always reports a dismiss event.
                    loadAd(activity);
                    if (listener != null) {
                        listener.onDismiss();
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_dimiss" : "task_ads_dimiss", "");
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Display failure reloads and reports the error code and message under the
                    // taskId-chosen name.
                    loadAd(activity);
                    if (listener != null)
                        listener.uploadTaskEvent(taskId == 0 ? "task_ads_sign_show_faild" : "task_ads_show_faild", error.getCode() + error.getMessage());
                }
            });
            interstitialAd.showAd();
        }
    }


    /**
     * @return 插屏广告ID:根据渠道不同返回不同广告ID
     */
    private String getAppInterstitialAdUnitID() {
        // Maps app theme 2, 1, 0, 3, 4, 5 to a unit each, reading the theme again for every
        // comparison.
        if (AppThemesUtils.getInstance().getAppTheme() == 2) {
            return ADMOB_INTERSTITIALAD_TASK_ID;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 1) {
            return ADMOB_INTERSTITIALAD_TASK_ID_FORNOVEL;
        }  else if (AppThemesUtils.getInstance().getAppTheme() == 0) {
            return ADMOB_INTERSTITIALAD_TASK_ID_NOVELTELLS;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 3) {
            return ADMOB_INTERSTITIALAD_TASK_ID_BOUNOVEL;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 4) {
            return ADMOB_INTERSTITIALAD_TASK_ID_READFUN;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 5) {
            return ADMOB_INTERSTITIALAD_TASK_ID_TALETREK;
        }
        // Any other theme value gets the same unit as theme 2.
        return ADMOB_INTERSTITIALAD_TASK_ID;
    }

    /**
     * @return 激励广告ID:根据渠道不同返回不同广告ID
     */
    private String getAppRewardedAdUnitID() {
        // Same theme mapping as the interstitial lookup, for rewarded units.
        if (AppThemesUtils.getInstance().getAppTheme() == 2) {
            return ADMOB_REWARDEDAD_TASK_ID;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 1) {
            return ADMOB_REWARDEDAD_TASK_ID_FORNOVEL;
        }else if (AppThemesUtils.getInstance().getAppTheme() == 0) {
            return ADMOB_REWARDEDAD_TASK_ID_NOVELTELLS;
        }else if (AppThemesUtils.getInstance().getAppTheme() == 3) {
            return ADMOB_REWARDEDAD_TASK_ID_BOUNOVEL;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 4) {
            return ADMOB_REWARDEDAD_TASK_ID_READFUN;
        } else if (AppThemesUtils.getInstance().getAppTheme() == 5) {
            return ADMOB_REWARDEDAD_TASK_ID_TALETREK;
        }
        // Unmatched themes fall back to the theme 2 rewarded unit.
        return ADMOB_REWARDEDAD_TASK_ID;
    }


    /**
     * Callbacks through which the manager drives the caller's loading UI, reward handling and
     * analytics; any method may be called on the main thread from the poll or from the ad SDK's
     * listeners.
     */
    public interface ReadAsFinishListener {
        /**
         * True when showRealAd has requested an interstitial; false only when the
         * interstitial-first path finds no ad of either format.
         */
        void onLoadAd(boolean isLoadAd);

        /**
         * Called when a shown ad closes, after the next rewarded load has been requested.
         */
        void onDismiss();

        /**
         * Called when showRealAd has to wait for a load and starts polling.
         */
        void onLoaddingShow();

        /**
         * Called when polling ends, before an ad is shown or a failure is reported.
         */
        void onLoaddingHide();

        //是否执行Loadding空回调
        void operLoaddingEmpty(boolean isShowReadAd);

        /**
         * Called from each show listener's onAdDisplayed, so the reward follows display rather
         * than completion.
         */
        void onEarnedReward();

        /**
         * Called after the complete event wherever one is sent.
         */
        void uploadFbEvent();

        /**
         * Reading-screen event; startExt is empty except for display failures, where it holds the
         * error code followed by the message.
         */
        void uploadReaderEvent(String operationCode, String bookId, String chapterId, String source, String startExt);

        /**
         * Task-centre event; the operation code already reflects whether taskId was 0.
         */
        void uploadTaskEvent(String operationCode, String startExt);
    }

    /**
     * Reports which format the most recent load was for; it stays empty until the first load and
     * flips to interstitial on a rewarded failure.
     */
    public String getAdType() {
        return adType;
    }

    /**
     * Load duration in milliseconds of the format named by adType, e.g. rewarded start 1000 and
     * end 3500 give 2500.
     */
    public long getAdLoadTime(){
        // Any adType other than reward, including the initial empty value, reads the interstitial
        // times; while a load is pending the end time is the earlier one or 0, so the difference
        // can be negative.
        return adType.equals("reward")?(rewardAdEndTime-rewardAdStartTime) : (interstitialAdEndTime- interstitialAdStartTime);
    }
}
