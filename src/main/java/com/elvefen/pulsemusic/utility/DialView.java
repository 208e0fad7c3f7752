package com.elvefen.pulsemusic.utility;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elvefen.pulsemusic.R;

/**
 * Lets the user drag-rotate mRotatingView by touching a ring between minCircle and maxCircle. It
 * can also spin that view continuously with an ObjectAnimator.
 */
public class DialView extends View {
    /**
     * The drawable for the background
     */
    private Drawable mBackgroundDrawable;

    private View mRotatingView;

    /**
     * Field initialisers run after the View constructor, so resources are available here.
     */
    private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;
    public static final int ROTATION_DURATION_FAST = 1500;
    public static final int ROTATION_DURATION = 5000;

    public void setmRotatingView(View mRotatingView) {
        this.mRotatingView = mRotatingView;
    }


    /**
     * The radii are fractions of the view's half size, so they take no density scaling; setDiscArea
     * clamps them to 0..1.
     */
    private void initAttributes(TypedArray attrArray) {
        // Attributes are read by their index in the DialView styleable
        setStepAngle(attrArray.getFloat(0, 20f));

        final float radiusA = attrArray.getFloat(1, 0.3f);
        final float radiusB = attrArray.getFloat(2, 0.9f);
        setDiscArea(radiusA, radiusB);

    }

    /**
     * Every constructor calls this after initOtherComponents, so the styled step angle (default
     * 20) replaces the 1 set there.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attrArray = mContext.obtainStyledAttributes(attrs, R.styleable.DialView, defStyle, 0);
        initAttributes(attrArray);
        attrArray.recycle();
        mBackgroundDrawable = null;
    }

    public void setBackgroundView(Drawable background) {
        mBackgroundDrawable = background;
    }

    public interface OnRotateListener {
        void onRotate(int step);
    }

    private boolean isDragging;
    private float centerX;
    private float centerY;
    /**
     * The step angle
     */
    private float stepAngle;
    /**
     * The minimal circle radius
     */
    private float minCircle;
    /**
     * The maximal circle radius
     */
    private float maxCircle;
    /**
     * The listener for rotation events
     */
    private OnRotateListener mOnRotateListener;
    private ObjectAnimator mObjectAnimator;
    private boolean canRotate = true;
    /**
     * Whether the rotation animation is running
     */
    private boolean isAnimPlaying;
    /**
     * The rotation duration
     */
    private int mDuration;
    private Context mContext;
    private boolean blnRestartAuto;

    /**
     * Set the rotation listener
     *
     * @param onRotateListener
     */
    public void setmOnRotateListener(OnRotateListener onRotateListener) {
        this.mOnRotateListener = onRotateListener;
    }


