package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stable id of this installation: the system's ANDROID_ID, or, where the system gives none, a
 * random id made once and kept in the preferences.
 */
public class DeviceIdUtil {

    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String deviceId = AppPrefs.getSharedString(context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            AppPrefs.putSharedString(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
