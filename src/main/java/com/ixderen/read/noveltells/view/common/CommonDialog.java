/*
 * Shows a centred dialog with a title, one text input and confirm and cancel buttons. It reports
 * which button was pressed through a ClickAction callback and then dismisses itself. The layout is
 * chosen by app theme; bindViews looks up the views in it and sizes the root, initListeners fixes
 * the window width, and initData routes both buttons to onSingleClick. setTitleText and
 * getEditTextInput dereference views set in bindViews, so they only work once the views are bound.
 * onOkAction runs before dismiss, so the callback can still read getEditTextInput.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderen.read.noveltells.utils.ScreenSizeUtils;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 単一のエディット インプット dialog
 */
public class CommonDialog extends BaseDialog {

    private TextView textViewTitle, textViewOk, textViewCancel;
    private EditText editTextInput;
    private ClickAction clickAction;

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        textViewTitle = rootView.findViewById(R.id.user_update_title);
        textViewOk = rootView.findViewById(R.id.confirm);
        textViewCancel = rootView.findViewById(R.id.cancel);
        editTextInput = rootView.findViewById(R.id.modify_nickname_edit);
        // Minimum height is 23% of the screen height, truncated to int: on a 2400 px tall screen
        // that is 552 px.
        rootView.setMinimumHeight((int) (ScreenSizeUtils.getInstance(context).getScreenHeight() * 0.23f));
    }

    @Override
    protected void initData() {
        textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams tempParas = dialogWindow.getAttributes();
        // Width is 75% of the screen width, so 1080 px gives 810 px, while the height follows the
        // content.
        tempParas.width = (int) (ScreenSizeUtils.getInstance(context).getScreenWidth() * 0.75f);
        tempParas.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tempParas.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(tempParas);
    }

    @Override
    protected void onSingleClick(View view) {
        int viewId = view.getId();
        // Both branches call the callback first and then dismiss, so a null callback still closes
        // the dialog; clicks on any other view are ignored.
        if (viewId == R.id.confirm) {
            if (clickAction != null) {
                clickAction.onOkAction();
            }

            dismiss();
        } else if (viewId == R.id.cancel) {
            if (clickAction != null) {
                clickAction.onCancelAction();
            }

            dismiss();
        }
    }

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.NormalDialogStyle);
    }

    public String getEditTextInput() {
        // Leading and trailing whitespace is removed, so input of only spaces comes back as an
        // empty string.
        return editTextInput.getText().toString().trim();
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setTitleText(String titleText) {
        textViewTitle.setText(titleText);
    }

    @Override
    protected int getContentLayoutId() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share one layout, theme 4 has its own, and every other value falls back
        // to the default; each layout has to contain the four ids looked up in bindViews.
        if (appTheme == 2 || appTheme == 3) {
            return R.layout.dialog_modify_nickname_hey;
        } else if (appTheme == 4) {
            return R.layout.dialog_modify_nickname_readfun;
        }

        return R.layout.dialog_modify_nickname;
    }

    public interface ClickAction {

        /**
         * cancel ボタンをクリックする
         */
        void onCancelAction();

        /**
         * OK ボタンをクリックする
         */
        void onOkAction();
    }
}
