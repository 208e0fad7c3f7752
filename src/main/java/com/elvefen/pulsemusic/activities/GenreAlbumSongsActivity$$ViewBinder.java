/*
 * Connects a GenreAlbumSongsActivity to its views. The parent binder binds the shared detail views
 * first, then the fab is looked up and its clicks are sent to onFabClick.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class GenreAlbumSongsActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.GenreAlbumSongsActivity> extends com.elvefen.pulsemusic.activities.BaseDetailsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if R.id.fab is absent, and this string names the bound method in that
    // error.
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
