/*
 * Shows an app-open ad through AdMaxCoreManager as soon as initData runs and closes the activity
 * when the ad manager reports completion, whether or not an ad was shown. A handler can count down
 * on the skip label once a second from adCount and then run a key-event shell command.
 */
package com.ixderen.read.noveltells.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAppOpenAdManager;
import com.dorretra.R;

import java.io.IOException;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AppOpenAdActivity extends BaseActivity {

    private TextView textViewSkip;
    private int appTheme;

    private final int EXEC_KEY_BACK = 3;

    /**
     * Seconds left on the skip label; the handler lowers it by one on each tick.
     */
    private int adCount = 5;

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            setTheme(R.style.AppTheme_common_heynovel);
        }
    }

    @Override
    protected void initData() {
        // The show flag is ignored: the activity finishes after any completion callback.
        AdMaxCoreManager.getInstance().showAppOpenAd(this, new MaxAppOpenAdManager.OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete(boolean show) {
                finish();
            }

            @Override
            public void uploadOpenAdEvent(String event, String param) {

            }

            @Override
            public void onShowStart() {

            }
        });
    }

    @Override
    protected void initView() {
        textViewSkip = findViewById(R.id.textview_skip);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Also stores the theme passed in; every theme uses the same layout.
        this.appTheme = appTheme;
        return R.layout.activity_appopen;
    }

    @Override
    protected void onSingleClick(View view) {

    }

    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXEC_KEY_BACK:
                    textViewSkip.setText(adCount + "S");
                    if (textViewSkip.getVisibility() != View.VISIBLE) {
                        textViewSkip.setVisibility(View.VISIBLE);
                    }
                    adCount--;
                    if (adCount == -1) {
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec("input keyevent " + 4);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(EXEC_KEY_BACK, 1000);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };
}
