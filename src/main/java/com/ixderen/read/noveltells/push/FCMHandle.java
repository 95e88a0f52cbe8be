/*
 * Handles a notification-open intent: it reads the push extras, reports the push id to the server
 * and, after a delay, posts a ToActivity event on EventBus so the app can navigate to the pushed
 * URI. One lazily created instance is shared through getInstance.
 */
package com.ixderen.read.noveltells.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.ToActivity;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class FCMHandle {
    private static FCMHandle manager;
    /**
     * Double-checked lazy creation; the lock is taken only while no instance exists yet.
     */
    public static FCMHandle getInstance() {
        if (manager == null)
            synchronized (FCMHandle.class) {
                if (manager == null) {
                    manager = new FCMHandle();
                }
            }

        return manager;
    }

    /**
     * Posts the push id to the push-open endpoint; neither listener callback acts on the result.
     */
    private void uploadPushData(Context context, String id) {
        String url = "https://api.novel-host.example/message/push-open";
        ReaderParams params = new ReaderParams(context);
        params.putExtraParams("push_id", id);
        String param = params.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3(url, param, false, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse(String msg) {

            }
        });
    }

    public void handleFCMMsg(Intent intentBase) {
        Activity activity = AppManager.firstActivity();
        // Falls back to the first activity's launch intent when none is passed, so that activity
        // must exist in that case; it is also used as the context for the upload.
        Intent intent = intentBase != null ? intentBase : activity.getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final String url = bundle.getString("url");
            String pushId = bundle.getString("push_id");
            // The open is reported only for a non-empty push id, while navigation below depends
            // only on the url extra.
            if (StringUtil.isNotEmpty(pushId)) {
                uploadPushData(activity, pushId);
            }
            if (url != null) {
                // Handler() binds to the calling thread's looper, so this must run on a looper
                // thread; the event is posted 2000 ms later rather than immediately.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToActivity toast = new ToActivity(Uri.parse(url), pushId);
                        EventBus.getDefault().post(toast);
                    }
                }, 2 * 1000);
            }
        }

    }
}
