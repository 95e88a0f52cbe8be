// Stand-in for Play Install Referrer's ReferrerDetails: the referrer string and its timestamps.
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final String installReferrer;
    private final long referrerClickSeconds;
    private final long installBeginSeconds;
    private final String installVersion;

    ReferrerDetails(String installReferrer, long referrerClickSeconds, long installBeginSeconds, String installVersion) {
        this.installReferrer = installReferrer;
        this.referrerClickSeconds = referrerClickSeconds;
        this.installBeginSeconds = installBeginSeconds;
        this.installVersion = installVersion;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    /**
     * Here the server-side click time is the same value as the client one, while the library
     * reports a separate server timestamp.
     */
    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickSeconds;
    }

    /**
     * The install-begin server time likewise repeats the client value.
     */
    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }
}
