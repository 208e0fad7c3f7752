/*
 * Both public methods call slide with a direction sign of 1 or -1. slide takes the travel distance
 * from the wider view, runs the two X translations together, and puts position and visibility back
 * in its end listener.
 */
package com.elvefen.pulsemusic.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elvefen.pulsemusic.R;

/**
 * Slides one view in over the place of another, which slides out the opposite way. While the
 * slide runs both views carry the tag anim_started = true, as in ZoomAnimation.flipWithAlpha.
 * At the end showView is VISIBLE and hideView INVISIBLE, both back at their own place.
 */
public class TranslateAnimation {

    /**
     * showView comes in from the right while hideView leaves to the left.
     */
    public static void slideInRight(View showView, View hideView, Context context) {
        slide(showView, hideView, context, 1);
    }

    /**
     * showView comes in from the left while hideView leaves to the right.
     */
    public static void slideInLeft(View showView, View hideView, Context context) {
        slide(showView, hideView, context, -1);
    }

    private static void slide(final View showView, final View hideView, Context context, int direction) {
        // Travel is the wider current width times the sign. With widths 1080 and 720 and direction
        // 1, showView starts 1080 px to the right and hideView ends 1080 px to the left. A view
        // that has not been laid out has width 0 and gives no visible slide.
        float distance = direction * Math.max(showView.getWidth(), hideView.getWidth());
        // Made visible before the animation starts so it is drawn while it slides in; hideView
        // stays visible until the end.
        showView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(showView, View.TRANSLATION_X, distance, 0f),
                ObjectAnimator.ofFloat(hideView, View.TRANSLATION_X, 0f, -distance));
        // The length is the platform's short animation time resource.
        animatorSet.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                showView.setTag(R.string.anim_started, true);
                hideView.setTag(R.string.anim_started, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Translations go back to 0 after hiding, so both views sit at their layout place
                // for the next slide. onAnimationEnd also runs on cancel, so a cancelled slide
                // ends in the same state.
                hideView.setVisibility(View.INVISIBLE);
                hideView.setTranslationX(0f);
                showView.setTranslationX(0f);
                showView.setTag(R.string.anim_started, false);
                hideView.setTag(R.string.anim_started, false);
            }
        });
        animatorSet.start();
    }
}
