/*
 * Binds the playlist screen's floating action button to onFabClick, after the base details binder
 * has bound the shared views. A debouncing listener keeps quick repeat taps from starting playback
 * twice. Unbinding just defers to the base binder, because no fields are set here.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class PlaylistDetailsActivity$$ViewBinder<T extends PlaylistDetailsActivity>
    extends BaseDetailsActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
