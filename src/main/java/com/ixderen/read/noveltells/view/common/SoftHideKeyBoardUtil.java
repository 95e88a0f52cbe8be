package com.ixderen.read.noveltells.view.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps an input field above the soft keyboard on full-screen pages, where adjustResize does not
 * work: while the keyboard covers more than a quarter of the screen, the page's content view is
 * shrunk to the part of the window still visible; when it closes, the content fills the screen
 * again.
 */
public class SoftHideKeyBoardUtil {

    private final View childOfContent;
    private int lastVisibleBottom;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int visibleBottom = r.bottom;
        if (visibleBottom == lastVisibleBottom) {
            return;
        }
        int rootHeight = childOfContent.getRootView().getHeight();
        int[] location = new int[2];
        childOfContent.getLocationInWindow(location);
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        if (rootHeight - visibleBottom > rootHeight / 4) {
            // Keyboard open: the content ends where the keyboard begins.
            params.height = visibleBottom - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        lastVisibleBottom = visibleBottom;
    }
}
