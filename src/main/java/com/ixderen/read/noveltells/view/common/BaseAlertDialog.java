/*
 * Shows a themed confirm/cancel dialog whose title, message, button labels and callbacks are fixed
 * at construction and applied in onCreate. onCreate picks a layout from the app theme number,
 * stretches the window to the display width, and sets the buttons by dialog type. Both buttons
 * call the listener and then dismiss. If the current activity is the reader, it also recolours the
 * views for the reader's night-mode setting. setContent and setSwitchContent rewrite the message
 * later and depend on the views and theme that onCreate loads.
 */
package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.dorretra.R;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class BaseAlertDialog extends Dialog{
    TextView titleText;
    TextView contentText;
    TextView cancelText;
    TextView confirmText;
    private Context mContext;
    private OnListener mListener;
    String title;
    String message;
    /**
     * Chooses the buttons in onCreate: 1 hides the title, 4 hides cancel, 2, 3, 5, 6 and 7 relabel
     * confirm, and any other value keeps the title with an "OK" button.
     */
    int type;
    private LinearLayout layoutRoot;
    private int appTheme;
    private boolean isNightMode;
    /**
     * Only stores the arguments; no view exists until onCreate runs when the dialog is first
     * shown.
     */
    public BaseAlertDialog(Context context, int type,String title,String message,OnListener listener){
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
        this.mListener = listener;
        this.title = title;
        this.message = message;
        this.type = type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 2 or 3 uses one layout, 4 another, and every other value (0, 1, 5 included) uses
        // the default layout.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme == 2 || appTheme == 3){
            setContentView(R.layout.alertdialog_item_heynovel);
        }else if(appTheme == 4){
            setContentView(R.layout.alertdialog_item_readfun);
        }else{
            setContentView(R.layout.alertdialog_item);
        }

        getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();  //获取对话框当前的参数值
        // Full display width combined with centre gravity makes the dialog span the screen
        // horizontally while staying vertically centred.
        lp.width = display.getWidth(); //宽度为屏幕宽度
        getWindow().setAttributes(lp);
        layoutRoot = findViewById(R.id.layout_root);
        titleText = findViewById(R.id.dialog_title);
        contentText = findViewById(R.id.dialog_content);
        cancelText = findViewById(R.id.cancel_text);
        confirmText = findViewById(R.id.confirm_text);
        // With type 1 the title is hidden, but the text set on it below is still assigned.
        if (type == 1){
            titleText.setVisibility(View.GONE);
            confirmText.setText("Remove");
        }else if (type == 2){
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("Delete");
        }else if (type == 3){
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("Unfollow");
        }else if (type == 4) {
            titleText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            confirmText.setText("OK");
        }else if (type == 5){
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("Switch Account");
        }else if (type == 6){
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("Get Support");
        }else if (type == 7) {
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("Continue");
        }else {
            titleText.setVisibility(View.VISIBLE);
            confirmText.setText("OK");
        }
        titleText.setText(title);
        contentText.setText(message);
        // The listener runs before dismiss and is not null-checked, so the constructor must be
        // given a listener.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConfirm();
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCacel();
                dismiss();
            }
        });
        // Night-mode styling is applied only inside ReaderNewActivity; elsewhere the layout's own
        // colours stay.
        Activity activity = AppManager.getCurrentActivity();
        if(activity != null && activity instanceof ReaderNewActivity){
            isNightMode = ReadSettingManager.getInstance().isNightMode();
            operNightMode();
        }
    }

    /**
     * Theme 2 is restyled only in day mode (light background, black text). Themes 0, 1 and 5 are
     * restyled only in night mode (dark background, 90% white text). Themes 3 and 4 keep their
     * layout colours.
     */
    private void operNightMode() {
        if(appTheme == 2){
            if(!isNightMode){
                layoutRoot.setBackgroundResource(R.drawable.linearlayout_bag);
                titleText.setTextColor(Color.BLACK);
                contentText.setTextColor(Color.BLACK);
            }
        }else if(appTheme == 3 || appTheme == 4){

        }else if(appTheme == 1){
            if(isNightMode){
                layoutRoot.setBackgroundResource(R.drawable.bg_000000_4);
                int color = mContext.getColor(R.color.color_90_ffffff);
                titleText.setTextColor(color);
                contentText.setTextColor(color);


            }
        }else if(appTheme == 0){
            if(isNightMode){
                layoutRoot.setBackgroundResource(R.drawable.bg_000000_4);
                int color = mContext.getColor(R.color.color_90_ffffff);
                titleText.setTextColor(color);
                contentText.setTextColor(color);
            }
        }else if(appTheme == 5){
            if(isNightMode){
                layoutRoot.setBackgroundResource(R.drawable.bg_000000_4);
                int color = mContext.getColor(R.color.color_90_ffffff);
                titleText.setTextColor(color);
                contentText.setTextColor(color);
            }
        }
    }

    public interface OnListener{
        void onConfirm();
        void onCacel();
    }

    /**
     * Before onCreate the views are unbound, so the call does nothing and the text set by onCreate
     * wins.
     */
    public void setContent(String message){
        if(contentText!=null) {
            contentText.setText(message);
        }
    }
    /**
     * Text is light for themes 2, 3 and 4, black for 0, 1 and 5, and light for any other theme.
     * The phrase about lost assets is always red. For example, with appTheme 5 the sentence is
     * black except that red phrase. appTheme is only loaded in onCreate, so before that it reads
     * as 0.
     */
    public void setSwitchContent(String type,String account,String switchAccount){
        int color = getContext().getColor(R.color.color_90_ffffff);
        if(appTheme == 4 || appTheme == 2 || appTheme == 3) {
            color = getContext().getColor(R.color.color_90_ffffff);
        }else{
             if(appTheme == 0 || appTheme == 1 || appTheme == 5) {
                color = getContext().getColor(R.color.color_000000);
            }
        }
        SpanUtils.with(contentText)
                .append("The ").setForegroundColor(color)
                .append(type).setForegroundColor(color)
                .append(" account has been bound to another account ").setForegroundColor(color)
                .append(switchAccount).setForegroundColor(color)
                .append(". The current account ").setForegroundColor(color)
                .append(account).setForegroundColor(color)
                .append(" will not be able to log in and ").setForegroundColor(color)
                .append(" all assets will be lost ").setForegroundColor(Color.parseColor("#D95657"))
                .append(" after switch account. Are you sure you want to switch? ").setForegroundColor(color)
                .create();
    }


}
