package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;

import com.dorretra.BuildConfig;
import com.ixderen.read.noveltells.view.common.RechargeDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ixderen.read.lib_common.view.LoaddingDialog;

/**
 * Small static helpers: login data from the preferences, the shared loading dialog, device and
 * app facts sent with requests, logging and unit conversion.
 */
public class Utils {

    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    private static LoaddingDialog loaddingDialog;

    private static RechargeDialog rechargeDialog;

    public static String getUID(Context context) {
        return AppPrefs.getSharedString(context, "uid");
    }

    public static String getToken(Context context) {
        return AppPrefs.getSharedString(context, "token");
    }

    /**
     * Shows the loading dialog on the activity behind the given context (an Activity, or a
     * wrapper of one such as a dialog's context). Only one loading dialog is up at a time; a
     * destroyed or finishing activity gets none.
     */
    public static void showLoadingDialog(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || isDestory(activity)) {
            return;
        }
        hideLoadingDialog();
        loaddingDialog = new LoaddingDialog(activity);
        loaddingDialog.showDialog();
    }

    /**
     * Hides whichever of the loading and the recharging dialog is up.
     */
    public static void hideLoadingDialog() {
        if (loaddingDialog != null) {
            loaddingDialog.hideDialog();
            loaddingDialog = null;
        }
        if (rechargeDialog != null) {
            rechargeDialog.hideDialog();
            rechargeDialog = null;
        }
    }

    /**
     * The "recharging…" wait dialog shown while a payment is prepared; hideLoadingDialog closes it.
     */
    public static void showRechargeDialog(Activity activity) {
        if (activity == null || isDestory(activity)) {
            return;
        }
        hideLoadingDialog();
        rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.showDialog(false);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void printLog(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void printLogByE(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * The current five-minute window as "yyyy-MM-dd HH:mm" of its start, e.g. 10:07 gives
     * "… 10:05". Two calls give the same value while they fall in the same window.
     */
    public static String LastFiveMinute() {
        long now = System.currentTimeMillis();
        long windowStart = now - now % FIVE_MINUTES;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(windowStart));
    }

    /**
     * Whether the activity can no longer show anything (null, finishing or destroyed).
     */
    public static boolean isDestory(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Product number of this app, the value the server and the share links use.
     */
    public static String getProduct(Context context) {
        return "1";
    }

    public static String getOsType() {
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        return SystemUtil.getAppVersionName(context);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Store the app is distributed through.
     */
    public static String getChannelName(Context context) {
        return "google";
    }

    /**
     * External storage size in bytes, 0 when it is not mounted.
     */
    public static long getExternalTotalSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static long getExternalAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static long getInternalTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static long getInternalAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
