package com.ixderen.read.noveltells.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderen.read.noveltells.activity.SplashActivity;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Invisible activity behind a push notification (FCMService builds its PendingIntents). A click
 * opens the app through SplashActivity with the message's data as extras, as the launcher intent
 * of a background FCM notification carries them ("url", "push_id", …); SplashActivity hands them
 * to FCMHandle. A swipe-away is only recorded.
 */
public class FCMReceiver extends Activity {

    public static final String PUSH_DATA_MAP = "push_data_map";
    public static final String PUSH_FCM_ID = "push_fcm_id";
    public static final String PUSH_DATA_MESSAGE = "push_data_message";
    public static final String PUSH_ACTION_CLICK = "com.ixderen.read.noveltells.push.ACTION_CLICK";
    public static final String PUSH_ACTION_REMOVE = "com.ixderen.read.noveltells.push.ACTION_REMOVE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra(PUSH_DATA_MAP);
        if (PUSH_ACTION_CLICK.equals(intent.getAction())) {
            Intent launch = new Intent(this, SplashActivity.class);
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    launch.putExtra(entry.getKey(), entry.getValue());
                }
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        } else if (PUSH_ACTION_REMOVE.equals(intent.getAction())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("push_id", data != null && data.get("push_id") != null ? data.get("push_id") : "");
            map.put("fcm_id", intent.getStringExtra(PUSH_FCM_ID) != null ? intent.getStringExtra(PUSH_FCM_ID) : "");
            LocalDataUploadUtils.uploadLocalEvent(this, "push_remove", map);
        }
        finish();
    }
}
