// Stand-in for Play Install Referrer's InstallReferrerClient: reports an organic Play install.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Connecting succeeds on the main looper; the referrer is ORGANIC_REFERRER unless a test or run
 * set another with setReferrer. No click happened, so the click time is 0.
 */
public class InstallReferrerClient {

    public static final String ORGANIC_REFERRER = "utm_source=google-play&utm_medium=organic";

    private static String referrer = ORGANIC_REFERRER;

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    /** Test hook: the referrer string that later connections report. */
    public static synchronized void setReferrer(String value) {
        referrer = value;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        long installSeconds = 0;
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installSeconds = info.firstInstallTime / 1000;
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed through the package manager: no install time is known.
        }
        String value;
        synchronized (InstallReferrerClient.class) {
            value = referrer;
        }
        return new ReferrerDetails(value, 0, installSeconds, version);
    }

    public void endConnection() {
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public interface InstallReferrerResponse {
        int SERVICE_UNAVAILABLE = 1;
        int OK = 0;
        int FEATURE_NOT_SUPPORTED = 2;
    }
}
