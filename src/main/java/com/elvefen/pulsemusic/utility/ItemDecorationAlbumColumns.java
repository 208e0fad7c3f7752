package com.elvefen.pulsemusic.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a two-column grid so that neighbouring items get a gap on their inner edges.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private int space;

    public ItemDecorationAlbumColumns(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Positions 0 and 1 form the top row with no top offset. The bottom row has no bottom
        // offset: the last two, or with an odd count the last alone in the left column. With four
        // or fewer items, the first-row checks win.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.right = space;
            outRect.bottom = space;
        } else if (parent.getChildLayoutPosition(view) == 1) {
            outRect.left = space;
            outRect.bottom = space;
        } else if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
            outRect.top = space;
            if (state.getItemCount() % 2 == 1) outRect.right = space; else outRect.left = space;
        } else if (parent.getChildLayoutPosition(view) == state.getItemCount() - 2
                && state.getItemCount() % 2 == 0) {
            outRect.top = space;
            outRect.right = space;
        } else if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.right = space;
        } else if (parent.getChildLayoutPosition(view) % 2 == 1) {
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
        }
    }
}
