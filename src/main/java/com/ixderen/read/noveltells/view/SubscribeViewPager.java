/*
 * A ViewPager that ignores touches until setScanScroll(true), and that sizes itself to its tallest
 * page when its height spec is not EXACTLY. onMeasure measures every current child with an
 * unbounded height, takes the largest result and turns it into an exact height before ViewPager
 * measures as usual.
 */
package com.ixderen.read.noveltells.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the subscription dialog. Swiping can be switched off, and with a wrap_content height it
 * takes the height of its tallest page, so the dialog fits its content.
 */
public class SubscribeViewPager extends ViewPager {

    /**
     * Starts false, so a new pager neither intercepts nor handles touches until
     * setScanScroll(true) is called.
     */
    private boolean isCanScroll;

    public SubscribeViewPager(@NonNull Context context) {
        super(context);
    }

    public SubscribeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Only pages the pager currently holds as children count, so the height follows the
            // pages that have been added so far.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An UNSPECIFIED height lets each page report its natural height. For example,
                // pages measuring 300px and 450px give 450px.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children, or only zero-height ones, the original spec is passed on
            // unchanged.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, returning false here and in onTouchEvent leaves events to the
        // pages, and the pager never starts a drag.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
