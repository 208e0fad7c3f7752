/*
 * Binds AlbumSongsActivity after the parent binder has bound the shared detail views, wiring the
 * fab's clicks to the target's onFabClick through a debounced listener. Unbinding only delegates
 * to the parent, because this binder stores no view references.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class AlbumSongsActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.AlbumSongsActivity> extends com.elvefen.pulsemusic.activities.BaseDetailsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fails with the given description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFabClick();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
