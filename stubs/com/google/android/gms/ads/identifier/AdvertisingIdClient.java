// Stand-in for Play services' AdvertisingIdClient: reports the all-zero id, as Android does when ad tracking is limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ZERO_ID, true);
    }

    public static final class Info {

        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
