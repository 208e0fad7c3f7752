/*
 * Binds the fab view of an ArtistAlbumsActivity so its clicks call onFabClick, after the parent
 * binder has bound the shared detail views.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class ArtistAlbumsActivity$$ViewBinder<T extends ArtistAlbumsActivity> extends BaseDetailsActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout has no fab; the debouncing listener drops rapid repeat
    // taps.
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFabClick(
          );
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
