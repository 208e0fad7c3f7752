/*
 * Static helpers that format a millisecond duration as minutes and seconds, render any Drawable
 * into a Bitmap, and run a case-insensitive substring test that tolerates null.
 */
package com.elvefen.pulsemusic.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Converter {

    /**
     * Formats a duration as minutes and two-digit seconds, e.g. 215000 ms gives "3:35".
     */
    public static String convertMillisToMinsSecs(long millis) {
        // Integer division drops the leftover milliseconds, so 59999 gives "0:59".
        long totalSecs = millis / 1000;
        // Minutes are not folded into hours: 3725000 ms gives "62:05".
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        return mins + ":" + (secs < 10 ? "0" : "") + secs;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returned directly, without drawing a new bitmap.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size (e.g. colours) report -1, so they get 1 x 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the drawable is drawn to fill it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Whether searchStr occurs in str, ignoring case. A null on either side never matches.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null)
            return false;
        // Both sides are lower-cased with the default locale before the substring test.
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }
}
