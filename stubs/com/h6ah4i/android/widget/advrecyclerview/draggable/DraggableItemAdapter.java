// Stand-in for advrecyclerview's DraggableItemAdapter (com.h6ah4i.android:advrecyclerview 0.9/0.10,
// not served by any registry): the adapter side of RecyclerViewDragDropManager.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public interface DraggableItemAdapter<T extends RecyclerView.ViewHolder> {

    /** x and y are the touch point relative to the item view. */
    boolean onCheckCanStartDrag(T holder, int position, int x, int y);

    /** The positions the item may be dropped on, or null for anywhere. */
    ItemDraggableRange onGetItemDraggableRange(T holder, int position);

    /** Called once per drop with the start and the final position; the adapter moves its data. */
    void onMoveItem(int fromPosition, int toPosition);

    boolean onCheckCanDrop(int draggingPosition, int dropPosition);
}