    /**
     * Instantiate the components for the views
     */
    public void initOtherComponents() {

        stepAngle = 1f;

        setOnTouchListener(new OnTouchListener() {
            private float startAngle;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float touchX = event.getX();
                final float touchY = event.getY();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("DialView", "DialView touch started");

                        // Returning false outside the ring, or with no rotating view, means this
                        // gesture delivers no further events.
                        startAngle = touchAngle(touchX, touchY);
                        isDragging = isInDiscArea(touchX, touchY);
                        if (mRotatingView != null && isDragging) {
                            // A running spin is paused for the drag and flagged to resume on
                            // release.
                            if (isAnimPlaying) {
                                stopRotation();
                                blnRestartAuto = true;
                            } else {
                                blnRestartAuto = false;
                            }
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // stopRotation reset mDuration to ROTATION_DURATION, so a resumed spin uses that speed.
                        if (mRotatingView != null && blnRestartAuto) {
                            startRotation(mDuration);
                        }
                        // falls through
                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isDragging) {
                            final float touchAngle = touchAngle(touchX, touchY);
                            // Wraps the difference into [-180, 180). Example: start 10, touch 350
                            // gives (360 + 340 + 180) % 360 - 180 = -20.
                            float angleDiff = (360 + touchAngle - startAngle + 180) % 360 - 180;
                            // Moves within stepAngle are not applied, and startAngle stays put, so
                            // small moves accumulate until one crosses it.
                            if (Math.abs(angleDiff) > stepAngle) {
                                mRotatingView.setRotation(mRotatingView.getRotation() + angleDiff);
                                // Integer division: a 47.5 degree drag with step 20 reports 47 /
                                // 20 = 2. A step under one degree counts as one.
                                int angleStep = (int) angleDiff / Math.max(1, (int) stepAngle);
                                startAngle = touchAngle;
                                if (mOnRotateListener != null) {
                                    // With a listener set, any applied drag makes release start
                                    // auto-rotation, even if it was not spinning before.
                                    blnRestartAuto = true;
                                    mOnRotateListener.onRotate(angleStep);
                                }

                            }
                        }
                        break;
                }
                // Once ACTION_DOWN is accepted, every event of the gesture is consumed.
                return true;
            }
        });
    }


    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    public void setDiskRotation(float rotationValue) {
        mRotatingView.setRotation(rotationValue);
    }

    public DialView(Context context) {
        super(context);
        mContext = context;
        initOtherComponents();
        init(null, 0);
        blnRestartAuto = true;
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initOtherComponents();
        init(attrs, 0);

    }

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initOtherComponents();
        init(attrs, defStyle);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The center is stored in view coordinates for the touch-angle and ring checks.
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        final float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(android.R.color.holo_orange_light));
        paint.setXfermode(null);

        LinearGradient linearGradient = new LinearGradient(radius, 0, radius, radius,
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_purple),
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int steps = 360 / Math.max(1, (int) stepAngle);

        for (int k = 0; k < steps; k++) {
            // stepAngle is truncated to whole degrees. Example: 22.5 gives 22 degree steps and 360
            // / 22 = 16 of them.
            double angle = Math.toRadians((int) stepAngle * k);
            int xMin = (int) (centerX + minCircle * radius * Math.cos(angle));
            int yMin = (int) (centerY + minCircle * radius * Math.sin(angle));
            int xMax = (int) (centerX + maxCircle * radius * Math.cos(angle));
            int yMax = (int) (centerY + maxCircle * radius * Math.sin(angle));

        }

        super.onDraw(canvas);
    }

    /**
     * Set the step angle
     *
     * @param stepAngle The new step angle (in degrees)
     */
    public void setStepAngle(float stepAngle) {
        // Example: -380 gives 20.
        this.stepAngle = Math.abs(stepAngle % 360);
    }

    /**
     * Set the disc area
     *
     * @param radiusA The new minimum radius (relative to the view)
     * @param radiusB The new maximum radius (relative to the view)
     */
    public void setDiscArea(float radiusA, float radiusB) {
        // Both radii are clamped to 0..1 and then ordered, so callers may pass them in either
        // order.
        radiusA = Math.max(0, Math.min(1, radiusA));
        radiusB = Math.max(0, Math.min(1, radiusB));
        this.minCircle = Math.min(radiusA, radiusB);
        this.maxCircle = Math.max(radiusA, radiusB);
    }

    /**
     * Determine if a point is inside the disc area
     *
     * @param x The x coordinate
     * @param y The y coordinate
     * @return true if the point is inside, false otherwise
     */
    private boolean isInDiscArea(final float x, final float y) {
        final float distX = (float) Math.pow(this.centerX - x, 2);
        final float distY = (float) Math.pow(this.centerY - y, 2);
        final float distToCenter = (float) Math.sqrt(distX + distY);

        // Scales against half the smaller side, so 1 is the inscribed circle. Example: a 200x100
        // view with 0.3..0.9 accepts distances of 15 to 45 px.
        final float distBase = Math.min(centerX, centerY);
        final float minDistToCenter = this.minCircle * distBase;
        final float maxDistToCenter = this.maxCircle * distBase;

        return distToCenter >= minDistToCenter && distToCenter <= maxDistToCenter;
    }

    /**
     * Returns the angle of the touch event
     *
     * @param x The x coordinate
     * @param y The y coordinate
     * @return The angle in degrees
     */
    private float touchAngle(float x, float y) {
        final float xClamped = x - this.centerX;
        // y is flipped so that up is positive for atan2.
        final float yClamped = this.centerY - y;

        final double fullRadian = Math.atan2(yClamped, xClamped);
        final double degreesFromNorth = 270 - Math.toDegrees(fullRadian);
        final float degreesFromNorthScaled = (float) degreesFromNorth % 360;

        // Returns [-180, 180) with 0 at the top, 90 to the right and -180 at the bottom,
        // increasing clockwise like View rotation.
        return degreesFromNorthScaled - 180;
    }

    /**
     * Convert drawable to bitmap
     *
     * @param drawable Drawable to covert
     * @return Converted bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable returns its own bitmap, not a new one.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {

            // A drawable with no intrinsic size reports -1 here, and createBitmap throws.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }


    /**
     * Get the rounded bitmap
     *
     * @param scaleBitmapImage Bitmap to round
     * @param width            Width of the rounded bitmap
     * @param height           Height of the rounded bitmap
     * @return Rounded bitmap
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage, int width, int height) {
        // this creates a bitmap with the specified width and height
        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        // create a path for clip an area of canvas using bitmap bounds.
        Path path = new Path();
        // The clip is a circle of diameter min(width, height), so the area outside it stays
        // transparent.
        path.addCircle(((float) width - 1) / 2, ((float) height - 1) / 2, (Math.min(((float) width), ((float) height)) / 2), Path.Direction.CCW);
        // we got path for the bitmap, now clip of this path of the canvas
        canvas.clipPath(path);

        // for rounding the bitmap we ask canvas to draw it using the path area
        canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(),
                        scaleBitmapImage.getHeight()), new Rect(
                        0, 0, width, height), null);
        return targetBitmap;


    }


    /**
     * return is animation is playing or not
     *
     * @return return true if animation playing else false
     */
    public boolean isRotating() {
        return isAnimPlaying;
    }

    /**
     * Start rotation
     *
     * @param durationMillis The rotation duration
     */
    public void startRotation(int durationMillis) {

        if (canRotate) {

            mDuration = durationMillis;
            // Does nothing while already rotating, so call stopRotation first to change speed. A
            // duration of 0 or less is stored but starts nothing.
            if (mRotatingView != null && !isRotating() && mDuration > 0) {
                // Starts from the current angle, so there is no jump. Each turn takes
                // durationMillis and repeats without end.
                mObjectAnimator = ObjectAnimator.ofFloat(mRotatingView,
                        "rotation", mRotatingView.getRotation() + 0, mRotatingView.getRotation() + 360);

                mObjectAnimator.setDuration(durationMillis);
                mObjectAnimator.setStartDelay(0);
                mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mObjectAnimator.setInterpolator(new LinearInterpolator());
                mObjectAnimator.start();
                isAnimPlaying = true;
            }
        }
    }

    /**
     * Start reverse rotation
     *
     * @param durationMillis The rotation duration
     */
    public void startReverseRotation(int durationMillis) {
        if (canRotate) {

            mDuration = durationMillis;
            if (mRotatingView != null && !isRotating() && mDuration > 0) {
                // Same as startRotation but turns counterclockwise.
                mObjectAnimator = ObjectAnimator.ofFloat(mRotatingView,
                        "rotation", mRotatingView.getRotation() + 360, mRotatingView.getRotation() + 0);

                mObjectAnimator.setDuration(durationMillis);
                mObjectAnimator.setStartDelay(0);
                mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mObjectAnimator.setInterpolator(new LinearInterpolator());
                mObjectAnimator.start();
                isAnimPlaying = true;
            }
        }

    }

    /**
     * Stop current rotation
     */
    public void stopRotation() {
        if (mObjectAnimator != null) {
            // Cancelling leaves the view at its current angle.
            mObjectAnimator.cancel();
        }
        isAnimPlaying = false;
        mDuration = ROTATION_DURATION;
    }

    /**
     * Set rotation ability
     *
     * @param canRotate Whether the view can rotate or not
     */
    public void canRotate(boolean canRotate) {
        // Only blocks new starts; a running spin keeps going.
        this.canRotate = canRotate;
    }
}
