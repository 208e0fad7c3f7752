/*
 * Binds the splash logo view to SplashActivity.mIvPulse; findRequiredView fails if the layout
 * lacks that view. Unbinding clears the field so the activity no longer holds the view.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.iv_pulse_logo, "field 'mIvPulse'");
    target.mIvPulse = finder.castView(view, R.id.iv_pulse_logo, "field 'mIvPulse'");
  }

  @Override public void unbind(T target) {
    target.mIvPulse = null;
  }
}
