/*
 * Animations for views. ZoomAnimation is an AlphaAnimation that fades one view and, through
 * listeners, leaves it VISIBLE or INVISIBLE when the fade ends. The static helpers shrink a
 * FloatingActionButton, swap its icon and grow it back, or flip between two views by turning both
 * about the Y axis and swapping their alpha halfway through.
 */
package com.elvefen.pulsemusic.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.elvefen.pulsemusic.R;

public class ZoomAnimation extends AlphaAnimation {

    private View mView;
    private long mDuration;
    private float mFromAlpha;
    private float mToAlpha;
    private Interpolator mInterpolator;

    public ZoomAnimation(View view, long duration, float fromAlpha, float toAlpha,
                         Interpolator interpolator) {
        super(fromAlpha, toAlpha);
        this.mView = view;
        this.mDuration = duration;
        this.mFromAlpha = fromAlpha;
        this.mToAlpha = toAlpha;
        this.mInterpolator = interpolator;
    }

    /**
     * Nothing starts unless a view is set, the two alphas differ and the duration is non-zero. The
     * direction picks the listener: 1f to 0f is a fade out, 0f to 1f a fade in. The interpolator
     * is applied only when one was given.
     */
    public void animate() {
        if (mView != null) {
            if (mFromAlpha != mToAlpha && mDuration != 0) {
                if (mFromAlpha > mToAlpha) {
                    this.setAnimationListener(fadeOutListener);
                } else {
                    this.setAnimationListener(fadeInListener);
                }
                this.setDuration(mDuration);
                if (mInterpolator != null)
                    this.setInterpolator(mInterpolator);
                mView.startAnimation(this);
            }
        }
    }

    /**
     * A view Animation leaves the view's real visibility unchanged, so the end callback sets
     * VISIBLE to keep the view shown after the fade in.
     */
    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mView != null)
                mView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Mirrors the fade-in listener: the view is made VISIBLE while it fades, then INVISIBLE at the
     * end so it stays hidden once the alpha animation is over.
     */
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mView != null)
                mView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Shrinks the button to nothing in 150 ms, accelerating, and then grows it back in 150 ms,
     * decelerating. The pivot is in absolute pixels, found by integer division: a 57-pixel-wide
     * button gives 28. Width and height are read at call time, so a button that is not laid out
     * yet pivots at 0.
     */
    public static void animatePlayToPause(final FloatingActionButton fab) {
        final ScaleAnimation zoomOut = new ScaleAnimation(1f, 0f, 1f, 0f, fab.getWidth() / 2, fab.getHeight() / 2);
        zoomOut.setDuration(150);
        zoomOut.setInterpolator(new AccelerateInterpolator());
        final ScaleAnimation zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f, fab.getWidth() / 2, fab.getHeight() / 2);
        zoomIn.setDuration(150);
        zoomIn.setInterpolator(new DecelerateInterpolator());
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon is swapped while the button is at scale zero, so the change is never
                // seen.
                fab.setBackgroundResource(R.drawable.pause_icon);
                fab.setPadding(0, 0, 0, 0);
                fab.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scale properties are set to 1 so the button's own scale is full size once the
                // animation ends.
                fab.setScaleX(1f);
                fab.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fab.startAnimation(zoomOut);

    }

    /**
     * Same two-step zoom as animatePlayToPause, but it switches to the play icon and uses a right
     * padding of -5 in place of zero.
     */
    public static void animatePauseToPlay(final FloatingActionButton fab) {
        final ScaleAnimation zoomOut = new ScaleAnimation(1f, 0f, 1f, 0f, fab.getWidth() / 2, fab.getHeight() / 2);
        zoomOut.setDuration(150);
        zoomOut.setInterpolator(new AccelerateInterpolator());
        final ScaleAnimation zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f, fab.getWidth() / 2, fab.getHeight() / 2);
        zoomIn.setDuration(150);
        zoomIn.setInterpolator(new DecelerateInterpolator());
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setBackgroundResource(R.drawable.fab_play_icon_red);
                fab.setPadding(0, 0, -5, 0);
                fab.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setScaleX(1f);
                fab.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fab.startAnimation(zoomOut);

    }

    /**
     * Card flip: both views turn about the Y axis for card_flip_time_full. Two 1 ms alpha changes,
     * delayed by card_flip_time_half, hide hideView and reveal showView at the midpoint. Without
     * reverse, hideView turns fromAngle to toAngle and showView turns toAngle to finalAngle. With
     * reverse, hideView takes toAngle to finalAngle and showView takes fromAngle to toAngle.
     */
    public static void flipWithAlpha(final View showView, final View hideView, final Context context,
                                     float fromAngle, float toAngle, float finalAngle, boolean reverse) {

        // showView must be VISIBLE for its rotation to be drawn; its alpha is set to 0 when the
        // set starts, so it stays unseen until the midpoint.
        showView.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnimation1 =
                ObjectAnimator.ofFloat(hideView, View.ALPHA, 1f, 0f);
        // A 1 ms duration makes this an almost instant switch at the delayed moment, not a gradual
        // fade.
        alphaAnimation1.setDuration(1);
        alphaAnimation1.setStartDelay(context.getResources()
                .getInteger(R.integer.card_flip_time_half));
        alphaAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnimation2 =
                ObjectAnimator.ofFloat(showView, View.ALPHA, 0f, 1f);
        alphaAnimation2.setDuration(1);
        alphaAnimation2.setStartDelay(context.getResources()
                .getInteger(R.integer.card_flip_time_half));
        alphaAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator hideViewAnim;
        ObjectAnimator showViewAnim;

        if(!reverse) {
            hideViewAnim = ObjectAnimator.ofFloat(hideView, View.ROTATION_Y, fromAngle, toAngle);
            showViewAnim = ObjectAnimator.ofFloat(showView, View.ROTATION_Y, toAngle, finalAngle);
        } else {
            hideViewAnim = ObjectAnimator.ofFloat(hideView, View.ROTATION_Y, toAngle, finalAngle);
            showViewAnim = ObjectAnimator.ofFloat(showView, View.ROTATION_Y, fromAngle, toAngle);
        }
        showViewAnim.setDuration(context.getResources().getInteger(R.integer.card_flip_time_full));
        showViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        hideViewAnim.setDuration(context.getResources().getInteger(R.integer.card_flip_time_full));
        hideViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hiding showView at the start keeps it from showing during the first half;
                // bringing hideView to the front keeps it drawn on top until its alpha drops. Both
                // views get the anim_started tag so other code can tell that a flip is running.
                showView.setAlpha(0f);
                hideView.bringToFront();
                hideView.setTag(R.string.anim_started, true);
                showView.setTag(R.string.anim_started, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the flip, only showView is left VISIBLE and the anim_started tags are
                // cleared. Nothing is done on cancel, so the tags stay true if the set is
                // cancelled.
                if (hideView != null && showView != null) {
                    hideView.setVisibility(View.INVISIBLE);
                    showView.setVisibility(View.VISIBLE);
                    hideView.setTag(R.string.anim_started, false);
                    showView.setTag(R.string.anim_started, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // All four animators start together; the start delays, not the order of play, put the
        // alpha swap at the halfway point.
        animatorSet.playTogether(hideViewAnim, showViewAnim, alphaAnimation1, alphaAnimation2);
        animatorSet.start();
    }
}
