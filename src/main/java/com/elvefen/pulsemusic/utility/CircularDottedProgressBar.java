/*
 * Draws a progress indicator as 19 dots on an arc around the view's center. Dots up to the share
 * of progress reached are filled, and the rest are painted in a background color. setmProgress
 * triggers a redraw, while setMaxProgress only takes effect at the next draw.
 */
package com.elvefen.pulsemusic.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvefen.pulsemusic.R;

public class CircularDottedProgressBar extends View {

    private static final int MAX_PROGRESS_CIRCLES = 18;
    private static final float STEP_ANGLE = 15;
    private static final int START_ANGLE = 225;
    private static final int END_ANGLE = -45;

    private int heightSize, widthSize;
    private Paint mPaintFill =  new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mProgressCircleRadius;
    private int mMaxProgress;
    private int mProgress;



    public CircularDottedProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircularDottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularDottedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRadius = context.getResources().getDimension(R.dimen.indicator_circle_radius);
        mProgressCircleRadius = context.getResources().getDimension(R.dimen.circle_progress_radius);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(context.getResources().getColor(R.color.dotted_seekbar_indicator));
        mPaint.setStyle(Paint.Style.FILL);
        mMaxProgress = 100;
        // Defaults shown before any setter is called: 45 out of 100.
        mProgress = 45;
        mPaint.setColor(context.getResources().getColor(R.color.dotted_seekbar_background));
    }

    public void setmProgress(int iProgress) {
        mProgress = iProgress;
        invalidate();
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as given in every measure mode, so the view uses whatever size its
        // parent offers.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dot coordinates below are relative to the view's center.
        canvas.translate(getWidth()/2, getHeight()/2);

        float iProgressRatio = (float) mProgress / (float) mMaxProgress;

        // Example: 45 of 100 gives 0.45 * 18 = 8.1, floored to 8, so dots 0 through 8 are filled;
        // progress at or above the maximum fills all dots.
        int progressCircles = (int) Math.floor(iProgressRatio * MAX_PROGRESS_CIRCLES);


        // Positions 0 to 18 inclusive step 15 degrees from 225 down to -45. The y value is negated
        // because canvas y grows downward, so the arc starts lower left, passes over the top at
        // position 9 and ends lower right.
        for (int pos = 0; pos <= MAX_PROGRESS_CIRCLES; pos++) {
            float dX = (float) (mProgressCircleRadius * Math.cos(Math.toRadians(START_ANGLE - pos*STEP_ANGLE)));
            float dY = (float) (mProgressCircleRadius * Math.sin(Math.toRadians(START_ANGLE - pos*STEP_ANGLE)));

            // Dot 0 is filled even at zero progress.
            if (pos <= progressCircles) {
                canvas.drawCircle(dX, - dY, mRadius, mPaintFill);

            } else {
                canvas.drawCircle(dX, - dY, mRadius, mPaint);
            }

        }

    }



}
