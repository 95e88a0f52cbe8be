/*
 * Push registration runs in two asynchronous steps. init asks Firebase Messaging for the device
 * token. When that task completes successfully with a non-empty token, registerPushToken sends it
 * to the server as the fcm_token request parameter. Nothing is stored locally, so every init call
 * fetches and reports the token again.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;

import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * Push setup: fetches this device's FCM token and registers it with the server.
 */
public class FireBaseMessageUtils {

    private static final String TAG = "FireBaseMessageUtils";

    public static void init(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed token fetch is only logged, and Utils.printLogByE writes only when
                // LOG_DEBUG is on. No retry is scheduled, so the token reaches the server only
                // through a later init call.
                if (!task.isSuccessful()) {
                    Utils.printLogByE(TAG, "fetching the FCM token failed");
                    return;
                }
                String token = task.getResult();
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                registerPushToken(context, token);
            }
        });
    }

    private static void registerPushToken(Context context, String token) {
        ReaderParams params = new ReaderParams(context);
        params.putExtraParams("fcm_token", token);
        // The request runs on the io scheduler, and onSuccess is empty, so the server's answer is
        // not read.
        MineApiLibUtils.getInstance().registerPushToken(params.generateParamsJson())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                    }
                });
    }
}
