/*
 * Looks up each of the activity's bound views in `source`, casts it to the type of the matching
 * field on `target` and stores it there. It also attaches a click listener to the play/pause image
 * that calls the activity's `onPlayPauseClick`. `bind` must run before any of these fields is
 * read, and `unbind` clears the same fields again.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class MusicLibraryActivityNew$$ViewBinder<T extends com.elvefen.pulsemusic.activities.MusicLibraryActivityNew> implements ButterKnife.ViewBinder<T> {
  /**
   * Each `findRequiredView` call fails with its description string when the id is absent from
   * `source`. So a layout missing any one of these twelve ids stops binding at that view, and
   * later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.nav_view, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_footer_about, "field 'mTvAbout'");
    target.mTvAbout = finder.castView(view, R.id.nav_footer_about, "field 'mTvAbout'");
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'mSlidingLayout'");
    target.mSlidingLayout = finder.castView(view, R.id.sliding_layout, "field 'mSlidingLayout'");
    view = finder.findRequiredView(source, R.id.ll_strip, "field 'mLlStrip'");
    target.mLlStrip = finder.castView(view, R.id.ll_strip, "field 'mLlStrip'");
    view = finder.findRequiredView(source, R.id.tv_strip_title, "field 'mTvStripTitle'");
    target.mTvStripTitle = finder.castView(view, R.id.tv_strip_title, "field 'mTvStripTitle'");
    view = finder.findRequiredView(source, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    target.mTvStripSubTitle = finder.castView(view, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    // The description names both the field and the method because this one view also gets the
    // click listener below. A missing view therefore reports both bindings.
    view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onPlayPauseClick'");
    target.mIvPlayPause = finder.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'");
    // The debouncing listener collapses rapid repeated taps into a single `doClick`, so fast
    // double taps on play/pause do not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayPauseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_queue, "field 'mIvQueue'");
    target.mIvQueue = finder.castView(view, R.id.iv_queue, "field 'mIvQueue'");
    view = finder.findRequiredView(source, R.id.iv_strip_art, "field 'mIvStripArt'");
    target.mIvStripArt = finder.castView(view, R.id.iv_strip_art, "field 'mIvStripArt'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekbar, "field 'mSeekBar'");
  }

  /**
   * Nulls exactly the twelve fields that `bind` assigned. The click listener stays attached to the
   * view itself and is not removed here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mNavigationView = null;
    target.mDrawerLayout = null;
    target.mTvAbout = null;
    target.mSlidingLayout = null;
    target.mLlStrip = null;
    target.mTvStripTitle = null;
    target.mTvStripSubTitle = null;
    target.mIvPlayPause = null;
    target.mIvQueue = null;
    target.mIvStripArt = null;
    target.mSeekBar = null;
  }
}
