/*
 * Binds the view with id fab so that each click calls the target activity's onFabClick, after the
 * superclass binder has bound the shared detail views. Unbind only delegates to the superclass,
 * because no fields are bound here.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class GenreAlbumsActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.GenreAlbumsActivity> extends com.elvefen.pulsemusic.activities.BaseDetailsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If the layout has no view with id fab, findRequiredView fails, and the description string is
    // used in that error.
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFabClick();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
