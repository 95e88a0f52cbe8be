/*
 * Shows a full-width dialog after a check-in; it cannot be cancelled by the back key or an outside
 * touch. getContentLayoutId chooses the layout by app theme and caches the theme.
 * setTextViewRewardData then writes the reward message in colours that match that theme. Each of
 * the three buttons passes the click to the optional ClickAction callback and then hides the
 * dialog, so every way out goes through one of those buttons.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FirstSignInDialog extends BaseDialog {

    private ClickAction clickAction;
    private TextView textViewReward;
    private int appTheme;


    public FirstSignInDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    /**
     * The theme is read once here and kept in appTheme, which setTextViewRewardData later uses to
     * choose text colours. Any theme value not listed falls back to the same layout as theme 2.
     */
    @Override
    protected int getContentLayoutId() {

        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_first_signin_heynovel;
        } else if (appTheme == 3) {
            return R.layout.dialog_first_signin_bounovel;
        }else if (appTheme==5){
            return R.layout.dialog_first_signin_t;
        } else if (appTheme==4){//readfun
            return R.layout.dialog_first_signin_readfun;
        } else if (appTheme == 0) {//noveltells
            return R.layout.dialog_first_signin_noveltells;
        } else if (appTheme == 1) {//fornovel
            return R.layout.dialog_first_signin_fornovel;
        } else {
            return R.layout.dialog_first_signin_heynovel;
        }

    }

    @Override
    protected void initViews() {
        // With both set to false, only the dialog's own buttons can close it, so the caller always
        // receives one of the ClickAction callbacks when a callback is set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds a two-line message: "Checked in successfully!" and then "You got <count> Coupons.",
     * with the count at 25sp and the rest at 14sp. Themes 0 and 1 use black text with an orange
     * count; every other theme uses white text with a yellow count. For example, a count of "30"
     * is shown as a large "30" between the two smaller phrases. textViewReward is set in
     * bindViews, so this must be called after the views are bound.
     */
    public void setTextViewRewardData(String count) {

        if (appTheme == 1 || appTheme == 0) {
            SpanUtils.with(textViewReward)
                    .append("Checked in successfully! ")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14, true)
                    .appendLine()
                    .append(" You got ")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14, true)
                    .append(count)
                    .setForegroundColor(context.getResources().getColor(R.color.color_FFA008))
                    .setFontSize(25, true)
                    .append(" Coupons.")
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14, true)
                    .create();
        } else {
            SpanUtils.with(textViewReward)
                    .append("Checked in successfully! ")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14, true)
                    .appendLine()
                    .append(" You got ")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14, true)
                    .append(count)
                    .setForegroundColor(context.getResources().getColor(R.color.color_FFF768))
                    .setFontSize(25, true)
                    .append(" Coupons.")
                    .setForegroundColor(Color.WHITE)
                    .setFontSize(14, true)
                    .create();
        }
    }

    @Override
    protected void bindViews(View rootView) {
        textViewReward = rootView.findViewById(R.id.textview_reward);
        rootView.findViewById(R.id.textview_openad).setOnClickListener(this);
        rootView.findViewById(R.id.textview_reader).setOnClickListener(this);
        rootView.findViewById(R.id.textview_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Makes the dialog window as wide as the default display.
     */
    @Override
    protected void initListeners() {

        WindowManager wm = getWindow().getWindowManager();

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();


        params.width = display.getWidth();


        getWindow().setAttributes(params);
    }

    /**
     * Every button first tells the callback, if one is set, and then hides the dialog. With no
     * callback set, a click just closes the dialog.
     */
    @Override
    protected void onSingleClick(View v) {

        int i = v.getId();
        if (i == R.id.textview_cancel) {
            if (clickAction != null) {
                clickAction.onClosedAction();
            }
            hideDialog();
        } else if (i == R.id.textview_reader) {
            if (clickAction != null) {
                clickAction.onSkipToReaderAction();
            }
            hideDialog();
        } else if (i == R.id.textview_openad) {
            if (clickAction != null) {
                clickAction.onOpenAdAction();
            }
            hideDialog();
        }
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Callbacks for the three buttons: close, open ad, and go to reader; each fires just before
     * the dialog hides.
     */
    public interface ClickAction {

        void onClosedAction();

        void onOpenAdAction();

        void onSkipToReaderAction();

    }
}
