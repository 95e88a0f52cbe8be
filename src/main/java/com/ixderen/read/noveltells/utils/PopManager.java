/*
 * Fetches a startup payload from the server and acts on it: it saves the returned settings to
 * shared preferences, resets the per-day ad counters when the day changes, shows a server-defined
 * pop-up, and then shows either a check-in dialog or an app-open ad. requestAndShowPop is the
 * entry point. On the main thread it hands a successful result to initPopUp. initPopUp writes the
 * settings and posts pop-up work to handler: text pop-ups go straight there after a delay, while
 * image pop-ups are first downloaded on a worker thread by setImageURL. The isAppStart flag is
 * kept across calls, so the first completed call behaves differently from later ones.
 */
package com.ixderen.read.noveltells.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.noveltells.activity.AppOpenAdActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.dialog.CheckInDialog;
import com.ixderen.read.noveltells.dialog.DayCheckInDialog;
import com.ixderen.read.noveltells.dialog.ShowImageDialog;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

import org.greenrobot.eventbus.EventBus;

public class PopManager {
    /**
     * Shared instance created lazily by getInstance. The constructor is public as well, so other
     * instances can exist, each with its own handler and isAppStart flag.
     */
    private static PopManager manager;

    /**
     * Codes that handler switches on. FETCH_IMAGE_FINISH carries a downloaded Bitmap in obj plus a
     * Bundle. SHOW_MESSAGE_POP carries only Bundle text.
     */
    private final int FETCH_IMAGE_FINISH = 1;
    private final int SHOW_MESSAGE_POP = 2;

    /**
     * Kept as fields so the confirm callbacks, which run later, can reach the dialog and dismiss
     * it.
     */
    private BaseAlertDialog baseAlertDialog;
    private ShowImageDialog showImageDialog;

    public PopManager() {

    }

    /**
     * A second null check inside the class lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PopManager getInstance() {
        if (manager == null) {
            synchronized (PopManager.class) {
                if (manager == null) {
                    manager = new PopManager();
                }
            }
        }
        return manager;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FETCH_IMAGE_FINISH:
                    // The Bundle keys must match those written in setImageURL. getInt returns 0
                    // when activeId is absent, which routes the click to the scheme branch.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    String schemeUrl = msg.getData().getString("schemeUrl");
                    String id = msg.getData().getString("id");
                    int activeId = msg.getData().getInt("activeId");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", id);
                    params.put("url", StringUtil.empytDefaultValue(schemeUrl, ""));
                    // For image pop-ups, "pop_show" is logged only once the bitmap has arrived,
                    // just before the dialog appears. Text pop-ups log it earlier in initPopUp.
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_show", params);
                    showImageDialog = new ShowImageDialog(AppManager.getCurrentActivity(), bitmap, new ShowImageDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            // A positive activeId opens the URL in WebViewActivity with fixed
                            // parameters appended. For example, "p?a=1" becomes
                            // "p?a=1&product=1&is_app=1&recommend_id=4&uid=" followed by the user
                            // id. Because every appended piece starts with '&', the URL is
                            // expected to already contain a query.
                            if (activeId > 0) {
                                AppManager.getCurrentActivity().startActivity(
                                        new Intent(AppManager.getCurrentActivity(), WebViewActivity.class).putExtra(
                                                "result", schemeUrl + "&product=" + "1" + "&is_app=" + "1" + "&recommend_id=4" + "&uid=" + Utils.getUID(AppManager.getCurrentActivity())));
                            } else if (StringUtil.isNotEmpty(schemeUrl)) {
                                // With activeId 0 or less, a non-empty URL is routed through
                                // CustomerSchemeUtils.SchemeTo. With no URL, confirm only logs the
                                // click and dismisses.
                                CustomerSchemeUtils.SchemeTo(AppManager.getCurrentActivity(), Uri.parse(schemeUrl));
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", id);
                            params.put("url", StringUtil.empytDefaultValue(schemeUrl, ""));
                            // The click is logged on every confirm here, even when nothing was
                            // opened. The text pop-up logs clicks only when it has a URL.
                            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_click", params);
                            showImageDialog.dismiss();
                        }
                    });
                    // Not cancelable, so back and outside touches don't close it and onConfirm is
                    // the only path that dismisses it.
                    showImageDialog.setCancelable(false);
                    showImageDialog.show();
                    break;
                case SHOW_MESSAGE_POP:
                    String messageUrl = msg.getData().getString("schemeUrl");
                    String pop_id = msg.getData().getString("id");
                    String pop_title = msg.getData().getString("title");
                    String pop_message = msg.getData().getString("message");
                    int pop_activeId = msg.getData().getInt("activeId");
                    baseAlertDialog = new BaseAlertDialog(AppManager.getCurrentActivity(), 2, pop_title, pop_message, new BaseAlertDialog.OnListener() {
                        @Override
                        public void onConfirm() {
                            // The URL check comes before the activeId check, so with an empty URL
                            // neither navigation nor the click event happens, whatever activeId
                            // is.
                            if (StringUtil.isNotEmpty(messageUrl)) {
                                if (pop_activeId > 0) {
                                    AppManager.getCurrentActivity().startActivity(
                                            new Intent(AppManager.getCurrentActivity(), WebViewActivity.class).putExtra(
                                                    "result", messageUrl + "&product=" + "1" + "&is_app=" + "1" + "&recommend_id=4" + "&uid=" + Utils.getUID(AppManager.getCurrentActivity())));
                                } else {
                                    CustomerSchemeUtils.SchemeTo(AppManager.getCurrentActivity(), Uri.parse(messageUrl));
                                }
                                HashMap<String, String> params = new HashMap<>();
                                params.put("id", pop_id);
                                params.put("url", StringUtil.empytDefaultValue(messageUrl, ""));
                                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_click", params);
                            }
                            baseAlertDialog.dismiss();
                        }

                        @Override
                        public void onCacel() {

                        }
                    });
                    // Not cancelable, so the listener callbacks are the intended way to close this
                    // dialog.
                    baseAlertDialog.setCancelable(false);
                    baseAlertDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays false until a call to initPopUp reaches its last line. The two early returns in the
     * open-ad branch leave it false, so the next call is again treated as the first.
     */
    private boolean isAppStart = false;

