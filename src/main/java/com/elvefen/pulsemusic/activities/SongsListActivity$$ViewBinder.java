/*
 * Attaches SongsListActivity's collapsing toolbar and backdrop image to its fields, after the base
 * activity's bindings, and makes a tap on the floating button call onFabClick. The button is
 * looked up only to attach that listener, so it has no field, and unbind clears just the two view
 * fields.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class SongsListActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.SongsListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.backdrop, "field 'mIvTopArt'");
    target.mIvTopArt = finder.castView(view, R.id.backdrop, "field 'mIvTopArt'");
    // The quoted text names onFabClick in the error thrown if the layout lacks the fab id.
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    // The debouncing listener ignores a repeat tap that arrives before the first has been handled,
    // so one quick double tap starts playback once.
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
    target.mCollapsingToolbarLayout = null;
    target.mIvTopArt = null;
  }
}
