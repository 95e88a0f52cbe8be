/*
 * Reserves room after each item except the last and paints the divider drawable into that room.
 * getItemOffsets and onDraw both go through isLast, so the gap and the drawing skip the same
 * items, and a null divider switches the decoration off entirely.
 */
package com.ixderen.read.noveltells.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows (VERTICAL) or columns (HORIZONTAL) of a list. No divider follows the
 * last item. The drawable defaults to the theme's list divider.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private Drawable divider;

    public GridItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Reads the divider from the context's theme; getDrawable returns null when the theme has
        // none, and the styled array is recycled once the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Later offsets come from the new drawable's intrinsic size, so its height or width decides
     * the gap.
     */
    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the item's bottom margin and adds the current
                // translation, so it moves along with items during add, remove or move animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // A row divider spans the list's width inside its padding.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION, as for a view being removed, counts as last, so such a view gets no gap and
        // no divider.
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }
}