    /**
     * Dereferences bean.getMessage() and bean.getSystem_setting() without null checks, so the
     * payload must contain both. The steps run in a fixed order: store settings, report retention,
     * write preferences, reset daily counters, schedule the pop-up, then either the check-in
     * dialog or the open-ad path.
     */
    private void initPopUp(ReadPointBean bean, Activity activity) {

        ReadPointBean.Message message = bean.getMessage();

        SystemSettingUtis.SystemSetting system_setting = bean.getSystem_setting();
        // Kept in the SystemSettingUtis singleton so other code can read the latest settings
        // without repeating this request.
        SystemSettingUtis.getInstance().setSystemSettings(system_setting);
        SystemSettingUtis.getInstance().setSign_data(bean.getSign_data());

        operReport(system_setting.getRetetaion_day());

        AppPrefs.putSharedString(activity, "ad_cache_bookid", system_setting.getBook_id());
        // Integer settings are stored as strings through + "", so readers must parse them back.
        // ad_user_level is stored as-is and read again below for the "free" check.
        AppPrefs.putSharedString(activity, "skip_subscribe_page", system_setting.getClick_btn_to_page() + "");
        AppPrefs.putSharedString(activity, "user_vip", system_setting.getUser_vip() + "");
        AppPrefs.putSharedString(activity, "ad_user_level", system_setting.getUser_level());

        AppPrefs.putSharedInt(activity, "sign_banner_ads", system_setting.getSign_banner_ads());
        AppPrefs.putSharedInt(activity, "sign_open_app_ads", system_setting.getSign_open_app_ads());
        // Always stored as 1, whatever the server returns.
        AppPrefs.putSharedInt(activity, "show_auto_pay_chapter", 1);
        AppPrefs.putSharedBoolean(activity, "pop_login_info_page_task_line", system_setting.getUserGuide2taskCenter() == 1);
        AppPrefs.putSharedBoolean(activity, "pop_login_info_page_charge_line", system_setting.getUserGuide2PaySuccess() == 1);

        //初始化每日看广告次数
        String date = AppPrefs.getSharedString(activity, "ad_count_data", "");
        // Day key in "yyyy MM dd" form. It is compared by plain equality, so any change of
        // calendar day, forward or back, resets the counters.
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy MM dd");

        int localAdCount = AppPrefs.getSharedInt(activity, "ad_jlsp_count");
        int localCpADCount = AppPrefs.getSharedInt(activity, "ad_cp_count");
        // The server's daily limits replace the local ones whenever either differs, and both are
        // rewritten together. When both match, nothing is written.
        if (localAdCount != system_setting.getAd_jlsp_count() || localCpADCount != system_setting.getAd_cp_count()) {
            AppPrefs.putSharedInt(activity, "ad_jlsp_count", system_setting.getAd_jlsp_count());
            AppPrefs.putSharedInt(activity, "ad_cp_count", system_setting.getAd_cp_count());
        }

        int localAdFailedCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
        // The failed-reward limit is synced the same way, only when it differs.
        if (system_setting.getNo_ad_reward_number() != localAdFailedCount) {
            AppPrefs.putSharedInt(activity, "ad_jlsp_failed_count", system_setting.getNo_ad_reward_number());
        }

        // An empty stored date means no day was recorded yet. Today is saved and all three per-day
        // counters start at 0, the same as the day-change branch.
        if (TextUtils.isEmpty(date)) {
            //首次
            AppPrefs.putSharedString(activity, "ad_count_data", currentDate);
            AppPrefs.putSharedInt(activity, "ad_jlsp_current_count", 0);
            AppPrefs.putSharedInt(activity, "ad_cp_current_count", 0);
            AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", 0);
        } else {
            // A stored date different from today zeroes the current counters and stores today's
            // date.
            if (!TextUtils.equals(date, currentDate)) {
                AppPrefs.putSharedString(activity, "ad_count_data", currentDate);
                AppPrefs.putSharedInt(activity, "ad_jlsp_current_count", 0);//按日累计看广告次数置为0
                AppPrefs.putSharedInt(activity, "ad_cp_current_count", 0);
                AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", 0);
            }
        }

        //活动通知
        if (message.getType() != null) {
            if ("system_image".equals(message.getType())) {
                // For the image type, the message content is passed as the image address and the
                // message URL becomes the click target.
                setImageURL(message.getId(), message.getActive_id(), message.getUrl(), message.getContent());
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", message.getId());
                params.put("url", StringUtil.empytDefaultValue(message.getUrl(), ""));
                // Logged at scheduling time, before the one-second delay, so it is recorded even
                // if the dialog never appears.
                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "pop_show", params);

                Message pop_message = new Message();
                pop_message.what = SHOW_MESSAGE_POP;
                Bundle bundle = new Bundle();
                bundle.putString("schemeUrl", message.getUrl());
                bundle.putString("id", message.getId());
                bundle.putString("title", message.getTitle());
                bundle.putString("message", message.getContent());
                bundle.putInt("activeId", message.getActive_id());
                pop_message.setData(bundle);
                // Delayed by 1000 ms before the handler builds the text dialog.
                handler.sendMessageDelayed(pop_message, 1000);
            }
        }

