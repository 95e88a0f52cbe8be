package com.ixderen.read.noveltells.utils;

import android.app.Activity;

/**
 * Ad consent step before a rewarded ad. Google's UMP consent SDK is not part of this build, so
 * consent counts as not required: the check finishes at once through onUmpDismiss, and after the
 * first check isCheckUMP() is true.
 */
public class UMPSdkUtils {

    private static UMPSdkUtils instance;

    private boolean isCheckUMP = false;

    public static UMPSdkUtils getInstance() {
        if (instance == null) {
            synchronized (UMPSdkUtils.class) {
                if (instance == null) {
                    instance = new UMPSdkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the consent check has already run in this process.
     */
    public boolean isCheckUMP() {
        return isCheckUMP;
    }

    public void umpSdkCheck(Activity activity, UMPDismissListener listener) {
        isCheckUMP = true;
        if (listener != null) {
            listener.onUmpDismiss();
        }
    }

    public interface UMPDismissListener {
        void onUmpDismiss();

        void onUmpError();
    }
}
