package com.ixderen.read.noveltells.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of space px between neighbouring items, along the list's direction: to the right of each
 * item of a horizontal list, below each item of a vertical one, none after the last. In any other
 * layout (the hot-word flow) every item gets the gap on its right and below.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int position = parent.getChildAdapterPosition(view);
            boolean last = position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
            int gap = last ? 0 : space;
            if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, gap, 0);
            } else {
                outRect.set(0, 0, 0, gap);
            }
        } else {
            outRect.set(0, 0, space, space);
        }
    }
}
