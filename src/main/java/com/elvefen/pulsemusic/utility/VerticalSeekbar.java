/*
 * A SeekBar subclass that lays itself out upright and handles touches itself, turning the touch's
 * height into progress. Every progress change, whether from setProgress or a touch, goes through
 * applyProgress. That method re-lays out the thumb and calls the listener held here, with fromUser
 * telling the two sources apart. An enabled bar claims every gesture and reports start and stop
 * around it.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A {@link SeekBar} turned upright: progress 0 at the bottom, max at the top. The bar is measured
 * and laid out with width and height swapped and drawn on a canvas rotated by -90 degrees.
 */
public class VerticalSeekbar extends SeekBar {

    private OnSeekBarChangeListener mListener;

    public VerticalSeekbar(Context context) {
        super(context);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar is given the rotated size, so a 40 x 300 view lays out as a horizontal bar 300
        // px long.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The horizontal measurement is swapped back, so the view reports its upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 rotation, shifting by -height brings the drawing back into view with the
        // bar's start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * Kept here instead of in SeekBar, which would report every change with fromUser false.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // SeekBar's own listener stays unset, so every callback comes from this class.
        mListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        applyProgress(progress, false);
    }

    private void applyProgress(int progress, boolean fromUser) {
        // Read before the change so that a clamped or repeated value sends no callback.
        int oldProgress = getProgress();
        super.setProgress(progress);
        // SeekBar places the thumb along the unrotated width; lay it out again.
        updateThumb();
        // Compared after super.setProgress has clamped to 0..max, so setting 120 at max 100 while
        // already at 100 reports nothing.
        if (mListener != null && getProgress() != oldProgress) {
            mListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Re-lays out the thumb for the current progress, e.g. after a programmatic change.
     */
    public void updateThumb() {
        // Passes the current size to onSizeChanged, which swaps it again, so the thumb is placed
        // along the rotated length.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // UP applies its last position, then falls into CANCEL to end the drag; a CANCEL
                // alone leaves progress where it was.
                trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
        }
        // Every event is consumed, including actions not handled above.
        return true;
    }

    /**
     * The rotated bar's left padding lies at the bottom and its right padding at the top.
     */
    private void trackTouch(MotionEvent event) {
        // The bar's length runs along the view's height: with height 300 and both paddings 10, 280
        // px are usable.
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        // The distance up from the bottom padding over that length: a touch at y 150 gives (300 -
        // 10 - 150) / 280 = 0.5. A zero length gives 0.
        float scale = available > 0 ? (getHeight() - getPaddingLeft() - event.getY()) / available : 0;
        // Touches above or below the bar pin to max or 0.
        scale = Math.max(0, Math.min(scale, 1));
        // Rounded, so 0.5 with max 100 gives 50.
        applyProgress(Math.round(scale * getMax()), true);
    }
}
