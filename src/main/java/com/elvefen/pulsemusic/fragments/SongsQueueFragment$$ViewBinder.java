/*
 * Connects the queue fragment's annotated view fields to the views in its layout, wires the
 * album-art click to onArtClick, and clears those fields again on unbind. bind has to run after
 * the layout is inflated, because every lookup is required and ButterKnife throws when an id is
 * missing. unbind drops the references so the fragment no longer holds released views.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvefen.pulsemusic.R;

public class SongsQueueFragment$$ViewBinder<T extends SongsQueueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mRlEmpty'");
    target.mRlEmpty = finder.castView(view, R.id.rl_empty, "field 'mRlEmpty'");
    // The backdrop is looked up once and serves two purposes: it fills mIvAlbumArt and it receives
    // the click listener below.
    view = finder.findRequiredView(source, R.id.backdrop, "field 'mIvAlbumArt' and method 'onArtClick'");
    target.mIvAlbumArt = finder.castView(view, R.id.backdrop, "field 'mIvAlbumArt'");
    // DebouncingOnClickListener filters out rapid repeat taps, so a burst of taps on the art calls
    // onArtClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onArtClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView. If these fields stayed set, the fragment would
   * keep the destroyed view tree reachable.
   */
  @Override public void unbind(T target) {
    target.collapsingToolbar = null;
    target.mAppBarLayout = null;
    target.tvEmpty = null;
    target.mRlEmpty = null;
    target.mIvAlbumArt = null;
    target.mRecyclerview = null;
  }
}
