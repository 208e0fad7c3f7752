/*
 * A static helper that tests whether a point lies inside a view, in the view's own coordinates.
 */
package com.elvefen.pulsemusic.utility;

import android.view.View;

public class ViewUtils {

    /**
     * Whether the point (x, y), given relative to the view's own top-left corner, lies inside the
     * view.
     */
    public static boolean hitTest(View view, int x, int y) {
        // The right and bottom edges are exclusive, so width 100 accepts x from 0 to 99.
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }
}
