/*
 * Reports to a single listener when the app as a whole comes to the front or goes to the back, by
 * hooking activity start and stop through the Application's lifecycle callbacks.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Foreground/background tracker: counts started activities. The count going from 0 to 1 means
 * the app came to the front, from 1 to 0 that it went to the back.
 */
public class AppFrontBackHelper {

    private OnAppStatusListener mOnAppStatusListener;

    /**
     * Only starts and stops seen after register are counted.
     */
    private int activityStartCount = 0;

    public AppFrontBackHelper() {
    }

    /**
     * The listener is replaced on each call, so only the last one is notified.
     */
    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Only the 0-to-1 step fires onFront; a second activity starting (count 2) does not.
            if (activityStartCount == 1) {
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onFront();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // Switching screens does not fire this, because Android starts the new activity before
            // stopping the old one: the count goes 1, 2, 1 and never hits 0.
            if (activityStartCount == 0) {
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onBack();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
