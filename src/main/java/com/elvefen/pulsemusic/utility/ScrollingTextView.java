/*
 * A TextView that sets itself up in both constructors as a single-line marquee that repeats
 * forever.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways without end when it is too long to fit. A marquee only
 * runs in a focused or selected view, so this view is selected and reports itself focused.
 */
public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 means the marquee repeats forever.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // Always true, so the marquee keeps running while another view holds real focus.
        return true;
    }
}
