/*
 * Gives ButterKnife the field work for BaseActivity: bind finds R.id.toolbar in the source and
 * stores it in the target's mToolbar, and unbind clears that field.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

/**
 * Binds the toolbar every BaseActivity layout must have. Subclass binders call bind and unbind
 * through super.
 */
public class BaseActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming mToolbar when the layout has no R.id.toolbar,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the target from holding on to the toolbar view.
    target.mToolbar = null;
  }
}
