/*
 * Binds AlbumsFragment's empty-state layout and recycler view by id from the inflated view, and
 * fails if either view is missing. unbind sets both fields back to null, so the fragment holds no
 * views once its view is gone.
 */
package com.elvefen.pulsemusic.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class AlbumsFragment$$ViewBinder<T extends AlbumsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.rlEmpty = null;
    target.mRecyclerview = null;
  }
}
