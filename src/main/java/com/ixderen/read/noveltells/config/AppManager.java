package com.ixderen.read.noveltells.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity stack of the app, kept by the lifecycle callbacks that ReaderApplication registers.
 * An activity is pushed when created, moved to the top when resumed and removed when destroyed,
 * so the top is the activity the user sees and the bottom is the first one still alive.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activityStack) {
                activityStack.remove(activity);
                activityStack.push(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activityStack) {
                activityStack.remove(activity);
                activityStack.push(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activityStack) {
                activityStack.remove(activity);
            }
        }
    };

    public static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * 当前（栈顶）Activity，没有时为 null
     */
    public static Activity getCurrentActivity() {
        synchronized (activityStack) {
            if (activityStack.isEmpty()) {
                return null;
            }
            return activityStack.peek();
        }
    }

    /**
     * 最早启动且仍存活的 Activity（栈底），没有时为 null
     */
    public static Activity firstActivity() {
        synchronized (activityStack) {
            if (activityStack.isEmpty()) {
                return null;
            }
            return activityStack.firstElement();
        }
    }
}
