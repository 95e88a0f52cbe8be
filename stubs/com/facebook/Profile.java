// Stand-in for the Facebook SDK's Profile: the signed-in user's public profile.
package com.facebook;

import android.text.TextUtils;

/**
 * setCurrentProfile tells every started ProfileTracker when the profile really changes (another
 * user id, or set or cleared).
 */
public final class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        boolean same = old == null ? profile == null : profile != null && TextUtils.equals(old.id, profile.id);
        if (!same) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
