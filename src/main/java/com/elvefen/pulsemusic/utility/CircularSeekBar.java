/*
 * A custom View that draws a ring-shaped seek bar and maps touches around the ring to a progress
 * in 0..max. setProgress clamps the value, redraws and tells the listener only when the value
 * really changes. Touches go through updateFromTouch, which turns the touch angle into a progress
 * reported with fromUser true. A drag is a down near the ring, then moves until up or cancel, with
 * mIsTracking marking whether this view owns the gesture.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvefen.pulsemusic.R;

/**
 * A seek bar bent into a ring: a full circular track, a progress arc running clockwise from the
 * top and a thumb at its end. Dragging along the ring sets the progress from the touch angle.
 * Touches away from the ring are not taken, so views inside it still get them.
 */
public class CircularSeekBar extends View {

    /**
     * Follows SeekBar's listener pattern: one start, any number of progress changes, then one stop
     * for each drag.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * Also the ring's inset from the content edge, which keeps the whole thumb inside the view.
     */
    private float mThumbRadius;
    private int mMax = 100;
    private int mProgress;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIsTracking;
    private OnCircularSeekBarChangeListener mListener;

    public CircularSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // An 8 dp thumb and 3 dp strokes, converted to pixels with the screen density.
        mThumbRadius = 8 * density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(3 * density);
        mTrackPaint.setColor(context.getResources().getColor(R.color.dotted_seekbar_background));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(context.getResources().getColor(R.color.seek_progress));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(context.getResources().getColor(R.color.seek_progress));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        // A negative max becomes 0. Progress is pulled down to fit, but the listener is not called
        // for that.
        mMax = Math.max(max, 0);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Public and named for the "progress" property, so ObjectAnimator.ofInt can drive it.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamped to 0..max, so 150 with max 100 becomes 100.
        progress = Math.max(0, Math.min(progress, mMax));
        // An unchanged value returns early, with no redraw and no callback, even when it came from
        // a touch.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    private float getRadius() {
        // In a 200 x 200 view with no padding and a 24 px thumb radius, the ring's radius is 76.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is centred in the whole view; padding only shrinks its radius.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With max 0 the sweep is 0 instead of a division by zero. Progress 25 of 100 gives 90
        // degrees.
        float sweep = mMax > 0 ? 360f * mProgress / mMax : 0;

        canvas.drawCircle(cx, cy, radius, mTrackPaint);
        // 0 degrees is at 3 o'clock, so -90 starts the arc at the top.
        canvas.drawArc(mArcRect, -90, sweep, false, mProgressPaint);
        // Places the thumb at the arc's end: a sweep of 90 gives angle 0, which is the 3 o'clock
        // point (cx + radius, cy).
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                cy + (float) (radius * Math.sin(angle)), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar turns down the whole gesture, so it can reach other views.
        if (!isEnabled()) {
            return false;
        }
        // Offsets from the view centre, the same centre that onDraw uses.
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch within two thumb radii of the ring starts a drag.
                if (Math.abs(Math.hypot(dx, dy) - getRadius()) > 2 * mThumbRadius) {
                    return false;
                }
                mIsTracking = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The down itself jumps the progress to the touched angle.
                updateFromTouch(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsTracking) {
                    updateFromTouch(dx, dy);
                }
                // False when no drag is active.
                return mIsTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsTracking) {
                    // A cancel ends the drag without moving the progress to its last point.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        updateFromTouch(dx, dy);
                    }
                    mIsTracking = false;
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
        }
        // Other actions, such as extra pointers, are claimed only while a drag is active.
        return mIsTracking;
    }

    /**
     * Angle measured clockwise from the top, 0..360, mapped onto 0..max.
     */
    private void updateFromTouch(float dx, float dy) {
        // atan2(dx, -dy) measures clockwise from 12 o'clock in screen coordinates, where y grows
        // downward: a touch straight right gives 90, straight down gives 180.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        // The left half comes out negative, such as -90 for straight left, and is lifted to 270.
        if (degrees < 0) {
            degrees += 360;
        }
        // Rounded, so 270 degrees with max 100 gives 75, and 359 degrees rounds up to max.
        setProgress((int) Math.round(degrees / 360 * mMax), true);
    }
}
