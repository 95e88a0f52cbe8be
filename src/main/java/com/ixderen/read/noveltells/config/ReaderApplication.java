package com.ixderen.read.noveltells.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.NetworkUtil;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.bean.RefferBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.newreader.ReadingConfig;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.utils.AppFrontBackHelper;
import com.ixderen.read.noveltells.utils.CustomerSchemeUtils;
import com.ixderen.read.noveltells.utils.FireBaseMessageUtils;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.PopManager;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

import org.litepal.LitePalApplication;

public class ReaderApplication extends LitePalApplication {

    public static Boolean isFirstLaunch = false;
    public static boolean isOperHumbeOper = false;
    public static boolean isPopInvalidUser = false;
    private static Application mApplication;
    public static String nikeName;
    public static String avater;
    public static long storeReferenceTime = 0;
    public static int tiktokType;

    static {
        // These creators are set in a static initializer, so they are in place before any
        // SmartRefreshLayout asks for a default header or footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.transparent, R.color.color_ffffff);
                ClassicsHeader header = new ClassicsHeader(context);
                return header;
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppFrontBackHelper appFrontBackHelper = new AppFrontBackHelper();
        appFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Activity currentActivity = AppManager.getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                // Popups, order retries and the referral sync only run when a token exists. The
                // referral sync is skipped on the first foreground that sets isOperHumbeOper and
                // runs on every later one.
                if (!StringUtil.isEmpty(Utils.getToken(currentActivity))) {
                    //请求并拉取弹窗
                    PopManager.getInstance().requestAndShowPop();
                    GooglePayUtil.getInstance().retryFaildOrder();
                    if (isOperHumbeOper) {
                        synReffToServer("");
                    } else {
                        isOperHumbeOper = true;
                    }
                }
                // This is reached whenever a current activity exists, even without a token.
                AppEventsLogger.activateApp(mApplication);
            }

            @Override
            public void onBack() {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FireBaseMessageUtils.init(this);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.fullyInitialize();
        initTiktok();
        AppThemesUtils.initApplication(this);
        FirebaseApp.initializeApp(getApplicationContext());
        // getAppContext() returns null until this line runs, so the SDK setup above cannot rely on
        // it.
        mApplication = this;
        registerActivityLifecycleCallbacks(AppManager.getActivityLifecycleCallbacks());
        // Any Exception or Error from the reading config is swallowed, so startup continues
        // without it.
        try {
            ReadingConfig.createConfig(this);
        } catch (Exception | Error e) {
        }
    }

