// Stand-in for the Facebook SDK's ProfileTracker: told when the current Profile changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks from construction (as the SDK does) until stopTracking.
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        tracking = false;
        TRACKERS.remove(this);
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
            if (tracker.tracking) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
