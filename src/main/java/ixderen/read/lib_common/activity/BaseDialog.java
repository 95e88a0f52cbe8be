/*
 * Base dialog that builds its whole content in the constructor: it inflates the layout, hands it
 * to bindViews, then runs initViews, initListeners and initData. It also throttles clicks and can
 * show itself in sticky immersive mode.
 */
package ixderen.read.lib_common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private long lastClickTime = 0;
    protected Context context;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * These hooks run inside the superclass constructor, before a subclass's own field
     * initialisers, so they must not depend on fields assigned there.
     */
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        inflateContentView();

        initViews();
        initListeners();
        initData();
    }

    /**
     * Assumes context is an Activity; any other Context makes the cast throw.
     */
    public void hideDialog(){
        if (isShowing()  && !((Activity)context).isFinishing()){
            this.dismiss();
        }
    }

    public void showDialog(boolean fullScreenImmersive) {
        // The not-focusable flag goes on before show and is cleared only after the immersive flags
        // are set, which then lets the dialog take input again.
        if (fullScreenImmersive) {
            // 显示期间暂不获取焦点
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        if (!isShowing() && !((Activity)context).isFinishing()){
            this.show();
        }

        if (fullScreenImmersive) {
            // 控制导航栏的显示方式(显示时自动隐藏)
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void fullScreenImmersive(View view) {
        // Hides both system bars and keeps the layout as if they were hidden; IMMERSIVE_STICKY
        // lets a swipe reveal them only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > getClickIntervalMillis()) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    protected void inflateContentView() {
        // Inflated with no parent, and bindViews sees the views before they are set as the
        // content.
        View view = View.inflate(context, getContentLayoutId(), null);
        bindViews(view);
        setContentView(view);
    }

    protected abstract void bindViews(View view);

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected int getClickIntervalMillis() {
        return 200;
    }

    protected abstract int getContentLayoutId();

    protected abstract void onSingleClick(View v);
}
