/*
 * Connects the fab in an ArtistAlbumSongsActivity layout to its onFabClick method, after the
 * parent binder has bound the shared detail views; unbinding only hands over to the parent.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class ArtistAlbumSongsActivity$$ViewBinder<T extends ArtistAlbumSongsActivity> extends BaseDetailsActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);


    View view;
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    // The debouncing listener ignores a repeated click in quick succession, so a double tap calls
    // onFabClick once.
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
