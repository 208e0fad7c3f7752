/*
 * Connects BaseDetailsActivity's annotated view fields to its inflated layout. bind looks up each
 * view by resource id, casts it to the field's type and assigns it straight to the field on the
 * target. The play/pause view also gets a click listener that calls onPlayPauseClick. unbind
 * clears the same fields again. bind has to run after the activity's layout exists, and the
 * activity's onCreate calls ButterKnife.bind only after setContentView.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

/**
 * T is bounded by BaseDetailsActivity, so its fields can be written directly; this only works
 * because those fields are not private.
 */
public class BaseDetailsActivity$$ViewBinder<T extends BaseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.backdrop, "field 'mIvTopArt'");
    target.mIvTopArt = finder.castView(view, R.id.backdrop, "field 'mIvTopArt'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
    view = finder.findRequiredView(source, R.id.rl_no_item, "field 'mRlNoItem'");
    target.mRlNoItem = finder.castView(view, R.id.rl_no_item, "field 'mRlNoItem'");
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'mSlidingLayout'");
    target.mSlidingLayout = finder.castView(view, R.id.sliding_layout, "field 'mSlidingLayout'");
    view = finder.findRequiredView(source, R.id.ll_strip, "field 'mLlStrip'");
    target.mLlStrip = finder.castView(view, R.id.ll_strip, "field 'mLlStrip'");
    view = finder.findRequiredView(source, R.id.tv_strip_title, "field 'mTvStripTitle'");
    target.mTvStripTitle = finder.castView(view, R.id.tv_strip_title, "field 'mTvStripTitle'");
    view = finder.findRequiredView(source, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    target.mTvStripSubTitle = finder.castView(view, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    // The description lists both the field and the click method because a missing view breaks both
    // bindings.
    view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onPlayPauseClick'");
    target.mIvPlayPause = finder.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'");
    // The debouncing listener ignores a repeated click until the earlier one has been handled, so
    // a quick double tap does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPlayPauseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_queue, "field 'mIvQueue'");
    target.mIvQueue = finder.castView(view, R.id.iv_queue, "field 'mIvQueue'");
    view = finder.findRequiredView(source, R.id.iv_strip_art, "field 'mIvStripArt'");
    target.mIvStripArt = finder.castView(view, R.id.iv_strip_art, "field 'mIvStripArt'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekbar, "field 'mSeekBar'");
    // The fab is bound last, after every other view in the same layout has been found, so a
    // missing id anywhere stops binding before the target is half-used.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  /**
   * Nulls each of the fifteen fields assigned in bind so the target stops holding the views; the
   * click listener set on the play/pause view is not removed here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mIvTopArt = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mRecyclerview = null;
    target.mRlNoItem = null;
    target.mSlidingLayout = null;
    target.mLlStrip = null;
    target.mTvStripTitle = null;
    target.mTvStripSubTitle = null;
    target.mIvPlayPause = null;
    target.mIvQueue = null;
    target.mIvStripArt = null;
    target.mSeekBar = null;
    target.fab = null;
  }
}
