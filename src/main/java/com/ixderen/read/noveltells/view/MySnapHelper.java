/*
 * findSnapView picks the child whose start is nearest the list's padded start,
 * calculateDistanceToFinalSnap scrolls that start onto it, and findTargetSnapPosition steps a
 * fling from that child. All three share one cached horizontal OrientationHelper; when the layout
 * cannot scroll horizontally nothing is snapped and the distance is zero.
 */
package com.ixderen.read.noveltells.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list or grid so that a column starts at the list's left edge. A fling moves
 * at most flingColumns columns (a column is spanCount items in a horizontal grid). At the end of
 * the list, once the last item is fully shown, nothing is snapped.
 */
public class MySnapHelper extends LinearSnapHelper {

    private final int flingColumns;
    private OrientationHelper helper;

    public MySnapHelper(int flingColumns) {
        this.flingColumns = flingColumns;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper h = getHelper(layoutManager);
            // Only x is set and y stays 0; a positive value means the target starts right of the
            // padded start, so the list scrolls forward.
            out[0] = h.getDecoratedStart(targetView) - h.getStartAfterPadding();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally() || layoutManager.getChildCount() == 0) {
            return null;
        }
        OrientationHelper h = getHelper(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        // Set when the last adapter item is attached and ends inside the padded end; returning
        // null then leaves the list where it stopped instead of pulling the last page back.
        boolean lastShown = false;
        int lastPosition = layoutManager.getItemCount() - 1;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (layoutManager.getPosition(child) == lastPosition && h.getDecoratedEnd(child) <= h.getEndAfterPadding()) {
                lastShown = true;
            }
            int distance = Math.abs(h.getDecoratedStart(child) - h.getStartAfterPadding());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return lastShown ? null : closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        // Example: flingColumns 2 in a grid of span 3: a fling with positive velocity from
        // position 6 targets 12, a negative one targets 0; the result is clamped to
        // 0..itemCount-1.
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int current = layoutManager.getPosition(snapView);
        int step = flingColumns * span;
        int target = velocityX > 0 ? current + step : current - step;
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when a different layout manager is passed, so the helper never measures another
        // list's children.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
