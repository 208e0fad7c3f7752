/*
 * Binds PlaylistFragment's grid, empty-state panel and empty-state text to the views with the
 * matching ids under the source, and unbind sets those three fields back to null.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class PlaylistFragment$$ViewBinder<T extends PlaylistFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, and castView
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mRlEmpty'");
    target.mRlEmpty = finder.castView(view, R.id.rl_empty, "field 'mRlEmpty'");
    view = finder.findRequiredView(source, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
    target.tvNoPlaylist = finder.castView(view, R.id.tv_no_playlist, "field 'tvNoPlaylist'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerview = null;
    target.mRlEmpty = null;
    target.tvNoPlaylist = null;
  }
}
