/*
 * Plays a press effect on a view: a 100 ms shrink to 90% followed by a 100 ms grow back to full
 * size, then notifies an optional listener. startAnim runs the first phase, and its end callback
 * starts startSecAnim. The end callback of startSecAnim clears the view's animation and calls the
 * listener. Both animations are created once and shared through the singleton.
 */
package ixderen.read.lib_common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ViewClickUtils {

    /**
     * Built on first use with the pivot of the first view passed. A view measured 101 by 40 pixels
     * pivots at (50, 20) through integer division, and an unmeasured view pivots at its top-left
     * corner. Later views reuse that pivot.
     */
    private Animation scaleAnimator, scaleAnimator2;

    public static ViewClickUtils instanse;

    public static ViewClickUtils getInstanse(){
        if(instanse == null){
            synchronized (ViewClickUtils.class){
                if(instanse == null){
                    instanse = new ViewClickUtils();
                }
            }
        }
        return instanse;
    }

    private ViewClickUtils() {

    }

    private void startSecAnim(final View view, final AnimCompeleteListener completeListener){
        if (scaleAnimator2 == null) {
            // Starts at 0.9, where the first phase left the view, so the size does not jump
            // between phases.
            scaleAnimator2 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
            scaleAnimator2.setDuration(100);
            scaleAnimator2.setFillAfter(true);
        }
        scaleAnimator2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing here drops the kept end state, which at scale 1.0 matches the view's
                // normal size.
                view.clearAnimation();
                if(completeListener != null){
                    completeListener.onAnimCompelete(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimator2);
    }

    public void startAnim(final View view, final AnimCompeleteListener listener){
        if (scaleAnimator == null) {
            scaleAnimator = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
            scaleAnimator.setDuration(100);
            // FillAfter keeps the view at 90% until the second phase starts.
            scaleAnimator.setFillAfter(true);
        }
        // Each call replaces the listener on the shared animation, so the end callback uses the
        // view and listener of the latest call.
        scaleAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startSecAnim(view, listener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimator);
    }

    public interface AnimCompeleteListener{
        void onAnimCompelete(View view);
    }

}
