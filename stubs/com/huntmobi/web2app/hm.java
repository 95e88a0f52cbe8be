// Stand-in for the huntmobi web2app SDK's hm: web-to-app attribution with no attribution service behind it.
package com.huntmobi.web2app;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huntmobi.web2app.utils.DataCallback;
import com.huntmobi.web2app.utils.OutNetCallback;

/**
 * getInstance is null until Init. The attribution gateway cannot be reached, so no ad click is
 * ever matched: AdvDataRead returns no data, and callbacks (on the main looper) report none.
 */
public class hm {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static hm instance;

    public Application mApplication;

    private hm(Application application) {
        mApplication = application;
    }

    public static hm getInstance() {
        return instance;
    }

    public static void Init(Application application, String gateway, String eventName, boolean isHadRead,
                            String appName, final DataCallback callback) {
        instance = new hm(application);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.CallbackDealwith(AdvDataRead());
                }
            }
        });
    }

    public static String[] AdvDataRead() {
        return new String[0];
    }

    public static void GetPageData(final OutNetCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.callbackDealwith(null);
                }
            }
        });
    }

    public static void EventPost(String eventName) {
        Log.d("web2app", "event " + eventName);
    }

    /** The clipboard's first text, or "" when it holds none. */
    public String getclipboard() {
        ClipboardManager clipboard = (ClipboardManager) mApplication.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
