/*
 * Gives page script two methods: one returns the same common-parameter JSON that native service
 * calls send, and the other closes the foreground activity.
 */
package com.ixderen.read.noveltells.http;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;

/**
 * H5 页面调用的 js 接口（WebViewActivity 以 "androidjs" 注入）
 */
public class WebviewJSInterface {

    /**
     * 公共参数（token、uid、设备、版本…）的 JSON，供 H5 页面请求接口
     */
    @JavascriptInterface
    public String getAppInfo() {
        return new ReaderParams(ReaderApplication.getAppContext()).generateParamsJson();
    }

    /**
     * 关闭当前 H5 页面
     */
    @JavascriptInterface
    public void closePage() {
        final Activity activity = AppManager.getCurrentActivity();
        // With no current activity there is nothing to close, and the call does nothing.
        if (activity != null) {
            // JavascriptInterface methods run on a WebView background thread, so finish is posted
            // to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
