/*
 * Attaches MusicLibraryActivity's floating button, navigation view, drawer layout and about label
 * to its fields, after the base activity's bindings. It also wires the button so that a tap calls
 * onFabClick and a long press calls onFabLongClick. unbind nulls the same four fields after the
 * base class clears its own; the listeners stay on the view.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class MusicLibraryActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.MusicLibraryActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton', method 'onFabClick', and method 'onFabLongClick'");
    target.mFloatingActionButton = finder.castView(view, R.id.fab, "field 'mFloatingActionButton'");
    // DebouncingOnClickListener ignores a second tap that arrives before the main thread has
    // finished with the first, so a quick double tap toggles playback only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFabClick(
          );
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View p0
        ) {
          // The activity's return value is passed through; returning true consumes the press, so
          // no ordinary click follows a long press.
          return target.onFabLongClick(
          );
        }
      });
    // Each required lookup throws if the id is missing from the layout, so all four views must
    // exist in activity_music_library.
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.nav_view, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_footer_about, "field 'mTvAbout'");
    target.mTvAbout = finder.castView(view, R.id.nav_footer_about, "field 'mTvAbout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mFloatingActionButton = null;
    target.mNavigationView = null;
    target.mDrawerLayout = null;
    target.mTvAbout = null;
  }
}
