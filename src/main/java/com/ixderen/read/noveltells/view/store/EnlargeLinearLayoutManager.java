/*
 * Horizontal LinearLayoutManager that, during scrolling, enlarges the item leaving on the left and
 * the item coming in after it by up to 12 percent. The amount is interpolated by how far the first
 * item has moved off screen. onLayoutChildren only delegates to the superclass.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class EnlargeLinearLayoutManager extends LinearLayoutManager {
    EnlargeLinearLayoutManager(Context context) {
        super(context);
        setOrientation(LinearLayoutManager.HORIZONTAL);
        setReverseLayout(false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No scaling happens when item 0 is fully visible or the first visible item is not cut
        // off, because then no item is partly scrolled past the left edge.
        if (findFirstCompletelyVisibleItemPosition() == 0 ||
                findFirstVisibleItemPosition() == findFirstCompletelyVisibleItemPosition()) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }
        float v = 0f;
        View firstView = findViewByPosition(findFirstVisibleItemPosition());
        if (firstView != null) {
            // v is the fraction of the first view's width that is off screen; for example, width
            // 200 and x -50 give v 0.25, a first-view scale of 1.09 and a next-view scale of 1.03.
            v = Math.abs(firstView.getX()) / firstView.getWidth();
            float scaleValue = 1 + 0.12f * (1 - v);
            firstView.setScaleX(scaleValue);
            firstView.setScaleY(scaleValue);
        }

        View nextView;
        // Scrolling forward grows the item after the first visible one; scrolling back grows the
        // first fully visible one.
        if (dx > 0) {
            nextView = findViewByPosition(findFirstVisibleItemPosition() + 1);
        } else {
            nextView = findViewByPosition(findFirstCompletelyVisibleItemPosition());
        }
        if (nextView != null) {
            float scaleValue = 1 + 0.12f * v;
            nextView.setScaleX(scaleValue);
            nextView.setScaleY(scaleValue);
        }
        // The scales above were computed from positions before this scroll is applied.
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
