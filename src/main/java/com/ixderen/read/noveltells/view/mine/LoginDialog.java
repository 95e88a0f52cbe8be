/*
 * Shows a centered login dialog with Facebook and Google buttons, a TikTok button where the layout
 * has one, and a close button. Each login button reports the choice through the caller's optional
 * ClickAction and then dismisses the dialog, while close only dismisses it. The layout is chosen
 * by the app theme number.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class LoginDialog extends BaseDialog {

    private ClickAction clickAction;
    private int appTheme;

    public LoginDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void bindViews(View v) {

    }

    @Override
    protected void initData() {
        findViewById(R.id.facebook_login).setOnClickListener(this);
        findViewById(R.id.google_login).setOnClickListener(this);
        findViewById(R.id.close_dia).setOnClickListener(this);

        // The TikTok button is looked up on its own and null-checked, since findViewById returns
        // null when the chosen layout lacks that id.
        LinearLayout tiktokBtn = findViewById(R.id.tiktok_login);

        if (tiktokBtn != null) {
            tiktokBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        Window window = getWindow();
        // Centers the window and sizes it to its content.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_login) {
            // Dismissal happens whether or not a ClickAction was set.
            if (clickAction != null) {
                clickAction.onFBLoginAction();
            }
            dismiss();
        } else if (id == R.id.google_login) {
            if (clickAction != null) {
                clickAction.onGoogleLoginAction();
            }
            dismiss();
        } else if (id == R.id.tiktok_login) {
            if (clickAction != null) {
                clickAction.onTiktokLoginAction();
            }
            dismiss();
        } else if (id == R.id.close_dia) {
            dismiss();
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Themes 2 to 5 each get their own layout, and any other value, such as 1, falls back to
        // the default one.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_user_login_heynovel;
        }

        if (appTheme == 3) {
            return R.layout.dialog_user_login_bounovel;
        }

        if (appTheme == 4) {
            return R.layout.dialog_user_login_readfun;
        }

        if (appTheme == 5) {
            return R.layout.dialog_user_login_t;
        }

        return R.layout.dialog_user_login;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Receives the login choice; each click calls at most one of these methods, just before the
     * dialog is dismissed.
     */
    public interface ClickAction {

        void onFBLoginAction();

        void onGoogleLoginAction();

        void onTiktokLoginAction();

    }
}