        //签到
        if (system_setting.getSign_pop_show() == 1) {
            Activity currentActivity = AppManager.getCurrentActivity();
            if (currentActivity != null) {
                // Defaults to -1 when unset. It is consulted only on later calls, where the value
                // 1 suppresses the check-in dialog. On the first call the dialog is shown
                // regardless.
                int showCheckIn = AppPrefs.getSharedInt(currentActivity, ReaderConfig.intoActivity, -1);
                // Themes 0 and 1 use CheckInDialog and all other themes use DayCheckInDialog. The
                // four branches below differ only in that class and the showCheckIn guard.
                int appTheme = AppThemesUtils.getInstance().getAppTheme();
                if (!isAppStart) {
                    if (appTheme == 1 || appTheme == 0) {
                        CheckInDialog checkInDialog = new CheckInDialog(currentActivity);
                        SignInfoBean sign_data = bean.getSign_data();
                        // If the activity is being destroyed, the dialog is built but never shown,
                        // and neither the flag nor the event is set.
                        if (!Utils.isDestory(currentActivity)) {
                            // The task-center flag is set before showing. Dismissing the dialog
                            // posts a TaskCenterMessage on the default EventBus for any
                            // subscriber.
                            SystemSettingUtis.getInstance().setPopTaskCenter(true);
                            checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                                }
                            });
                            checkInDialog.show();
                            checkInDialog.setSignInfo(sign_data);
                            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                        }
                    } else {
                        DayCheckInDialog checkInDialog = new DayCheckInDialog(currentActivity);
                        SignInfoBean sign_data = bean.getSign_data();
                        if (!Utils.isDestory(currentActivity)) {
                            SystemSettingUtis.getInstance().setPopTaskCenter(true);
                            checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                                }
                            });
                            checkInDialog.show();
                            checkInDialog.setSignInfo(sign_data);
                            LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                        }
                    }
                } else {
                    if (appTheme == 1 || appTheme == 0) {
                        if (showCheckIn != 1) {
                            CheckInDialog checkInDialog = new CheckInDialog(currentActivity);
                            SignInfoBean sign_data = bean.getSign_data();
                            if (!Utils.isDestory(currentActivity)) {
                                SystemSettingUtis.getInstance().setPopTaskCenter(true);
                                checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                                    }
                                });
                                checkInDialog.show();
                                checkInDialog.setSignInfo(sign_data);
                                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                            }
                        }
                    } else {
                        if (showCheckIn != 1) {
                            DayCheckInDialog checkInDialog = new DayCheckInDialog(currentActivity);
                            SignInfoBean sign_data = bean.getSign_data();
                            if (!Utils.isDestory(currentActivity)) {
                                SystemSettingUtis.getInstance().setPopTaskCenter(true);
                                checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));
                                    }
                                });
                                checkInDialog.show();
                                checkInDialog.setSignInfo(sign_data);
                                LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "sign_pop_show", "");
                            }
                        }
                    }
                }
            }
        } else {
            //开屏广告
            if (!isAppStart) {
                // Theme 4 returns here before isAppStart is set, so every later call also reaches
                // this check.
                if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                    //该主题不展示开屏
                    return;
                }
                // Reads back the level stored earlier in this same call.
                String level = AppPrefs.getSharedString(activity, "ad_user_level");
                int signOpenAppAds = AppPrefs.getSharedInt(activity, "sign_open_app_ads");
                // A value of 0, which is also what an unset key returns here, disables the open
                // ad. It returns early, leaving isAppStart false.
                if (signOpenAppAds == 0) {
                    //配置未开启开屏展示
                    return;
                }
                // Only a stored level of exactly "free" gets the ad, and only when
                // AdMaxCoreManager reports one ready. Otherwise nothing is shown and the method
                // falls through to mark startup done.
                if (!TextUtils.isEmpty(level) && TextUtils.equals(level, "free")) {
                    //展示开屏广告
                    if (AdMaxCoreManager.getInstance().isAdAvailable()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, AppOpenAdActivity.class);
                        activity.startActivity(intent);
                        // Passing 0 for both animations removes the transition, so the ad screen
                        // appears without an animation.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        }
        // After the first completed call, later calls skip the open-ad path and respect the
        // showCheckIn preference.
        isAppStart = true;
    }

    /**
     * 0 reports nothing. 2 sends both the day-2 and day-7 events. 7 sends only the day-7 event.
     * Any other value also reports nothing.
     */
    private void operReport(int retetaion_day) {
        if (retetaion_day == 0) {
            return;
        }
        if (retetaion_day == 2) {
            //上报留存2天和留存7天
            LocalDataUploadUtils.uploadFbEvent("retetaion_day_2", null);
            LocalDataUploadUtils.uploadEventToWeb2App("retetaion_day_2");
            LocalDataUploadUtils.uploadFbEvent("retetaion_day_7", null);
            LocalDataUploadUtils.uploadEventToWeb2App("retetaion_day_7");
        } else {
            if (retetaion_day == 7) {
                LocalDataUploadUtils.uploadFbEvent("retetaion_day_7", null);
                LocalDataUploadUtils.uploadEventToWeb2App("retetaion_day_7");
            }
        }
    }

    /**
     * Downloads the image on a new thread, because network access can't run on the main thread.
     * The result reaches handler by message. A non-200 response or an IOException shows nothing
     * and logs nothing.
     */
    private void setImageURL(String id, int activeId, final String schemeUrl, final String imageUrl) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set, at 10 seconds. No read timeout is set here.
                    conn.setConnectTimeout(10000);
                    // Only status 200 is decoded. Every other status skips the pop-up silently.
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        Bitmap bmp = BitmapFactory.decodeStream(is);
                        Message msg = new Message();
                        msg.what = FETCH_IMAGE_FINISH;
                        msg.obj = bmp;
                        Bundle bundle = new Bundle();
                        bundle.putString("schemeUrl", schemeUrl);
                        bundle.putString("id", id);
                        bundle.putInt("activeId", activeId);
                        msg.setData(bundle);
                        // Moves the bitmap and its click data to the handler's thread, where the
                        // dialog is built.
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the download succeeded or failed, closing the stream first and
                    // then the connection.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Captures the current activity once. That same activity is used for the request parameters
     * and later by initPopUp, even if the user has moved on by the time the response arrives. The
     * four storage sizes are sent as strings.
     */
    public void requestAndShowPop() {
        Activity activity = AppManager.getCurrentActivity();
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("ettotal_size", Utils.getExternalTotalSize() + "");
        readerParams.putExtraParams("etavailable_size", Utils.getExternalAvailableSize() + "");
        readerParams.putExtraParams("ittotal_size", Utils.getInternalTotalSize() + "");
        readerParams.putExtraParams("itavailable_size", Utils.getInternalAvailableSize() + "");
        String data = readerParams.generateParamsJson();
        // The request runs on the io scheduler, and the result is delivered on the main thread,
        // where dialogs and startActivity must run.
        ShelfApiLibUtils.getInstance().requestAndShowPop(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResponse<ReadPointBean>>() {
            @Override
            protected void onSuccess(BaseResponse<ReadPointBean> bean) {
                // A null response or null data does nothing, so no settings are written and
                // isAppStart is unchanged.
                if (bean != null) {
                    ReadPointBean data = bean.getData();
                    if (data != null) {
                        //成功拿到数据
                        initPopUp(data, activity);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, String code, String msg) {

            }
        });
    }

    private void checkLoadAd(Activity activity,int activeId){
    }

}
