// Stand-in for advrecyclerview's AbstractDraggableItemViewHolder (com.h6ah4i.android:advrecyclerview
// 0.9/0.10, not served by any registry): a plain ViewHolder.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * No drag state flags are kept here, unlike the library's holder, which stores them for the
 * adapter to read.
 */
public abstract class AbstractDraggableItemViewHolder extends RecyclerView.ViewHolder {

    public AbstractDraggableItemViewHolder(View itemView) {
        super(itemView);
    }
}
