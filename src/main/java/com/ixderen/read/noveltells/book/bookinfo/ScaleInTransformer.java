package com.ixderen.read.noveltells.book.bookinfo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Cover-gallery effect: the centred page is full size and its neighbours shrink towards 85% as
 * they move away, scaling about their inner edge so they stay close to the centre page.
 */
public class ScaleInTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setPivotY(page.getHeight() / 2f);
        // A page on the left scales about its right edge, one on the right about its left edge.
        page.setPivotX(position < 0 ? page.getWidth() : (position > 0 ? 0f : page.getWidth() / 2f));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
