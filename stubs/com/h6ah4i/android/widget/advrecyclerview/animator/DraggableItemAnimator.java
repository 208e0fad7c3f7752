// Stand-in for advrecyclerview's DraggableItemAnimator (com.h6ah4i.android:advrecyclerview 0.9/0.10,
// not served by any registry): recyclerview-v7's DefaultItemAnimator.
package com.h6ah4i.android.widget.advrecyclerview.animator;

public class DraggableItemAnimator extends GeneralItemAnimator {
}
