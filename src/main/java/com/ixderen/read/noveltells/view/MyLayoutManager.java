/*
 * Each layout pass places every item from the start, tracking the pen x, the current line's top y
 * and the tallest item on that line, then records the content height. Scrolling only shifts the
 * placed children; verticalOffset is the scroll state shared by both, kept between 0 and
 * totalHeight minus the view's height.
 */
package com.ixderen.read.noveltells.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flow layout for word chips: items are placed left to right and wrap onto a new line when the
 * next one does not fit the width. The list scrolls vertically when the lines are taller than it.
 */
public class MyLayoutManager extends RecyclerView.LayoutManager {

    private int verticalOffset;
    private int totalHeight;

    public MyLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Attached views go back to the scrap first, so each pass rebuilds the layout from the
        // adapter.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the item overflows and the line already holds something, so an item
            // wider than the row still gets a line of its own. Example: row 300 wide, items 120
            // wide: x goes 0, 120, 240; the third overflows (360 > 300) and starts a new line at
            // 0.
            if (x + w > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight = y + lineHeight + getPaddingBottom();
        // Keep a previous scroll position within the new content.
        verticalOffset = Math.max(0, Math.min(verticalOffset, totalHeight - getHeight()));
        // Children were placed at unscrolled positions, so they are shifted up by the kept offset.
        offsetChildrenVertical(-verticalOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // Example: totalHeight 900 and height 600 give maxOffset 300; at offset 250 a dy of 100
        // only reaches 300 and reports 50 consumed, which tells RecyclerView the edge was hit.
        int target = Math.max(0, Math.min(verticalOffset + dy, maxOffset));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
