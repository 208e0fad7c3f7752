/*
 * Sorts clicks into single and double clicks by the time since the previous click.
 */
package com.elvefen.pulsemusic.utility;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 800;//milliseconds

    /**
     * Static, so every instance shares this timestamp: taps on two different views within 800 ms
     * count as a double click.
     */
    static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
            // A third quick tap starts over instead of making a second double click.
            lastClickTime = 0;
            return;
        }
        else {

            onSingleClick(v);
        }

        lastClickTime = clickTime;
    }

    public abstract void onDoubleClick(View view);
    public abstract void onSingleClick(View view);

}
