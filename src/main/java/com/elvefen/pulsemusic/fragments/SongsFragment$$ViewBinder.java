/*
 * Binds the songs fragment's recycler view. bind finds the required view by its id in the source
 * and casts it into the field, and unbind sets that field back to null.
 */
package com.elvefen.pulsemusic.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;

public class SongsFragment$$ViewBinder<T extends SongsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.recyclerview, "field 'mRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerview = null;
  }
}