    public static Context getAppContext() {
        return mApplication;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Context.unbindService throws IllegalArgumentException for a connection that is not
        // bound. Catching it makes a repeated unbind a no-op.
        try {
            super.unbindService(conn);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Returns true only when this app's process is listed with an importance other than
     * foreground. If the process is not listed, the result is false.
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) mApplication
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(mApplication.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    //后台
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void synReffToServer(String rand_key) {
        ReaderParams params = new ReaderParams(this);
        // rand_flag is always "2" here. The device and clipboard fields below are only added when
        // hm.getInstance() and its mApplication are both non-null.
        params.putExtraParams("rand_flag", "2");
        if (hm.getInstance() != null && hm.getInstance().mApplication != null) {
            Activity mActivity = AppManager.getCurrentActivity();
            if (mActivity != null) {
                // Index 0 is sent as pixel_ratio, 1 as height and 2 as width, so the order of the
                // returned array must stay as it is.
                String result[] = DimensionPixelUtil.getRealDensity(mActivity);
                params.putExtraParams("pixel_ratio", result[0]);
                params.putExtraParams("height", result[1]);
                params.putExtraParams("width", result[2]);
            }
            params.putExtraParams("pixel_ratio_set", "" + NetworkUtil.getScreendenstiy());
            params.putExtraParams("time_zone", NetworkUtil.getTimezone());
            try {
                // An empty key is taken from the clipboard text after the first colon. For
                // example, "a:b:c" gives "b", while text with no colon leaves the key empty. Any
                // exception leaves rand_key as it was passed in.
                if (TextUtils.isEmpty(rand_key)) {
                    String clipStr = hm.getInstance().getclipboard();
                    if (!TextUtils.isEmpty(clipStr)) {
                        Utils.printLogByE("ReaderParams", "**********剪贴板数据：clipStr：" + clipStr);
                        String[] split = clipStr.split(":");
                        if (split != null && split.length > 1)
                            rand_key = split[1];
                    }
                }
            } catch (Exception e) {
            }
            params.putExtraParams("rand_key", rand_key);
        }
        String json = params.generateParamsJson();
        // rand_key is reassigned above, so the anonymous observer needs this effectively final
        // copy.
        String finalRand_key = rand_key;
        MineApiLibUtils.getInstance().synReffToServer(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<RefferBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<RefferBean> response) {
                        // The result is handled on the main thread and only acted on when a
                        // non-empty book id is returned. event_type is "1" when the server's rand
                        // key differs from the one sent and "2" when they match. Failures are
                        // ignored.
                        if (response != null) {
                            RefferBean mRefferBean = response.getData();
                            if (mRefferBean != null && mRefferBean.getBook() != null && !TextUtils.isEmpty(mRefferBean.getBook().getBook_id())) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("book_id", mRefferBean.getBook().getBook_id());
                                map.put("ad_id", mRefferBean.getAd_id());
                                map.put("rand_key", mRefferBean.getRand_key());
                                map.put("is_first_launch", "0");
                                if (!TextUtils.equals(finalRand_key, mRefferBean.getRand_key())) {
                                    map.put("event_type", "1");
                                } else {
                                    map.put("event_type", "2");
                                }
                                LocalDataUploadUtils.uploadLocalEventToServer(ReaderApplication.getAppContext(), "yy_deeplink_fetched", HttpUtils.getGson().toJson(map));
                                LocalDataUploadUtils.uploadLocalYYEventToServer(ReaderApplication.getAppContext(), "landing_page_open_app", null);
                                CustomerSchemeUtils.openBook(mRefferBean.getBook(), ReaderApplication.getAppContext());
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, String errorCode, String errorMsg) {
                    }
                });
    }

    private void initTiktok() {
        TikTokOpenConfig tikTokOpenConfig = new TikTokOpenConfig(
                "YOUR_TIKTOK_CLIENT_KEY");
        TikTokOpenApiFactory.init(tikTokOpenConfig);
    }

    private static final String HM_GATEWAY = "https://wa.bi4sight.com";

    private void checkHumbeDeeplink() {
        Utils.printLogByE("ReaderParams", "我走了回到前台的init");
        hm.GetPageData(new OutNetCallback() {
            @Override
            public void UpdateW2aDataEvent(String data) {
            }

            @Override
            public void callbackDealwith(Object obj) {
                // Posted to the main thread because the current activity is read and used here.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        String[] s = hm.AdvDataRead();
                        if (s != null && s.length > 0) {
                            String s1 = s[0];
                            if(!TextUtils.isEmpty(s1)&&s1.contains("nt://")){
                                Activity activity = AppManager.getCurrentActivity();
                                if (activity != null && !(activity instanceof ReaderNewActivity)) {
                                    if (s != null && s.length > 1) {
                                        String s2 = s[1];
                                        if(!TextUtils.isEmpty(s2)&&s2.contains("personal-ad")){
                                            LocalDataUploadUtils.uploadLocalEventToServer(activity, "hm_linkcode_fetched", Arrays.toString(s));
                                        }else{
                                            HashMap<String, Object> map = new HashMap<>();
                                            map.put("deeplink", s1);
                                            if (s.length > 1) {
                                                map.put("ad_id", s[1]);
                                            }
                                            LocalDataUploadUtils.uploadLocalEventToServer(activity, "hm_deeplink_fetched", HttpUtils.getGson().toJson(map));
                                        }
                                    } else {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("deeplink", s1);
                                        if (s.length > 1) {
                                            map.put("ad_id", s[1]);
                                        }
                                        LocalDataUploadUtils.uploadLocalEventToServer(activity, "hm_deeplink_fetched", HttpUtils.getGson().toJson(map));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

}
