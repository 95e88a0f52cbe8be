// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out this device's push token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * No push service is reachable, so the device token is a fixed local stand-in value.
 */
public class FirebaseMessaging {

    public static final String DEVICE_TOKEN = "standin-fcm-device-token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(DEVICE_TOKEN);
    }
}
