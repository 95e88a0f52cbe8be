/*
 * Shows a themed tip dialog with one OK text that closes it when tapped. getContentLayoutId picks
 * one of six layouts from the app theme and stores that theme. initListeners later uses the stored
 * value to size the window and pick a matching rounded background. The layout lookup therefore has
 * to run before initListeners for the background to match the layout.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderen.read.noveltells.utils.ScreenSizeUtils;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 改善意見を入力するためのヒント ダイアログ
 */
public class FeedBackTipsDialog extends BaseDialog {

    private TextView textViewOk;
    /**
     * Set in getContentLayoutId; until then it is 0, which initListeners treats the same as themes
     * 1 and 5.
     */
    private int appTheme;

    public FeedBackTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        textViewOk = rootView.findViewById(R.id.textview_ok);
    }

    @Override
    protected void initData() {
        textViewOk.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        Window window = getWindow();
        WindowManager.LayoutParams tempParas = window.getAttributes();
        // The width is 85% of the screen width, so 1080 px gives 918 px.
        tempParas.width = (int) (ScreenSizeUtils.getInstance(context).getScreenWidth() * 0.85f);
        tempParas.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tempParas.gravity = Gravity.CENTER;
        window.setAttributes(tempParas);

        // Theme values outside 0 to 5 match no branch and leave the window background unchanged.
        if (appTheme == 1 || appTheme == 0 ||
                appTheme == 5) {
            window.setBackgroundDrawableResource(R.drawable.bg_ffffff_10);
        } else if (appTheme == 2 || appTheme == 3) {
            window.setBackgroundDrawableResource(R.drawable.bg_21272e_10);
        } else if (appTheme == 4) {
            window.setBackgroundDrawableResource(R.drawable.bg_1e1033_10);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        if (view.getId() == R.id.textview_ok) {
            dismiss();
        }
    }

    @Override
    protected int getContentLayoutId() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            return R.layout.dialog_feedbacktips_f;
        } else if (appTheme == 2) {
            return R.layout.dialog_feedbacktips_heynovel;
        } else if (appTheme == 0) {
            return R.layout.dialog_feedbacktips_n;
        } else if (appTheme == 3) {
            return R.layout.dialog_feedbacktips_b;
        } else if (appTheme == 4) {
            return R.layout.dialog_feedbacktips_r;
        } else if (appTheme == 5) {
            return R.layout.dialog_feedbacktips_t;
        }


        // Any theme value outside 0 to 5 uses the same layout as theme 2.
        return R.layout.dialog_feedbacktips_heynovel;
    }
}
