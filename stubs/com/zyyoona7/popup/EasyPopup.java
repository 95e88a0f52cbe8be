// Stand-in for the EasyPopup library's EasyPopup: a builder around a PopupWindow.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Built with create().setContentView(...)....apply(), then shown with showAsDropDown. With the
 * background dim on, the host activity's window is dimmed while the popup shows.
 */
public class EasyPopup {

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable = false;
    /**
     * This is fixed at 0.4 and nothing here changes it, while EasyPopup lets setDimValue set the
     * dim amount.
     */
    private float dimAmount = 0.4f;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDim(1f);
            }
        });
        return this;
    }

    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            apply();
        }
        if (backgroundDimEnable) {
            setDim(1f - dimAmount);
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Dimming here lowers the alpha of the activity's whole window. EasyPopup instead draws a
     * translucent dim layer over the activity's root view through its overlay.
     */
    private void setDim(float alpha) {
        if (!backgroundDimEnable || !(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
