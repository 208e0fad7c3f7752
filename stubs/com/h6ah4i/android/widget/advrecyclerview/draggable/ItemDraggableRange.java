// Stand-in for advrecyclerview's ItemDraggableRange (com.h6ah4i.android:advrecyclerview 0.9/0.10,
// not served by any registry).
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public class ItemDraggableRange {
    private final int mStart;
    private final int mEnd;

    /**
     * Unlike the library, whose constructor throws IllegalArgumentException, a start greater than
     * the end is not rejected here; checkInRange is then false for every position.
     */
    public ItemDraggableRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public boolean checkInRange(int position) {
        return position >= mStart && position <= mEnd;
    }
}
