/*
 * Static helpers that look up the platform's status bar height and make a window draw beneath the
 * status bar.
 */
package com.elvefen.pulsemusic.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class Statusbar {

    /**
     * Height in pixels of the system status bar, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; getIdentifier returns 0 when no such resource
        // exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * From API 21 the status bar turns translucent and the layout draws behind it, so callers pad
     * their top views by getStatusBarHeight.
     */
    public static void drawBehindStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the window is left unchanged.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
