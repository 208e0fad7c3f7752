/*
 * Connects SearchActivity's fields to the views of its inflated layout, and sends taps on the
 * play/pause icon to the activity. bind looks up each id in source through the finder, casts the
 * view it finds to the field's type and stores it on target. unbind sets the same fields back to
 * null. SearchActivity.onCreate calls ButterKnife.bind(this) right after setContentView, so the
 * layout is already inflated when bind runs.
 */
package com.elvefen.pulsemusic.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class SearchActivity$$ViewBinder<T extends com.elvefen.pulsemusic.activities.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of lines finds a view before assigning
    // it, so a field is set only once its view has been found.
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure; castView then converts the view to the declared field type.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
    target.tvNoPlaylist = finder.castView(view, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
    view = finder.findRequiredView(source, R.id.playback_container, "field 'playbackContainer'");
    target.playbackContainer = finder.castView(view, R.id.playback_container, "field 'playbackContainer'");
    view = finder.findRequiredView(source, R.id.dragView, "field 'dragView'");
    target.dragView = finder.castView(view, R.id.dragView, "field 'dragView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'mSlidingLayout'");
    target.mSlidingLayout = finder.castView(view, R.id.sliding_layout, "field 'mSlidingLayout'");
    view = finder.findRequiredView(source, R.id.ll_strip, "field 'mLlStrip'");
    target.mLlStrip = finder.castView(view, R.id.ll_strip, "field 'mLlStrip'");
    view = finder.findRequiredView(source, R.id.tv_strip_title, "field 'mTvStripTitle'");
    target.mTvStripTitle = finder.castView(view, R.id.tv_strip_title, "field 'mTvStripTitle'");
    view = finder.findRequiredView(source, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    target.mTvStripSubTitle = finder.castView(view, R.id.tv_strip_subtitle, "field 'mTvStripSubTitle'");
    // The description names both the field and the method because this one view fills mIvPlayPause
    // and also carries the click handler set below.
    view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onPlayPauseClick'");
    target.mIvPlayPause = finder.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'");
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap reaches onPlayPauseClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View view) {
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

  @Override
  public void unbind(T target) {
    // Clears every field bound above; the click listener on the play/pause view stays attached to
    // that view.
    target.img = null;
    target.tvNoPlaylist = null;
    target.rlEmpty = null;
    target.playbackContainer = null;
    target.dragView = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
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
