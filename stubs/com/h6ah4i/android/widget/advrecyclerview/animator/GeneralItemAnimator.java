// Stand-in for advrecyclerview's GeneralItemAnimator (com.h6ah4i.android:advrecyclerview 0.9/0.10,
// not served by any registry): recyclerview-v7's DefaultItemAnimator.
package com.h6ah4i.android.widget.advrecyclerview.animator;

import android.support.v7.widget.DefaultItemAnimator;

public abstract class GeneralItemAnimator extends DefaultItemAnimator {
}
