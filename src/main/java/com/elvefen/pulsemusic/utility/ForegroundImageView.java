/*
 * An ImageView subclass with no behaviour of its own: both constructors just pass through, so code
 * or XML that creates it gets plain ImageView behaviour.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the album art slots in song rows, the player and the song strip.
 */
public class ForegroundImageView extends ImageView {

    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
