package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.huntmobi.web2app.hm;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Analytics. App events are logged and sent to the server (event_name, event_data); the answer
 * is not used and a failed upload is dropped. Facebook and web2app events go to those SDKs.
 */
public class LocalDataUploadUtils {

    private static final String TAG = "LocalDataUploadUtils";

    /**
     * Event with a plain text value ("" when there is none).
     */
    public static void uploadLocalEvent(Context context, String eventName, String extra) {
        uploadEvent(context, eventName, extra == null ? "" : extra);
    }

    /**
     * Event with parameters, sent as a JSON object.
     */
    public static void uploadLocalEvent(Context context, String eventName, HashMap<String, String> params) {
        uploadEvent(context, eventName, HttpUtils.getGson().toJson(params));
    }

    /**
     * Event whose data the caller has already turned into text (JSON or a list).
     */
    public static void uploadLocalEventToServer(Context context, String eventName, String json) {
        uploadEvent(context, eventName, json == null ? "" : json);
    }

    /**
     * Conversion event (landing, show_order, add_to_cart, purchase) with an optional value such
     * as a goods id.
     */
    public static void uploadLocalYYEventToServer(Context context, String eventName, String value) {
        uploadEvent(context, eventName, value == null ? "" : value);
    }

    public static void uploadFbEvent(String eventName, Bundle parameters) {
        Utils.printLog(TAG, "fb event " + eventName);
        AppEventsLogger.newLogger(ReaderApplication.getAppContext()).logEvent(eventName, parameters);
    }

    /**
     * Sent only once the web2app SDK has been set up (hm.Init); otherwise there is no web2app
     * session to report to.
     */
    public static void uploadEventToWeb2App(String eventName) {
        if (hm.getInstance() != null && hm.getInstance().mApplication != null) {
            Utils.printLog(TAG, "web2app event " + eventName);
            hm.EventPost(eventName);
        }
    }

    private static void uploadEvent(Context context, String eventName, String eventData) {
        Utils.printLog(TAG, eventName + " " + eventData);
        if (context == null) {
            context = ReaderApplication.getAppContext();
        }
        ReaderParams params = new ReaderParams(context);
        params.putExtraParams("event_name", eventName);
        params.putExtraParams("event_data", eventData);
        MineApiLibUtils.getInstance().uploadEvent(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                    }
                });
    }
}
