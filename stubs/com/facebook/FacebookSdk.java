// Stand-in for the Facebook SDK's FacebookSdk: start-up switches, kept but with no service behind them.
package com.facebook;

public final class FacebookSdk {

    private static boolean autoInitEnabled;
    private static boolean advertiserIdCollectionEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }
}
