/*
 * Shows a loading dialog that cannot be cancelled and spins an image chosen by app theme with a
 * linear rotation. bindViews picks the image and loads the rotation, and initListeners centres and
 * sizes the window and records the host activity's class name. showDialog restarts the spin and
 * passes the base class a flag based on that class name. hideDialog stops the spin before the base
 * class hides the dialog.
 */
package ixderen.read.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ixderen.read.lib_common.R;
import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class LoaddingDialog extends BaseDialog {

    /**
     * Loaded in bindViews and reused by showDialog, so showDialog relies on bindViews having run
     * first.
     */
    private Animation circle_anim;

    private ImageView spaceshipImage;

    /**
     * When the host activity's class name contains this text, isContailNavBar returns false: the
     * dim behind the dialog is kept and showDialog passes true to the base class.
     */
    private static final String READERNEWACTIVITY = "ReaderNewActivity";

    /**
     * Fully qualified name of the host activity, set in initListeners; isContailNavBar reads it,
     * so it is null before that.
     */
    private String className;

    @Override
    public void hideDialog() {
        // Clearing the animation first means the spinner does not keep animating on the view once
        // the dialog is hidden.
        spaceshipImage.clearAnimation();
        super.hideDialog();
    }

    public void showDialog() {
        // Clearing before starting makes every show begin the rotation from its first frame.
        spaceshipImage.clearAnimation();
        spaceshipImage.startAnimation(circle_anim);
        // The flag is false for every activity except one whose class name contains
        // ReaderNewActivity.
        if (isContailNavBar()) {
            super.showDialog(false);
        } else {
            super.showDialog(true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        spaceshipImage = (ImageView) view.findViewById(R.id.progress_drawable);
        // Theme ids 1 and 2 share one image, and 3, 4 and 5 each have their own; any other value,
        // such as 0, falls back to red_loading.
        switch (AppThemesUtils.getInstance().getAppTheme()) {
            case 1:
            case 2:
                spaceshipImage.setImageResource(R.mipmap.red_loading_fornovel);
                break;
            case 3:
                spaceshipImage.setImageResource(R.mipmap.red_loading_bounovel);
                break;
            case 4:
                spaceshipImage.setImageResource(R.mipmap.red_loading_readfun);
                break;
            case 5:
                spaceshipImage.setImageResource(R.mipmap.red_loading_t);
                break;
            default:
                spaceshipImage.setImageResource(R.mipmap.red_loading);
                break;
        }
        circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        // A linear interpolator keeps the angular speed constant, so the spin has no easing at its
        // start or end.
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        spaceshipImage.startAnimation(circle_anim);
    }

    @Override
    protected void initListeners() {
        Window window = getWindow();
        // The back key does not dismiss this dialog; callers close it with hideDialog.
        setCancelable(false);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The cast needs the dialog to have been built with an Activity context; any other Context
        // type throws ClassCastException here.
        className = ((Activity) context).getComponentName().getClassName();
        if (isContailNavBar()) {
            // Outside the reader activity, removing the dim leaves the screen behind at full
            // brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void onSingleClick(View v) {

    }

    private boolean isContailNavBar() {
        // A class name ending in .ReaderNewActivity gives false; every other name gives true.
        return !className.contains(READERNEWACTIVITY);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.loading_dialog;
    }

    public LoaddingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
    }
}
