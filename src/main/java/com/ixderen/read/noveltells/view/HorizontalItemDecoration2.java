package com.ixderen.read.noveltells.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal card row spacing that also pads the ends: space px before every card and after the
 * last one, so the first and last cards keep the same gap to the screen edge as between cards.
 */
public class HorizontalItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalItemDecoration2(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
        outRect.set(space, 0, last ? space : 0, 0);
    }
}
