/*
 * Subclasses implement onBindViewHolderCursor; this class moves the cursor to the requested row
 * and hands it on, and reports the cursor's row count as the item count until the cursor is
 * invalidated.
 */
package com.elvefen.pulsemusic.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor: each position binds the cursor row of the same index.
 * Once the cursor is closed (a loader closes the old cursor when it delivers a new one) the
 * adapter has no rows.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    /**
     * False when there is no cursor or after the cursor reports onInvalidated; while false the
     * adapter reports no rows and binds nothing.
     */
    private boolean mDataValid;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
        mDataValid = cursor != null;
        if (cursor != null) {
            // No method swaps the cursor, so new data means a new adapter with its own observer.
            cursor.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onInvalidated() {
                    mDataValid = false;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // When the move fails, for example a position past the last row, the holder keeps whatever
        // it showed before.
        if (mDataValid && mCursor.moveToPosition(position)) {
            onBindViewHolderCursor(holder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a valid cursor with 12 rows gives 12 items, and the same cursor after
        // invalidation gives 0.
        return mDataValid ? mCursor.getCount() : 0;
    }

    public Cursor getCursor() {
        return mCursor;
    }
}
