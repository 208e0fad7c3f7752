// Stand-in for advrecyclerview's ItemShadowDecorator (com.h6ah4i.android:advrecyclerview 0.9/0.10,
// not served by any registry): draws the nine-patch shadow under every item.
package com.h6ah4i.android.widget.advrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemShadowDecorator extends RecyclerView.ItemDecoration {
    private final NinePatchDrawable mShadowDrawable;
    private final Rect mShadowPadding = new Rect();

    public ItemShadowDecorator(NinePatchDrawable shadow) {
        mShadowDrawable = shadow;
        mShadowDrawable.getPadding(mShadowPadding);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every child gets a shadow here, whatever its visibility or alpha; the library's
        // decorator skips hidden or translucent items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int tx = (int) (ViewCompat.getTranslationX(child) + 0.5f);
            int ty = (int) (ViewCompat.getTranslationY(child) + 0.5f);
            mShadowDrawable.setBounds(child.getLeft() - mShadowPadding.left + tx,
                    child.getTop() - mShadowPadding.top + ty,
                    child.getRight() + mShadowPadding.right + tx,
                    child.getBottom() + mShadowPadding.bottom + ty);
            mShadowDrawable.draw(c);
        }
    }
}
